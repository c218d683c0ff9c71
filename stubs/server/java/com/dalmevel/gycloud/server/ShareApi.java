package com.dalmevel.gycloud.server;

import org.json.JSONObject;

/**
 * The REST stand-in's share count: a share the app reports (information/share) adds one to the
 * shared content's share_total, which information/getContent reads back: a news or a union article,
 * else the counter row of any other id (a video) in content_stats.
 */
final class ShareApi {
    private ShareApi() {
    }

    static void register(StubServer server) {
        server.on("information/share", call -> {
            Store store = server.store();
            String id = call.param("id");
            JSONObject content = store.find("news", "id", id);
            if (content == null) {
                content = store.find("union_articles", "id", id);
            }
            if (content == null) {
                content = store.find("content_stats", "id", id);
            }
            if (content == null) {
                content = store.insert("content_stats", new JSONObject().put("id", id));
            }
            content.put("share_total", content.optInt("share_total") + 1);
            return Reply.ok(new JSONObject().put("share_total", content.optInt("share_total")));
        });
    }
}
