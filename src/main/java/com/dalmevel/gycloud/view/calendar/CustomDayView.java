package com.dalmevel.gycloud.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.view.calendar.model.CalendarDate;

/**
 * Draws the day cells of the month calendar from a layout whose TextView R.id.date shows the day
 * number. The selected day gets a filled background, today a coloured number, and days of the
 * neighbouring months a pale number.
 */
public class CustomDayView {

    private static final int COLOR_DAY = Color.parseColor("#333333");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#cccccc");
    private static final int COLOR_MARK = Color.parseColor("#f23d16");

    private final Context context;
    private final int layoutResource;
    private final GradientDrawable selectedBackground;

    public CustomDayView(Context context, int layoutResource) {
        this.context = context;
        this.layoutResource = layoutResource;
        selectedBackground = new GradientDrawable();
        selectedBackground.setColor(COLOR_MARK);
        selectedBackground.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Inflates one empty cell for the given row, without adding it.
     */
    public View createCell(ViewGroup row) {
        return LayoutInflater.from(context).inflate(layoutResource, row, false);
    }

    /**
     * Shows date in cell.
     *
     * @param inShownMonth whether the date belongs to the month the page shows
     */
    public void render(View cell, CalendarDate date, boolean inShownMonth, boolean isToday, boolean isSelected) {
        TextView dateTv = cell.findViewById(R.id.date);
        dateTv.setText(String.valueOf(date.getDay()));
        if (isSelected) {
            dateTv.setBackground(selectedBackground);
            dateTv.setTextColor(Color.WHITE);
        } else {
            dateTv.setBackground(null);
            if (!inShownMonth) {
                dateTv.setTextColor(COLOR_OTHER_MONTH);
            } else if (isToday) {
                dateTv.setTextColor(COLOR_MARK);
            } else {
                dateTv.setTextColor(COLOR_DAY);
            }
        }
    }
}
