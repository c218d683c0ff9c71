/*
 * Holds one search result shown while picking a submission location. Its place data is set once in
 * the constructor, and only the selection flag can change.
 */
package com.dalmevel.gycloud.model.xmt;

/**
 * 选择投稿地点时搜到的一个 POI；check 表示列表里当前选中的那一个。
 */
public class PositionPoi {

    private String title;
    private String address;
    private double latitude;
    private double longitude;
    private String cityCode;
    /**
     * Not a constructor parameter, so every new POI starts unselected. The list owner has to clear
     * the flag on the previous choice when another one is checked.
     */
    private boolean check;

    public PositionPoi(String title, String address, double latitude, double longitude, String cityCode) {
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
