package com.dalmevel.gycloud.view.calendar.interf;

import com.dalmevel.gycloud.view.calendar.model.CalendarDate;

/**
 * Told when the user taps a day of the month calendar.
 */
public interface OnSelectDateListener {

    /**
     * The tapped day, which is now the selected one.
     */
    void onSelectDate(CalendarDate date);

    /**
     * The tapped day belongs to a neighbouring month shown at the edge of the page: -1 for the
     * month before, 1 for the month after. The listener turns the pager to that month.
     */
    void onSelectOtherMonth(int offset);
}
