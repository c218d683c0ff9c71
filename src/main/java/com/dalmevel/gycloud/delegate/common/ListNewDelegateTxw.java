/*
 * Binds show-type-11 rows: a cover image, title, source and date, plus a listen marker that shows
 * only while the item is selected. The title colour comes from CommonUtils based on the item id.
 */
package com.dalmevel.gycloud.delegate.common;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

public class ListNewDelegateTxw implements ItemViewDelegate<Information> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template_txw;
    }

    @Override
    public boolean isForViewType(Information item, int position) {
        return 11 == item.getShowType();
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        SimpleDraweeView sdv_cover = holder.getView(R.id.item_iv);
        sdv_cover.setImageURI(information.getCover());
        holder.setText(R.id.item_title, information.getTitle());
        holder.setText(R.id.item_source, information.getSource());
        holder.setText(R.id.item_date, information.getPublicationDate());
        // Both branches set the visibility, so a recycled view never keeps the previous item's
        // marker.
        if(information.isSelect()){
            holder.setVisible(R.id.item_listen, true);
        }else{
            holder.setVisible(R.id.item_listen, false);
        }
        // The colour is chosen by CommonUtils from the item id and applied after the title text is
        // set.
        CommonUtils.setTextColor((TextView) holder.getView(R.id.item_title), information.getId());
    }
}
