/*
 * Adds greyed, fixed entries to OtherAdapter's grid of column names: the first notEditCount
 * positions are locked. DragGrid reads getNotEditCount to refuse lifting those items or dropping
 * onto their places, and it reorders through getChannnelLst and setListDate.
 */
package com.dalmevel.gycloud.view.dragview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.xmt.ColumnEditModel;

import java.util.ArrayList;

/**
 * 已关注栏目的宫格（DragGrid）。前 notEditCount 个栏目固定，灰字显示，不能移走也不能拖动。
 * 其余（末尾隐藏、移走）同 OtherAdapter。
 */
public class DragAdapter extends OtherAdapter {
    private int notEditCount = 0;

    public DragAdapter(Context context, ArrayList<ColumnEditModel> channelList) {
        super(context, channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvItem = view.findViewById(R.id.tv_item);
        // Both colours are set on every call because a recycled cell may arrive coloured for
        // another position.
        tvItem.setTextColor(position < notEditCount ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        return view;
    }

    public int getNotEditCount() {
        return notEditCount;
    }

    public void setNotEditCount(int notEditCount) {
        // Nothing is refreshed here; shown cells change colour on their next getView.
        this.notEditCount = notEditCount;
    }

    /**
     * 当前的栏目列表（即宫格显示的顺序）
     */
    public ArrayList<ColumnEditModel> getChannnelLst() {
        return channelList;
    }
}
