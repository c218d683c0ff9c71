package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's media accounts and their subscriptions: find/newFind, find/getSubscribedNumber,
 * find/getNotSubscribedNumber, find/getAllSubscribedNumber, find/addSubscribedNumber,
 * find/delSubscribedNumber and find/subscriptionNumberDetail. Accounts live in "accounts", what they
 * publish in "account_dynamics", and who follows which in "subscriptions" {user_id, account_id}.
 */
final class SubscribeApi {
    private SubscribeApi() {
    }

    static void register(StubServer server) {
        server.on("find/newFind", call -> {
            // what all the accounts published, newest first
            Store store = server.store();
            JSONArray rows = new JSONArray();
            for (JSONObject dynamic : MediaApi.newestFirst(store.rows("account_dynamics"), "create_time")) {
                rows.put(dynamic(store, dynamic));
            }
            return Reply.ok(Store.page(MediaApi.toList(rows), call));
        });
        server.on("find/getSubscribedNumber", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject account : server.store().rows("accounts")) {
                if (subscribed(server.store(), user, account)) {
                    mine.add(account(account, true));
                }
            }
            return Reply.ok(Store.page(mine, call));
        });
        server.on("find/getNotSubscribedNumber", call -> {
            JSONObject user = call.user();
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject account : server.store().rows("accounts")) {
                if (!subscribed(server.store(), user, account)) {
                    others.add(account(account, false));
                }
            }
            return Reply.ok(Store.page(others, call));
        });
        server.on("find/getAllSubscribedNumber", call -> {
            JSONObject user = call.user();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject account : server.store().rows("accounts")) {
                all.add(account(account, subscribed(server.store(), user, account)));
            }
            return Reply.ok(Store.page(all, call));
        });
        server.on("find/addSubscribedNumber", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject account = server.store().find("accounts", "id", call.param("id"));
            if (account == null) {
                return Reply.fail(500, "该媒体不存在");
            }
            if (subscribed(server.store(), user, account)) {
                return Reply.fail(500, "您已订阅该媒体");
            }
            server.store().insert("subscriptions", new JSONObject().put("user_id", user.optInt("id"))
                    .put("account_id", account.optString("id")));
            account.put("subscribed_total", account.optInt("subscribed_total") + 1);
            return Reply.ok("订阅成功", null);
        });
        server.on("find/delSubscribedNumber", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject account = server.store().find("accounts", "id", call.param("id"));
            if (account == null || !subscribed(server.store(), user, account)) {
                return Reply.fail(500, "您未订阅该媒体");
            }
            JSONObject row = subscription(server.store(), user, account);
            server.store().table("subscriptions").remove(indexOf(server.store().rows("subscriptions"), row));
            account.put("subscribed_total", Math.max(0, account.optInt("subscribed_total") - 1));
            return Reply.ok("取消订阅成功", null);
        });
        server.on("find/subscriptionNumberDetail", call -> {
            Store store = server.store();
            JSONObject account = store.find("accounts", "id", call.param("id"));
            if (account == null) {
                return Reply.fail(500, "该媒体不存在");
            }
            // all of an account's dynamics come at once: the app sends no page
            JSONArray dynamics = new JSONArray();
            for (JSONObject dynamic : MediaApi.newestFirst(store.where("account_dynamics", "account_id", account.optString("id")),
                    "create_time")) {
                dynamics.put(dynamic(store, dynamic));
            }
            return Reply.ok(new JSONObject().put("id", account.optString("id")).put("name", account.optString("name"))
                    .put("avatar", account.optString("avatar")).put("cover_url", account.optString("cover_url"))
                    .put("describe", account.optString("describe")).put("subscribed_total", account.optInt("subscribed_total"))
                    .put("subscribed", subscribed(store, call.user(), account) ? 1 : 0).put("dynamics", dynamics));
        });
    }

    /** An account as the lists show it. */
    private static JSONObject account(JSONObject account, boolean subscribed) throws org.json.JSONException {
        return new JSONObject().put("id", account.optString("id")).put("name", account.optString("name"))
                .put("avatar", account.optString("avatar")).put("describe", account.optString("describe"))
                .put("is_subscribed", subscribed ? 1 : 0);
    }

    /** A dynamic under its account's name and avatar, with its web page. */
    private static JSONObject dynamic(Store store, JSONObject dynamic) throws org.json.JSONException {
        JSONObject account = store.find("accounts", "id", dynamic.optString("account_id"));
        return new JSONObject().put("id", dynamic.optString("id"))
                .put("title", account == null ? "" : account.optString("name"))
                .put("avatar", account == null ? "" : account.optString("avatar"))
                .put("create_time", dynamic.optString("create_time")).put("cover_url", dynamic.optString("cover_url"))
                .put("tag", dynamic.optString("tag")).put("content", dynamic.optString("content"))
                .put("jump_url", MediaApi.page(dynamic.optString("id")));
    }

    private static boolean subscribed(Store store, JSONObject user, JSONObject account) {
        return user != null && subscription(store, user, account) != null;
    }

    private static JSONObject subscription(Store store, JSONObject user, JSONObject account) {
        for (JSONObject row : store.where("subscriptions", "user_id", user.optString("id"))) {
            if (row.optString("account_id").equals(account.optString("id"))) {
                return row;
            }
        }
        return null;
    }

    private static int indexOf(List<JSONObject> rows, JSONObject row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }
}
