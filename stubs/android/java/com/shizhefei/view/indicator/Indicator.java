/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves: the tab
 * strip contract shared by FixedIndicatorView and ScrollIndicatorView, written from the app's
 * callers.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of tabs. IndicatorViewPager fills it from an adapter, selects the tab of the current page
 * and hears which tab the user picked.
 */
public interface Indicator {

    /** Builds one tab per adapter position; tabs built before are handed back as convertView. */
    void setAdapter(IndicatorAdapter adapter);

    /** Marks the tab at item as selected and applies the transition listener to every tab. */
    void setCurrentItem(int item);

    /** The selected tab, or -1 before any tab exists. */
    int getCurrentItem();

    void setOnTransitionListener(OnTransitionListener listener);

    /** Heard first on a tab click; returning true consumes the click. */
    void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

    /** Heard on a tab click that the item-click listener did not consume. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Where the tabs come from. */
    interface IndicatorAdapter {
        int getCount();

        View getViewForTab(int position, View convertView, ViewGroup container);
    }

    interface OnIndicatorItemClickListener {
        boolean onItemClick(View clickItemView, int position);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Styles a tab for how selected it is: selectPercent 1 for the selected tab, 0 for the others. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
