/*
 * Row delegate for JnpxModel items whose showType is 1. Its binding step switches between two text
 * views by itemType, so each row shows exactly one of the call and read views.
 */
package com.dalmevel.gycloud.delegate.index.jnpx;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.JnpxModel;

public class JnpxListItemDelegate implements ItemViewDelegate<JnpxModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.jnpx_item;
    }

    @Override
    public boolean isForViewType(JnpxModel item, int position) {
        return item.getShowType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, JnpxModel jnpxModel, int position) {
        // itemType 1 shows tv_jnpx_call; every other value, including 0 or a negative number,
        // shows tv_jnpx_read instead.
        if (jnpxModel.getItemType() == 1) {
            holder.setVisible(R.id.tv_jnpx_call, true);
            holder.setVisible(R.id.tv_jnpx_read, false);
        } else {
            holder.setVisible(R.id.tv_jnpx_call, false);
            holder.setVisible(R.id.tv_jnpx_read, true);
        }
    }
}
