/*
 * The listing copies the user's favourites and sorts them by collect_time, newest first, before
 * paging. The toggle looks for the user's row with the same type and relationId. When it finds
 * one, it deletes it and answers with code 201. Otherwise it builds the row from the item's
 * current title, cover and category through itemOf and inserts it.
 */
package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's 我的收藏 endpoints: the user's favourites (table favourites, also written by
 * information/collection) one page at a time, and the toggle that adds or removes one.
 */
final class CollectionApi {
    private CollectionApi() {
    }

    static void register(StubServer server) {
        server.on("user/collection", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> favourites = new ArrayList<>(server.store().where("favourites", "user_id", user.optString("id")));
            Collections.sort(favourites, (a, b) -> b.optString("collect_time").compareTo(a.optString("collect_time")));
            return Reply.ok(Store.page(favourites, call));
        });
        server.on("user/addOrDelCollection", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Store store = server.store();
            String type = call.param("type");
            String relationId = call.param("relationId");
            JSONObject favourite = find(store, user, type, relationId);
            if (favourite != null) {
                store.delete("favourites", "id", favourite.optString("id"));
                return Reply.fail(201, "取消收藏成功");
            }
            JSONObject row = itemOf(store, type, relationId);
            if (row == null) {
                return Reply.fail(500, "收藏的内容不存在");
            }
            row.put("user_id", user.optInt("id")).put("type", Integer.parseInt(type)).put("relation_id", relationId)
                    .put("collect_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            store.insert("favourites", row);
            return Reply.ok("收藏成功", null);
        });
    }

    /** The user's favourite of this type and item, or null. */
    static JSONObject find(Store store, JSONObject user, String type, String relationId) {
        for (JSONObject row : store.where("favourites", "user_id", user.optString("id"))) {
            if (row.optString("type").equals(type) && row.optString("relation_id").equals(relationId)) {
                return row;
            }
        }
        return null;
    }

    /**
     * What a favourite shows of its item: type 1 is a news article, the other types are union
     * articles (2 and 4 articles, 3 a training course); null when there is no such item.
     */
    private static JSONObject itemOf(Store store, String type, String relationId) throws JSONException {
        if ("1".equals(type)) {
            JSONObject news = store.find("news", "id", relationId);
            if (news == null) {
                return null;
            }
            JSONObject column = store.find("news_columns", "code", news.optString("column_id"));
            return new JSONObject().put("title", news.optString("title")).put("cover", news.optString("cover_url"))
                    .put("category", column == null ? "新闻" : column.optString("name"))
                    .put("jump_url", news.optString("jump_url")).put("category_id", news.optString("column_id"));
        }
        JSONObject article = store.find("union_articles", "id", relationId);
        if (article == null) {
            return null;
        }
        JSONObject category = store.find("union_categories", "id", article.optString("category_id"));
        return new JSONObject().put("title", article.optString("title")).put("cover", article.optString("coverPath"))
                .put("category", category == null ? "" : category.optString("title"))
                .put("jump_url", article.optString("contentLocation")).put("category_id", article.optString("category_id"));
    }
}
