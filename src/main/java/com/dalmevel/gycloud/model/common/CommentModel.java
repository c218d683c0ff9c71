/*
 * Holds one comment on an article, with its author, thumbs-up state and counts. It also turns
 * org.json arrays in three response shapes into lists of these objects. getCommentModels reads
 * top-level comments and nests each one's reply_contents entries as child CommentModel objects in
 * hotCommentModels, which hasReply then checks. getReplyComments reads a flat list of replies and
 * marks each item with commentType 2, while getUserCenterComments takes the author fields from its
 * parameters. Missing JSON keys fall back to an empty string or zero through the opt getters
 * rather than failing.
 */
package com.dalmevel.gycloud.model.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements Serializable {
    /**
     * Set to 1 by getCommentModels and getReplyComments, while nested hot replies and user-center
     * items keep the default 0.
     */
    private int showType;
    private String nickName;
    private String content;
    private long id;
    private long articleId;
    private String articleCover;//文章封面
    private String articleTitle;//文章标题
    private InformationOperate informationOperate;
    private String userId;
    private String avatar;
    private int thumbsUpTotal;
    private String createTime;
    private int replyTotal;
    /**
     * True only when the JSON flag is_give_thumbs_up equals exactly 1.
     */
    private boolean isGiveThumbsUp;
    /**
     * Starts at 1, and getReplyComments is the only parser here that changes it, to 2, which is
     * what tells a reply-list item apart from a top-level comment.
     */
    private int commentType = 1;
    /**
     * Starts as an empty list so that hasReply and the add calls in getCommentModels can use it
     * without a null check. Each element is a nested reply built from one reply_contents entry.
     */
    private ArrayList<CommentModel> hotCommentModels = new ArrayList<>();

    public CommentModel() {
    }

    public CommentModel(int showType) {
        this.showType = showType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Looks only at the embedded reply list, not at replyTotal, so a comment with reply_total 3
     * but no reply_contents array returns false.
     */
    public boolean hasReply() {
        return hotCommentModels.size() > 0;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public InformationOperate getInformationOperate() {
        return informationOperate;
    }

    public void setInformationOperate(InformationOperate informationOperate) {
        this.informationOperate = informationOperate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getThumbsUpTotal() {
        return thumbsUpTotal;
    }

    public void setThumbsUpTotal(int thumbsUpTotal) {
        this.thumbsUpTotal = thumbsUpTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public boolean isGiveThumbsUp() {
        return isGiveThumbsUp;
    }

    public void setGiveThumbsUp(boolean giveThumbsUp) {
        isGiveThumbsUp = giveThumbsUp;
    }


    public ArrayList<CommentModel> getHotCommentModels() {
        return hotCommentModels;
    }

    public void setHotCommentModels(ArrayList<CommentModel> hotCommentModels) {
        this.hotCommentModels = hotCommentModels;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    /**
     * 文章封面
     * @return
     */
    public String getArticleCover() {
        return articleCover;
    }

    public void setArticleCover(String articleCover) {
        this.articleCover = articleCover;
    }

    /**
     * 文章标题
     * @return
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    /**
     * Returns an empty list for a null array; otherwise it builds one CommentModel per element, in
     * array order.
     */
    public static List<CommentModel> getCommentModels(JSONArray jsonArray) {
        List<CommentModel> commentModelList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CommentModel commentModel = new CommentModel();
                commentModel.setShowType(1);
                // Missing keys yield 0 for the numeric fields and an empty string for the text
                // fields.
                commentModel.setId(jsonObject.optLong("id"));
                commentModel.setUserId(jsonObject.optString("userId"));
                commentModel.setNickName(jsonObject.optString("nickname"));
                commentModel.setAvatar(jsonObject.optString("avatar"));
                commentModel.setContent(jsonObject.optString("content"));
                commentModel.setThumbsUpTotal(jsonObject.optInt("thumbs_up_total"));
                commentModel.setCreateTime(jsonObject.optString("create_time"));
                commentModel.setReplyTotal(jsonObject.optInt("reply_total"));
                // Any value other than 1, including a missing key that reads as 0, leaves the flag
                // false.
                commentModel.setGiveThumbsUp(jsonObject.optInt("is_give_thumbs_up") == 1);
                // A missing or non-array reply_contents leaves hotCommentModels empty, so hasReply
                // returns false for that comment.
                JSONArray hotItemArray = jsonObject.optJSONArray("reply_contents");
                if (hotItemArray != null) {
                    for (int k = 0; k < hotItemArray.length(); k++) {
                        JSONObject jsonHotItem = hotItemArray.optJSONObject(k);
                        // Nested replies take their text from reply_content rather than content
                        // and get no id, createTime or replyTotal, so id and replyTotal stay 0 and
                        // createTime stays null. Their showType stays 0 and their commentType
                        // stays 1.
                        CommentModel commentHot = new CommentModel();
                        commentHot.setNickName(jsonHotItem.optString("nickname"));
                        commentHot.setUserId(jsonHotItem.optString("userId"));
                        commentHot.setAvatar(jsonHotItem.optString("avatar"));
                        commentHot.setContent(jsonHotItem.optString("reply_content"));
                        commentHot.setGiveThumbsUp(jsonHotItem.optInt("is_give_thumbs_up") == 1);
                        commentHot.setThumbsUpTotal(jsonHotItem.optInt("thumbs_up_total"));
                        commentModel.getHotCommentModels().add(commentHot);
                    }
                }
                commentModelList.add(commentModel);
            }
        }
        return commentModelList;
    }

    /**
     * Parses a flat list of replies and expects a non-null array, since the array is read without
     * a null check. Each item keeps an empty nested list, so hasReply returns false for all of
     * them.
     */
    public static List<CommentModel> getReplyComments(JSONArray jsonArray) {
        List<CommentModel> commentModelList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CommentModel commentModel = new CommentModel();
            commentModel.setShowType(1);
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            commentModel.setId(jsonObject.optLong("id"));
            commentModel.setUserId(jsonObject.optString("userId"));
            commentModel.setNickName(jsonObject.optString("nickname"));
            // Replies carry their text under reply_content, the same key that the nested replies
            // in getCommentModels use.
            commentModel.setContent(jsonObject.optString("reply_content"));
            commentModel.setGiveThumbsUp(jsonObject.optInt("is_give_thumbs_up") == 1);
            commentModel.setThumbsUpTotal(jsonObject.optInt("thumbs_up_total"));
            commentModel.setCreateTime(jsonObject.optString("create_time"));
            commentModel.setAvatar(jsonObject.optString("avatar"));
            // commentType 2 marks these items as replies, unlike the default 1 left by the other
            // two parsers.
            commentModel.setCommentType(2);
            commentModelList.add(commentModel);
        }
        return commentModelList;
    }

    /**
     * Builds one user's own comments. Every item gets the userId, nickName and avatar passed in
     * rather than values from the JSON. replyTotal comes from comment_count and createTime from
     * dynamic_time. showType stays 0 and commentType stays 1.
     */
    public static List<CommentModel> getUserCenterComments(JSONArray jsonArray, String userId, String nickName, String avatar){
        List<CommentModel> commentModelList = new ArrayList<>();

        for (int i = 0;i < jsonArray.length();i++){
            CommentModel commentModel = new CommentModel();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // The id comes from comment_id here, not from id as in the other two parsers.
            commentModel.setId(jsonObject.optLong("comment_id"));
            commentModel.setUserId(userId);
            commentModel.setAvatar(avatar);
            commentModel.setNickName(nickName);
            commentModel.setContent(jsonObject.optString("comment_content"));
            commentModel.setCreateTime(jsonObject.optString("dynamic_time"));
            commentModel.setThumbsUpTotal(jsonObject.optInt("thumbs_up_total"));
            commentModel.setReplyTotal(jsonObject.optInt("comment_count"));
            // Only this parser fills the article fields, linking each comment back to its
            // article's id, cover and title. It reads no reply array, so hotCommentModels stays
            // empty.
            commentModel.setArticleId(jsonObject.optLong("article_id"));
            commentModel.setArticleCover(jsonObject.optString("article_cover"));
            commentModel.setArticleTitle(jsonObject.optString("article_title"));
            commentModelList.add(commentModel);
        }
        return commentModelList;
    }

}
