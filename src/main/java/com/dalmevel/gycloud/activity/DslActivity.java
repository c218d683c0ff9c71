/*
 * Shows a two-tab reading screen whose pages are NewsFragment instances, each loading one URL.
 * Swiping is turned off, so pages change only by tapping the indicator. init builds titles and
 * fragments in matching order and hands both to MyIndicatorAdapter. The on-screen back button and
 * the system back both go through onBackPressed, which steps back through the second page's
 * history before leaving.
 */
package com.dalmevel.gycloud.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.NewsFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DslActivity extends BaseSliderActivity {
    @ViewInject(R.id.column_viewPager)
    private SViewPager vp;
    @ViewInject(R.id.column_indicator)
    private ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Tab titles, in the same order as fragmentList in init.
     */
    private List<String> titles = new ArrayList<>();
    private NewsFragment dslFragment = null;
    private NewsFragment readFragment = null;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_dsl2;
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
        titles.add("电子书屋");
        titles.add("读书征文");

        List<Fragment> fragmentList = new ArrayList<>();
        dslFragment = NewsFragment.getInstance("https://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=YOUR_ORG_ID");
        fragmentList.add(dslFragment);
        readFragment = NewsFragment.getInstance(Constant.READ_BOOK_URL);
        fragmentList.add(readFragment);
        /**设置指示器切换时的文字颜色和大小*/
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")
        ).setSize(18, 18));
        // Underline bar in top_color, 2 dp tall and 70 dp wide.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources()
                .getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        IndicatorViewPager indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);
        // Keeping as many off-screen pages as there are fragments (2) means neither page is
        // rebuilt on a tab switch, so each keeps its loaded state.
        vp.setOffscreenPageLimit(fragmentList.size());
        vp.setCanScroll(false);
        MyIndicatorAdapter myIndicatorAdapter = new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    public void onBackPressed() {
        // The visible page decides what back does. On the first tab it leaves at once. On the
        // second it goes back one step while readFragment.canGoBack() is true and leaves once that
        // is false. If neither hint is true, nothing happens.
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
}
