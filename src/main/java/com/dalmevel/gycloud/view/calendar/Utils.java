package com.dalmevel.gycloud.view.calendar;

import android.content.Context;

/**
 * Small helpers of the month calendar.
 */
public class Utils {

    /**
     * Converts density-independent pixels to pixels of this screen, rounded to the nearest pixel.
     */
    public static int dpi2px(Context context, int dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The current month, 1 to 12.
     */
    public static int getMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }
}
