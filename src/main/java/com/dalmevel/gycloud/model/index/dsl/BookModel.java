/*
 * Holds one book for the reading gallery: name, author, description and a cover image given as a
 * local resource id rather than a URL.
 */
package com.dalmevel.gycloud.model.index.dsl;

/**
 * 读书廊的一本书；imgRes 是本地封面图的资源 id。
 */
public class BookModel {

    private String name;
    private String author;
    private String desc;
    /**
     * Defaults to 0 until setImgRes is called, and 0 is never a valid Android resource id, so a
     * book that was never given a cover has no usable image.
     */
    private int imgRes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
