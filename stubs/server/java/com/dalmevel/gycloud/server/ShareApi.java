package com.dalmevel.gycloud.server;

import org.json.JSONObject;

/**
 * The REST stand-in's share count: a share the app reports (information/share) adds one to the
 * shared article's share_total (a news or a union article).
 */
final class ShareApi {
    private ShareApi() {
    }

    static void register(StubServer server) {
        server.on("information/share", call -> {
            Store store = server.store();
            String id = call.param("id");
            JSONObject article = store.find("news", "id", id);
            if (article == null) {
                article = store.find("union_articles", "id", id);
            }
            if (article == null) {
                return Reply.fail(500, "分享的内容不存在");
            }
            article.put("share_total", article.optInt("share_total") + 1);
            return Reply.ok(new JSONObject().put("share_total", article.optInt("share_total")));
        });
    }
}
