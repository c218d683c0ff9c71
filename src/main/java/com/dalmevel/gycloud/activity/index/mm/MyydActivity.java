/*
 * Hosts four tabbed pages under one title bar. Pages change only by tapping tabs, and the title
 * follows the name of the selected tab. MyAdapter builds all four fragments up front from the
 * shared titles array. The map page's fragment is kept in xwdtFragment so the activity can forward
 * its resume, pause, save and destroy calls to that fragment's map.
 */
package com.dalmevel.gycloud.activity.index.mm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;
import com.dalmevel.gycloud.fragment.mmyd.XwdtFragment;
import com.dalmevel.gycloud.fragment.mmyd.ZjkcFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyydActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tabmain_indicator)
    private FixedIndicatorView tabmain_indicator;
    @ViewInject(R.id.tabmain_viewPager)
    private SViewPager tabmain_viewPager;

    /**
     * The order fixes each tab's label, page and icon. Its length is the page count, so tabIcons
     * and fragmentList in MyAdapter must hold the same number of entries.
     */
    private String[] titles = new String[]{"小屋建设", "小屋地图", "知识图文", "专家课程"};
    /**
     * Assigned when MyAdapter is constructed during init and null before that, which is why each
     * lifecycle forward checks it first.
     */
    private XwdtFragment xwdtFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_myyd;
    }

    @Override
    protected void init() {
        tv_title.setText("小屋建设");
        // Selected tab text uses top_color, and unselected tabs use a dark grey.
        tabmain_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.top_color), Color.parseColor("#494949")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(tabmain_indicator, tabmain_viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // 禁止滑动切换页面
        tabmain_viewPager.setCanScroll(false);
        // With four pages, a limit of 4 keeps every page alive, so the map page is not torn down
        // while another tab is showing.
        tabmain_viewPager.setOffscreenPageLimit(4);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // currentItem indexes titles directly, so the title bar always matches the
                // selected tab's label.
                tv_title.setText(titles[currentItem]);
            }
        });
    }

    public void setNewTitle(int position) {

    }

    @Override
    protected void onNetErrorRefresh() {

    }


    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private int[] tabIcons = new int[]{R.drawable.tab_mm_js_selector,
                R.drawable.tab_mm_map_selector,
                R.drawable.tab_mm_kn_selector,
                R.drawable.tab_mm_pro_selector};
        private List<Fragment> fragmentList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Fragments are created once here and reused for the activity's lifetime; the two
            // UnionCommonListFragment pages differ only by the code string passed to getInstance.
            fragmentList.add(UnionCommonListFragment.getInstance("801", true));
            xwdtFragment = new XwdtFragment();
            fragmentList.add(xwdtFragment);
            fragmentList.add(UnionCommonListFragment.getInstance("803"));
            fragmentList.add(new ZjkcFragment());
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses the tab view when one is supplied. The cast requires the root of tab_mm to be
            // a TextView, and the icon is drawn above the label.
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.tab_mm, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }
    }

    @Event(value = {R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map page needs the host's resume, pause, destroy and save-state calls forwarded by
        // hand.
        if (xwdtFragment != null)
            xwdtFragment.onMapResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xwdtFragment != null)
            xwdtFragment.onMapDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xwdtFragment != null)
            xwdtFragment.onMapPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (xwdtFragment != null)
            xwdtFragment.onMapSaveInstanceState(outState);
    }
}
