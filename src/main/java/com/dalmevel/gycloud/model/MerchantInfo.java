/*
 * Carries the merchant session token. getMerchantInfo builds it from a response's data object, and
 * it is Serializable so it can be cached whole.
 */
package com.dalmevel.gycloud.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商户登录后的会话信息，由 App 存进 ACache；token 随商户接口一起发送。
 */
public class MerchantInfo implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * data 为 null 时返回 null。
     */
    public static MerchantInfo getMerchantInfo(JSONObject data) {
        if (data == null) {
            return null;
        }
        MerchantInfo info = new MerchantInfo();
        // A missing token key yields an empty string rather than null.
        info.setToken(data.optString("token"));
        return info;
    }
}
