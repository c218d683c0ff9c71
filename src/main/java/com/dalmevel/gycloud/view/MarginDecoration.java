/*
 * Sets per-item spacing of 10 dp for a RecyclerView, with the edges chosen by position parity.
 */
package com.dalmevel.gycloud.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmevel.gycloud.utils.CommonUtils;

public class MarginDecoration extends RecyclerView.ItemDecoration
{
    private int margin;

    public MarginDecoration(Context context) {
        margin = CommonUtils.dipToPix(context , 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildLayoutPosition(view);

        // Even positions get left, top and right margins and odd ones only top and right, so
        // alternating neighbours share a single margin between them.
        if (pos % 2 == 0) {
            outRect.set(margin, margin, margin, 0);
        } else {
            outRect.set(0, margin, margin, 0);
        }
    }
}
