/*
 * Binds each CommonModel to a drawer row whose single text view shows the title, with the model's
 * image resource drawn on the left and the fixed menu_iv_right drawable on the right.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class DrawerListAdapter extends CommonAdapter<CommonModel> {

    public DrawerListAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getTitle());
        TextView tv = holder.getView(R.id.item_tv);
        // setCompoundDrawables draws each drawable using the bounds it already has, so the
        // drawables from getResDrawable need bounds set to show up.
        tv.setCompoundDrawables(CommonUtils.getResDrawable(commonModel.getImgRes()),null,CommonUtils.getResDrawable(R.mipmap.menu_iv_right),null);
    }

}
