/*
 * Binds menu entries to rows. Each row gets the item's title and description text, plus an icon
 * that a Fresco view loads from the item's image URL string.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.UtilityItem;

import java.util.List;

public class MiddleMenuAdpater extends CommonAdapter<UtilityItem> {
	
	public MiddleMenuAdpater(Context context, int layoutId, List<UtilityItem> datas) {
        super(context, layoutId, datas);
    }

	@Override
	protected void convert(ViewHolder holder, UtilityItem item, int position) {
		holder.setText(R.id.tv_menu_title, item.getTitile());
		holder.setText(R.id.tv_menu_desc, item.getDesc());
		
		SimpleDraweeView sdv_menu_icon = holder.getView(R.id.sdv_menu_icon);
		
		// The URL string is parsed into a Uri on every bind, and the image view then loads it.
		sdv_menu_icon.setImageURI(Uri.parse(item.getImageUrl()));
		
	}
}
