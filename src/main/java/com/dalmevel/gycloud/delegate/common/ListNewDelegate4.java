/*
 * Binds a text-only show-type-4 Information row that loads no image. It sets the title, source,
 * and view and like counts, passes the title view with the item id to CommonUtils.setTextColor,
 * and sets a hot or on-top icon left of the source.
 */
package com.dalmevel.gycloud.delegate.common;

import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

/**
 * 类描述：新闻列表模板4
 */

public class ListNewDelegate4 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template4;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        // Matches showType 4 only; the position argument is ignored.
        return item.getShowType() == 4;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_source, information.getSource());
        holder.setText(R.id.tv_information_eye, ""+information.getLookCount());
        holder.setText(R.id.tv_information_zan, ""+information.getUpvoteNum());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        TextView tv_information_source = holder.getView(R.id.tv_information_source);
        // Because the checks run in order, hot outranks on-top. The else clears any icon that a
        // reused row may still carry.
        if (information.isHot()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hot_icon, 0, 0, 0);
        }else if (information.isOnTop()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_item_zd, 0, 0, 0);
        }else {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
