/*
 * Renders section header rows of a HomeModel list: items that are parents and not the footer
 * inflate home_parent_delegate and show the model's title in item_title.
 */
package com.dalmevel.gycloud.delegate.home;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.HomeModel;

public class HomeParentDelegate implements ItemViewDelegate<HomeModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_parent_delegate;
    }

    @Override
    public boolean isForViewType(HomeModel item, int position) {
        // The isBottom test keeps a footer item from matching here as well.
        return item.isParent()&&!item.isBottom();
    }

    @Override
    public void convert(ViewHolder holder, HomeModel item, int position) {
        holder.setText(R.id.item_title,item.getTitle());
    }
}
