/*
 * Handlers first look up the caller by token and answer Reply.needLogin when there is none. An
 * upload stores a row in uploaded_files. attachments() keeps only the text after the last
 * "/files/" of each comma-separated url and looks that name up in uploaded_files, then in the
 * attachments of existing applications, so files sent again with an application still match; one
 * unknown name makes the whole list null. Submit either inserts a new row or reopens the caller's
 * own row, which must be at status 0 with the same type, and appends a step; either way it then
 * sets status 1 and the form fields on that row. getDetail with attachments adds supplementary
 * files to a type 3 application at status 2 and sets it back to status 1. detail() copies each
 * step and marks only the last one as current.
 */
package com.dalmevel.gycloud.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST stand-in's hardship aid endpoints (困难帮扶): the upload of attachments (home/uploadFile)
 * and the applications of straitened/*, one row each in "straitened". Types: 1 生活救助, 2 金秋助学,
 * 3 医疗救助. Status: 0 to be filled in again, 1 under review, 2 more material wanted (medical aid),
 * 3 granted, 4 refused. recordFlowList holds the steps so far; the last one is the current one.
 */
final class AidApi {
    private AidApi() {
    }

    private static final String[] TYPE_NAMES = {"", "生活救助", "金秋助学", "医疗救助"};

    static void register(StubServer server) {
        server.on("home/uploadFile", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            String stored = call.files.get("multipartFile");
            if (stored == null) {
                return Reply.fail(500, "请选择要上传的文件");
            }
            JSONObject upload = server.store().insert("uploaded_files", new JSONObject().put("user_id", user.optInt("id"))
                    .put("name", stored).put("fileName", call.fileNames.get("multipartFile"))
                    .put("fileType", call.param("fileType")));
            return Reply.ok("上传成功", new JSONObject().put("filePath", "{server}/files/" + upload.optString("name")));
        });
        server.on("straitened/submit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            if (user.optInt("level") != 1 && user.optInt("level") != 2) {
                return Reply.fail(500, "您还不是工会会员，入会后才能申请帮扶");
            }
            Store store = server.store();
            int type = call.intParam("type", 0);
            if (type < 1 || type > 3) {
                return Reply.fail(500, "帮扶类型有误");
            }
            if (call.param("name").trim().isEmpty() || call.param("idCard").trim().isEmpty()) {
                return Reply.fail(500, "请填写姓名和身份证号码");
            }
            if (type == 2 && (call.param("childrenName").trim().isEmpty() || call.param("childrenidCard").trim().isEmpty()
                    || call.param("peasantworker").isEmpty())) {
                return Reply.fail(500, "请填写子女信息");
            }
            JSONArray attachments = attachments(store, call.param("attachments"));
            if (attachments == null) {
                return Reply.fail(500, "附件不存在，请重新上传");
            }
            if (attachments.length() == 0) {
                return Reply.fail(500, "请上传证明材料");
            }
            String now = LocalDateTime.now().format(LawApi.TIME);
            JSONObject application;
            if (call.param("straitenedId").isEmpty()) {
                application = new JSONObject().put("user_id", user.optInt("id")).put("type", type).put("create_time", now)
                        .put("money", "").put("bankName", "").put("bankNumber", "")
                        .put("recordFlowList", new JSONArray().put(step(1, "提交申请", now + " 已提交，等待工会审核")));
                store.insert("straitened", application);
            } else {
                application = own(store, user, call.param("straitenedId"));
                if (application == null) {
                    return Reply.fail(500, "申请不存在");
                }
                if (application.optInt("status") != 0 || application.optInt("type") != type) {
                    return Reply.fail(500, "该申请当前不能修改");
                }
                application.getJSONArray("recordFlowList").put(step(1, "重新提交申请", now + " 已重新提交，等待工会审核"));
            }
            application.put("status", 1).put("name", call.param("name").trim()).put("idCard", call.param("idCard").trim())
                    .put("childrenName", type == 2 ? call.param("childrenName").trim() : "")
                    .put("childrenidCard", type == 2 ? call.param("childrenidCard").trim() : "")
                    .put("peasantworker", type == 2 ? call.intParam("peasantworker", 0) : 0)
                    .put("attachments", attachments);
            return Reply.ok("提交成功", new JSONObject().put("id", application.optInt("id")));
        });
        server.on("straitened/getList", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> mine = server.store().where("straitened", "user_id", user.optString("id"));
            Collections.sort(mine, (a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject application : mine) {
                rows.add(new JSONObject().put("id", application.optString("id"))
                        .put("title", TYPE_NAMES[application.optInt("type")] + "申请").put("create_time", application.optString("create_time")));
            }
            return Reply.ok(Store.page(rows, call));
        });
        server.on("straitened/getDetail", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Store store = server.store();
            JSONObject application = own(store, user, call.param("straitenedId"));
            if (application == null) {
                return Reply.fail(500, "申请不存在");
            }
            if (!call.param("attachments").isEmpty()) {
                // the supplementary material asked of a medical aid application
                if (application.optInt("type") != 3 || application.optInt("status") != 2) {
                    return Reply.fail(500, "该申请当前不需要补充材料");
                }
                JSONArray added = attachments(store, call.param("attachments"));
                if (added == null || added.length() == 0) {
                    return Reply.fail(500, "附件不存在，请重新上传");
                }
                JSONArray all = application.getJSONArray("attachments");
                for (int i = 0; i < added.length(); i++) {
                    all.put(added.get(i));
                }
                application.put("status", 1);
                application.getJSONArray("recordFlowList").put(step(1, "补充材料",
                        LocalDateTime.now().format(LawApi.TIME) + " 已补充 " + added.length() + " 份材料，等待工会审核"));
            }
            return Reply.ok(detail(application));
        });
    }

    /** The user's own application with the id, or null. */
    private static JSONObject own(Store store, JSONObject user, String id) {
        JSONObject application = store.find("straitened", "id", id);
        return application == null || !application.optString("user_id").equals(user.optString("id")) ? null : application;
    }

    /**
     * The files named by the app's comma-joined list ("a,b,") as {url, fileName}; null when one of
     * them was never uploaded.
     */
    private static JSONArray attachments(Store store, String list) throws JSONException {
        JSONArray attachments = new JSONArray();
        for (String url : list.split(",")) {
            url = url.trim();
            if (url.isEmpty()) {
                continue;
            }
            String name = url.substring(url.lastIndexOf("/files/") < 0 ? 0 : url.lastIndexOf("/files/") + "/files/".length());
            JSONObject upload = store.find("uploaded_files", "name", name);
            String fileName;
            if (upload != null) {
                fileName = upload.optString("fileName");
            } else {
                // a file of the application itself, sent again when it is filled in anew
                fileName = knownFileName(store, name);
                if (fileName == null) {
                    return null;
                }
            }
            attachments.put(new JSONObject().put("url", "{server}/files/" + name).put("fileName", fileName));
        }
        return attachments;
    }

    private static String knownFileName(Store store, String name) {
        for (JSONObject application : store.rows("straitened")) {
            JSONArray files = application.optJSONArray("attachments");
            for (int i = 0; files != null && i < files.length(); i++) {
                if (files.optJSONObject(i).optString("url").equals("{server}/files/" + name)) {
                    return files.optJSONObject(i).optString("fileName");
                }
            }
        }
        return null;
    }

    private static JSONObject step(int type, String title, String desc) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("desc", desc);
    }

    /** The application as straitened/getDetail gives it; the last step is the current one. */
    private static JSONObject detail(JSONObject application) throws JSONException {
        JSONArray steps = new JSONArray();
        JSONArray flow = application.optJSONArray("recordFlowList");
        for (int i = 0; flow != null && i < flow.length(); i++) {
            steps.put(new JSONObject(flow.getJSONObject(i).toString()).put("current", i == flow.length() - 1 ? 1 : 0));
        }
        return new JSONObject().put("name", application.optString("name")).put("idCard", application.optString("idCard"))
                .put("type", application.optInt("type")).put("money", application.optString("money"))
                .put("bankName", application.optString("bankName")).put("bankNumber", application.optString("bankNumber"))
                .put("status", application.optInt("status")).put("childrenName", application.optString("childrenName"))
                .put("childrenidCard", application.optString("childrenidCard")).put("peasantworker", application.optInt("peasantworker"))
                .put("recordFlowList", steps).put("attachmentList", application.optJSONArray("attachments"));
    }
}
