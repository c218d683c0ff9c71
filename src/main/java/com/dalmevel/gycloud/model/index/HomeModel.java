/*
 * Holds one row of a home feed, which is either a category header or a block of articles, plus
 * optional page-level data such as banners, menus, message count and weather.
 * getHomeInformationListAsJson turns a server category array into a flat row list, emitting a
 * header row and then an article row for each category. Article parsing is delegated to
 * Information. The nested Weather class parses its own JSON object separately.
 */
package com.dalmevel.gycloud.model.index;

import com.dalmevel.gycloud.model.UtilityItem;
import com.dalmevel.gycloud.model.common.Information;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeModel {
    //是否是顶部父级
    private boolean isParent;
    private String title;
    private int msgCount;
    /**
     * Filled only on the non-parent rows built by the parser; header rows leave it null.
     */
    private List<Information> ifmList;
    private List<Information> topBannerList;
    private List<Information> centerBannerList;
    private List<UtilityItem> centerMenus;
    private Weather weather;
    /**
     * On header rows, this holds the category id read as a string.
     */
    private String parentColumnId;
    /**
     * The parser does not touch this field; it is set only through the boolean constructor or
     * setBottom.
     */
    private boolean isBottom;

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public List<Information> getIfmList() {
        return ifmList;
    }

    public void setIfmList(List<Information> ifmList) {
        this.ifmList = ifmList;
    }

    public List<Information> getTopBannerList() {
        return topBannerList;
    }

    public void setTopBannerList(List<Information> topBannerList) {
        this.topBannerList = topBannerList;
    }

    public List<Information> getCenterBannerList() {
        return centerBannerList;
    }

    public void setCenterBannerList(List<Information> centerBannerList) {
        this.centerBannerList = centerBannerList;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public String getParentColumnId() {
        return parentColumnId;
    }

    public void setParentColumnId(String parentColumnId) {
        this.parentColumnId = parentColumnId;
    }

    public List<UtilityItem> getCenterMenus() {
        return centerMenus;
    }

    public void setCenterMenus(List<UtilityItem> centerMenus) {
        this.centerMenus = centerMenus;
    }

    /**
     * Lets a caller mark a row as the bottom one at construction; every other field stays at its
     * default.
     */
    public HomeModel(boolean isBottom) {
        this.isBottom = isBottom;
    }

    public HomeModel () {
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    /**
     * Flattens categories in order so one list can drive both header and content rows. A null or
     * empty array gives a new empty list, never null. Example: two categories, the first with
     * three articles and the second with an empty "articles" array, produce three rows: a header,
     * an article row holding three items, and a second header.
     */
    public static List<HomeModel> getHomeInformationListAsJson(JSONArray array) {
        List<HomeModel> list = new ArrayList<>();
        if (array == null || array.length() <= 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for entries that are not JSON objects, and those entries
            // are skipped without adding any row.
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {

                HomeModel parentModel = new HomeModel();
                parentModel.setParent(true);
                // Missing keys give empty strings, so a header is still added even without a title
                // or id.
                parentModel.setTitle(obj.optString("categoryTitle"));
                parentModel.setParentColumnId(obj.optString("categoryId"));
                list.add(parentModel);

                JSONArray zxArray = obj.optJSONArray("articles");
                // A category with no articles still gets its header but no content row after it,
                // so a header is not always followed by a child.
                if (zxArray != null && zxArray.length() > 0) {
                    HomeModel childModel = new HomeModel();
                    childModel.setParent(false);
                    childModel.setIfmList(Information.getHomeInformationListAsJson(zxArray));
                    list.add(childModel);
                }
            }
        }
        return list;
    }

    /**
     * Plain holder for weather text fields, all kept as strings as received.
     */
    public static class Weather {

        private String city;
        private String icon;
        private String weather;
        private String temp2;
        private String pTime;
        private String temp1;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getpTime() {
            return pTime;
        }

        public void setpTime(String pTime) {
            this.pTime = pTime;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        /**
         * Returns null for a null input instead of an empty Weather, so callers must check the
         * result. For a non-null object, each missing key becomes an empty string.
         */
        public static Weather getWeatherAsJson(JSONObject obj) {
            Weather weather = new Weather();
            if (obj != null) {
                weather.setCity(obj.optString("city"));
                weather.setIcon(obj.optString("icon"));
                weather.setWeather(obj.optString("weather"));
                weather.setTemp2(obj.optString("temp2"));
                // The JSON key is lowercase "ptime", while the field is pTime.
                weather.setpTime(obj.optString("ptime"));
                weather.setTemp1(obj.optString("temp1"));
            } else {
                weather = null;
            }
            return weather;
        }
    }
}
