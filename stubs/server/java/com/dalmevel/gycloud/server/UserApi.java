package com.dalmevel.gycloud.server;

import org.json.JSONException;
import org.json.JSONObject;

/** The REST stand-in's user/* endpoints: sessions, profile, points and push binding. */
final class UserApi {
    private UserApi() {
    }

    /** The keys of a stored user that the app's user object carries. */
    private static final String[] USER_KEYS = {"uid", "mobile", "nickname", "avatar", "real_name", "sex", "level", "integral",
            "city", "district", "union", "memberInfo", "memberCardInfo"};

    /** The user as the app reads it (UserInfoModel.getUserInfoModel), with the session's token. */
    static JSONObject view(JSONObject user, String token) throws JSONException {
        JSONObject view = new JSONObject().put("token", token);
        for (String key : USER_KEYS) {
            if (user.has(key)) {
                view.put(key, user.get(key));
            }
        }
        return view;
    }

    static void register(StubServer server) {
        server.on("user/login", call -> {
            JSONObject user = server.store().find("users", "mobile", call.param("username"));
            if (user == null || !user.optString("password").equals(call.param("password"))) {
                return Reply.fail(500, "用户名或密码错误");
            }
            user.put("registerId", call.param("registerId"));
            user.put("deviceInfo", call.param("deviceInfo"));
            return Reply.ok("登录成功", view(user, server.store().login(user)));
        });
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
