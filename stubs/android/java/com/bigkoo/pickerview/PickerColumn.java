/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: one column of
 * a picker, a ListView of labels with one chosen row. Tapping a row chooses it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class PickerColumn {
    interface OnPickListener {
        void onPick(int index);
    }

    /** Colour of the rows that are not chosen. */
    private static final int OUTER_TEXT_COLOR = 0xFFA8A8A8;
    static final int ROW_HEIGHT_DP = 44;

    private final ListView listView;
    private final List<String> labels = new ArrayList<>();
    private final int textSizeSp;
    private final int centerTextColor;
    private final int rowHeightPx;
    private int selected;
    private OnPickListener onPickListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeightPx));
            }
            row.setText(labels.get(position));
            row.setTextColor(position == selected ? centerTextColor : OUTER_TEXT_COLOR);
            return row;
        }
    };

    PickerColumn(Context context, int textSizeSp, int centerTextColor, int dividerColor) {
        this.textSizeSp = textSizeSp;
        this.centerTextColor = centerTextColor;
        this.rowHeightPx = Math.round(ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
                if (onPickListener != null) {
                    onPickListener.onPick(position);
                }
            }
        });
    }

    View getView() {
        return listView;
    }

    void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    /** Shows the labels with row index chosen (kept within the list; 0 for an empty list). */
    void setLabels(List<String> newLabels, int index) {
        labels.clear();
        labels.addAll(newLabels);
        adapter.notifyDataSetChanged();
        choose(index);
    }

    int getSelected() {
        return selected;
    }

    private void choose(int index) {
        selected = Math.max(0, Math.min(index, labels.size() - 1));
        if (!labels.isEmpty()) {
            listView.setItemChecked(selected, true);
            // The chosen row is the third of the five rows in sight.
            listView.setSelection(Math.max(0, selected - 2));
        }
        adapter.notifyDataSetChanged();
    }
}
