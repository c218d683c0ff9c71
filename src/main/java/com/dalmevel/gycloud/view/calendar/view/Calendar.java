package com.dalmevel.gycloud.view.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevel.gycloud.view.calendar.CustomDayView;
import com.dalmevel.gycloud.view.calendar.component.CalendarViewAdapter;
import com.dalmevel.gycloud.view.calendar.model.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the month calendar: six weeks of day cells, Sunday first, starting with the week
 * that holds the first day of the month. Cells before and after the month show the neighbouring
 * months' days. A tap on a cell goes to the adapter, which keeps the selection for all pages.
 */
public class Calendar extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_PER_WEEK = 7;

    private final CustomDayView dayView;
    private final CalendarViewAdapter adapter;
    private final List<View> cells = new ArrayList<>();
    private final List<CalendarDate> cellDates = new ArrayList<>();
    private CalendarDate seedDate;

    public Calendar(Context context, CustomDayView dayView, CalendarViewAdapter adapter) {
        super(context);
        this.dayView = dayView;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int day = 0; day < DAYS_PER_WEEK; day++) {
                final View cell = dayView.createCell(row);
                ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
                int height = cellParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : cellParams.height;
                row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
                final int index = cells.size();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar.this.adapter.onDayClick(Calendar.this, cellDates.get(index));
                    }
                });
                cells.add(cell);
            }
            addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The first day of the month this page shows.
     */
    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /**
     * Fills the page with the month of seed.
     */
    public void showMonth(CalendarDate seed) {
        seedDate = seed.firstDayOfMonth(0);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        // Steps back to the Sunday on or before the first, e.g. a month starting on a Wednesday
        // begins its page with the three last days of the month before.
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        cellDates.clear();
        for (int i = 0; i < cells.size(); i++) {
            cellDates.add(new CalendarDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH)));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        refresh();
    }

    /**
     * Draws every cell again, with the adapter's selected day and today marked.
     */
    public void refresh() {
        if (seedDate == null) {
            return;
        }
        CalendarDate today = CalendarDate.today();
        CalendarDate selected = adapter.getSelectedDate();
        for (int i = 0; i < cells.size(); i++) {
            CalendarDate date = cellDates.get(i);
            dayView.render(cells.get(i), date, seedDate.monthsUntil(date) == 0, date.equals(today),
                    date.equals(selected));
        }
    }
}
