/*
 * Holds two int values, a show type and an item type, each read and written through its own getter
 * and setter.
 */
package com.dalmevel.gycloud.model;

public class JnpxModel {
    private int showType;
    private int itemType;

    public JnpxModel() {
    }

    /**
     * Sets only the show type, so itemType keeps its default of 0.
     */
    public JnpxModel(int showType) {
        this.showType = showType;
    }

    public JnpxModel(int showType,int itemType) {
        this.showType = showType;
        this.itemType = itemType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
