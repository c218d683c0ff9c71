/*
 * Shows a two-tab screen in which a scrollable indicator and a ViewPager switch between two
 * CourseListFragment pages, created with the arguments "0" and "1". init builds the title and
 * fragment lists first and then hands both to MyIndicatorAdapter through IndicatorViewPager. The
 * back button closes the screen.
 */
package com.dalmevel.gycloud.activity.index.gylx;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.gylx.CourseListFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GylxActivity extends BaseSliderActivity {

    List<String> titles;
    List<Fragment> fragmentList;
    IndicatorViewPager indicatorViewpager;
    @ViewInject(R.id.column_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    ViewPager vp;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    private MyIndicatorAdapter myIndicatorAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gylx;
    }

    @Override
    protected void init() {
        tv_title.setText("加油站");
        /**标题列表**/
        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);
        indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);
        // initColumnInfo must run before the next two lines, because both read titles and
        // fragmentList, which stay null until it fills them.
        initColumnInfo();
        // The limit equals the page count, which is 2 here, so both pages stay alive while the
        // user switches tabs.
        vp.setOffscreenPageLimit(fragmentList.size());
        myIndicatorAdapter = new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);
    }

    private void initColumnInfo() {
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // Titles and fragments are paired by index: the first title labels the "0" page and the
        // second labels the "1" page. A new tab must be added to both lists in the same position.
        titles.add("课程预约");
        titles.add("我的预约");
        fragmentList.add(CourseListFragment.getInstance("0"));
        fragmentList.add(CourseListFragment.getInstance("1"));
    }


    @Event({R.id.tv_back})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;

        }
    }


    @Override
    protected void onNetErrorRefresh() {

    }
}
