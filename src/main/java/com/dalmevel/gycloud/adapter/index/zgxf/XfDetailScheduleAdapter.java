/*
 * Shows a schedule as a multi-type list of CommonModel entries with a normal delegate and an error
 * delegate, and the base adapter chooses one per item.
 */
package com.dalmevel.gycloud.adapter.index.zgxf;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.schedule.ErrorDelegate;
import com.dalmevel.gycloud.delegate.schedule.NormalDelegate;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class XfDetailScheduleAdapter extends MultiItemTypeAdapter<CommonModel> {
    public XfDetailScheduleAdapter(Context context, List<CommonModel> datas) {
        super(context, datas);

        // The normal delegate receives the whole data list the adapter displays, not just single
        // items.
        addItemViewDelegate(new NormalDelegate(datas));
        addItemViewDelegate(new ErrorDelegate());

    }
}
