/*
 * Builds a tabbed pager of ListFragments, one tab per column model held by App. The first tab is
 * created with the overload that takes an extra true flag. init fills titles and fragmentList in
 * step and hands both to the indicator adapter. Each lazy resume rereads App's columns and
 * relabels and recodes the existing fragments in place. Switching tabs reports an analytics event
 * named by the tab's index.
 */
package com.dalmevel.gycloud.fragment.xmt;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.ColumnEditActivity;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.fragment.ListFragment;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewXmtFragment extends BaseFragment {
    @ViewInject(R.id.column_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.column_viewPager)
    ViewPager vp;
    List<Fragment> fragmentList;
    List<String> titles;
    IndicatorViewPager indicatorViewpager;
    private MyIndicatorAdapter myIndicatorAdapter;
    /**
     * Twelve event names, one for each tab index from 0 to 11. Tabs past the twelfth send no
     * event.
     */
    private String[] tabEvents = {"top_tab_1", "top_tab_2", "top_tab_3", "top_tab_4", "top_tab_5", "top_tab_6",
            "top_tab_7", "top_tab_8", "top_tab_9", "top_tab_10", "top_tab_11", "top_tab_12"};


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_xmt_new;
    }

    @Override
    protected void init() {
        CommonUtils.setScrollIndicatorViewAttribute(mContext, scrollIndicatorView);
        indicatorViewpager = new IndicatorViewPager(scrollIndicatorView, vp);
        initColumnInfo();
        // The limit equals the number of tabs, so every tab's fragment stays alive.
        vp.setOffscreenPageLimit(fragmentList.size());
        myIndicatorAdapter = new MyIndicatorAdapter(getChildFragmentManager(), mContext, titles, fragmentList);
        indicatorViewpager.setAdapter(myIndicatorAdapter);
        indicatorViewpager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Keeps the lookup inside tabEvents when there are more than twelve tabs.
                if (currentItem < tabEvents.length) {
                    MobclickAgent.onEvent(mContext, tabEvents[currentItem]);
                }
            }
        });

    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    private void initColumnInfo() {
        titles = new ArrayList<>();
        fragmentList = new ArrayList<>();
        fitTitles();
    }

    /**
     * 获取栏目数据展示
     */
    public void fitTitles() {
        ArrayList<ColumnEditModel> columnEditModels = App.getInstance().getColumnEditModels();
        for (int i = 0; i < columnEditModels.size(); i++) {
            ColumnEditModel cem = columnEditModels.get(i);
            titles.add(cem.getName());
            if (i == 0) {
                // Titles and fragments are added at the same index, so tab i pairs titles.get(i)
                // with fragmentList.get(i).
                fragmentList.add(ListFragment.getListFragment(cem.getCode(), true, i));
            } else {
                fragmentList.add(ListFragment.getListFragment(cem.getCode(), i));
            }
        }
    }

    @Event(value = {R.id.column_edit_iv})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.column_edit_iv:
                ColumnEditActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        updateAdapter();
    }

    private void updateAdapter() {
        // Refills the same titles list that was given to the adapter. The loop runs over
        // fragmentList, so App must hold at least as many columns as there are fragments, and any
        // extra columns get no tab.
        titles.clear();
        ArrayList<ColumnEditModel> columnEditModels = App.getInstance().getColumnEditModels();
        for (int i = 0; i < fragmentList.size(); i++) {
            titles.add(columnEditModels.get(i).getName());
            // Existing fragments are reused and only given the code of the column now at their
            // index. A reordered column list therefore moves codes between tabs without rebuilding
            // any fragment.
            if (fragmentList.get(i) instanceof ListFragment) {
                ((ListFragment) fragmentList.get(i)).setCode(columnEditModels.get(i).getCode());
            }
        }
        myIndicatorAdapter.setNewData(titles, fragmentList);
    }

}
