/*
 * One thematic activity, built only by getSpecialEventList and read through getters. The expired
 * flag is derived from an integer, and every other field is kept as the server's text.
 */
package com.dalmevel.gycloud.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题活动（activity/thematicActivities）。
 */
public class SpecialEvents {

    private String title;
    private String cover;
    private String startTime;
    private boolean expired;//已结束
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * is_expired 只有 1 表示已结束。array 为 null 时返回空列表。
     */
    public static List<SpecialEvents> getSpecialEventList(JSONArray array) {
        List<SpecialEvents> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Non-object entries are dropped, so the result can be shorter than the array.
            if (obj == null) {
                continue;
            }
            SpecialEvents events = new SpecialEvents();
            events.title = obj.optString("title");
            events.cover = obj.optString("cover");
            events.startTime = obj.optString("start_time");
            // Example: is_expired 1 gives true, while 0, 2 or a missing key (read as 0) gives
            // false.
            events.expired = 1 == obj.optInt("is_expired");
            events.jumpUrl = obj.optString("jump_url");
            list.add(events);
        }
        return list;
    }
}
