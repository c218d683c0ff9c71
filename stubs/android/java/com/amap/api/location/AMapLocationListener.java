/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationListener): the real SDK
 * locates through its own services and servers. Receives each result of AMapLocationClient, on the
 * main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
