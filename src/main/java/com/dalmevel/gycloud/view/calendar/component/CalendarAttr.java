package com.dalmevel.gycloud.view.calendar.component;

/**
 * Settings of a calendar page.
 */
public class CalendarAttr {

    /**
     * How a page lays out its days. The calendar shows whole months, six weeks to a page.
     */
    public enum CalendayType {
        MONTH
    }
}
