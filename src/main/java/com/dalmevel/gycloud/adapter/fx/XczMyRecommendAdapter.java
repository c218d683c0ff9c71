/*
 * Binds the user's recommendations to rows whose layout follows the review state from
 * getRecommendType. Type 2 shows the passed layout with head image, title and description. Type 1
 * shows the not-passed layout. Type 0 uses the same not-passed layout with an in-review mark and a
 * fixed waiting message. Each branch sets both layout visibilities and the mark's text and
 * background, and the recommender text and date are set for every row.
 */
package com.dalmevel.gycloud.adapter.fx;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.SubscribeModel;

import java.util.List;

public class XczMyRecommendAdapter extends CommonAdapter<SubscribeModel>
{
	public XczMyRecommendAdapter(Context context, int layoutId, List<SubscribeModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SubscribeModel subscribeModel, int position)
	{
		TextView tvMark = holder.getView(R.id.my_recommend_pass_mark_tv);

		// A type other than 0, 1 or 2 matches no branch, so the visibilities, mark and
		// my_recommend_desc keep whatever the recycled view last showed.
		if(2 == subscribeModel.getRecommendType()) {
			holder.setVisible(R.id.my_recommend_not_pass_ll, false);
			holder.setVisible(R.id.my_recommend_pass_ll, true);

			tvMark.setText("已通过");
			tvMark.setBackgroundResource(R.mipmap.my_recommend_pass);

			((SimpleDraweeView) holder.getView(R.id.my_recommend_pass_head_iv)).setImageURI(subscribeModel.getHeadImgUrl());
			holder.setText(R.id.my_recommend_pass_title_tv, subscribeModel.getTitle());
			holder.setText(R.id.my_recommend_pass_desc_tv, subscribeModel.getContent());

			holder.setText(R.id.my_recommend_desc, subscribeModel.getPassDesc());
		}else if(1 == subscribeModel.getRecommendType()) {
			holder.setVisible(R.id.my_recommend_not_pass_ll, true);
			holder.setVisible(R.id.my_recommend_pass_ll, false);

			tvMark.setText("未通过");
			tvMark.setBackgroundResource(R.mipmap.my_recommend_not_pass);

			holder.setText(R.id.my_recommend_not_pass_title_tv, subscribeModel.getTitle());
			holder.setText(R.id.my_recommend_desc, subscribeModel.getPassDesc());
		}else if(subscribeModel.getRecommendType()==0) {
			holder.setVisible(R.id.my_recommend_not_pass_ll, true);
			holder.setVisible(R.id.my_recommend_pass_ll, false);

			tvMark.setText("审核中");
			tvMark.setBackgroundResource(R.mipmap.my_recommend_shz);

			holder.setText(R.id.my_recommend_not_pass_title_tv, subscribeModel.getTitle());
			holder.setText(R.id.my_recommend_desc, "小编正在加班为您审核ing，请耐心等待。");
		}

		// These two fields are set outside the branches, so every type, including unmatched ones,
		// updates them.
		holder.setText(R.id.my_recommend_tjy, subscribeModel.getRecommendDesc());
		holder.setText(R.id.my_recommend_date, subscribeModel.getDate());



	}
}
