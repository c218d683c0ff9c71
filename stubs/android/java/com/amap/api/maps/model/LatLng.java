/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model.LatLng): the real SDK draws with a native
 * renderer that can't run here, so the map classes are replaced by plain Java ones. A latitude and
 * longitude pair in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
