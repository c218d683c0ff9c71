/*
 * One mother-and-baby room location parsed from a JSON array. getListAsJson copies each object's
 * text fields and its banner image list into a fresh instance. Coordinates and distance are kept
 * as the server's strings, and nothing here parses or range-checks them.
 */
package com.dalmevel.gycloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 母婴小屋的一个点位（motherBabyHouse/getHouse）。经纬度是文本，调用方用 Double.valueOf 转成地图坐标。
 */
public class MmPositionModel implements Serializable {

    private String unitsName;
    private String unitsAddress;
    private String phone;
    private String distance;
    private String latitude;
    private String longitude;
    private String openTime;
    private List<String> banners = new ArrayList<>();//轮播图地址

    public String getUnitsName() {
        return unitsName;
    }

    public String getUnitsAddress() {
        return unitsAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpenTime() {
        return openTime;
    }

    /**
     * 从不为 null；没有轮播图时是空列表。
     */
    public List<String> getBanners() {
        return banners;
    }

    /**
     * array 为 null 时返回空列表。
     */
    public static List<MmPositionModel> getListAsJson(JSONArray array) {
        // Created before the null check, so a null array still yields a non-null empty list.
        List<MmPositionModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so positions in the result may not
            // match positions in the array.
            if (obj == null) {
                continue;
            }
            MmPositionModel model = new MmPositionModel();
            model.unitsName = obj.optString("unitsName");
            model.unitsAddress = obj.optString("unitsAddress");
            model.phone = obj.optString("phone");
            model.distance = obj.optString("distance");
            model.latitude = obj.optString("latitude");
            model.longitude = obj.optString("longitude");
            model.openTime = obj.optString("open_time");
            // A missing or non-array banners value leaves banners as the empty list from its
            // initializer, never null.
            JSONArray bannerArray = obj.optJSONArray("banners");
            if (bannerArray != null) {
                for (int j = 0; j < bannerArray.length(); j++) {
                    // Each element is taken as text through optString, so banner order follows the
                    // JSON array order.
                    model.banners.add(bannerArray.optString(j));
                }
            }
            list.add(model);
        }
        return list;
    }
}
