package com.dalmevel.gycloud.view.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.view.dragview.adapter.DragAdapter;

import java.util.ArrayList;

/**
 * The grid of followed columns, as tall as all its rows (it sits in a ScrollView). A long press
 * on an item lifts it: a copy follows the finger while its cell stays empty, and letting go over
 * another item moves the lifted item to that place. The first getNotEditCount() items of the
 * DragAdapter are fixed: they cannot be lifted and nothing can be put in their places.
 */
public class DragGrid extends GridView {

    private static final int DRAG_ALPHA = 0xcc;

    private final Paint dragPaint = new Paint();
    private int downX;
    private int downY;
    /**
     * The position of the lifted item, or INVALID_POSITION while nothing is lifted.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragCell;
    private Bitmap dragBitmap;
    /**
     * Where the finger holds the copy, measured from the copy's top left corner.
     */
    private int grabOffsetX;
    private int grabOffsetY;
    private int dragX;
    private int dragY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(DRAG_ALPHA);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean startDrag(View cell, int position) {
        DragAdapter adapter = (DragAdapter) getAdapter();
        if (position < adapter.getNotEditCount() || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        dragPosition = position;
        dragCell = cell;
        grabOffsetX = downX - cell.getLeft();
        grabOffsetY = downY - cell.getTop();
        dragX = downX;
        dragY = downY;
        cell.setVisibility(INVISIBLE);
        // The ScrollView around the grid must not take the finger while an item is carried.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = (int) ev.getX();
                dragY = (int) ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop(pointToPosition((int) ev.getX(), (int) ev.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                drop(INVALID_POSITION);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Ends the drag; a target among the movable items receives the lifted item, and the items
     * between shift by one place.
     */
    private void drop(int target) {
        DragAdapter adapter = (DragAdapter) getAdapter();
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        dragCell.setVisibility(VISIBLE);
        dragCell = null;
        dragBitmap.recycle();
        dragBitmap = null;
        getParent().requestDisallowInterceptTouchEvent(false);
        // The grid's own press state from the long press is reset, without a click.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();

        if (target != INVALID_POSITION && target >= adapter.getNotEditCount() && target != from) {
            ArrayList<ColumnEditModel> columns = new ArrayList<>(adapter.getChannnelLst());
            columns.add(target, columns.remove(from));
            adapter.setListDate(columns);
            adapter.notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragX - grabOffsetX, dragY - grabOffsetY, dragPaint);
        }
    }
}
