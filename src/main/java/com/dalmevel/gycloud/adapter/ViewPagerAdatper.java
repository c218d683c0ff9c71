/*
 * Pages over a list of ready-made views. Each page is the view itself: it is added to the pager
 * container when shown and removed when destroyed. setNewList swaps in a new list and asks the
 * pager to refresh.
 */
package com.dalmevel.gycloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdatper extends PagerAdapter {

 private List<View> mViewList;

 public ViewPagerAdatper(List<View> list){
     this.mViewList = list;
 }

    public void setNewList(List<View> list){
        this.mViewList = list;
        // This makes the pager read getCount again. The new list reference is kept as passed in.
        notifyDataSetChanged();
    }

 @Override
 public int getCount() {
     return mViewList.size();//页卡数
 }

 @Override
 public boolean isViewFromObject(View view, Object o) {
     // This works because instantiateItem returns the page view itself as the page key.
     return view == o;
 }


 @Override
 public Object instantiateItem(ViewGroup container, int position) {
     // The list's views are added directly, so one view must not appear twice in the list, because
     // Android rejects adding a view that already has a parent.
     container.addView(mViewList.get(position));
     return mViewList.get(position);
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object) {
     container.removeView((View) object);
 }
}
