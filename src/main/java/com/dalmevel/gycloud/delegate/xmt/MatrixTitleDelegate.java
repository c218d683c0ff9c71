/*
 * Title row delegate for CommonModel lists. Items of type 1 get the matrix_title layout, and
 * binding writes only the title into tv_matrix_title.
 */
package com.dalmevel.gycloud.delegate.xmt;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

public class MatrixTitleDelegate implements ItemViewDelegate<CommonModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.matrix_title;
    }

    @Override
    public boolean isForViewType(CommonModel item, int position) {
        return item.getType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.tv_matrix_title, commonModel.getTitle());
    }
}
