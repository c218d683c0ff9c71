/*
 * Feeds a ViewPager from a fixed list of fragment instances, where page i is fragments.get(i); a
 * null list gives no pages. FragmentPagerAdapter asks getItem only for a page its manager does not
 * already hold.
 */
package com.dalmevel.gycloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalmevel.gycloud.base.BaseFragment;

import java.util.ArrayList;

/**
 * ViewPager 的页面就是给定的这些 Fragment，按顺序排列。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
