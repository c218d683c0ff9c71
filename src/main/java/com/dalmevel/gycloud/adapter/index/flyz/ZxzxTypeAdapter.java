/*
 * Shows CommonModel titles as selectable type labels. Each label's background reflects that
 * model's isSelect flag.
 */
package com.dalmevel.gycloud.adapter.index.flyz;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class ZxzxTypeAdapter extends CommonAdapter<CommonModel>{
    public ZxzxTypeAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getTitle());
        // The background is chosen on every bind, so a recycled view never keeps the previous
        // item's selected look.
        holder.setBackgroundRes(R.id.item_tv,commonModel.isSelect()? R.mipmap.zxzx_type_bg_select:R.mipmap.zxzx_type_bg_normal);
    }
}
