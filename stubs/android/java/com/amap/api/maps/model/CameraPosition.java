/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model.CameraPosition): the real SDK draws with a
 * native renderer that can't run here. Where the map looks: the centre point and the zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
