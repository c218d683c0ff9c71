package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The REST stand-in's law/* endpoints: the message board and legal consultation questions. */
final class LawApi {
    private LawApi() {
    }

    static void register(StubServer server) {
        server.on("law/consultlist", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject question : server.store().where("law_questions", "user_id", user.optString("id"))) {
                if (question.optString("askType").equals(call.param("askType")) && question.optString("parent").isEmpty()) {
                    mine.add(question);
                }
            }
            Collections.sort(mine, (a, b) -> b.optString("ask_time").compareTo(a.optString("ask_time")));
            JSONArray rows = new JSONArray();
            for (JSONObject question : mine) {
                rows.put(new JSONObject().put("ask_id", question.optString("ask_id")).put("ask_time", question.optString("ask_time"))
                        .put("ask_Content", question.optString("ask_content"))
                        .put("read_status", question.optString("answer_id").isEmpty() ? 1 : 2));
            }
            return Reply.ok(Store.page(toList(rows), call));
        });
    }

    private static List<JSONObject> toList(JSONArray rows) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }
}
