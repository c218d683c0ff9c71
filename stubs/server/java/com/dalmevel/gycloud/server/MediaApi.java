package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's short media, topics, contributions and recommendations: video/getVideo,
 * news/getNewsTape, activity/thematicActivities, submission/add, submission/mine,
 * recommend/goRecommend and recommend/mineRecommend.
 */
final class MediaApi {
    private MediaApi() {
    }

    /** The most pictures a contribution carries (pictures1..pictures9). */
    private static final int MAX_PICTURES = 9;

    static void register(StubServer server) {
        server.on("video/getVideo", call -> {
            // the videos of the city sent, with the province-wide ones (no city), newest first
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject video : server.store().rows("videos")) {
                if (ofCity(video, call.param("cityCode"))) {
                    found.add(video);
                }
            }
            return Reply.ok(Store.page(newestFirst(found, "create_time"), call));
        });
        server.on("news/getNewsTape", call ->
                Reply.ok(Store.page(newestFirst(server.store().rows("tapes"), "tape_time"), call)));
        server.on("activity/thematicActivities", call -> {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject topic : newestFirst(server.store().rows("topics"), "start_time")) {
                if (ofCity(topic, call.param("cityCode"))) {
                    found.add(new JSONObject().put("id", topic.optString("id")).put("title", topic.optString("title"))
                            .put("cover", topic.optString("cover")).put("start_time", topic.optString("start_time"))
                            .put("is_expired", topic.optString("end_time").compareTo(today) < 0 ? 1 : 0)
                            .put("jump_url", page(topic.optString("id"))));
                }
            }
            return Reply.ok(Store.page(found, call));
        });
        server.on("submission/add", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (call.param("content").trim().isEmpty()) {
                return Reply.fail(500, "请输入分享内容");
            }
            JSONObject submission = new JSONObject().put("user_id", user.optInt("id"))
                    .put("content", call.param("content").trim()).put("address", call.param("address"))
                    .put("city_code", call.param("cityCode")).put("lng", call.param("lng")).put("lat", call.param("lat"))
                    .put("status", -1).put("thumbs_up_total", 0).put("comment_total", 0).put("create_time", now());
            // the pictures keep their numbers, closed up from 1 if the app skipped one
            int n = 0;
            for (int i = 1; i <= MAX_PICTURES; i++) {
                String file = call.files.get("pictures" + i);
                if (file != null) {
                    submission.put("pictures" + (++n), "{server}/files/" + file);
                }
            }
            server.store().insert("submissions", submission);
            return Reply.ok("投稿成功，请等待审核", null);
        });
        server.on("submission/mine", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = latestFirst(server.store().where("submissions", "user_id", user.optString("id")));
            JSONArray rows = new JSONArray();
            for (JSONObject submission : mine) {
                JSONObject row = new JSONObject(submission.toString());
                row.remove("user_id");
                // the header reads the count of all the user's contributions from the first item
                row.put("collect_total", mine.size()).put("pictures1", submission.optString("pictures1"))
                        .put("detail_url", page(submission.optString("id")));
                rows.put(row);
            }
            return Reply.ok(Store.page(toList(rows), call));
        });
        server.on("recommend/goRecommend", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (call.param("title").trim().isEmpty()) {
                return Reply.fail(500, "请输入您推荐的本地新媒体平台全称");
            }
            if (call.param("recommendation").trim().isEmpty()) {
                return Reply.fail(500, "请填写您的推荐语");
            }
            server.store().insert("recommendations", new JSONObject().put("user_id", user.optInt("id"))
                    .put("title", call.param("title").trim()).put("recommendation", call.param("recommendation").trim())
                    .put("target_url", call.param("target_url")).put("status", 0).put("avatar", "").put("describe", "")
                    .put("check_desc", "").put("create_time", now()));
            return Reply.ok("提交成功，请耐心等待审核", null);
        });
        server.on("recommend/mineRecommend", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONArray rows = new JSONArray();
            for (JSONObject recommendation : latestFirst(server.store().where("recommendations", "user_id", user.optString("id")))) {
                JSONObject row = new JSONObject(recommendation.toString());
                row.remove("user_id");
                rows.put(row);
            }
            return Reply.ok(Store.page(toList(rows), call));
        });
    }

    /** Rows for every city (none named) and those of the city sent; all of them when none is sent. */
    private static boolean ofCity(JSONObject row, String cityCode) {
        String city = row.optString("city_code");
        return cityCode.isEmpty() || city.isEmpty() || city.equals(cityCode);
    }

    /** The stand-in's web page of a row (PageApi renders it). */
    static String page(String id) {
        return "{server}/page/article?id=" + id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> b.optString(key).compareTo(a.optString(key)));
        return sorted;
    }

    /** The rows added last come first (ids grow with each insert). */
    private static List<JSONObject> latestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
        return sorted;
    }

    static List<JSONObject> toList(JSONArray rows) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }
}
