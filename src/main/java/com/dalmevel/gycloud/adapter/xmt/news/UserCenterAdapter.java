/*
 * Renders CommentModel rows showing avatar, article cover, nickname, time, content, and like and
 * reply counts. The reply-count view carries its row's model as a tag, and clicking it opens
 * CommentListActivity with that model and a user-centre flag. The more button opens an
 * ActionDialog built from the user_center_operate actions, and this adapter is registered as that
 * dialog's event listener.
 */
package com.dalmevel.gycloud.adapter.xmt.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.news.CommentListActivity;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.view.actiondialog.ActionDialog;

import java.util.List;

public class UserCenterAdapter extends CommonAdapter<CommentModel> implements ActionDialog.OnEventListener {

    public UserCenterAdapter(Context context, int layoutId, List<CommentModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommentModel commentModel, int position) {
        SimpleDraweeView sdv_center_header=holder.getView(R.id.sdv_center_header);
        // TextUtils.isEmpty treats null and empty alike, so a missing avatar never reaches
        // Uri.parse, which throws on null; the view still gets an empty Uri on every bind.
        if(!TextUtils.isEmpty(commentModel.getAvatar())){
            sdv_center_header.setImageURI(Uri.parse(commentModel.getAvatar())) ;
        }else {
            sdv_center_header.setImageURI(Uri.parse("")) ;
        }


        SimpleDraweeView sdv_center_aticle_cover= holder.getView(R.id.sdv_center_aticle_cover);
        // The article cover follows the same rule as the avatar: a null or empty address is
        // replaced by an empty Uri before it is set.
        if(!TextUtils.isEmpty(commentModel.getArticleCover())){
            sdv_center_aticle_cover.setImageURI(Uri.parse(commentModel.getArticleCover()));
        }else {
            sdv_center_aticle_cover.setImageURI(Uri.parse(""));
        }

        holder.setText(R.id.tv_center_nick_name,commentModel.getNickName());
        holder.setText(R.id.tv_center_time,commentModel.getCreateTime());
        holder.setText(R.id.tv_center_atricle_title,commentModel.getContent());
        holder.setText(R.id.tv_center_like,commentModel.getThumbsUpTotal()+"");
        holder.setText(R.id.tv_center_comment,commentModel.getReplyTotal()+"");

        // The listener reads the model back from this tag at click time, so it opens whatever
        // model this view was last bound to.
        holder.setTag(R.id.tv_center_comment,commentModel);
        holder.setOnClickListener(R.id.tv_center_comment, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentModel commentModel= (CommentModel) view.getTag();
                Intent mIntent=new Intent(view.getContext(), CommentListActivity.class);
                // The extra keys "commentModel" and "fromUserCentor" must match what
                // CommentListActivity reads, and putting the model as an extra requires
                // CommentModel to be Serializable or Parcelable.
                mIntent.putExtra("commentModel",commentModel);
                mIntent.putExtra("fromUserCentor",true);
                view.getContext().startActivity(mIntent);
            }
        });


        holder.setOnClickListener(R.id.iv_item_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionDialog dialog = new ActionDialog(view.getContext());
                // The dialog's actions come from the user_center_operate array resource, and its
                // events are routed to this adapter's onActionItemClick and onCancelItemClick.
                dialog.setActions(R.array.user_center_operate);
                dialog.setEventListener(UserCenterAdapter.this);
                dialog.show();
            }
        });







    }

    @Override
    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int pos) {

    }

    @Override
    public void onCancelItemClick(ActionDialog dialog) {

    }
}
