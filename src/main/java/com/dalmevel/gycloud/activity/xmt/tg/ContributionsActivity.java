/*
 * Hosts two contribution tabs in a ViewPager driven by a scrolling tab indicator: one tab submits
 * a contribution and the other lists the user's own. init builds the titles and fragments in
 * matching order, styles the indicator, and joins indicator, pager and adapter through
 * IndicatorViewPager. switchTab lets code move the pager to a given tab index.
 */
package com.dalmevel.gycloud.activity.xmt.tg;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.xmt.tg.MyContributionFragment;
import com.dalmevel.gycloud.fragment.xmt.tg.PostContributionFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 投稿界面
 */

public class ContributionsActivity extends BaseSliderActivity {
    @ViewInject(R.id.column_indicator)
    private ScrollIndicatorView scrollIndicatorView;

    @ViewInject(R.id.column_viewPager)
    private ViewPager vp;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private List<String> titles = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contributions;
    }

    @Override
    protected void init() {
        tv_title.setText("投稿");
        // Titles and fragments are added in the same order, so index 0 is the submit tab and index
        // 1 the list tab, both for the indicator and for switchTab.
        titles.add("我要投稿");
        titles.add("我的投稿");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new PostContributionFragment());
        fragmentList.add(new MyContributionFragment());
        // Tab text changes between the two colors as the pager moves, at size 18 in both states.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));
        // The underline bar is 2 dp high and 70 dp wide, converted to pixels for the screen's
        // density.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        IndicatorViewPager indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);
        // The offscreen limit equals the tab count, so both fragments stay alive while switching
        // tabs.
        vp.setOffscreenPageLimit(fragmentList.size());
        MyIndicatorAdapter myIndicatorAdapter = new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);
    }

    public void switchTab(int position) {
        vp.setCurrentItem(position);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
