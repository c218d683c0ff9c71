package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The REST stand-in's donate/* endpoint (爱心捐赠): the people to help or honour, rows of
 * "donations" by donateType (0 困难职工帮扶, 1 金秋助学, 2 生活帮扶, 3 好人榜), and the page each
 * row's content_url names (page/donate?id=).
 */
final class DonateApi {
    private DonateApi() {
    }

    static void register(StubServer server) {
        server.on("donate/donateList", call -> {
            String donateType = call.param("donateType");
            if (!donateType.matches("[0-3]")) {
                return Reply.fail(500, "捐赠类型有误");
            }
            List<JSONObject> rows = new ArrayList<>(server.store().where("donations", "donateType", donateType));
            Collections.sort(rows, (a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            return Reply.ok(Store.page(rows, call));
        });
    }

    /** The page of one row: its name, introduction and content (already HTML); null for no such row. */
    static String page(Store store, Call call) {
        JSONObject row = store.find("donations", "id", call.param("id"));
        if (row == null) {
            return null;
        }
        String name = row.optString("name").replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h2>" + name
                + "</h2><p>" + row.optString("introduce").replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + row.optString("content") + "</body></html>";
    }
}
