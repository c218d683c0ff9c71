/*
 * Wraps one string, fixed at construction, so it can be posted as a bus event and read back with
 * getMsg.
 */
package com.dalmevel.gycloud.model;

/**
 * EventBus 事件：只带一条消息，例如 "update_userinfo"。
 */
public class EventUtil {

    private String msg;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
