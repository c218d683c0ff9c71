/*
 * Builds the home feed as one list of Information items that use several row layouts. The
 * constructor registers five item-view delegates, and the MultiItemTypeAdapter base chooses among
 * them for each item. A new row type is supported by registering its delegate here.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.JobInfoDelegate;
import com.dalmevel.gycloud.delegate.MarryInfoDelegate;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate0;
import com.dalmevel.gycloud.delegate.home.HomeBottomDelegate;
import com.dalmevel.gycloud.delegate.home.HomeParentDelegate;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class NewHomeAdapter extends MultiItemTypeAdapter<Information> {

    public NewHomeAdapter(Context context, List<Information> datas) {
        super(context, datas);
        // Each delegate is created once here and reused for every row it draws.
        addItemViewDelegate(new HomeParentDelegate());
        addItemViewDelegate(new ListUnionDelegate0());

        addItemViewDelegate(new JobInfoDelegate());

        addItemViewDelegate(new HomeBottomDelegate());
        // add other delegate
        addItemViewDelegate(new MarryInfoDelegate());
    }

}
