/*
 * Pairs a code with text for a bus event; both are fixed at construction, and only msg has a
 * getter.
 */
package com.dalmevel.gycloud.model;

/**
 * 推送转来的 EventBus 事件，例如 10001 = 账号在别处登录被挤下线，msg 是提示文字。
 */
public class MessageEvent {

    private int code;
    private String msg;

    public MessageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
