/*
 * Shows HomeModel items, each possibly with a different row layout. Three delegates are registered
 * here, and the base adapter picks one of them for each item.
 */
package com.dalmevel.gycloud.adapter.home;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.home.HomeBottomDelegate;
import com.dalmevel.gycloud.delegate.home.HomeChildDelegate;
import com.dalmevel.gycloud.delegate.home.HomeParentDelegate;
import com.dalmevel.gycloud.model.index.HomeModel;

import java.util.List;

public class HomeAdapter extends MultiItemTypeAdapter<HomeModel>{
    public HomeAdapter(Context context, List<HomeModel> datas) {
        super(context, datas);
        addItemViewDelegate(new HomeParentDelegate());
        // Only the child delegate receives the adapter's context.
        addItemViewDelegate(new HomeChildDelegate(mContext));
        addItemViewDelegate(new HomeBottomDelegate());
    }
}
