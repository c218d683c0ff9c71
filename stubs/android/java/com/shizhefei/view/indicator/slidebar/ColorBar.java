/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves: ColorBar,
 * the coloured bar that ScrollIndicatorView draws under its selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A solid bar of one colour and height; as wide as the tab unless setWidth gives a width. */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private int width;

    /**
     * @param color  the bar's colour
     * @param height its height in pixels
     */
    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    /** Width in pixels, centred under the tab; 0 (the default) spans the whole tab. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Draws the bar at the bottom edge, under the tab spanning tabLeft..tabRight. */
    public void draw(Canvas canvas, int tabLeft, int tabRight, int bottom) {
        int left = tabLeft;
        int right = tabRight;
        if (width > 0) {
            int centre = (tabLeft + tabRight) / 2;
            left = centre - width / 2;
            right = left + width;
        }
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
