/*
 * Binds a show-type-2 Information item with a cover stretched to the full screen width and given a
 * height derived from that width. It also sets the title, source, counts and a hot or on-top icon,
 * as the single-cover rows do. The screen width is read once, on the first convert, from the
 * holder's context and kept in fields for every later row.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

/**
 * 类描述：新闻列表模板2
 */

public class ListNewDelegate2 implements ItemViewDelegate<Information> {

    /**
     * Zero means the width has not been measured yet; convert fills this field and height on first
     * use.
     */
    private int screenWidth = 0;
    private int height = 0;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template2;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 2;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);

        if (screenWidth == 0){
            screenWidth = CommonUtils.getScreenWidth(holder.getmContext());
            // Integer division truncates: a 1080-pixel screen gives 1080 * 29 / 71 = 441.
            height = screenWidth * 29 / 71;
        }
        // The cast requires the cover's parent in list_new_template2 to be a LinearLayout; any
        // other parent type throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sdv_cover.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        sdv_cover.setLayoutParams(params);

        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_source, information.getSource());
        holder.setText(R.id.tv_information_eye, ""+information.getLookCount());
        holder.setText(R.id.tv_information_zan, ""+information.getUpvoteNum());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        TextView tv_information_source = holder.getView(R.id.tv_information_source);
        // Hot takes precedence over on-top, and the final branch clears the icon on rows reused
        // from a flagged item.
        if (information.isHot()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hot_icon, 0, 0, 0);
        }else if (information.isOnTop()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_item_zd, 0, 0, 0);
        }else {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
