/*
 * Multi-type adapter for Information items. In its constructor it registers five ListUnionDelegate
 * views, numbered 0 to 4, with the MultiItemTypeAdapter base through addItemViewDelegate. It adds
 * no other behaviour, so how each row looks depends entirely on those delegates.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate0;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate1;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate2;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate3;
import com.dalmevel.gycloud.delegate.common.ListUnionDelegate4;
import com.dalmevel.gycloud.model.common.Information;

import java.util.List;

public class ListAdapter extends MultiItemTypeAdapter<Information>{

    public ListAdapter(Context context, List<Information> datas) {
        super(context, datas);
        addItemViewDelegate(new ListUnionDelegate0());
        addItemViewDelegate(new ListUnionDelegate1());
        addItemViewDelegate(new ListUnionDelegate2());
        addItemViewDelegate(new ListUnionDelegate3());
        addItemViewDelegate(new ListUnionDelegate4());
    }

}
