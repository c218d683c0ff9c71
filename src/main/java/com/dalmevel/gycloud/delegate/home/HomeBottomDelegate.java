/*
 * Supplies the footer row of a HomeModel list: items flagged isBottom inflate foot_view, and
 * convert binds nothing, so the layout shows as inflated.
 */
package com.dalmevel.gycloud.delegate.home;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.HomeModel;

public class HomeBottomDelegate implements ItemViewDelegate<HomeModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.foot_view;
    }

    @Override
    public boolean isForViewType(HomeModel item, int position) {
        return item.isBottom();
    }

    @Override
    public void convert(ViewHolder holder, HomeModel homeModel, int position) {

    }
}
