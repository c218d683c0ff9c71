/*
 * Turns the submission/mine array into read-only records of the user's own submissions. Each
 * record carries its first image, its like, comment and favorite counts, its review status and a
 * detail link. Non-object entries are skipped, missing text becomes "" and missing numbers become
 * 0.
 */
package com.dalmevel.gycloud.model.xmt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的投稿（submission/mine）。status：-1 审核中，0 未采纳，1 已采纳。
 */
public class SubmissionModel {

    private String id;
    private String createTime;
    private String content;
    /**
     * A single address. Only the first picture is kept, even when a submission has more.
     */
    private String pictures1;//第一张图片地址
    private int thumbsUpTotal;
    private int commentTotal;
    private int collectTotal;
    private int status;
    private String detailUrl;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getPictures1() {
        return pictures1;
    }

    public int getThumbsUpTotal() {
        return thumbsUpTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public int getCollectTotal() {
        return collectTotal;
    }

    public int getStatus() {
        return status;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * {id, create_time, content, pictures1, thumbs_up_total, comment_total, collect_total, status,
     * detail_url}。array 为 null 时返回空列表。
     */
    public static List<SubmissionModel> getSubmissionModels(JSONArray array) {
        List<SubmissionModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Each element of the array produces at most one record, and the output keeps the array's
        // order.
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SubmissionModel model = new SubmissionModel();
            model.id = obj.optString("id");
            model.createTime = obj.optString("create_time");
            model.content = obj.optString("content");
            model.pictures1 = obj.optString("pictures1");
            // optInt gives 0 for a missing or non-numeric count, so the display shows 0 rather
            // than failing.
            model.thumbsUpTotal = obj.optInt("thumbs_up_total");
            model.commentTotal = obj.optInt("comment_total");
            model.collectTotal = obj.optInt("collect_total");
            // A missing or non-numeric status becomes 0, which is the same value used for 未采纳.
            model.status = obj.optInt("status");
            // Read from "detail_url", with an underscore. A response without it leaves detailUrl
            // as "".
            model.detailUrl = obj.optString("detail_url");
            list.add(model);
        }
        return list;
    }
}
