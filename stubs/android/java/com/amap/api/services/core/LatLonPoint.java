/*
 * Stand-in for AMap's search SDK (com.amap.api.services.core.LatLonPoint): the real SDK searches on
 * a remote server. A latitude and longitude pair in degrees, as the search takes and returns it.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
