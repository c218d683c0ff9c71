/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocation): the real SDK locates
 * through its own services and servers. A result of AMapLocationClient: the device's fix with its
 * address parts (from Android's Geocoder), or, with a non-zero error code and an error text, the
 * reason there is none. It extends the map's Inner_3dMap_location, so the map's my-location layer
 * can pass it on as one.
 */
package com.amap.api.location;

import android.location.Location;

import com.autonavi.amap.mapcore.Inner_3dMap_location;

public class AMapLocation extends Inner_3dMap_location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_NO_PROVIDER = 1;
    public static final int ERROR_CODE_NO_POSITION = 2;
    public static final int ERROR_CODE_NO_PERMISSION = 3;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "";
    private String province = "";
    private String cityCode = "";
    private String district = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String province, String city, String cityCode, String district, String address) {
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
