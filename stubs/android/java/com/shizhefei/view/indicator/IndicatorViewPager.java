/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * IndicatorViewPager, which binds a tab strip (Indicator) to a support ViewPager of fragments.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps tabs and pages in step: the adapter gives both, a tab click (not consumed by the
 * item-click listener) turns the pager to that page, and a page change, from whatever cause,
 * selects its tab and is reported to the page-change listener.
 */
public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

    public IndicatorViewPager(Indicator indicatorView, ViewPager viewPager) {
        this.indicator = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int preItem = indicator.getCurrentItem();
                indicator.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    /** Gives the pager its fragments and the indicator its tabs, and selects the current page's tab. */
    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        adapter.indicator = indicator;
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener onIndicatorPageChangeListener) {
        this.onIndicatorPageChangeListener = onIndicatorPageChangeListener;
    }

    public void setOnIndicatorItemClickListener(Indicator.OnIndicatorItemClickListener onIndicatorItemClickListener) {
        indicator.setOnIndicatorItemClickListener(onIndicatorItemClickListener);
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Tabs and fragment pages from one place. Pages go through a support FragmentPagerAdapter, so
     * the current page's fragment gets setUserVisibleHint(true) and the others false.
     */
    public abstract static class IndicatorFragmentPagerAdapter implements Indicator.IndicatorAdapter {

        private final FragmentPagerAdapter pagerAdapter;
        private Indicator indicator;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        @Override
        public abstract int getCount();

        @Override
        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** Rebuilds the tabs (each old tab comes back as convertView) and refreshes the pages. */
        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
            if (indicator != null) {
                int current = indicator.getCurrentItem();
                indicator.setAdapter(this);
                indicator.setCurrentItem(Math.min(current, getCount() - 1));
            }
        }
    }
}
