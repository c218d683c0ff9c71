/*
 * Delegate for CommonModel items of type 0 in a schedule list; it uses the error item layout and
 * binds only the title into item_title.
 */
package com.dalmevel.gycloud.delegate.schedule;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

public class ErrorDelegate implements ItemViewDelegate<CommonModel>{
    @Override
    public int getItemViewLayoutId() {
        return R.layout.xf_detail_schedule_error_item;
    }

    @Override
    public boolean isForViewType(CommonModel item, int position) {
        // Type 0 is also what NormalDelegate counts as an error entry.
        return item.getType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_title,commonModel.getTitle());
    }
}
