/*
 * Adapter for the top feature grid. Each cell inflates ghfw_column_item and shows its
 * UtilityItem's icon resource and title. The list is held as given, so changing it and then
 * calling notifyDataSetChanged updates the grid.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.UtilityItem;

import java.util.List;

/**
 * 黔工院顶部宫格：每格是功能的图标和名称。
 */
public class GhtAdapter extends BaseAdapter {
    private final Context context;
    private final List<UtilityItem> items;

    public GhtAdapter(Context context, List<UtilityItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid asks for no items from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public UtilityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Both the icon and the text are set again below, so
        // nothing from the previous item stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ghfw_column_item, parent, false);
        }
        UtilityItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.column_item_iv)).setImageResource(item.getImgRes());
        ((TextView) convertView.findViewById(R.id.column_item_tv)).setText(item.getTitile());
        return convertView;
    }
}
