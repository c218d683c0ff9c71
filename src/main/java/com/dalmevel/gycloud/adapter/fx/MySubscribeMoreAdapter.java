/*
 * Binds subscription entries to rows with head image, title, description and a subscribe button
 * whose look depends on isSubscribe. The button carries the bound SubscribeModel as its tag, so
 * the one listener given to setSubscribeClickListener, shared by all rows, can tell which entry
 * was tapped. The listener is attached only while binding, so it reaches only rows bound after it
 * was set.
 */
package com.dalmevel.gycloud.adapter.fx;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class MySubscribeMoreAdapter extends CommonAdapter<SubscribeModel>
{
	/**
	 * Shared by every row's subscribe button. While null, convert attaches no listener.
	 */
	private View.OnClickListener subscribeClickListener;
	public MySubscribeMoreAdapter(Context context, int layoutId, List<SubscribeModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SubscribeModel subscribeModel, int position)
	{
		((SimpleDraweeView) holder.getView(R.id.subscribe_item_head)).setImageURI(subscribeModel.getHeadImgUrl());
		holder.setText(R.id.subscribe_item_title, subscribeModel.getTitle());
		holder.setText(R.id.subscribe_item_desc, subscribeModel.getContent());

		TextView tvSubscribe = holder.getView(R.id.subscribe_item_subscribe);
		// Subscribed rows get the subscribed background, an icon and empty text, with 25dp
		// horizontal padding. Unsubscribed rows get a text label, no icon and 20dp horizontal
		// padding. Both use 10dp vertical padding.
		if(subscribeModel.isSubscribe()) {
			tvSubscribe.setText("");
			tvSubscribe.setBackgroundResource(R.drawable.too_subscribe_bg);
			tvSubscribe.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.too_subscribe), null, null, null);
			tvSubscribe.setPadding(CommonUtils.dipToPix(mContext, 25), CommonUtils.dipToPix(mContext, 10), CommonUtils.dipToPix(mContext, 25), CommonUtils.dipToPix(mContext, 10));
		}else{
			tvSubscribe.setText("+ 订阅");
			tvSubscribe.setBackgroundResource(R.drawable.subscribe_bg);
			// The drawable is cleared explicitly, so a recycled row that was subscribed does not
			// keep the icon.
			tvSubscribe.setCompoundDrawables(null, null, null, null);
			tvSubscribe.setPadding(CommonUtils.dipToPix(mContext, 20), CommonUtils.dipToPix(mContext, 10), CommonUtils.dipToPix(mContext, 20), CommonUtils.dipToPix(mContext, 10));
		}
		// The tag is rewritten on every bind, so a recycled button always points at its current
		// model.
		holder.getView(R.id.subscribe_item_subscribe).setTag(subscribeModel);
		if(subscribeClickListener!=null)
			holder.setOnClickListener(R.id.subscribe_item_subscribe, subscribeClickListener);
	}

	public void setSubscribeClickListener(View.OnClickListener subscribeClickListener){
		this.subscribeClickListener = subscribeClickListener;
	}
}
