/*
 * Header row delegate for JnpxModel lists. It claims only items whose showType is 0 and supplies
 * the jnpx_list_header layout. It binds nothing, so the row shows that layout unchanged.
 */
package com.dalmevel.gycloud.delegate.index.jnpx;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.JnpxModel;

public class JnpxListHeaderDelegate implements ItemViewDelegate<JnpxModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.jnpx_list_header;
    }

    @Override
    public boolean isForViewType(JnpxModel item, int position) {
        return item.getShowType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, JnpxModel jnpxModel, int position) {

    }
}
