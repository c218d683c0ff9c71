/*
 * Turns an empty inner adapter into one row. getItemCount reports 1, getItemViewType reports
 * ITEM_TYPE_EMPTY, onCreateViewHolder inflates the empty layout and onBindViewHolder skips
 * binding. Each of these checks isEmpty on every call, so once the inner adapter gains rows and
 * notifies, the wrapper goes back to passing everything through to BaseWrapper.
 */
package com.dalmevel.gycloud.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 空白页包装：内部适配器没有数据时显示一行空白页（无数据、网络错误等布局），有数据时原样显示内部的条目。
 */
public class EmptyWrapper extends BaseWrapper {
    /**
     * Set near Integer.MAX_VALUE to keep it apart from the delegate adapters' types, which count
     * up from 0, and from TgLoadMoreWrapper's MAX_VALUE - 2.
     */
    private static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private int mEmptyLayoutId;
    private View.OnClickListener mOnClickListener;

    public EmptyWrapper(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    /**
     * 设置空白页布局
     */
    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
    }

    /**
     * 点击空白页时回调，例如网络错误页点击重新加载
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private boolean isEmpty() {
        // With no layout set (0) no empty row is ever shown, and an empty inner adapter simply
        // shows nothing.
        return mEmptyLayoutId != 0 && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutId, parent, false);
            // The listener is read at click time, so it may be set after the page is shown.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isEmpty()) {
            // The empty row has nothing to bind, and passing position 0 on would make the inner
            // adapter read an item that does not exist.
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        return super.getItemCount();
    }
}
