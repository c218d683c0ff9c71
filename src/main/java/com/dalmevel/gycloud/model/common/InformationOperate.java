/*
 * Builds a flat view model for one information item from a JSON object: counters, user action
 * flags, author fields, and optional advertisement, share and subscription blocks.
 * getInformationOperate is the only parsing entry point. It creates a fresh instance and fills it
 * through the plain setters, so the rest of the class is simple state with no validation. Nested
 * blocks are read only when present as JSON objects, which leaves their fields null otherwise,
 * while top-level scalars fall back to org.json defaults.
 */
package com.dalmevel.gycloud.model.common;

import com.dalmevel.gycloud.model.xmt.SubscribeModel;

import org.json.JSONObject;

public class InformationOperate {
    private long id;
    private String title;
    private int commentTotal;
    private int thumbsUpTotal;
    private int hitTotal;
    private int shareTotal;
    /**
     * Held as a plain boolean; the parser sets it true only when "is_collection" is exactly 1.
     */
    private boolean isCollection;
    private String operationPersonnel;

    /**
     * The four can flags are per-item permissions, each true only for the value 1; any other
     * number or a missing key gives false.
     */
    private boolean canShare;
    private boolean canTopic;
    private boolean canLike;
    private boolean canCollect;

    /**
     * Null unless the JSON carried a "subscription" object.
     */
    private SubscribeModel subscribeModel;

    /**
     * Share fields stay null unless a "share_info" object was present; when it was, missing keys
     * inside it become empty strings.
     */
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareCover;

    /**
     * Advertisement fields follow the same rule and are filled only from an "advertisement"
     * object.
     */
    private String adLink;
    private String adTitle;
    private String adCover;
    /**
     * Set from "is_thumbs_up" through setThumbsUp, whose name drops the is prefix.
     */
    private boolean isThumbsUp;

    private String uid;
    /**
     * Copied as the raw integer from "uidtype"; 0 when absent.
     */
    private int uidtype;
    private String avatar;
    private String nickname;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getThumbsUpTotal() {
        return thumbsUpTotal;
    }

    public void setThumbsUpTotal(int thumbsUpTotal) {
        this.thumbsUpTotal = thumbsUpTotal;
    }

    public int getHitTotal() {
        return hitTotal;
    }

    public void setHitTotal(int hitTotal) {
        this.hitTotal = hitTotal;
    }

    public int getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(int shareTotal) {
        this.shareTotal = shareTotal;
    }

    /**
     * This accessor keeps the is prefix in its name (getIsCollection), unlike isThumbsUp.
     */
    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public String getOperationPersonnel() {
        return operationPersonnel;
    }

    public void setOperationPersonnel(String operationPersonnel) {
        this.operationPersonnel = operationPersonnel;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCanTopic() {
        return canTopic;
    }

    public void setCanTopic(boolean canTopic) {
        this.canTopic = canTopic;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public boolean isCanCollect() {
        return canCollect;
    }

    public void setCanCollect(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public SubscribeModel getSubscribeModel() {
        return subscribeModel;
    }

    public void setSubscribeModel(SubscribeModel subscribeModel) {
        this.subscribeModel = subscribeModel;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareCover() {
        return shareCover;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }


    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdCover() {
        return adCover;
    }

    public void setAdCover(String adCover) {
        this.adCover = adCover;
    }

    public boolean isThumbsUp() {
        return isThumbsUp;
    }

    public void setThumbsUp(boolean thumbsUp) {
        isThumbsUp = thumbsUp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUidtype() {
        return uidtype;
    }

    public void setUidtype(int uidtype) {
        this.uidtype = uidtype;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads every field with the opt accessors, so missing keys never throw: numbers become 0 and
     * strings become "". A null jsonObject is not checked and would fail at the first call.
     * Example: {"id":7,"can_like":1,"advertisement":{"link":"x"}} yields id 7, canLike true,
     * canShare false, adLink "x", adTitle "", and every share field null.
     */
    public static InformationOperate getInformationOperate(JSONObject jsonObject) {
        InformationOperate informationOperate = new InformationOperate();
        informationOperate.setId(jsonObject.optLong("id"));
        informationOperate.setTitle(jsonObject.optString("title"));
        informationOperate.setThumbsUpTotal(jsonObject.optInt("thumbs_up_total"));
        informationOperate.setHitTotal(jsonObject.optInt("hit_total"));
        informationOperate.setShareTotal(jsonObject.optInt("share_total"));
        informationOperate.setCommentTotal(jsonObject.optInt("comment_total"));
        // Flags arrive as integers, and the comparison with 1 turns 0, 2, a missing key or a
        // non-numeric value into false.
        informationOperate.setThumbsUp(jsonObject.optInt("is_thumbs_up") == 1);
        informationOperate.setIsCollection(jsonObject.optInt("is_collection") == 1);
        informationOperate.setOperationPersonnel(jsonObject.optString("operation_personnel"));

        informationOperate.setCanShare(jsonObject.optInt("can_share") == 1);
        informationOperate.setCanTopic(jsonObject.optInt("can_topic") == 1);
        informationOperate.setCanLike(jsonObject.optInt("can_like") == 1);
        informationOperate.setCanCollect(jsonObject.optInt("can_collect") == 1);

        informationOperate.setUid(jsonObject.optString("uid"));
        informationOperate.setUidtype(jsonObject.optInt("uidtype"));
        informationOperate.setAvatar(jsonObject.optString("avatar"));
        informationOperate.setNickname(jsonObject.optString("nickname"));

        // optJSONObject returns null both when the key is absent and when its value is not an
        // object. Either case skips the block entirely rather than setting empty strings.
        JSONObject jsonAdObject = jsonObject.optJSONObject("advertisement");
        if (jsonAdObject != null) {
            informationOperate.setAdCover(jsonAdObject.optString("cover"));
            informationOperate.setAdLink(jsonAdObject.optString("link"));
            informationOperate.setAdTitle(jsonAdObject.optString("title"));
        }

        JSONObject jsonShareInfo = jsonObject.optJSONObject("share_info");
        if (jsonShareInfo != null) {
            informationOperate.setShareContent(jsonShareInfo.optString("share_content"));
            informationOperate.setShareCover(jsonShareInfo.optString("share_cover"));
            informationOperate.setShareLink(jsonShareInfo.optString("share_link"));
            informationOperate.setShareTitle(jsonShareInfo.optString("share_title"));
        }

        // The subscription is mapped into a SubscribeModel under renamed keys: "avatar" to head
        // image, "name" to title, "create_time" to date.
        JSONObject jsonSubObject = jsonObject.optJSONObject("subscription");
        if (jsonSubObject != null) {
            SubscribeModel subscribeModel = new SubscribeModel();
            // The numeric id becomes text through string concatenation, so a missing or
            // non-numeric id becomes "0", not an empty string.
            subscribeModel.setId(jsonSubObject.optInt("id") + "");
            subscribeModel.setHeadImgUrl(jsonSubObject.optString("avatar"));
            subscribeModel.setTitle(jsonSubObject.optString("name"));
            subscribeModel.setDate(jsonSubObject.optString("create_time"));
            // Subscription state follows the same equals-1 rule as the top-level flags.
            subscribeModel.setSubscribe(jsonSubObject.optInt("is_subscribed") == 1);
            informationOperate.setSubscribeModel(subscribeModel);
        }
        return informationOperate;
    }
}
