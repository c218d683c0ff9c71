/*
 * Binds show-type-1 comment rows: avatar, nickname, like count and state, content, time, reply
 * count, and every hot reply of the model rendered as a colored HTML line. A tap on the like count
 * calls the hosting BaseActivity's doLike. A tap on the comment area opens CommentListActivity
 * unless the comment type is 2, and a tap on the avatar opens the author's user center. Handlers
 * read the bound CommentModel from view tags, so recycled rows act on the current item.
 */
package com.dalmevel.gycloud.delegate.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.news.CommentListActivity;
import com.dalmevel.gycloud.activity.xmt.news.UserCenterActivity;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.utils.CommonUtils;

public class CommentItemDelegate implements ItemViewDelegate<CommentModel> {

    private BaseActivity baseActivity;
    /**
     * When false, the reply count is hidden and the time drops its trailing bullet.
     */
    private boolean isShowCommentStr=true;

    public CommentItemDelegate(Context cxt,boolean isShowCommentStr){
        baseActivity=(BaseActivity)cxt;
        this.isShowCommentStr=isShowCommentStr;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_item;
    }

    @Override
    public boolean isForViewType(CommentModel item, int position) {
        return item.getShowType()== 1;
    }

    @Override
    public void convert(final ViewHolder holder, CommentModel commentModel, int position) {
        SimpleDraweeView sdv_comment_header=holder.getView(R.id.sdv_comment_header);
        sdv_comment_header.setImageURI(Uri.parse(commentModel.getAvatar()));
        holder.setText(R.id.tv_comment_nickname,commentModel.getNickName());
        // Zero likes shows 赞; otherwise the number is shown, so 5 likes shows 5.
        if (commentModel.getThumbsUpTotal() == 0) {
            holder.setText(R.id.tv_comment_like_count, "赞");
        } else {
            holder.setText(R.id.tv_comment_like_count, commentModel.getThumbsUpTotal() + "");
        }
        TextView tv_comment_like_count=holder.getView(R.id.tv_comment_like_count);
        if (commentModel.isGiveThumbsUp()) {
            tv_comment_like_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zaned, 0, 0, 0);
        } else {
            tv_comment_like_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zan, 0, 0, 0);
        }


        holder.setText(R.id.tv_comment_content,commentModel.getContent());

        // The default time text ends with a separator placed before the reply count. The else
        // branch overwrites it without the separator.
        holder.setText(R.id.tv_comment_tiem,commentModel.getCreateTime() + "  •");
        if(isShowCommentStr){
            //显示回复数
            holder.setVisible(R.id.tv_replay_count, true);
            // Three replies read 3回复, while zero replies read just 回复.
            if (commentModel.getReplyTotal() == 0) {
                holder.setText(R.id.tv_replay_count, "回复");
            } else {
                holder.setText(R.id.tv_replay_count, commentModel.getReplyTotal() + "回复");
            }
        }else{
            holder.setText(R.id.tv_comment_tiem,commentModel.getCreateTime());
            holder.setVisible(R.id.tv_replay_count, false);
        }

        holder.setTag(R.id.tv_comment_like_count,commentModel);
        holder.setOnClickListener(R.id.tv_comment_like_count, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentModel commentModel=(CommentModel)view.getTag();
                // doLike receives the comment id and the comment type as strings, plus the tapped
                // TextView.
                baseActivity.doLike(""+commentModel.getId(),""+commentModel.getCommentType(),(TextView)view);
            }
        });

        LinearLayout linearLayout=holder.getView(R.id.ll_comment_reply);
        // Reply lines are built fresh on each bind. Clearing first keeps a recycled row from
        // stacking lines left over from earlier items.
        linearLayout.removeAllViews();
        if (commentModel.hasReply()) {
            // One extra pass adds the trailing view-all line. With 2 hot replies, i = 0 and i = 1
            // render replies, and i = 2 renders 查看全部N条回复 using the full reply total.
            for (int i = 0; i < (commentModel.getHotCommentModels().size()+1); i++) {
                TextView textView=new TextView(holder.getConvertView().getContext());
                if (i == commentModel.getHotCommentModels().size()) {
                    textView.setText(Html.fromHtml(getReplayStr("查看全部" + commentModel.getReplyTotal() + "条回复")));
                } else {
                    // Nickname and content are HTML-escaped before being wrapped in font tags, so
                    // markup in user text shows as plain text rather than styling.
                    textView.setText(Html.fromHtml(getHtmlText(escapeText(((CommentModel) commentModel.getHotCommentModels().get(i)).getNickName()), escapeText(((CommentModel) commentModel.getHotCommentModels().get(i)).getContent()))));
                }

                // A 10dp top padding separates each reply line from the one above it.
                textView.setPadding(0, CommonUtils.dipToPix(holder.getConvertView().getContext(), 10), 0, 0);
                linearLayout.addView(textView);
            }
            linearLayout.setVisibility(View.VISIBLE);
        }else{
            linearLayout.setVisibility(View.GONE);
        }

        holder.setTag(R.id.ll_news_comment,commentModel);
        holder.setOnClickListener(R.id.ll_news_comment, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentModel commentModel1=(CommentModel)view.getTag();
                // Comments of type 2 do not open the reply list.
                if (commentModel1.getCommentType() != 2) {
                    Intent mIntent=new Intent(view.getContext(), CommentListActivity.class);
                    mIntent.putExtra("commentModel", commentModel1);
                    view.getContext().startActivity(mIntent);
                }
            }
        });

        holder.setTag(R.id.sdv_comment_header,commentModel);
        holder.setOnClickListener(R.id.sdv_comment_header, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentModel commentModel=(CommentModel)view.getTag();
                UserCenterActivity.jump(view.getContext(),commentModel.getUserId());
            }
        });


    }


    public String getHtmlText(String nickName, String content) {
        return "<font color='#3278a9'>" + nickName + " : </font><font color='#333333'>" + content + "</font>";
    }

    private static String escapeText(String text) {
        // Null stays null instead of being encoded.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Wraps any text in the nickname color #3278a9; here that text is the view-all label.
     */
    public String getReplayStr(String nickName) {
        return "<font color='#3278a9'>" + nickName + "</font>";
    }
}
