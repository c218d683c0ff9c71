/*
 * Sets up a two-tab pager: it styles the tab indicator with colored titles and an underline bar,
 * then binds fixed titles and fragments through an IndicatorViewPager.
 */
package com.dalmevel.gycloud.fragment.xmt.fx;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 发现
 */
public class FxFragment extends BaseFragment {

    @ViewInject(R.id.fx_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.fx_vp)
    ViewPager vp;


    List<String> titles;
    List<Fragment> fragmentList;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_fx;
    }

    @Override
    protected void init() {
        // Selected and unselected titles use different colors but the same size of 16, so only the
        // color changes on switching.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(16, 16));

        // Underline bar is 2 dp high in the top color, with its width set to 90 dp.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color),
                CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 90));
        scrollIndicatorView.setScrollBar(cb);
        // Titles and fragments must exist before the adapter below is created with them.
        getTitles();
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getChildFragmentManager(),mContext,titles,fragmentList));
    }
    /**
     * Titles and fragments are paired by index: "最新发现" with YdqFragment, "订阅媒体" with XgzhFragment.
     */
    private void getTitles(){
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        titles.add("最新发现");
        titles.add("订阅媒体");
        fragmentList.add(new YdqFragment());
        fragmentList.add(new XgzhFragment());
    }
}
