/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model.BitmapDescriptor): the real SDK draws with a
 * native renderer that can't run here. An icon for a marker or the my-location dot; the stand-in
 * draws nothing, so it only remembers which drawable resource it was made from.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
