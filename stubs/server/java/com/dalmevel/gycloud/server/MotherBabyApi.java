package com.dalmevel.gycloud.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** The REST stand-in's motherBabyHouse/* endpoints: the mother-and-baby rooms, expert courses and the course notice. */
final class MotherBabyApi {
    private MotherBabyApi() {
    }

    private static final double EARTH_RADIUS_M = 6371000;

    static void register(StubServer server) {
        server.on("motherBabyHouse/getHouse", call -> {
            double latitude;
            double longitude;
            try {
                latitude = Double.parseDouble(call.param("latitude"));
                longitude = Double.parseDouble(call.param("longitude"));
            } catch (NumberFormatException e) {
                return Reply.fail(500, "未获取到您的位置");
            }
            String keyword = call.param("keyword").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject house : server.store().rows("mb_houses")) {
                if (house.optString("unitsName").contains(keyword) || house.optString("unitsAddress").contains(keyword)) {
                    long distance = Math.round(distance(latitude, longitude,
                            Double.parseDouble(house.optString("latitude")), Double.parseDouble(house.optString("longitude"))));
                    found.add(new JSONObject(house.toString()).put("distance", String.valueOf(distance)));
                }
            }
            Collections.sort(found, (a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
            return Reply.ok(Store.page(found, call));
        });
        server.on("motherBabyHouse/course", call -> {
            List<JSONObject> courses = server.store().rows("mb_courses");
            Collections.sort(courses, (a, b) -> b.optString("open_class_time").compareTo(a.optString("open_class_time")));
            return Reply.ok(Store.page(courses, call));
        });
        server.on("motherBabyHouse/courseTip", call -> {
            JSONObject tip = server.store().find("mb_course_tips", "active", 1);
            JSONObject data = new JSONObject();
            if (tip != null) {
                data.put("tip", tip.optString("tip")).put("jump_url", tip.optString("jump_url"));
            }
            return Reply.ok(data);
        });
    }

    /** Metres between two points on the earth's surface (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
