/*
 * Row holder for the list adapters. createViewHolder inflates the row. getView finds a child by id
 * once, then serves it from a SparseArray. Each setX helper looks up its view through getView,
 * changes one property and returns this, so calls can be chained.
 */
package com.dalmevel.gycloud.base.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表条目的ViewHolder。按id找到的子View会缓存起来，同一条目再次绑定时不必重复查找。
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView. A recycled holder keeps the same row
     * view, so cached children stay valid across rebinds.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    /**
     * Inflates layoutId into parent's layout params without attaching it; RecyclerView attaches
     * the row itself.
     */
    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 通过id获取控件，返回类型由调用处决定
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so a wrong type, such as an ImageView id read as a TextView,
        // fails with ClassCastException at the caller's assignment, not here.
        View view = mViews.get(viewId);
        if (view == null) {
            // findViewById returns null for an id that is not in this row.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Context getmContext() {
        return mContext;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // Going through getView means repeated binds reuse the cached TextView instead of
        // searching the row again.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * true显示，false隐藏（GONE，不占位置）
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as CheckBox does; any other view throws
        // ClassCastException here.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // A new listener replaces the earlier one, so a recycled row does not keep the previous
        // item's listener when every bind sets it.
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
