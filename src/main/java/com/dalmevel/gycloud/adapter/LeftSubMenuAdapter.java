/*
 * Plain BaseAdapter that renders each HomeMenuModel as one text row styled by its type. Type 2
 * rows get 12sp light-grey text, and all other rows get 15sp mid-grey text. setNewData swaps in a
 * new list and redraws. getItem returns null and getItemId returns 0, so a caller that needs a
 * row's model must take it from its own list by position.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.index.HomeMenuModel;

import java.util.List;

public class LeftSubMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<HomeMenuModel> list;

    public LeftSubMenuAdapter(Context cxt, List<HomeMenuModel> list) {
        inflater = LayoutInflater.from(cxt);
        this.list = list;
    }

    public void setNewData(List<HomeMenuModel> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Dereferences list directly, so a null list from the constructor or from setNewData fails
        // on the first layout pass.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so a row is inflated and its TextView cached in the tag only when
        // convertView is null.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.left_sub_menu_item, null);
            viewHolder.tv_sub_menu = convertView.findViewById(R.id.tv_sub_menu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_sub_menu.setText(list.get(position).getTitle());
        // Both branches set the colour and the size, so a recycled row never keeps the style of
        // the row it showed before.
        if (2==list.get(position).getType()){ //子菜单颜色
            viewHolder.tv_sub_menu.setTextColor(Color.rgb(177,177,177));
            viewHolder.tv_sub_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else{
            viewHolder.tv_sub_menu.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            viewHolder.tv_sub_menu.setTextColor(Color.parseColor("#787878"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_sub_menu;
    }
}
