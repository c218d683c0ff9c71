/*
 * One model serves four kinds of items: subscription accounts, the posts they publish, found news,
 * and media the user recommended. Each factory maps its own response keys onto shared fields, such
 * as name into title or describe into content, and leaves the rest at their defaults. Every
 * factory first passes its array through objects, which drops null arrays and non-object elements.
 * getNewFxListAsJson reuses the post mapping.
 */
package com.dalmevel.gycloud.model.xmt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅号（媒体号）相关的条目：订阅号本身、订阅号发布的动态、或我推荐的媒体。
 * 各工厂方法只填各自接口给出的字段。
 */
public class SubscribeModel {

    /**
     * What id means depends on the factory that filled it: the account id for account lists, the
     * post id for posts, and the recommendation id for recommendations.
     */
    private String id;
    private String subscribeId;//订阅号 id（订阅号主页）
    private String title;
    private String headImgUrl;
    private String backgroundImgUrl;
    private String content;
    private String contentImgUrl;
    private String contentTag;
    private String date;
    private String detailUrl;
    /**
     * Held as text and filled only through the setter. Any arithmetic on the count needs a parse
     * first.
     */
    private String subscribeCount;//订阅人数，整数文本
    private String subscribeDesc;
    private boolean subscribe;
    /**
     * Filled only by getMyRecommendListAsJson, from "status". Every other factory leaves it at 0,
     * which would read as under review.
     */
    private int recommendType;//0 审核中，1 未通过，2 已通过
    private String passDesc;//审核意见
    private String recommendDesc;//推荐理由

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getContentImgUrl() {
        return contentImgUrl;
    }

    public String getContentTag() {
        return contentTag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(String subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getSubscribeDesc() {
        return subscribeDesc;
    }

    public void setSubscribeDesc(String subscribeDesc) {
        this.subscribeDesc = subscribeDesc;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getPassDesc() {
        return passDesc;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    /**
     * 全部订阅号 / 推荐订阅号（find/getAllSubscribedNumber、find/getNotSubscribedNumber）：
     * {id, name, avatar, describe, is_subscribed}，is_subscribed 只有 1 表示已订阅。
     */
    public static List<SubscribeModel> getTjSubscribeListAsJson(JSONArray array) {
        List<SubscribeModel> list = new ArrayList<>();
        // objects() has already removed null arrays and non-object entries, so the loop body never
        // sees a null element.
        for (JSONObject obj : objects(array)) {
            SubscribeModel model = new SubscribeModel();
            model.id = obj.optString("id");
            model.title = obj.optString("name");
            model.headImgUrl = obj.optString("avatar");
            model.content = obj.optString("describe");
            // Only an exact 1 counts as subscribed. A value of 0, 2, a missing key or a
            // non-numeric value all give false.
            model.subscribe = 1 == obj.optInt("is_subscribed");
            list.add(model);
        }
        return list;
    }

    /**
     * 我订阅的订阅号（find/getSubscribedNumber）：{id, name, avatar}。
     */
    public static List<SubscribeModel> getMySubscribeListAsJson(JSONArray array) {
        List<SubscribeModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            SubscribeModel model = new SubscribeModel();
            model.id = obj.optString("id");
            model.title = obj.optString("name");
            model.headImgUrl = obj.optString("avatar");
            // Every entry from this endpoint is an account the user already follows, so subscribe
            // is set true without reading any key.
            model.subscribe = true;
            list.add(model);
        }
        return list;
    }

    /**
     * 订阅号主页的动态（find/subscriptionNumberDetail 的 dynamics）：
     * {id, title, avatar, create_time, cover_url, tag, content, jump_url}。
     */
    public static List<SubscribeModel> getSubscribeIndexListAsJson(JSONArray array) {
        List<SubscribeModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            SubscribeModel model = new SubscribeModel();
            model.id = obj.optString("id");
            model.title = obj.optString("title");
            model.headImgUrl = obj.optString("avatar");
            model.date = obj.optString("create_time");
            model.contentImgUrl = obj.optString("cover_url");
            model.contentTag = obj.optString("tag");
            model.content = obj.optString("content");
            model.detailUrl = obj.optString("jump_url");
            list.add(model);
        }
        return list;
    }

    /**
     * 资讯发掘（find/newFind），字段与订阅号动态相同。
     */
    public static List<SubscribeModel> getNewFxListAsJson(JSONArray array) {
        // Delegates because both endpoints send the same keys. If their formats ever diverge, this
        // method needs its own mapping.
        return getSubscribeIndexListAsJson(array);
    }

    /**
     * 我推荐的媒体（recommend/mineRecommend）：
     * {id, status, title, avatar, describe, check_desc, recommendation, create_time}。
     */
    public static List<SubscribeModel> getMyRecommendListAsJson(JSONArray array) {
        List<SubscribeModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            SubscribeModel model = new SubscribeModel();
            model.id = obj.optString("id");
            // The server's "status" becomes recommendType. A missing value becomes 0.
            model.recommendType = obj.optInt("status");
            model.title = obj.optString("title");
            model.headImgUrl = obj.optString("avatar");
            model.content = obj.optString("describe");
            model.passDesc = obj.optString("check_desc");
            model.recommendDesc = obj.optString("recommendation");
            model.date = obj.optString("create_time");
            list.add(model);
        }
        return list;
    }

    /**
     * Returns the non-null JSON objects of an array in their original order. A null array gives an
     * empty list, so callers can loop without checks.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(obj);
                }
            }
        }
        return list;
    }
}
