/*
 * Binds each SubmissionModel row: the header avatar and name come from the user model held by
 * App.getInstance() rather than from the submission, while the time, first picture, content, and
 * like and comment counts come from the submission. A share listener set through
 * setShareClickListener is attached to the share view with the row's model as tag, and a status
 * label and background are chosen from the status code.
 */
package com.dalmevel.gycloud.adapter.xmt.tg;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubmissionModel;

import java.util.List;

public class MyContributionAdapter extends CommonAdapter<SubmissionModel> {

    private View.OnClickListener shareClickListener;

    public MyContributionAdapter(Context context, int layoutId, List<SubmissionModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SubmissionModel commonModel, int position) {

        SimpleDraweeView sdv_header= holder.getView(R.id.sdv_header);
        // App.getInstance().getUserInfoModel() must be non-null whenever rows are bound, since its
        // avatar and nickname are read without a check.
        sdv_header.setImageURI(Uri.parse(App.getInstance().getUserInfoModel().getAvatar()));
        holder.setText(R.id.tv_post_name,App.getInstance().getUserInfoModel().getNickname());
        holder.setText(R.id.tv_post_time,commonModel.getCreateTime());

        SimpleDraweeView sdv_cover= holder.getView(R.id.sdv_post_cover);
        sdv_cover.setImageURI(Uri.parse(commonModel.getPictures1()));
        holder.setText(R.id.tv_post_content,commonModel.getContent());
        holder.setText(R.id.tv_post_zan,commonModel.getThumbsUpTotal()+"");
        holder.setText(R.id.tv_post_comment,commonModel.getCommentTotal()+"");
        holder.setTag(R.id.ll_post_content_item,commonModel);
        holder.setOnClickListener(R.id.ll_post_content_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The share listener is attached only if it was set before the row binds; the tag lets
        // that single shared listener tell which submission was tapped.
        if(null!=shareClickListener){
            holder.getView(R.id.tv_post_share).setTag(commonModel);
            holder.getView(R.id.tv_post_share).setOnClickListener(shareClickListener);
        }

        TextView status=holder.getView(R.id.tv_status);
        // Status -1, 0 and 1 each get their own label and badge; any other value leaves the view
        // as it was.
        if(-1==commonModel.getStatus()){
            status.setText("审核中");
            status.setBackgroundResource(R.mipmap.my_tg_shz);
        }else if(commonModel.getStatus()==0){
            status.setText("未采纳");
            status.setBackgroundResource(R.mipmap.my_tg_wcn);
        }else if(1==commonModel.getStatus()){
            status.setText("已采纳");
            status.setBackgroundResource(R.mipmap.my_tg_ycn);
        }


    }

    /**
     * 设置分享监听
     */
    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }
}
