/*
 * Entry for a feature tile, built in one of two ways. The three-argument constructor makes a local
 * grid item with a title, an icon resource and a type, while getUtilityItems fills the title,
 * description and image url from JSON. The other fields stay at their defaults, so imgRes and type
 * are 0 for server cards, and desc and imageUrl are null for local ones.
 */
package com.dalmevel.gycloud.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能入口：本地宫格项（标题、图标资源、类型），或首页中部来自服务器的卡片（标题、描述、图片地址）。
 */
public class UtilityItem {

    private String titile;
    private String desc;
    private String imageUrl;
    private int imgRes;
    private int type;

    public UtilityItem() {
    }

    public UtilityItem(String titile, int imgRes, int type) {
        this.titile = titile;
        this.imgRes = imgRes;
        this.type = type;
    }

    public String getTitile() {
        return titile;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 本地宫格项的图标资源 id（GhtAdapter 显示用）。
     */
    public int getImgRes() {
        return imgRes;
    }

    public int getType() {
        return type;
    }

    /**
     * 首页 midIcon 卡片。array 为 null 时返回空列表。
     */
    public static List<UtilityItem> getUtilityItems(JSONArray array) {
        // Non-null even when array is null; entries that are not objects are skipped.
        List<UtilityItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            UtilityItem item = new UtilityItem();
            item.titile = obj.optString("title");
            item.desc = obj.optString("desc");
            item.imageUrl = obj.optString("image_url");
            list.add(item);
        }
        return list;
    }
}
