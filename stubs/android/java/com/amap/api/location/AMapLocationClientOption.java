/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClientOption): the real SDK
 * locates through its own services and servers. How AMapLocationClient asks: one fix or a running
 * series, and whether the fix gets its address.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** The stand-in has one mode: it asks every enabled provider of the device. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        this.needAddress = need;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
