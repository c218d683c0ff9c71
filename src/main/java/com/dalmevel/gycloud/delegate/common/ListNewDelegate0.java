/*
 * Binds one news Information item into the list_new_template0 row: a single cover image, title,
 * source, view count, like count and a marker icon beside the source. isForViewType matches items
 * by showType alone, getItemViewLayoutId names the row layout, and convert fills that layout's
 * views from the item.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

/**
 * 类描述：新闻列表模板0
 */

public class ListNewDelegate0 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template0;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        // The position argument is not used, so any item with showType 0 matches here wherever it
        // sits in the list.
        return item.getShowType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_source, information.getSource());
        holder.setText(R.id.tv_information_eye, "" + information.getLookCount());
        holder.setText(R.id.tv_information_zan, "" + information.getUpvoteNum());

        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        TextView tv_information_source = holder.getView(R.id.tv_information_source);
        // Hot outranks on-top, so an item flagged both shows only the hot icon. The final branch
        // removes the left drawable so that a reused row does not keep an icon from an earlier
        // item.
        if (information.isHot()) {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hot_icon, 0, 0, 0);
        } else if (information.isOnTop()) {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_item_zd, 0, 0, 0);
        } else {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
