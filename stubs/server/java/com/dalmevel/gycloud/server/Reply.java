package com.dalmevel.gycloud.server;

import org.json.JSONException;
import org.json.JSONObject;

/** The REST stand-in's envelope: {"code":..,"message":..,"data":..}. */
public class Reply {
    public static final int OK = 200;
    /** No user behind the token. */
    public static final int NEED_LOGIN = 100;

    private final int code;
    private final String message;
    private final Object data;

    private Reply(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "success", data);
    }

    public static Reply ok(String message, Object data) {
        return new Reply(OK, message, data);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    public static Reply fail(int code, String message, Object data) {
        return new Reply(code, message, data);
    }

    public static Reply needLogin() {
        return fail(NEED_LOGIN, "请先登录");
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data == null ? JSONObject.NULL : data);
        return json;
    }
}
