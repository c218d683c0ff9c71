/*
 * Spaces RecyclerView items one divider apart, with no space at the outer edges. getItemOffsets
 * reserves the gaps, and onDraw paints them under the items. For grids, each cell's inner gap is
 * split between its neighbours by column. Linear lists get a gap before every item except the
 * first. Offsets and painting must agree, because onDraw fills exactly the space between each
 * child's decorated bounds and its own edges.
 */
package com.dalmevel.gycloud.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 格子之间的分隔线：相邻格子之间留出dividerSize的间隔并涂上颜色，列表四周不留。
 * 用于GridLayoutManager（行列之间）和LinearLayoutManager（相邻条目之间，横向或纵向）。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerSize;
    private final Paint mPaint;
    private final Rect mBounds = new Rect();

    /**
     * @param dividerSize 分隔宽度（px）
     * @param color       分隔颜色，如-1即白色
     */
    public GridDividerItemDecoration(int dividerSize, int color) {
        mDividerSize = dividerSize;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A view being removed has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION || layoutManager == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            int spanCount = grid.getSpanCount();
            int column = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
            int row = grid.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
            // Each cell gives up the same share of its width, so the cells stay equally wide while
            // every inner gap is one divider wide.
            int before = column * mDividerSize / spanCount;
            // With 3 columns and a 9px divider, columns 0, 1 and 2 get before/after values of 0/6,
            // 3/3 and 6/0. Every cell gives up 6px, and each inner gap is 6 + 3 = 9px.
            int after = mDividerSize - (column + 1) * mDividerSize / spanCount;
            // Only rows after the first get a leading divider, so nothing appears above the first
            // row.
            int top = row > 0 ? mDividerSize : 0;
            if (grid.getOrientation() == GridLayoutManager.VERTICAL) {
                outRect.set(before, top, after, 0);
            } else {
                // In a horizontal grid a span runs down a column, so the roles swap: the row gap
                // goes on the left and the span split on top and bottom.
                outRect.set(top, before, 0, after);
            }
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Only items after the first get a divider before them.
            outRect.set(position > 0 ? mDividerSize : 0, 0, 0, 0);
        } else {
            outRect.set(0, position > 0 ? mDividerSize : 0, 0, 0);
        }
    }

    /**
     * Fills the space the offsets leave around each item with the divider colour.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // One Rect is reused for every child in every pass.
            layoutManager.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation makes the fill follow a child while it is being animated.
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            int right = child.getRight() + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            // The four rectangles cover the strips above, below, left and right of the child
            // inside its decorated bounds.
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, top, mPaint);
            c.drawRect(mBounds.left, bottom, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(mBounds.left, top, left, bottom, mPaint);
            c.drawRect(right, top, mBounds.right, bottom, mPaint);
        }
    }
}
