/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.CameraUpdate): the real SDK draws with a native
 * renderer that can't run here. A change of the camera: a new centre, a new zoom level, or both;
 * what it leaves out (null centre, NaN zoom) stays as it was.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
