/*
 * Hosts the message-board screen: a titled page with a scrollable tab indicator over a ViewPager
 * of three child fragments, for online messages, common questions and the user's questions. init
 * sets the header, builds the tab titles and fragments, and binds them to the pager through an
 * indicator adapter.
 */
package com.dalmevel.gycloud.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.fragment.ly.OnlineLyFragment;
import com.dalmevel.gycloud.fragment.ly.QuestionFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 留言板
 */

public class LyFragment extends BaseFragment {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.column_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    ViewPager vp;

    private MyIndicatorAdapter myIndicatorAdapter;

    List<Fragment> fragmentList;

    List<String> titles;


    IndicatorViewPager indicatorViewpager;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ly;
    }

    @Override
    protected void init() {

        tv_title.setText("留言板");
        // The board is a top-level page, so the back button is hidden.
        tv_back.setVisibility(View.GONE);

        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);


        indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);

        // Must run before the offscreen limit and adapter are set, since both read fragmentList.
        initColumnInfo();
        // Keeps all three pages alive so switching tabs does not rebuild them.
        vp.setOffscreenPageLimit(fragmentList.size());
        myIndicatorAdapter = new MyIndicatorAdapter(getChildFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);

    }


    private void initColumnInfo() {
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();

        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        titles.add("在线留言");
        titles.add("常见问题");
        titles.add("我的问题");

        // The online page gets the pager passed in, so it is added only after vp has been
        // injected.
        fragmentList.add(new OnlineLyFragment().setViewPager(vp));
        fragmentList.add(UnionCommonListFragment.getInstance("671", false));
        fragmentList.add(new QuestionFragment());

    }


}
