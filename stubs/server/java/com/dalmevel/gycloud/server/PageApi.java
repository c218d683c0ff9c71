package com.dalmevel.gycloud.server;

import org.json.JSONObject;

/** The web pages that the stand-in's data links to (page/article?id=): an article's title and text as HTML; page/donate?id= is DonateApi's. */
final class PageApi {
    private PageApi() {
    }

    static String render(Store store, Call call) {
        if ("page/donate".equals(call.path)) {
            return DonateApi.page(store, call);
        }
        String id = call.param("id");
        JSONObject article = store.find("union_articles", "id", id);
        if (article == null) {
            article = store.find("news", "id", id);
        }
        // the media group's pages: account dynamics, topics, matrix web pages and contributions
        for (String table : new String[]{"account_dynamics", "topics", "matrix_pages", "submissions"}) {
            if (article == null) {
                article = store.find(table, "id", id);
            }
        }
        if (article == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(article.optString("title"))
                + "</title></head><body><h2>" + escape(article.optString("title")) + "</h2><p>"
                + escape(article.optString("content")) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
