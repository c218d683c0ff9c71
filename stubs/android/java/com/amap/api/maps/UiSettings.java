/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.UiSettings): the real SDK draws with a native
 * renderer that can't run here. The map's on-screen controls; the stand-in draws none, so it keeps
 * the flags the app sets.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private int zoomPosition;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setZoomPosition(int position) {
        this.zoomPosition = position;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }
}
