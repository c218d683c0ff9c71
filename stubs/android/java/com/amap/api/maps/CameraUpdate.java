/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.CameraUpdate): the real SDK draws with a native
 * renderer that can't run here. A change of the camera: a new centre, a new zoom level, or both;
 * what it leaves out (null centre, NaN zoom) stays as it was. Or a box that the map fits into its
 * view, less a padding in pixels.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
