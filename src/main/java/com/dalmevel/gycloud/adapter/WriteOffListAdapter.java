/*
 * Binds write-off coupon rows from generic models. The text field becomes the coupon name, desc
 * the amount, and date the date. The content field is shown as the coupon number after the "券号："
 * prefix.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class WriteOffListAdapter extends CommonAdapter<CommonModel> {
	private String TAG = "WriteOffListAdapter";

	public WriteOffListAdapter(Context context,
							   int layoutId, List<CommonModel> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(ViewHolder holder, CommonModel item, int position) {
		holder.setText(R.id.ticket_name_tv, item.getText());
		holder.setText(R.id.ticket_money_tv, item.getDesc());
		holder.setText(R.id.ticket_date_tv, item.getDate());
		// A content value of "A123" is shown as "券号：A123".
		holder.setText(R.id.ticket_num_tv, "券号：" + item.getContent());
	}
}
