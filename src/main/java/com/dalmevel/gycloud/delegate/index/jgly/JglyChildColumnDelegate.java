/*
 * Renders each non-parent JglyIndexModel row as a vertical nested list of Information items.
 * convert installs a LinearLayoutManager and a ListAdapter over the model's child information
 * list. A tap takes the item at that position from the same list, marks its id clicked through
 * CommonUtils, recolours the tapped title, then opens NewsSecondActivity with the item's title,
 * detail URL, id and the value 1.
 */
package com.dalmevel.gycloud.delegate.index.jgly;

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
import com.dalmevel.gycloud.model.JglyIndexModel;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;

public class JglyChildColumnDelegate implements ItemViewDelegate<JglyIndexModel> {
    private Context mContext;
    public JglyChildColumnDelegate(Context context){
        mContext=context;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.jgly_child_recycler_layout;
    }

    @Override
    public boolean isForViewType(JglyIndexModel item, int position) {
        // Rows whose isParent() is true go to JglyColumnDelegate, so the two delegates split the
        // list with no overlap.
        return !item.isParent();
    }

    @Override
    public void convert(ViewHolder holder, final JglyIndexModel jglyIndexModel, int position) {
        RecyclerView recyclerView=holder.getView(R.id.recycler);
        // Focus and nested scrolling are disabled so the inner list neither grabs focus nor
        // scrolls apart from the outer list.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ListAdapter adapter=new ListAdapter(mContext,jglyIndexModel.getChildInformationList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes the same list given to the adapter, so both stay in step only
                // while that list is unchanged after binding.
                Information ifm= jglyIndexModel.getChildInformationList().get(position);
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
