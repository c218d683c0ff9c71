/*
 * Builds a two-tab screen: a scrollable indicator strip above a ViewPager, joined through
 * IndicatorViewPager and MyIndicatorAdapter. init styles the tab text and underline bar, fills the
 * parallel title and fragment lists, then hands both to the adapter.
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
import com.dalmevel.gycloud.fragment.xmt.fx.XgzhFragment;
import com.dalmevel.gycloud.fragment.xmt.fx.YdqFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FxActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_right)
    TextView ivRight;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.fx_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.fx_vp)
    ViewPager vp;
    /**
     * Parallel to fragmentList: the title at index i labels the fragment at index i, so both lists
     * must grow in the same order.
     */
    List<String> titles;
    List<Fragment> fragmentList;
    @Override
    protected int getContentViewId() {
        return  R.layout.activity_fx;
    }

    @Override
    protected void init() {
        //1.头部初始化
        tvTitle.setText("发现");
        ivRight.setText("");
        //2.中间部分
        scrollIndicatorView.setOnTransitionListener(
                new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"),Color.parseColor("#333333"))
                        .setSize(16f, 16f)
        );
        // The underline bar uses the top colour, is 2dp thick and is 90dp wide, each size
        // converted from dp to pixels for the current screen.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext,2));
        cb.setWidth(CommonUtils.dipToPix(mContext,90));
        scrollIndicatorView.setScrollBar(cb);
        // Must run before the adapter is built, because titles and fragmentList are null until
        // then.
        getTitles();
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView,vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(),mContext,titles,fragmentList));
    }

    @Override
    protected void onNetErrorRefresh() {

    }
    private void getTitles(){
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        titles.add("最新发现");
        titles.add("订阅媒体");
        // Index 0 pairs with the first title and index 1 with the second, so reordering one list
        // without the other mislabels the tabs.
        fragmentList.add(new YdqFragment());
        fragmentList.add(new XgzhFragment());
    }

    /**
     * xUtils binds this handler to the back view by its id, and the switch reacts only to that id.
     */
    @Event(R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }

    }
}
