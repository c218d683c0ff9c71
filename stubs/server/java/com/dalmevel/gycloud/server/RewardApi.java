package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's rewards (打赏): user/doReward moves points from the caller's integral to the
 * author's, and records it in the rewards table; user/reward lists the caller's rewards, given
 * (type 1) and received (type 2).
 */
final class RewardApi {
    private RewardApi() {
    }

    /** reward_type of a reward paid with points (the only kind the app can pay). */
    private static final String POINTS = "1";

    static void register(StubServer server) {
        server.on("user/doReward", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            int points = call.intParam("point", 0);
            if (points < 1) {
                return Reply.fail(500, "打赏积分必须大于0");
            }
            JSONObject author = store.find("users", "uid", call.param("uidTo"));
            if (author == null) {
                return Reply.fail(500, "作者不存在");
            }
            if (author == user) {
                return Reply.fail(500, "不能打赏自己");
            }
            if (user.optInt("integral") < points) {
                return Reply.fail(500, "积分不足");
            }
            user.put("integral", user.optInt("integral") - points);
            author.put("integral", author.optInt("integral") + points);
            store.insert("rewards", new JSONObject().put("from_user", user.opt("id")).put("to_uid", author.optString("uid"))
                    .put("uid_type", call.intParam("uidType", 1)).put("reward_type", Integer.parseInt(POINTS))
                    .put("points", points).put("reward_time", NewsApi.now()));
            return Reply.ok("打赏成功", new JSONObject().put("point", user.optInt("integral")));
        });
        server.on("user/reward", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String rewardType = call.param("rewardType").isEmpty() ? POINTS : call.param("rewardType");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject reward : store.where("rewards", "reward_type", rewardType)) {
                if (reward.optString("from_user").equals(user.optString("id")) || reward.optString("to_uid").equals(user.optString("uid"))) {
                    mine.add(reward);
                }
            }
            Collections.sort(mine, (a, b) -> {
                int byTime = b.optString("reward_time").compareTo(a.optString("reward_time"));
                return byTime != 0 ? byTime : b.optInt("id") - a.optInt("id");
            });
            JSONArray data = new JSONArray();
            JSONArray page = Store.page(mine, call);
            for (int i = 0; i < page.length(); i++) {
                JSONObject reward = page.getJSONObject(i);
                boolean given = reward.optString("from_user").equals(user.optString("id"));
                JSONObject other = given ? store.find("users", "uid", reward.optString("to_uid"))
                        : store.find("users", "id", reward.opt("from_user"));
                data.put(new JSONObject().put("avatar", other == null ? "" : other.optString("avatar"))
                        .put("nickname", other == null ? "" : other.optString("nickname"))
                        .put("reward_time", reward.optString("reward_time")).put("type", given ? 1 : 2)
                        .put("price", (given ? "-" : "+") + reward.optInt("points") + "积分"));
            }
            return Reply.ok(data);
        });
    }
}
