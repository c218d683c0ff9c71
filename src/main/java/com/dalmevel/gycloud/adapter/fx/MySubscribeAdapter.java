/*
 * Binds subscription entries to compact items with a head image and a shortened title, and gives
 * only the item at position 0 a 20dp left padding.
 */
package com.dalmevel.gycloud.adapter.fx;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class MySubscribeAdapter extends CommonAdapter<SubscribeModel>
{
	public MySubscribeAdapter(Context context, int layoutId, List<SubscribeModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SubscribeModel subscribeModel, int position)
	{
		if(position == 0) {
			holder.getView(R.id.my_subscribe_ll).setPadding(CommonUtils.dipToPix(mContext, 20), 0, 0, 0);
		} else {
			// Every other position resets the padding to 0, so a recycled view that was first does
			// not keep the 20dp inset.
			holder.getView(R.id.my_subscribe_ll).setPadding(0, 0, 0, 0);
		}
		((SimpleDraweeView) holder.getView(R.id.subscribe_item_img)).setImageURI(subscribeModel.getHeadImgUrl());
		// Titles longer than 5 characters are cut to their first 4 plus "...". A 7-character title
		// shows 4 characters and the dots, while a 5-character title shows in full.
		if(subscribeModel.getTitle().length()>5)
			holder.setText(R.id.subscribe_item_tv, subscribeModel.getTitle().substring(0, 4) + "...");
		else
			holder.setText(R.id.subscribe_item_tv, subscribeModel.getTitle() );

	}
}
