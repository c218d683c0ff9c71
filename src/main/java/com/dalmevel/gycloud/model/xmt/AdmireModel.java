/*
 * Turns the user/reward array into a list of reward records that can only be read once built,
 * since there are no setters. Parsing skips entries that are not objects, and it fills missing
 * text with "" and missing numbers with 0.
 */
package com.dalmevel.gycloud.model.xmt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的赞赏记录（user/reward）。type 为 1 时金额用红色显示。
 */
public class AdmireModel {

    private String avatar;
    private String nickname;
    private String reward_time;
    private int type;
    private String price;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReward_time() {
        return reward_time;
    }

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /**
     * {avatar, nickname, reward_time, type, price}。array 为 null 时返回空列表。
     */
    public static List<AdmireModel> getAdmireModels(JSONArray array) {
        List<AdmireModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Each element is handled on its own. A non-object element is dropped, and the loop still
        // reads the remaining indexes.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            AdmireModel model = new AdmireModel();
            model.avatar = obj.optString("avatar");
            model.nickname = obj.optString("nickname");
            model.reward_time = obj.optString("reward_time");
            // Missing or non-numeric type becomes 0, so such a record never takes the type-1 red
            // display.
            model.type = obj.optInt("type");
            // Kept as the server's text, so formatting such as decimals or a currency sign is left
            // untouched.
            model.price = obj.optString("price");
            list.add(model);
        }
        return list;
    }
}
