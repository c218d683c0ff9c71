/*
 * Binds each CommonModel to a popup choice row that shows its title and a state icon, visible only
 * when the model is selected.
 */
package com.dalmevel.gycloud.adapter.db;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

/**
 * 选择类pop适配器
 */
public class XbPopListAdapter extends CommonAdapter<CommonModel> {

    public XbPopListAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.xb_pop_name_tv, commonModel.getTitle());

        // INVISIBLE keeps the icon's space, so the row layout does not shift as the selection
        // changes. Both branches run, so a recycled row drops a stale icon.
        if (commonModel.isSelect())
            holder.getView(R.id.xb_pop_state_iv).setVisibility(View.VISIBLE);
        else
            holder.getView(R.id.xb_pop_state_iv).setVisibility(View.INVISIBLE);
    }

}
