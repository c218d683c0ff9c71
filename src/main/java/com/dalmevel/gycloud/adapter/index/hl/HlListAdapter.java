/*
 * Lists HlPeopleModel items using the given row layout. Each row is shown as inflated.
 */
package com.dalmevel.gycloud.adapter.index.hl;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.HlPeopleModel;

import java.util.List;

public class HlListAdapter extends CommonAdapter<HlPeopleModel> {
    /**
     * The layout id and data list are passed unchanged to the base adapter.
     */
    public HlListAdapter(Context context, int layoutId, List<HlPeopleModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HlPeopleModel hlPeopleModel, int position) {
    }
}
