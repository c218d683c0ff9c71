package com.dalmevel.gycloud.activity.xmt;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.search.SearchActivity;
import com.dalmevel.gycloud.activity.xmt.tg.ContributionsActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.EmptyFragment;
import com.dalmevel.gycloud.fragment.xmt.NewXmtFragment;
import com.dalmevel.gycloud.fragment.xmt.SpecialEventFragment;
import com.dalmevel.gycloud.fragment.xmt.fx.FxFragment;
import com.dalmevel.gycloud.fragment.xmt.ksp.KspFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻页
 */
public class XmtActivity extends BaseSliderActivity {

    @ViewInject(R.id.fl_city)
    FrameLayout cityFl;

    @ViewInject(R.id.tv_city)
    TextView cityTv;

    @ViewInject(R.id.xmt_indicator)
    FixedIndicatorView fixedIndicatorView;

    @ViewInject(R.id.xmt_viewPager)
    SViewPager sViewPager;

    @ViewInject(R.id.index_top_search)
    TextView index_top_search;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xmt;
    }

    @Override
    protected void init() {
        cityFl.setVisibility(View.VISIBLE);
        // The selected tab's text takes top_color and unselected tabs take #494949.
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.top_color), Color.parseColor("#494949")));
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sViewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With swiping disabled, pages change only through the tab bar.
        sViewPager.setCanScroll(false);
        // A limit of 4 on each side of the current page keeps all five fragments alive once
        // created.
        sViewPager.setOffscreenPageLimit(4);

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
                switch (currentItemPosition) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                    case 3:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no location is stored, the label keeps whatever text the layout gives it.
        if (App.getInstance().getLocationModel() != null) {
            cityTv.setText(App.getInstance().getLocationModel().getCity());
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_back, R.id.index_top_search})
    private void backClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.index_top_search:
                // mIntent and mContext are fields of the base activity, reused for each launch.
                mIntent = new Intent(mContext, SearchActivity.class);
                mIntent.putExtra("isNewSearch", true);
                startActivity(mIntent);
                break;
        }
    }

    @Event(R.id.fl_city)
    private void cityClick(View v) {
        SelectCityActivity.start(mContext);
    }

    @Event(R.id.tg_center)
    private void centerClick(View v) {
        // ContributionsActivity opens only when checkLogin returns true.
        if (checkLogin()) {
            mIntent = new Intent(mContext, ContributionsActivity.class);
            startActivity(mIntent);
        }
    }

    public void changeTitle(String title) {


    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * There are five names but four icons, because the hidden tab at index 2 has no icon.
         */
        private String[] tabNames = {"首页", "视听", "我要投稿", "专题", "发现"};
        private int[] tabIcons = {R.drawable.tab_xmt_index_selector, R.drawable.tab_xmt_st_selector, R.drawable.tab_xmt_zt_selector, R.drawable.tab_xmt_fx_selector};
        /**
         * The fragments are created once in the constructor, and each page reuses the same
         * instance.
         */
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentList = new ArrayList<>();
            fragmentList.add(new NewXmtFragment());
            fragmentList.add(new KspFragment());
            fragmentList.add(new EmptyFragment());
            fragmentList.add(new SpecialEventFragment());
            fragmentList.add(new FxFragment());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView textView;
            if (convertView == null) {
                // A tab view is inflated only when there is no convertView to reuse, and the
                // reused view still gets its text and visibility set below.
                textView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.tab_xmt, container, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(tabNames[position]);
            // The hidden, non-clickable tab leaves page 2 unreachable through the tab bar, and
            // also by swiping, because swiping is disabled.
            if (2 == position) {
                textView.setFocusable(false);
                textView.setClickable(false);
                textView.setVisibility(View.GONE);
            } else {
                // The icon goes in the top slot. Positions 0 and 1 use the same icon index, while
                // positions 3 and 4 shift down by one past the hidden tab, so 3 takes tabIcons[2]
                // and 4 takes tabIcons[3].
                textView.setCompoundDrawablesWithIntrinsicBounds(0, position > 2 ? tabIcons[position - 1] : tabIcons[position], 0, 0);
            }
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the instance created in the constructor, so the page at a position is always
            // the same fragment object.
            return fragmentList.get(position);
        }
    }

}
