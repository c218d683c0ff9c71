/*
 * Accounts and matrix pages whose name contains the keyword are grouped by their group field, in
 * first-seen order. Each group gives a title row, then one row holding its entries.
 */
package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The REST stand-in's find/* and recommend/* endpoints: the media matrix and subscription accounts. */
final class FindApi {
    private FindApi() {
    }

    static void register(StubServer server) {
        server.on("find/getSubscribedNumberList", call -> {
            // rows: a section title {type:1,title} followed by its accounts {type:2,list:[{id,name,avatar,jump_url}]};
            // the matrix's web pages come in their groups too, with the page as jump_url
            Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
            List<JSONObject> entries = server.store().rows("accounts");
            entries.addAll(server.store().rows("matrix_pages"));
            for (JSONObject account : entries) {
                if (account.optString("name").contains(call.param("keyword"))) {
                    String group = account.optString("group");
                    if (!groups.containsKey(group)) {
                        groups.put(group, new ArrayList<JSONObject>());
                    }
                    groups.get(group).add(account);
                }
            }
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
                rows.put(new JSONObject().put("type", 1).put("title", group.getKey()));
                JSONArray list = new JSONArray();
                for (JSONObject account : group.getValue()) {
                    list.put(new JSONObject().put("id", account.optString("id")).put("name", account.optString("name"))
                            .put("avatar", account.optString("avatar"))
                            .put("jump_url", account.optString("jump_url")));
                }
                rows.put(new JSONObject().put("type", 2).put("title", group.getKey()).put("list", list));
            }
            return Reply.ok(rows);
        });
    }
}
