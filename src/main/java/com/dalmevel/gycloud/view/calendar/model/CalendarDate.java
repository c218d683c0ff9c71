package com.dalmevel.gycloud.view.calendar.model;

/**
 * A day of the calendar: year, month (1 to 12) and day of the month.
 */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The date of the day this is called on, in the device's time zone.
     */
    public static CalendarDate today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new CalendarDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The first day of the month that lies offset months from this date's month. For example,
     * 2024-01-20 with offset -1 gives 2023-12-01.
     */
    public CalendarDate firstDayOfMonth(int offset) {
        int monthIndex = year * 12 + (month - 1) + offset;
        return new CalendarDate(Math.floorDiv(monthIndex, 12), Math.floorMod(monthIndex, 12) + 1, 1);
    }

    /**
     * How many months other's month lies after this date's month: -1 for the month before, 1 for
     * the month after, 0 for the same month.
     */
    public int monthsUntil(CalendarDate other) {
        return (other.year * 12 + other.month) - (year * 12 + month);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
