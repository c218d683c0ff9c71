package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's lawsuit/* endpoints: letters to the chairman's mailbox (dataType 1) and
 * petitions (dataType 0). A letter's status moves on at the union (0 waiting, 1 accepted,
 * 2 answered, 3 declined); its progress steps are worked out from that status.
 */
final class LawsuitApi {
    private LawsuitApi() {
    }

    static void register(StubServer server) {
        server.on("lawsuit/submit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String dataType = call.param("dataType");
            if (!"0".equals(dataType) && !"1".equals(dataType)) {
                return Reply.fail(500, "信件类型错误");
            }
            // the petition form has no title of its own: its problem category stands for one
            String subject = call.param("subject").isEmpty() ? call.param("problem") : call.param("subject");
            if (call.param("name").isEmpty() || call.param("phone").isEmpty() || subject.isEmpty() || call.param("content").isEmpty()) {
                return Reply.fail(500, "请填写完整的信件内容");
            }
            JSONObject letter = new JSONObject();
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                letter.put(param.getKey(), param.getValue());
            }
            letter.remove("id");
            letter.put("user_id", user.optInt("id")).put("subject", subject).put("createTime", UnionApi.now()).put("status", 0);
            server.store().insert("lawsuits", letter);
            return Reply.ok("提交成功", new JSONObject().put("id", letter.optString("id")));
        });
        server.on("lawsuit/getList", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject letter : server.store().where("lawsuits", "user_id", user.optString("id"))) {
                if (letter.optString("dataType").equals(call.param("dataType"))) {
                    mine.add(new JSONObject().put("id", letter.optString("id")).put("subject", letter.optString("subject"))
                            .put("createTime", letter.optString("createTime")));
                }
            }
            // newest first: letters are stored in the order they were written
            Collections.sort(mine, (a, b) -> b.optInt("id") - a.optInt("id"));
            return Reply.ok(Store.page(mine, call));
        });
        server.on("lawsuit/getDetail", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            JSONObject letter = server.store().find("lawsuits", "id", call.param("lawsuitId"));
            if (letter == null || !letter.optString("user_id").equals(user.optString("id"))) {
                return Reply.fail(500, "信件不存在");
            }
            return Reply.ok(new JSONObject().put("subject", letter.optString("subject"))
                    .put("createTime", letter.optString("createTime")).put("content", letter.optString("content"))
                    .put("recordFlowList", steps(letter)));
        });
    }

    /**
     * The progress of a letter, {type, title, desc, current}: type 0 for the step that ends it
     * unanswered, 1 for a step done, -1 for the step under way (current 1).
     */
    private static JSONArray steps(JSONObject letter) throws JSONException {
        int status = letter.optInt("status");
        JSONArray steps = new JSONArray();
        steps.put(step(1, "提交成功", "信件已于" + letter.optString("createTime") + "提交"));
        if (status == 0) {
            steps.put(step(-1, "等待受理", "工会组织将尽快受理您的信件").put("current", 1));
        } else if (status == 3) {
            steps.put(step(0, "不予受理：" + letter.optString("reply"), ""));
        } else {
            steps.put(step(1, "已受理", letter.optString("acceptOrg") + "已于" + letter.optString("acceptTime") + "受理"));
            if (status == 1) {
                steps.put(step(-1, "办理中", "正在办理，请耐心等待").put("current", 1));
            } else {
                steps.put(step(1, "已答复", letter.optString("reply")));
            }
        }
        return steps;
    }

    private static JSONObject step(int type, String title, String desc) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("desc", desc).put("current", 0);
    }
}
