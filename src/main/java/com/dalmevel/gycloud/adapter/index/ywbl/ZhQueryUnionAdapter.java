/*
 * Binds each CommonModel to a single text row showing its title. Only models that report they can
 * be used get a grey right-arrow drawable at the end of the text.
 */
package com.dalmevel.gycloud.adapter.index.ywbl;

import android.content.Context;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.util.List;

public class ZhQueryUnionAdapter extends CommonAdapter<CommonModel> {
    public ZhQueryUnionAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getTitle());
        TextView tv= holder.getView(R.id.item_tv);
        // Both branches set the drawables, so a recycled row never keeps an arrow from an earlier
        // usable item.
        if(commonModel.isCanUse()){
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so
            // getResDrawable has to supply them.
            tv.setCompoundDrawables(null,null,CommonUtils.getResDrawable(R.mipmap.gray_right),null);
        }else{
            tv.setCompoundDrawables(null,null,null,null);
        }
    }
}
