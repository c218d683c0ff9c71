/*
 * Keeps one location, which can be the current city built from a city name and code, or a place
 * with a full address and coordinates. Only save and getLocationModel share the fixed CACHE_KEY. A
 * location saved once can be read back after a restart, and saving again replaces the stored one.
 */
package com.dalmevel.gycloud.model.xmt;

import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.utils.ACache;

import java.io.Serializable;


/**
 * 一个位置：当前城市（定位或手动选择，经 save() 存进 ACache），或投稿时选中的地点。
 */
public class LocationModel implements Serializable {

    /**
     * The one key used by both save and getLocationModel. Changing it means a location saved
     * earlier can no longer be found.
     */
    private static final String CACHE_KEY = "locationModel";

    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String address;
    /**
     * Coordinates are stored as strings here, while PositionPoi holds doubles, so moving a value
     * between the two needs a conversion.
     */
    private String latitude;
    private String longitude;

    public LocationModel() {
    }

    public LocationModel(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    /**
     * 上次 save() 存下的位置；从未保存过时返回 null。
     */
    public static LocationModel getLocationModel() {
        // Casts whatever is stored under CACHE_KEY. Within the shown code only save writes there,
        // so the stored object is always a LocationModel.
        return (LocationModel) ACache.get(App.getInstance()).getAsObject(CACHE_KEY);
    }

    /**
     * 存为当前位置，重启后由 getLocationModel() 取回。
     */
    public void save() {
        // Stores this instance under CACHE_KEY, replacing any location saved before.
        ACache.get(App.getInstance()).put(CACHE_KEY, this);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
