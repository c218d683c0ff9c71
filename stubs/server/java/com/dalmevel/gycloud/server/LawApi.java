package com.dalmevel.gycloud.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's law/* endpoints: the message board (askType 1) and legal consultation
 * (askType 0) questions. A question is a row of law_questions; a follow-up names its question in
 * "parent"; the union's lawyers write the answer fields, the app only asks.
 */
final class LawApi {
    private LawApi() {
    }

    /** The consultation types of the app's type lists (1 离婚纠纷 .. 8 其他). */
    private static final int CONSULT_TYPES = 8;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        server.on("law/consultlist", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject question : server.store().where("law_questions", "user_id", user.optString("id"))) {
                if (question.optString("askType").equals(call.param("askType")) && question.optString("parent").isEmpty()) {
                    mine.add(question);
                }
            }
            Collections.sort(mine, (a, b) -> b.optString("ask_time").compareTo(a.optString("ask_time")));
            JSONArray rows = new JSONArray();
            for (JSONObject question : mine) {
                rows.put(new JSONObject().put("ask_id", question.optString("ask_id")).put("ask_time", question.optString("ask_time"))
                        .put("ask_Content", question.optString("ask_content"))
                        .put("read_status", question.optString("answer_id").isEmpty() ? 1 : 2));
            }
            return Reply.ok(Store.page(toList(rows), call));
        });
        server.on("law/ask", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Store store = server.store();
            String askType = call.param("askType");
            String content = call.param("askContent").trim();
            int consultType = call.intParam("consultType", 0);
            if (!"0".equals(askType) && !"1".equals(askType)) {
                return Reply.fail(500, "咨询类别有误");
            }
            if (consultType < 1 || consultType > CONSULT_TYPES) {
                return Reply.fail(500, "请选择咨询类型");
            }
            if (content.isEmpty()) {
                return Reply.fail(500, "咨询内容不能为空");
            }
            String parent = "";
            if (!call.param("askId").isEmpty()) {
                JSONObject question = ownQuestion(store, user, call.param("askId"));
                if (question == null || !question.optString("askType").equals(askType)) {
                    return Reply.fail(500, "咨询不存在");
                }
                if (question.optInt("flag") == 0) {
                    return Reply.fail(500, "该咨询已结束，不能继续追问");
                }
                parent = question.optString("ask_id");
                // a follow-up keeps the type of its question
                consultType = question.optInt("consultType");
            }
            int next = 0;
            for (JSONObject question : store.rows("law_questions")) {
                next = Math.max(next, question.optInt("ask_id"));
            }
            JSONObject question = new JSONObject().put("id", next + 1).put("ask_id", String.valueOf(next + 1)).put("user_id", user.optInt("id"))
                    .put("askType", askType).put("consultType", String.valueOf(consultType)).put("ask_content", content)
                    .put("ask_time", LocalDateTime.now().format(TIME)).put("flag", 1).put("parent", parent)
                    .put("answer_id", "").put("answer", "").put("answer_time", "");
            store.insert("law_questions", question);
            return Reply.ok("提交成功", new JSONObject().put("ask_id", question.optString("ask_id")));
        });
        server.on("law/consultAndReplyDetail", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Store store = server.store();
            JSONObject question = ownQuestion(store, user, call.param("id"));
            if (question == null) {
                return Reply.fail(500, "咨询不存在");
            }
            List<JSONObject> followUps = store.where("law_questions", "parent", question.optString("ask_id"));
            Collections.sort(followUps, (a, b) -> a.optString("ask_time").compareTo(b.optString("ask_time")));
            JSONArray asked = new JSONArray();
            for (JSONObject followUp : followUps) {
                asked.put(record(followUp));
            }
            List<JSONObject> thread = new ArrayList<>();
            thread.add(record(question).put("lawAskedConsult", asked));
            return Reply.ok(Store.page(thread, call));
        });
    }

    /** The user's own question (not a follow-up) with the id, or null. */
    private static JSONObject ownQuestion(Store store, JSONObject user, String askId) {
        JSONObject question = store.find("law_questions", "ask_id", askId);
        if (question == null || !question.optString("user_id").equals(user.optString("id")) || !question.optString("parent").isEmpty()) {
            return null;
        }
        return question;
    }

    /** A question as the thread shows it; the answer keys only once the lawyers answered. */
    private static JSONObject record(JSONObject question) throws JSONException {
        JSONObject record = new JSONObject().put("ask_id", question.optString("ask_id")).put("ask_time", question.optString("ask_time"))
                .put("ask_content", question.optString("ask_content")).put("type", question.optInt("consultType"))
                .put("flag", question.optInt("flag"));
        if (!question.optString("answer_id").isEmpty()) {
            record.put("answer_id", question.optString("answer_id")).put("answer_time", question.optString("answer_time"))
                    .put("answer", question.optString("answer"));
        }
        return record;
    }

    private static List<JSONObject> toList(JSONArray rows) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }
}
