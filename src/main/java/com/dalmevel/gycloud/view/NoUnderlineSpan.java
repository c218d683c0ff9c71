/*
 * Draws spanned text in the paint's link colour with no underline, replacing UnderlineSpan's
 * drawing.
 */
package com.dalmevel.gycloud.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
