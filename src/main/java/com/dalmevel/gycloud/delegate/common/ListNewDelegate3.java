/*
 * Binds a show-type-3 Information item whose covers list feeds up to three image slots. The row
 * also shows the title, source, view and like counts, and a hot or on-top marker on the source
 * text. A slot without a matching URL is given a null Uri rather than left untouched.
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
 * 类描述：新闻列表模板3
 */

public class ListNewDelegate3 implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template3;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 3;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover1 = holder.getView(R.id.sdv_cover1);
        SimpleDraweeView sdv_cover2 = holder.getView(R.id.sdv_cover2);
        SimpleDraweeView sdv_cover3 = holder.getView(R.id.sdv_cover3);
        // getCovers() must be non-null, since size() is called on it. With three or more URLs the
        // first three fill the slots and any extras are ignored. With exactly two, slots one and
        // two are filled and slot three is reset.
        if (information.getCovers().size() >= 3){
            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI(Uri.parse(information.getCovers().get(1)));
            sdv_cover3.setImageURI(Uri.parse(information.getCovers().get(2)));
        }else if (information.getCovers().size() == 2){
            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI(Uri.parse(information.getCovers().get(1)));
            // Passing a null Uri resets the slot, so a reused row does not keep an image from the
            // previous item.
            sdv_cover3.setImageURI((Uri) null);
        }else if (information.getCovers().size() == 1){
            sdv_cover1.setImageURI(Uri.parse(information.getCovers().get(0)));
            sdv_cover2.setImageURI((Uri) null);
            sdv_cover3.setImageURI((Uri) null);
        }else{
            // An empty list resets all three slots.
            sdv_cover1.setImageURI((Uri) null);
            sdv_cover2.setImageURI((Uri) null);
            sdv_cover3.setImageURI((Uri) null);
        }

        holder.setText(R.id.tv_information_title, information.getTitle());
        holder.setText(R.id.tv_information_source, information.getSource());
        holder.setText(R.id.tv_information_eye, ""+information.getLookCount());
        holder.setText(R.id.tv_information_zan, ""+information.getUpvoteNum());
        CommonUtils.setTextColor((TextView) holder.getView(R.id.tv_information_title),information.getId());

        TextView tv_information_source = holder.getView(R.id.tv_information_source);
        // If both isHot and isOnTop are true, only the hot icon is shown; with neither, the left
        // drawable is removed.
        if (information.isHot()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hot_icon, 0, 0, 0);
        }else if (information.isOnTop()){
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_item_zd, 0, 0, 0);
        }else {
            tv_information_source.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
