/*
 * Renders each non-parent DslIndexModel row as a horizontally scrolling list of books. A
 * multi-type adapter asks isForViewType to choose this delegate, inflates the returned layout,
 * then calls convert, which sets up a fresh horizontal LinearLayoutManager and
 * HorizontalBookListAdapter over the model's child book list each time the row is bound.
 */
package com.dalmevel.gycloud.delegate.dsl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.dsl.HorizontalBookListAdapter;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.index.dsl.DslIndexModel;

public class ChildDelegate implements ItemViewDelegate<DslIndexModel>{
    private Context mContext;

    public ChildDelegate(Context context){
        mContext=context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.dsl_child_item;
    }

    @Override
    public boolean isForViewType(DslIndexModel item, int position) {
        // Any item whose isParent() is false lands here, so parent rows must be claimed by some
        // other delegate.
        return !item.isParent();
    }

    @Override
    public void convert(ViewHolder holder, DslIndexModel dslIndexModel, int position) {
        RecyclerView recycler=holder.getView(R.id.recycler);
        LinearLayoutManager llm=new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(llm);
        HorizontalBookListAdapter adapter=new HorizontalBookListAdapter(mContext,R.layout.book_item,dslIndexModel.getChildBookList());
        recycler.setAdapter(adapter);
    }
}
