/*
 * Builds a two-kind comment list over CommentModel items by registering one delegate for comment
 * entries and one for ad slots. isShowCommentStr goes only to the comment delegate, and type goes
 * only to the ad delegate.
 */
package com.dalmevel.gycloud.adapter.xmt.news;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.comment.CommentAdDelegate;
import com.dalmevel.gycloud.delegate.comment.CommentItemDelegate;
import com.dalmevel.gycloud.model.common.CommentModel;

import java.util.List;

public class CommentListAdapter extends MultiItemTypeAdapter<CommentModel> {

    public static final int SHOWTYPE_COMMENT_ITEM = 1;//评论内容item
    public static final int SHOWTYPE_COMMENT_AD = 2;//评论广告vp


    public CommentListAdapter(Context context,List<CommentModel> datas,boolean isShowCommentStr, int type) {
        super(context, datas);

        addItemViewDelegate(new CommentItemDelegate(context,isShowCommentStr));
        addItemViewDelegate(new CommentAdDelegate(context,type));
    }


}
