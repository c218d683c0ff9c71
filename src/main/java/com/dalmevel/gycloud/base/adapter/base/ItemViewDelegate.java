package com.dalmevel.gycloud.base.adapter.base;

/**
 * 多类型列表中某一类条目的委托
 */
public interface ItemViewDelegate<T> {
    //条目布局ID
    int getItemViewLayoutId();
    //判断条目类型是否需要委托处理是返回true不是返回false
    boolean isForViewType(T item, int position);
    //绑定数据到指定View
    void convert(ViewHolder holder, T t, int position);
}
