/*
 * Binds a show-type-5 Information row: a full-width header image, the title and the publication
 * date. Unlike the delegates that measure lazily, it reads the screen width from the App instance
 * once in its constructor. It then reuses the derived size for every row.
 */
package com.dalmevel.gycloud.delegate.common;

import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

/**
 * 类描述：新闻列表模板5
 */

public class ListNewDelegate5 implements ItemViewDelegate<Information> {

    private int screenWidth = 0;
    private int height = 0;

    /**
     * App.getInstance() must already return a usable context when this delegate is constructed,
     * because the width is taken here.
     */
    public ListNewDelegate5(){
        screenWidth = CommonUtils.getScreenWidth(App.getInstance());
        // Example: a 720-pixel width gives 720 * 29 / 71 = 294 after truncation.
        height = screenWidth * 29 / 71;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template5;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 5;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_hd_img = holder.getView(R.id.sdv_hd_img);
        // The cast requires sdv_hd_img to sit inside a LinearLayout in list_new_template5.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sdv_hd_img.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        sdv_hd_img.setLayoutParams(params);
        sdv_hd_img.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_special_date, information.getPublicationDate());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());
    }

}
