/*
 * Minimal CommonAdapter that writes only each CommonModel's title into item_tv of the layout given
 * at construction, leaving all other model fields unused.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class MySheetAdapter extends CommonAdapter<CommonModel> {

    public MySheetAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getTitle());
    }
}
