package com.dalmevel.gycloud.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's dictionaries and account notices: home/getDicts answers the groups of "dicts"
 * ({group_code, dict: [{code, name, dict?}]}) that were asked for, home/getSignOutTip the
 * cancellation notice of "sign_out_tip" ({message1, message2}).
 */
final class DictApi {
    private DictApi() {
    }

    static void register(StubServer server) {
        server.on("home/getDicts", call -> {
            JSONArray groups = new JSONArray();
            for (String code : call.param("groupCodes").split(",")) {
                JSONObject group = server.store().find("dicts", "group_code", code.trim());
                if (group != null) {
                    groups.put(group);
                }
            }
            return Reply.ok(groups);
        });
        server.on("home/getSignOutTip", call -> {
            JSONObject tip = server.store().object("sign_out_tip");
            return Reply.ok(new JSONObject().put("message1", tip.optString("message1")).put("message2", tip.optString("message2")));
        });
    }
}
