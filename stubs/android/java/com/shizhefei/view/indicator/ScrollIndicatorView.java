/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * ScrollIndicatorView, a horizontally scrolling tab strip with a bar under the selected tab.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Tabs keep their own width and scroll when they don't fit; when they do fit, the spare width is
 * shared among them. The selected tab is scrolled into the middle and underlined by the scroll
 * bar.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout row;
    private final TabRow tabRow;
    private ColorBar scrollBar;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabRow = new TabRow(row, new TabRow.TabPlacer() {
            @Override
            public void place(View tab) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.weight = 1;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                tab.setLayoutParams(params);
            }
        });
    }

    /** The bar drawn under the selected tab. */
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabRow.setAdapter(adapter);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        tabRow.setCurrentItem(item);
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabRow.getTab(tabRow.getCurrentItem());
                if (tab != null) {
                    smoothScrollTo(row.getLeft() + tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return tabRow.getCurrentItem();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        tabRow.setOnTransitionListener(listener);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        tabRow.setOnIndicatorItemClickListener(listener);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        tabRow.setOnItemSelectListener(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabRow.getTab(tabRow.getCurrentItem());
        if (scrollBar != null && tab != null) {
            int left = row.getLeft() + tab.getLeft();
            scrollBar.draw(canvas, left, left + tab.getWidth(), getHeight());
        }
    }
}
