/*
 * Backs a grid of column names from a list it keeps by reference, not a copy, so addItem and
 * remove change the caller's list. The hidden last cell and the delayed removal let an animation
 * run before the grid shows the change: the caller sets the flag or the position, animates, and
 * then clears it with setVisible(true) or remove().
 */
package com.dalmevel.gycloud.view.dragview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;

import java.util.ArrayList;

/**
 * 未关注栏目的宫格（OtherGridView），点一下加入已关注。
 * 新加到末尾的栏目在飞入动画期间隐藏（setVisible(false)），动画结束后再显示；
 * 移走一个栏目时先用 setRemove 记下位置，动画结束后 remove() 删除。
 */
public class OtherAdapter extends BaseAdapter {
    private final Context context;
    protected ArrayList<ColumnEditModel> channelList;
    /**
     * 末尾的栏目是否显示
     */
    private boolean isVisible = true;
    /**
     * 待删除的位置，-1 表示没有
     */
    private int removePosition = -1;

    public OtherAdapter(Context context, ArrayList<ColumnEditModel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ColumnEditModel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_edit_item, parent, false);
        }
        TextView tvItem = convertView.findViewById(R.id.tv_item);
        tvItem.setText(getItem(position).getName());
        // Visibility is set both ways on each call because a recycled cell may still be hidden.
        // With the flag off, only the cell at the last position is hidden, e.g. position 7 of 8
        // items.
        convertView.setVisibility(!isVisible && position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * 换成新的栏目列表；刷新由调用方 notifyDataSetChanged
     */
    public void setListDate(ArrayList<ColumnEditModel> list) {
        channelList = list;
    }

    /**
     * 加到末尾并刷新
     */
    public void addItem(ColumnEditModel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setRemove(int position) {
        removePosition = position;
    }

    /**
     * 删除 setRemove 记下的栏目并刷新
     */
    public void remove() {
        // An unset or out-of-range position removes nothing but still resets the mark and
        // refreshes.
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }
}
