/*
 * Backs a multi-type list of JnpxModel items with two delegates, one for header rows and one for
 * ordinary item rows, chosen per item by the base adapter.
 */
package com.dalmevel.gycloud.adapter.index.jnpx;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.index.jnpx.JnpxListHeaderDelegate;
import com.dalmevel.gycloud.delegate.index.jnpx.JnpxListItemDelegate;
import com.dalmevel.gycloud.model.JnpxModel;

import java.util.List;

public class JnpxListAdapter extends MultiItemTypeAdapter<JnpxModel> {
    public JnpxListAdapter(Context context, List<JnpxModel> datas) {
        super(context, datas);

        // Unlike the other index adapters, neither delegate is given the context.
        addItemViewDelegate(new JnpxListHeaderDelegate());

        addItemViewDelegate(new JnpxListItemDelegate());
    }
}
