/*
 * Binds a home-list entry with show type 15 to the home_marry_item layout. It shows the item's
 * title and description and loads its cover image into a SimpleDraweeView.
 */
package com.dalmevel.gycloud.delegate;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

public class MarryInfoDelegate implements ItemViewDelegate<Information> {
    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 15;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        holder.setText(R.id.tv_name, information.getTitle());
        holder.setText(R.id.tv_desc, information.getDesc());
        SimpleDraweeView sdv_cover = holder.getView(R.id.sdv_cover);
        // The cover string is parsed into a Uri, which Fresco loads in the background.
        sdv_cover.setImageURI(Uri.parse(information.getCover()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_marry_item;
    }
}
