/*
 * Binds recommended subscription entries to rows with name, head image and description, and wires
 * a subscribe button with a listener shared by all rows. The button's tag holds the entry's id, so
 * the listener set through setSubScribeClickListener reads that id from the clicked view.
 */
package com.dalmevel.gycloud.adapter.fx;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;

import java.util.List;

public class TjSubscribeAdapter extends CommonAdapter<SubscribeModel>
{
	private View.OnClickListener subScribeClickListener;

	public TjSubscribeAdapter(Context context, int layoutId, List<SubscribeModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SubscribeModel subscribeModel, int position)
	{
		holder.setText(R.id.subscribe_item_name, subscribeModel.getTitle());
		((SimpleDraweeView) holder.getView(R.id.subscribe_item_head)).setImageURI(subscribeModel.getHeadImgUrl());
		holder.setText(R.id.subscribe_item_desc, subscribeModel.getContent());
		// The tag is reset on each bind, so a recycled button reports its current entry's id.
		holder.getView(R.id.subscribe_item_subscribe).setTag(subscribeModel.getId());
		// The listener is attached only when it was set before binding, so rows bound earlier do
		// not get it from this adapter.
		if(subScribeClickListener!=null)
			holder.setOnClickListener(R.id.subscribe_item_subscribe, subScribeClickListener);
	}

	public void setSubScribeClickListener(View.OnClickListener subScribeClickListener)
	{
		this.subScribeClickListener = subScribeClickListener;
	}
}
