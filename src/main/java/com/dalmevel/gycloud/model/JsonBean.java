/*
 * Province node of a three-level picker. The province name feeds the first column, and each
 * CityBean supplies a second-column name and a third-column list of area names. Fields are set
 * through setters, and the lists are held as given, null until set.
 */
package com.dalmevel.gycloud.model;

import java.util.List;

/**
 * assets/province.json 里的一个省：名称和下属城市（每个城市带区县名列表），供省市区选择器使用。
 */
public class JsonBean {

    private String name;
    private List<CityBean> cityList;

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * 选择器第一列显示的文字。
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * 选择器对不认识的条目显示 toString()，所以与 getPickerViewText() 相同。
     */
    @Override
    public String toString() {
        return getPickerViewText();
    }

    public static class CityBean {

        private String name;
        /**
         * Plain strings, so an area has only a name and no deeper level.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
