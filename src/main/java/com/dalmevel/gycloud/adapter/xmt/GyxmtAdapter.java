/*
 * Builds a mixed list over CommonModel items by registering a title delegate and an item delegate,
 * leaving the base MultiItemTypeAdapter to dispatch rows between them.
 */
package com.dalmevel.gycloud.adapter.xmt;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.delegate.xmt.MatrixItemDelegate;
import com.dalmevel.gycloud.delegate.xmt.MatrixTitleDelegate;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class GyxmtAdapter extends MultiItemTypeAdapter<CommonModel> {
    public GyxmtAdapter(Context context, List<CommonModel> datas) {
        super(context, datas);
        addItemViewDelegate(new MatrixTitleDelegate());
        // Unlike the title delegate, this one is given the inherited mContext, which is read only
        // after the super call has run.
        addItemViewDelegate(new MatrixItemDelegate(mContext));
    }
}
