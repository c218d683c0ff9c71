/*
 * Lists PositionPoi entries with title and address, showing the selection mark on entries whose
 * isCheck() is true and hiding it on the rest.
 */
package com.dalmevel.gycloud.adapter.xmt.tg;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.xmt.PositionPoi;

import java.util.List;

public class PositionItemAdapter extends CommonAdapter<PositionPoi> {

    public PositionItemAdapter(Context context, int layoutId, List<PositionPoi> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PositionPoi commentModel, int position) {
        holder.setText(R.id.tv_position_title,commentModel.getTitle());
        holder.setText(R.id.tv_position_address,commentModel.getAddress());
        // Setting visibility in both branches means a view rebound from a checked entry to an
        // unchecked one loses the mark.
        if(commentModel.isCheck()){
            holder.setVisible(R.id.iv_position_select,true);
        }else {
            holder.setVisible(R.id.iv_position_select,false);
        }
    }
}
