package com.dalmevel.gycloud.testing;

import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.server.StubServer;

import org.json.JSONObject;

/** Logs a seeded user in on the REST stand-in and stores it in the app, as a finished login does. */
public final class Session {
    private Session() {
    }

    /** The server's user row for the mobile (its live state). */
    public static JSONObject user(String mobile) {
        return StubServer.start().store().find("users", "mobile", mobile);
    }

    public static UserInfoModel logIn(String mobile) {
        JSONObject user = user(mobile);
        String token = StubServer.start().store().login(user);
        UserInfoModel model = UserInfoModel.getUserInfoModel(StubServer.userView(user, token));
        App.getInstance().setUserInfoModel(model);
        return model;
    }
}
