/*
 * Binds subscription content items to rows with head image, date, content image, content text and
 * a title. When the model has a content tag, the tag is placed before the content and styled bold
 * at 16dp. The isSubscribeIndex flag switches the title between plain text and the title followed
 * by a fixed suffix, with only the title coloured. The flag is read on each bind, so it reaches
 * only rows bound after it is set.
 */
package com.dalmevel.gycloud.adapter.fx;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;

import java.util.List;

public class SubscribeContentListAdapter extends CommonAdapter<SubscribeModel>
{
	/**
	 * False by default, which gives plain titles.
	 */
	private boolean isSubscribeIndex;

	public SubscribeContentListAdapter(Context context, int layoutId, List<SubscribeModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SubscribeModel subscribeModel, int position)
	{
		((SimpleDraweeView) holder.getView(R.id.item_head)).setImageURI(subscribeModel.getHeadImgUrl());
		holder.setText(R.id.item_date, subscribeModel.getDate());

		((SimpleDraweeView) holder.getView(R.id.item_img)).setImageURI(subscribeModel.getContentImgUrl());


		TextView tvContent = holder.getView(R.id.item_content);
		if(TextUtils.isEmpty(subscribeModel.getContentTag())){
			tvContent.setText(subscribeModel.getContent());
		}else{
			// Only the tag's characters are styled. For a 5-character tag and the content "News",
			// indices 0 to 5 get bold and the size, and the content keeps the view's normal style.
			SpannableStringBuilder ssb = new SpannableStringBuilder(subscribeModel.getContentTag()+ subscribeModel.getContent());
			StyleSpan ss = new StyleSpan(android.graphics.Typeface.BOLD);
			// SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end, which
			// matters only if the builder is edited after this.
			ssb.setSpan(ss, 0, subscribeModel.getContentTag().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			// The true flag makes 16 a dip value, so the tag's size scales with screen density.
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
			ssb.setSpan(absoluteSizeSpan, 0, subscribeModel.getContentTag().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			tvContent.setText( ssb );
		}


		if(isSubscribeIndex) {
			// The fixed suffix follows the title, and only the title's characters get the colour:
			// a 4-character title colours indices 0 to 4.
			SpannableStringBuilder ssb = new SpannableStringBuilder(subscribeModel.getTitle()+"发布了内容");
			ForegroundColorSpan fsc = new ForegroundColorSpan(Color.parseColor("#f23d16"));
			ssb.setSpan(fsc, 0, subscribeModel.getTitle().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			((TextView) holder.getView(R.id.item_title)).setText(ssb);
		}else {
			holder.setText(R.id.item_title, subscribeModel.getTitle());
		}
	}

	public boolean isSubscribeIndex() {
		return isSubscribeIndex;
	}

	public void setSubscribeIndex(boolean subscribeIndex) {
		isSubscribeIndex = subscribeIndex;
	}
}
