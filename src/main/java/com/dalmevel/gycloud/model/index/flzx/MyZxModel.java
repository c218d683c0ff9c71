/*
 * Turns server JSON arrays into flat lists of consultation entries held in this serializable bean.
 * getMyZxListAsJson builds one entry per array element for a list of questions, and marks an entry
 * as replied when its read_status is 2. getZxDetailListAsJson builds a conversation instead: each
 * element yields a question entry, followed by a reply entry when an answer_id is present, so the
 * output keeps question and answer together in source order. Both methods return an empty list,
 * not null, for a null or empty array.
 */
package com.dalmevel.gycloud.model.index.flzx;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyZxModel implements Serializable {
    private String id;
    private String content;
    private String date;
    /**
     * The shown parsers only ever set this to 0.
     */
    private int closeType;
    private int zxType;
    /**
     * In the list parser, true means someone has answered the question; in the detail parser, true
     * marks the entry as the answer rather than the question.
     */
    private boolean isReply;
    private boolean isClose;

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getZxType() {
        return zxType;
    }

    public void setZxType(int zxType) {
        this.zxType = zxType;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Fields are read with opt lookups, so a missing key gives an empty string or 0 instead of
     * throwing.
     */
    public static List<MyZxModel> getMyZxListAsJson(JSONArray array){
        List<MyZxModel>  list = new ArrayList<>();
        if(array != null && array.length() > 0){
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                MyZxModel zxModel = new MyZxModel();
                zxModel.setId(obj.optString("ask_id"));
                zxModel.setDate(obj.optString("ask_time"));
                zxModel.setContent(obj.optString("ask_Content"));
                int isRead = obj.optInt("read_status");//2表示已有人回复
                // Any other status, including a missing field read as 0, leaves the entry marked
                // as unreplied.
                zxModel.setReply(2 == isRead);
                list.add(zxModel);
            }
        }
        return list;
    }

    public static List<MyZxModel> getZxDetailListAsJson(JSONArray array){
        List<MyZxModel>  list = new ArrayList<>();
        if(array != null && array.length() > 0){
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                //问
                MyZxModel mm = new MyZxModel();
                mm.setId(obj.optString("ask_id"));
                mm.setDate(obj.optString("ask_time"));
                mm.setContent(obj.optString("ask_content"));
                mm.setZxType(obj.optInt("type"));
                mm.setCloseType(0);
                mm.setReply(false);
                // A flag of 0 marks the question as closed; a missing flag also reads as 0 and so
                // counts as closed.
                mm.setClose(obj.optInt("flag") == 0?true:false);
                list.add(mm);
                //回复
                if(!TextUtils.isEmpty(obj.optString("answer_id"))){
                    MyZxModel replyModel = new MyZxModel();
                    replyModel.setId(obj.optString("answer_id"));
                    replyModel.setDate(obj.optString("answer_time"));
                    replyModel.setContent(obj.optString("answer"));
                    mm.setCloseType(0);
                    replyModel.setReply(true);
                    list.add(replyModel);
                }
            }
        }
        return list;
    }
}
