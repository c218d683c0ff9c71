/*
 * Binds catalog entries to expandable rows in a popup list. The header shows the entry title, and
 * the content area is rebuilt with one inflated text view per child. Each bind hooks a header
 * click that toggles the row between hide and show and rotates the header arrow through
 * startPropertyAnim. The click handler finds its row through the header's tag, which convert sets
 * before it attaches the listener.
 */
package com.dalmevel.gycloud.adapter.db;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.DbMlModel;
import com.dalmevel.gycloud.view.expandableLayout.ExpandableLayoutItem;

import java.util.List;

/**
 * 目录pop适配器
 */
public class MlPopListAdapter extends CommonAdapter<DbMlModel>
{

	public MlPopListAdapter(Context context, int layoutId, List<DbMlModel> datas)
	{
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, DbMlModel dbMlModel, int position)
	{
		ExpandableLayoutItem item = holder.getView(R.id.row);
		FrameLayout headerLayout = item.getHeaderLayout();

		// The tag lets the click listener reach this row's ExpandableLayoutItem from the clicked
		// view. It is replaced on every bind, so a recycled header always toggles its current row.
		headerLayout.setTag(item);
		TextView tvHeader = headerLayout.findViewById(R.id.db_ml_view_header_tv);
		tvHeader.setText(dbMlModel.getTitle());

		LinearLayout containerLl = (LinearLayout) item.getContentLayout().findViewById(R.id.db_ml_view_content_container);

		List<DbMlModel.DbMlItemModel> childList = dbMlModel.getChildList();
		// Clears the container first so a recycled row shows none of its previous item's children,
		// also when this item has none.
		containerLl.removeAllViews();
		if(childList!=null && childList.size()>0)
		{
			for (DbMlModel.DbMlItemModel dm:
					childList)
			{
				// One view per child is added in list order, so the content lists children in the
				// order getChildList returns them.
				View view = LayoutInflater.from(mContext).inflate(R.layout.db_ml_view_content_item, null);
				TextView child = view.findViewById(R.id.db_ml_view_content_tv);
				child.setText(dm.getContent());
				containerLl.addView(view);
			}
		}
		item.showNow();

		headerLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				ExpandableLayoutItem item = (ExpandableLayoutItem) v.getTag();
				if (item != null)
				{

					ImageView iv = (ImageView) item.getHeaderLayout().findViewById(R.id.db_ml_view_header_iv);
					// An open row is hidden and its arrow rotated to 180; a closed row is shown
					// and its arrow set to 0.
					if(item.isOpened()) {
						item.hide();
						startPropertyAnim(180, iv);
					}else{
						item.show();
						startPropertyAnim(0, iv);
					}

				}
			}
		});

	}

	/**
	 * Animates the view's rotation from 0 to the given angle in degrees over 500 ms. The start is
	 * always 0, so hiding sweeps the arrow from 0 to 180, while showing animates from 0 to 0 and
	 * leaves it at 0 with no sweep.
	 */
	private void startPropertyAnim(float rataion, View view)
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, rataion);
		anim.setDuration(500); // 动画时长
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float value = ((Float) animation.getAnimatedValue()).floatValue();
			}
		});
		anim.start();
	}

}
