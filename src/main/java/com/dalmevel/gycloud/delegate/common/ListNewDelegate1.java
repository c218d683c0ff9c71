/*
 * Binds a show-type-1 Information item into list_new_template1 with one cover, title, source, view
 * and like counts, and a hot or on-top marker. isForViewType selects by showType, and convert
 * copies each field into the view with the matching id.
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
 * 类描述：新闻列表模板1
 */

public class ListNewDelegate1 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template1;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        // Only showType decides; position plays no part.
        return item.getShowType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        sdv_cover.setImageURI(Uri.parse(information.getCover()));

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_source, information.getSource());
        // Concatenating with an empty string turns the count into a String for setText, whatever
        // its numeric type.
        holder.setText(R.id.tv_information_eye, ""+information.getLookCount());
        holder.setText(R.id.tv_information_zan, ""+information.getUpvoteNum());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        TextView tv_information_source = holder.getView(R.id.tv_information_source);
        // The branches are checked in order, so hot wins over on-top. The else clears the icon for
        // a reused row whose earlier item was flagged.
        if (information.isHot()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hot_icon, 0, 0, 0);
        }else if (information.isOnTop()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_item_zd, 0, 0, 0);
        }else {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
