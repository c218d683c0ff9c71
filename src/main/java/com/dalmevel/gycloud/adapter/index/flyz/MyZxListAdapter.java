/*
 * Lists MyZxModel entries with their content and date. A mark is shown only on entries whose
 * isReply is true.
 */
package com.dalmevel.gycloud.adapter.index.flyz;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;

import java.util.List;

public class MyZxListAdapter extends CommonAdapter<MyZxModel> {
    public MyZxListAdapter(Context context, int layoutId, List<MyZxModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MyZxModel myZxModel, int position) {
        // INVISIBLE rather than GONE keeps the mark's space, so titles line up whether or not the
        // mark shows.
        holder.getView(R.id.item_mark).setVisibility(myZxModel.isReply()?View.VISIBLE:View.INVISIBLE);
        holder.setText(R.id.item_title,myZxModel.getContent());
        holder.setText(R.id.item_date,myZxModel.getDate());
    }
}
