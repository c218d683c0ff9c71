/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * FixedIndicatorView, a tab bar whose tabs share its width equally (the app's bottom tab bars).
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A horizontal row of equal-width tabs. */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private final TabRow tabRow;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tabRow = new TabRow(this, new TabRow.TabPlacer() {
            @Override
            public void place(View tab) {
                LayoutParams params = (LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                params.height = LayoutParams.MATCH_PARENT;
                tab.setLayoutParams(params);
            }
        });
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabRow.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int item) {
        tabRow.setCurrentItem(item);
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
}
