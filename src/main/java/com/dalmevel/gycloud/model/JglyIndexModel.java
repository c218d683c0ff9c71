/*
 * One row of a column index list, either a header or a group of news items, chosen by the parent
 * flag. Header rows use title, id, imgRes and color, while item rows use childInformationList. All
 * state is set through setters after default construction.
 */
package com.dalmevel.gycloud.model;

import com.dalmevel.gycloud.model.common.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目首页的一行：父行是栏目标题（图标、色条、栏目 id），子行是该栏目下的几条资讯。
 */
public class JglyIndexModel {

    private boolean parent;
    private String title;
    private String id;
    private int imgRes;
    private int color;
    /**
     * Starts as an empty list, so the getter is non-null until a setter replaces it. The setter
     * stores the given list itself, which may be null.
     */
    private List<Information> childInformationList = new ArrayList<>();

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<Information> getChildInformationList() {
        return childInformationList;
    }

    public void setChildInformationList(List<Information> childInformationList) {
        this.childInformationList = childInformationList;
    }
}
