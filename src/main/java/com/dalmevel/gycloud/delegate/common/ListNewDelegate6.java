/*
 * Binds a show-type-6 Information row with an avatar, a cover sized to the full screen width, and
 * the title. The width is measured from the holder's context on the first convert and cached in
 * fields. Every later row reuses that same size.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.TgMoreAdapter;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：新闻列表模板6
 */

public class ListNewDelegate6 implements ItemViewDelegate<Information> {

    private TgMoreAdapter tgMoreAdapter;
    private List<Information> informationList = new ArrayList<>();

    private int screenWidth = 0;
    private int height = 0;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template6;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 6;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        // Zero marks an unmeasured width; after the first call this block is skipped for the life
        // of the delegate.
        if (screenWidth == 0){
            screenWidth = CommonUtils.getScreenWidth(holder.getmContext());
            // With a 1440-pixel width, height becomes 1440 * 29 / 71 = 588, with the remainder
            // dropped.
            height = screenWidth * 29 / 71;
        }

        SimpleDraweeView sdv_avatar = holder.getView(R.id.sdv_avatar);
        sdv_avatar.setImageURI(Uri.parse(information.getAvatar()));
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);

        // The cover's parent in list_new_template6 must be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sdv_cover.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        sdv_cover.setLayoutParams(params);

        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());
    }
}
