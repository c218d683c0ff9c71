/*
 * Binds each CommonModel to a column cell, showing its image resource in column_item_iv and its
 * title in column_item_tv, inside the layout chosen through the constructor's layoutId.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class IndexColumnAdapter extends CommonAdapter<CommonModel>{

    public IndexColumnAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setImageResource(R.id.column_item_iv,commonModel.getImgRes());
        holder.setText(R.id.column_item_tv,commonModel.getTitle());
    }
}
