/*
 * Hosts the legal consultation screen as two pager tabs, an online consultation form and the
 * user's consultation list, linked to a scrolling indicator. init creates both fragments, styles
 * the indicator and then builds the pager. continueSubmit and refreshZxList let other code drive
 * those fragments, and they depend on the fields init sets, so they must run after it.
 */
package com.dalmevel.gycloud.activity.index.flyz;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.indexColumn.flyz.MyZxListFragment;
import com.dalmevel.gycloud.fragment.indexColumn.flyz.ZxzxFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FlzxActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.flzx_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.flzx_vp)
    ViewPager vp;
    ZxzxFragment zxzxFragment;
    MyZxListFragment myZxListFragment;
    IndicatorViewPager indicatorViewPager;

    public static final int FLZX_REQUEST_CODE = 6;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_flzx;
    }

    @Override
    protected void init() {
        tvTitle.setText("法律咨询");
        zxzxFragment = new ZxzxFragment();
        myZxListFragment = MyZxListFragment.newInstance();
        // Selected tab titles use the highlight colour and unselected ones dark grey, both at size
        // 18.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));
        // The indicator bar is 2 dp thick and 70 dp wide, in the app's top colour.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        initIndicator();

    }


    @Override
    protected void onNetErrorRefresh() {

    }

    private void initIndicator() {
        // Titles and fragments are added in the same order, so tab 0 is the online consultation
        // and tab 1 the list.
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        List<String> titles = new ArrayList<>();
        titles.add("在线咨询");
        titles.add("我的咨询");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(zxzxFragment);
        fragmentList.add(myZxListFragment);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));
    }


    @Event({R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void continueSubmit(Intent data) {
        // Reads the zx_id and zx_type extras that MyZxDetailActivity returns, with the type
        // defaulting to 1. It then switches to tab 0 and reloads the form fragment with that type.
        zxzxFragment.zxId = data.getStringExtra("zx_id");
        zxzxFragment.continueZxType = data.getIntExtra("zx_type", 1);
        indicatorViewPager.setCurrentItem(0, true);
        zxzxFragment.refreshAdapter(zxzxFragment.continueZxType);
        zxzxFragment.selectType = zxzxFragment.continueZxType;
    }

    public void refreshZxList() {
        // Skips the refresh while the list fragment's recycler is still null.
        if (null != myZxListFragment.recycler) {
            myZxListFragment.onRefresh();
        }

    }


}
