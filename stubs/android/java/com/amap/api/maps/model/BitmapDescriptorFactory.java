/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): the real SDK draws
 * with a native renderer that can't run here. Makes the icon descriptors the markers and the
 * my-location style keep.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
