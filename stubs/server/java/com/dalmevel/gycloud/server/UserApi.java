package com.dalmevel.gycloud.server;

import org.json.JSONObject;

/** The REST stand-in's user/* endpoints: sessions, profile, points and push binding. */
final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server) {
        server.on("user/bindRegisterId", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            user.put("registerId", call.param("registerId"));
            return Reply.ok("绑定成功", null);
        });
        server.on("user/todayInfo", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            return Reply.ok(new JSONObject().put("integral", user.optInt("integral")).put("integral_status", user.optInt("integral_status")));
        });
    }
}
