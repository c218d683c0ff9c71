/*
 * Claims MyZxModel items whose close type is 2 and shows the my_zx_detail_close_item layout as
 * inflated, since convert binds no data.
 */
package com.dalmevel.gycloud.delegate.index.flzx;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;

public class CloseDelegate implements ItemViewDelegate<MyZxModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.my_zx_detail_close_item;
    }

    @Override
    public boolean isForViewType(MyZxModel item, int position) {
        // Close types 0 and 1 go to NormalDelegate and ContinueDelegate, so each item matches
        // exactly one of the three.
        return 2==item.getCloseType();
    }

    @Override
    public void convert(ViewHolder holder, MyZxModel myZxModel, int position) {
    }
}
