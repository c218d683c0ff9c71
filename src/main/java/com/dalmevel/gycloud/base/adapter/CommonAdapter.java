/*
 * Turns MultiItemTypeAdapter into a single-layout list. It registers one delegate that accepts
 * every item, so every row gets view type 0 and layoutId, and binding is forwarded to the
 * subclass's convert.
 */
package com.dalmevel.gycloud.base.adapter;

import android.content.Context;

import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的列表适配器：所有条目用同一个布局，子类只需实现convert绑定数据。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because this delegate is registered first and accepts everything, it claims
                // every row, and any delegate added later is never chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
