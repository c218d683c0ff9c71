/*
 * Describes one news column as a fixed name and code pair. The static factory builds the list of
 * these pairs from a channel response.
 */
package com.dalmevel.gycloud.model.xmt;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻栏目：名称和栏目代码（information/getArticles 的 columnId）。
 */
public class ColumnEditModel implements Serializable {

    /**
     * Both fields are set only through the constructor, and no setters exist, so a column cannot
     * be renamed after it is created.
     */
    private String name;
    private String code;

    public ColumnEditModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * information/getChannel 的 own、recommend：{name, code}。array 为 null 时返回空列表。
     */
    public static ArrayList<ColumnEditModel> getColumnEditModels(JSONArray array) {
        // Declared as ArrayList rather than List, so callers get a concrete type that is itself
        // Serializable. A null array gives an empty list.
        ArrayList<ColumnEditModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            // A column missing name or code still becomes an entry, with "" for the absent value.
            list.add(new ColumnEditModel(obj.optString("name"), obj.optString("code")));
        }
        return list;
    }
}
