package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's 我的消息 endpoints: the message categories with an unread mark, the user's
 * messages of a category, and opening a category (its messages become read).
 */
final class MessageApi {
    private MessageApi() {
    }

    static void register(StubServer server) {
        server.on("user/messageCategory", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONArray categories = new JSONArray();
            for (JSONObject category : server.store().rows("message_categories")) {
                int unread = 0;
                for (JSONObject message : messagesOf(server.store(), user, category.optString("id"))) {
                    if (message.optInt("read") == 0) {
                        unread = 1;
                    }
                }
                categories.put(new JSONObject().put("id", category.optString("id")).put("title", category.optString("title"))
                        .put("icon", category.optString("icon")).put("unread", unread));
            }
            return Reply.ok(categories);
        });
        server.on("user/messages", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> messages = messagesOf(server.store(), user, call.param("categoryId"));
            Collections.sort(messages, (a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray page = Store.page(messages, call);
            JSONArray items = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject message = page.getJSONObject(i);
                JSONObject item = new JSONObject().put("id", message.optString("id"))
                        .put("create_time", message.optString("create_time")).put("title", message.optString("title"))
                        .put("description", message.optString("description"))
                        .put("operation_mode", message.optInt("operation_mode"));
                if (!message.optString("jump_url").isEmpty()) {
                    item.put("operation", new JSONObject().put("jump_url", message.optString("jump_url")));
                }
                items.put(item);
            }
            return Reply.ok(items);
        });
        server.on("user/openMessage", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            int opened = 0;
            for (JSONObject message : messagesOf(server.store(), user, call.param("categoryId"))) {
                if (message.optInt("read") == 0) {
                    message.put("read", 1);
                    opened++;
                }
            }
            return Reply.ok("已读" + opened + "条", opened);
        });
    }

    /** The user's messages of one category. */
    private static List<JSONObject> messagesOf(Store store, JSONObject user, String categoryId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : store.where("messages", "user_id", user.optString("id"))) {
            if (message.optString("category_id").equals(categoryId)) {
                found.add(message);
            }
        }
        return found;
    }
}
