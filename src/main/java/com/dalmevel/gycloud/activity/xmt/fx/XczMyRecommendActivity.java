/*
 * Hosts two recommendation tabs, "我要推荐" and "我的推荐", in a ViewPager tied to a scrolling indicator.
 * initData must run before init wires the adapter, because it builds the title and fragment lists
 * the adapter is given. The "我的推荐" fragment is also kept in a field, so skipMyRecommend can switch
 * to its tab and refreshList can ask it to reload.
 */
package com.dalmevel.gycloud.activity.xmt.fx;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.xmt.fx.MyRecommendFragment;
import com.dalmevel.gycloud.fragment.xmt.fx.RecommendFragment;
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
 * 我的推荐
 */
public class XczMyRecommendActivity extends BaseSliderActivity {

    @ViewInject(R.id.scrollview_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.vp)
    ViewPager vp;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    List<String> titleList;
    List<Fragment> fragmentList;
    MyRecommendFragment myRecommendFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xcz_my_recommend;
    }

    @Override
    protected void init() {
        tvTitle.setText("推荐");
        initData();
        // Both tab states use size 16, and the title is #f23d16 when selected and #333333
        // otherwise.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color
                .parseColor("#f23d16"), Color.parseColor("#333333")).setSize(16, 16));
        // The underline is the top_color resource, 2dp high and 70dp wide.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color
                .top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext,
                titleList, fragmentList));
        // The limit equals the tab count (2), so neither fragment's view is destroyed when
        // switching tabs.
        vp.setOffscreenPageLimit(fragmentList.size());
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    private void initData() {
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        titleList.add("我要推荐");
        titleList.add("我的推荐");
        myRecommendFragment = new MyRecommendFragment();
        fragmentList.add(new RecommendFragment());
        fragmentList.add(myRecommendFragment);
    }

    public void skipMyRecommend() {
        // Index 1 is the "我的推荐" tab, following the order in initData.
        vp.setCurrentItem(1);
    }

    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void refreshList() {
        // The fragment's recycler is null until its view is created, so a refresh before then is
        // skipped rather than reaching an unbuilt list.
        if (null != myRecommendFragment.recycler) {
            myRecommendFragment.onRefresh();
        }
    }
}
