/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.MapView): the real view draws the map with a
 * native renderer that can't run here. This one is a plain FrameLayout with a placeholder
 * background, holding the AMap that keeps the map's state; an open info window is laid over it.
 * The lifecycle calls pass on what a plain view can: saved camera state, pausing and resuming the
 * my-location updates, and releasing everything on destroy.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = 0xFFE8E4DA;

    private AMap map;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        AMap created = getMap();
        if (savedInstanceState != null) {
            created.restoreState(savedInstanceState);
        }
    }

    public void onResume() {
        getMap().onResume();
    }

    public void onPause() {
        getMap().onPause();
    }

    public void onDestroy() {
        getMap().onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        getMap().saveState(outState);
    }
}
