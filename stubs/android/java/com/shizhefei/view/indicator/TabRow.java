/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves: the tab
 * logic that FixedIndicatorView and ScrollIndicatorView share (not a class of the library).
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tab views of an indicator in a LinearLayout, routes their clicks and marks the
 * selected one.
 */
class TabRow {

    /** Lays out one tab freshly added to the row. */
    interface TabPlacer {
        void place(View tab);
    }

    private final LinearLayout row;
    private final TabPlacer placer;
    private final List<View> tabs = new ArrayList<>();
    private int current = -1;
    private Indicator.OnTransitionListener transitionListener;
    private Indicator.OnIndicatorItemClickListener itemClickListener;
    private Indicator.OnItemSelectedListener itemSelectedListener;

    TabRow(LinearLayout row, TabPlacer placer) {
        this.row = row;
        this.placer = placer;
    }

    void setAdapter(Indicator.IndicatorAdapter adapter) {
        List<View> old = new ArrayList<>(tabs);
        row.removeAllViews();
        tabs.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View tab = adapter.getViewForTab(i, convertView, row);
            if (tab.getParent() != null) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            row.addView(tab);
            placer.place(tab);
            tabs.add(tab);
        }
        if (current >= count) {
            current = count - 1;
        }
        apply();
    }

    private void onTabClick(View tab, int position) {
        if (itemClickListener != null && itemClickListener.onItemClick(tab, position)) {
            return;
        }
        int pre = current;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(tab, position, pre);
        } else {
            setCurrentItem(position);
        }
    }

    void setCurrentItem(int item) {
        current = item;
        apply();
    }

    int getCurrentItem() {
        return current;
    }

    View getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        transitionListener = listener;
        apply();
    }

    void setOnIndicatorItemClickListener(Indicator.OnIndicatorItemClickListener listener) {
        itemClickListener = listener;
    }

    void setOnItemSelectListener(Indicator.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    private void apply() {
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            tab.setSelected(i == current);
            if (transitionListener != null) {
                // Only 1 or 0 reaches the transition listener in this stub; the library also
                // passes fractions between them while the pager is dragged from one page to the
                // next.
                transitionListener.onTransition(tab, i, i == current ? 1f : 0f);
            }
        }
    }
}
