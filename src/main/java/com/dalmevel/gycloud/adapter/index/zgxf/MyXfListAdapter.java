/*
 * Binds each CommonModel to a row by writing its date and title into two text views. Layout and
 * everything else come from the CommonAdapter base and the layout id passed in.
 */
package com.dalmevel.gycloud.adapter.index.zgxf;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class MyXfListAdapter extends CommonAdapter<CommonModel> {

    public MyXfListAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_date,commonModel.getDate());
        holder.setText(R.id.item_title,commonModel.getTitle());
    }
}
