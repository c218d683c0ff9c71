/*
 * Shows the same two-tab reading screen as DslActivity, but the tabs come from the inner
 * MyAdapter, which draws a text and a top icon for each tab on a FixedIndicatorView. MyAdapter's
 * constructor creates both NewsFragment pages and stores them in the outer dslFragment and
 * readFragment fields. Those fields therefore stay null until init has built the adapter, and
 * onBackPressed reads them.
 */
package com.dalmevel.gycloud.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.NewsFragment;
import com.dalmevel.gycloud.utils.Constant;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DslNewActivity extends BaseSliderActivity {
    @ViewInject(R.id.tabmain_indicator)
    private FixedIndicatorView fixedIndicatorView;
    @ViewInject(R.id.tabmain_viewPager)
    private SViewPager sViewPager;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private NewsFragment dslFragment = null;
    private NewsFragment readFragment = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dsl_new;
    }

    @Event({R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void init() {
        tv_title.setText("读书廊");
        // Tab text moves between top_color and #494949 as the selection changes; unlike
        // DslActivity, no text size is set.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.top_color), Color.parseColor("#494949")
        ));

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sViewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        //禁止viewpager的滑动事件
        sViewPager.setCanScroll(false);
        //设置viewpager保留界面不重新加载的页面数量
        sViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /*重写onBackPress，判断当前显示的fragment*/
    @Override
    public void onBackPressed() {
        // On the first tab back leaves at once. On the second it goes back one step while
        // readFragment.canGoBack() is true and leaves once that is false. If neither hint is true,
        // nothing happens.
        if (dslFragment.getUserVisibleHint() == true)
            super.onBackPressed();
        else if (readFragment.getUserVisibleHint() == true) {
            if (readFragment.canGoBack()) {
                readFragment.goBack();
            } else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Supplies both the tab views and the pages; tabNames, tabIcons and fragmentList are indexed
     * in parallel by position, each with two entries.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private String[] tabNames = {"电子书屋", "读书征文"};
        private int[] tabIcons = {R.drawable.tab_main_jz_selector, R.drawable.tab_main_my_selector};
        private List<Fragment> fragmentList = new ArrayList<>();

        /**
         * Creates the pages up front, so getFragmentForPage always returns these same two
         * instances and the outer fields point at the pages actually shown.
         */
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            dslFragment = NewsFragment.getInstance("https://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=YOUR_ORG_ID");
            fragmentList.add(dslFragment);
            readFragment = NewsFragment.getInstance(Constant.READ_BOOK_URL);
            fragmentList.add(readFragment);
        }

        @Override
        public int getCount() {
            // The count comes from tabNames; fragmentList holds the same two pages, so every
            // position has a fragment.
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // convertView is a reused tab view if the indicator passes one; tab_main is inflated
            // only when it is null, and text and top icon are set for this position either way.
            TextView textView = (TextView) convertView;
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.tab_main, container, false);
            }
            textView.setText(tabNames[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }

    }
}
