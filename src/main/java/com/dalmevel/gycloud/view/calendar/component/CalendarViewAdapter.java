package com.dalmevel.gycloud.view.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevel.gycloud.view.calendar.CustomDayView;
import com.dalmevel.gycloud.view.calendar.interf.OnSelectDateListener;
import com.dalmevel.gycloud.view.calendar.model.CalendarDate;
import com.dalmevel.gycloud.view.calendar.view.Calendar;
import com.dalmevel.gycloud.view.calendar.view.MonthPager;

import java.util.ArrayList;

/**
 * Months for a MonthPager. Page MonthPager.CURRENT_DAY_INDEX is the month of the day the adapter
 * was made, each page before it one month earlier, each page after it one month later.
 * Three Calendar pages are reused, one for the shown month and one on each side, as the pager
 * keeps them: position p always uses page p % 3. The selected day is kept here, so it shows on
 * every page that holds it; it starts as today.
 */
public class CalendarViewAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 3;

    private final ArrayList<Calendar> pagers = new ArrayList<>();
    /**
     * The position each reused page currently shows.
     */
    private final int[] pagePositions = new int[PAGE_COUNT];
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarDate currentMonth;
    private CalendarDate selectedDate;

    /**
     * @param calendarType how pages lay out their days; the only layout is the whole month
     * @param dayView      draws the day cells of every page
     */
    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendayType calendarType, CustomDayView dayView) {
        this.onSelectDateListener = onSelectDateListener;
        selectedDate = CalendarDate.today();
        currentMonth = selectedDate.firstDayOfMonth(0);
        for (int i = 0; i < PAGE_COUNT; i++) {
            pagers.add(new Calendar(context, dayView, this));
            pagePositions[i] = -1;
        }
    }

    public ArrayList<Calendar> getPagers() {
        return pagers;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    /**
     * A page reports a tapped day: it becomes the selected one on all pages and the listener is
     * told. A day of a neighbouring month also asks the listener to turn to that month.
     */
    public void onDayClick(Calendar page, CalendarDate date) {
        selectedDate = date;
        for (Calendar calendar : pagers) {
            calendar.refresh();
        }
        int offset = page.getSeedDate().monthsUntil(date);
        if (onSelectDateListener != null) {
            onSelectDateListener.onSelectDate(date);
            if (offset != 0) {
                onSelectDateListener.onSelectOtherMonth(offset);
            }
        }
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int slot = position % PAGE_COUNT;
        Calendar page = pagers.get(slot);
        page.showMonth(currentMonth.firstDayOfMonth(position - MonthPager.CURRENT_DAY_INDEX));
        pagePositions[slot] = position;
        // When turning back, the pager asks for the new page before it lets go of the one this
        // page showed, so the page may still be attached.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page already handed out again for another position stays.
        if (pagePositions[position % PAGE_COUNT] == position) {
            container.removeView((View) object);
            pagePositions[position % PAGE_COUNT] = -1;
        }
    }
}
