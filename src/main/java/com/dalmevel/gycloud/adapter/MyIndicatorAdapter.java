/*
 * Adapter for an IndicatorViewPager. getCount takes its length from titles, getViewForTab builds
 * each tab as a tab_indicator TextView showing its title, and getFragmentForPage returns the
 * fragment at the same index. setNewData swaps both lists and refreshes tabs and pages together.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * 标题标签 + Fragment 页面：第 i 个标题对应第 i 个 Fragment，两个列表须一样长、同顺序。
 */
public class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Context context;
    private List<String> titles;
    private List<Fragment> fragments;

    public MyIndicatorAdapter(FragmentManager fragmentManager, Context context, List<String> titles, List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Null titles give no tabs and no pages, so neither list is read.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The cast assumes any recycled tab was built by this method, which only returns
        // TextViews; reusing one only resets its text.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.tab_indicator, container, false);
        }
        textView.setText(titles.get(position));
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

    /**
     * 换成新的标题和页面，重建标签并刷新页面。调用方可能把原来的列表改好后再传回来，所以这里只换引用。
     */
    public void setNewData(List<String> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
