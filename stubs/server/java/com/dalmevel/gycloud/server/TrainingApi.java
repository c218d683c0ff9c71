package com.dalmevel.gycloud.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's training/* endpoints: the ratings of the 素质工程 courses, which are the union
 * articles of category 592. One rating per user and course.
 */
final class TrainingApi {
    private TrainingApi() {
    }

    private static final String COURSE_CATEGORY = "592";
    /** scoreList's status: the user may rate, has rated, may not rate (not a course). */
    private static final int MAY_RATE = 0;
    private static final int RATED = 1;
    private static final int MAY_NOT_RATE = 2;

    static void register(StubServer server) {
        server.on("training/scoreList", call -> {
            Store store = server.store();
            String courseId = call.param("courseId");
            JSONObject user = call.user();
            int status;
            if (!isCourse(store, courseId)) {
                status = MAY_NOT_RATE;
            } else if (user != null && ratingOf(store, courseId, user) != null) {
                status = RATED;
            } else {
                status = MAY_RATE;
            }
            List<JSONObject> ratings = new ArrayList<>(store.where("course_scores", "course_id", courseId));
            Collections.sort(ratings, (a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray page = Store.page(ratings, call);
            JSONArray score = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                JSONObject rating = page.getJSONObject(i);
                score.put(new JSONObject().put("id", rating.optString("id")).put("avatar", rating.optString("avatar"))
                        .put("nickname", rating.optString("nickname")).put("create_time", rating.optString("create_time"))
                        .put("content", rating.optString("content")).put("score", rating.optInt("score")));
            }
            return Reply.ok(new JSONObject().put("status", status).put("score", score));
        });
        server.on("training/score", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String courseId = call.param("courseId");
            int score = call.intParam("score", 0);
            String content = call.param("content").trim();
            if (!isCourse(store, courseId)) {
                return Reply.fail(500, "该课程不可评价");
            } else if (ratingOf(store, courseId, user) != null) {
                return Reply.fail(500, "您已评价过该课程");
            } else if (score < 1 || score > 5) {
                return Reply.fail(500, "评分应为1到5星");
            } else if (content.isEmpty()) {
                return Reply.fail(500, "请输入您的评论内容");
            }
            store.insert("course_scores", new JSONObject().put("course_id", courseId).put("user_id", user.optString("id"))
                    .put("nickname", user.optString("nickname").isEmpty() ? user.optString("mobile") : user.optString("nickname"))
                    .put("avatar", user.optString("avatar")).put("score", score).put("content", content)
                    .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return Reply.ok("评价成功", null);
        });
    }

    private static boolean isCourse(Store store, String courseId) {
        JSONObject article = store.find("union_articles", "id", courseId);
        return article != null && COURSE_CATEGORY.equals(article.optString("category_id"));
    }

    private static JSONObject ratingOf(Store store, String courseId, JSONObject user) {
        for (JSONObject rating : store.where("course_scores", "course_id", courseId)) {
            if (rating.optString("user_id").equals(user.optString("id"))) {
                return rating;
            }
        }
        return null;
    }
}
