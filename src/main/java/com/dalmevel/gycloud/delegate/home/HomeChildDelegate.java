/*
 * Binds a HomeModel row that is neither a section header nor the footer to a vertical nested list
 * of Information items. convert gives the inner RecyclerView a LinearLayoutManager and a
 * ListAdapter over the model's information list. A tap looks up the tapped item by position,
 * records its id as clicked through CommonUtils, recolours its title, then opens
 * NewsSecondActivity with its title, detail URL and id.
 */
package com.dalmevel.gycloud.delegate.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.model.index.HomeModel;
import com.dalmevel.gycloud.utils.CommonUtils;

public class HomeChildDelegate implements ItemViewDelegate<HomeModel> {
    private Context mContext;
    public HomeChildDelegate(Context context){
        mContext=context;

    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_child_recycler;
    }

    @Override
    public boolean isForViewType(HomeModel item, int position) {
        // Without the isBottom test, a footer item whose isParent() is false would match both this
        // delegate and the footer delegate.
        return !item.isParent()&&!item.isBottom();
    }

    @Override
    public void convert(ViewHolder holder, final HomeModel homeModel, int position) {
        RecyclerView recycler=holder.getView(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling and focus are turned off so the inner list does not take scroll or
        // focus from the outer list that hosts this row.
        recycler.setNestedScrollingEnabled(false);
        recycler.setFocusable(false);
        ListAdapter adapter=new ListAdapter(mContext,homeModel.getIfmList());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes the same list handed to the adapter, so the two stay in step
                // only while that list is not changed after binding.
                Information ifm= homeModel.getIfmList().get(position);
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());
                NewsSecondActivity.start(mContext, NewsSecondActivity.class,ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);

            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }
}
