/*
 * Binds a show-type-7 Information row: avatar and cover images plus source name, publication date,
 * title, address, view count and like count. It sets no title color and no hot or on-top icon.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

/**
 * 类描述：新闻列表模板7
 */

public class ListNewDelegate7 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template7;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 7;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_avatar = holder.getView(R.id.sdv_avatar);
        sdv_avatar.setImageURI(Uri.parse(information.getAvatar()));
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        // The source text goes into the tv_information_name view here, not into a
        // tv_information_source view.
        holder.setText(R.id.tv_information_name, information.getSource());
        holder.setText(R.id.tv_information_date, information.getPublicationDate());
        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_address, information.getAddress());
        // Concatenation with an empty string turns the counts into Strings for setText.
        holder.setText(R.id.tv_information_eye, "" + information.getLookCount());
        holder.setText(R.id.tv_information_zan, "" + information.getUpvoteNum());
    }
    
}
