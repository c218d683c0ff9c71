/*
 * The course list sets appointflg 1 on courses the caller has booked; with tabIndex 1 it keeps
 * only those, which needs a login. Booking refuses an unknown or already booked course, blank
 * contact fields and a usersex other than 0 or 1, then stores every uploaded file's url.
 */
package com.dalmevel.gycloud.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The REST stand-in's education/* endpoints (加油站 course booking): the courses of "edu_classes"
 * and the users' bookings of "edu_bookings" (one per user and course).
 */
final class EducationApi {
    private EducationApi() {
    }

    static void register(StubServer server) {
        server.on("education/educationList", call -> {
            Store store = server.store();
            JSONObject user = call.user();
            boolean mine = "1".equals(call.param("tabIndex"));
            if (mine && user == null) {
                return Reply.needLogin();
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject course : store.rows("edu_classes")) {
                boolean booked = user != null && booking(store, user, course.optString("class_id")) != null;
                if (!mine || booked) {
                    rows.add(new JSONObject(course.toString()).put("appointflg", booked ? 1 : 0));
                }
            }
            return Reply.ok(Store.page(rows, call));
        });
        server.on("education/attendEdu", call -> {
            JSONObject user = call.user();
            if (user == null) {
                return Reply.needLogin();
            }
            Store store = server.store();
            String classId = call.param("classid");
            if (store.find("edu_classes", "class_id", classId) == null) {
                return Reply.fail(500, "课程不存在");
            }
            if (booking(store, user, classId) != null) {
                return Reply.fail(500, "该课程已经预约过了");
            }
            if (call.param("userName").trim().isEmpty() || call.param("identitycard").trim().isEmpty()
                    || call.param("userPhone").trim().isEmpty()) {
                return Reply.fail(500, "请填写完整的报名信息");
            }
            if (!call.param("usersex").matches("[01]")) {
                return Reply.fail(500, "请选择性别");
            }
            JSONArray files = new JSONArray();
            for (String file : call.files.values()) {
                files.put("{server}/files/" + file);
            }
            store.insert("edu_bookings", new JSONObject().put("classid", classId).put("user_id", user.optInt("id"))
                    .put("userName", call.param("userName").trim()).put("identitycard", call.param("identitycard").trim())
                    .put("userPhone", call.param("userPhone").trim()).put("usersex", call.param("usersex"))
                    .put("files", files).put("create_time", LocalDateTime.now().format(LawApi.TIME)));
            return Reply.ok("预约成功", null);
        });
    }

    private static JSONObject booking(Store store, JSONObject user, String classId) {
        for (JSONObject booking : store.where("edu_bookings", "user_id", user.optString("id"))) {
            if (booking.optString("classid").equals(classId)) {
                return booking;
            }
        }
        return null;
    }
}
