/*
 * Fixed animation settings: duration 800, a shift from 0 to 60, alpha from 1 to 0, and black text
 * of size 16 that is empty by default.
 */
package com.dalmevel.gycloud.ui.good;

public interface IGoodView {

    static final int DURATION = 800;
    static final int DISTANCE = 60;
    static final int FROM_Y_DELTA = 0;
    static final int TO_Y_DELTA = DISTANCE;
    static final float FROM_ALPHA = 1.0f;
    static final float TO_ALPHA = 0f;
    static final int TEXT_SIZE = 16;
    static final int TEXT_COLOR = 0xFF000000;
    static final String TEXT = "";

}
