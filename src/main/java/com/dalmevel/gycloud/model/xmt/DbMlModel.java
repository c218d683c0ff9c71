/*
 * Holds one page of an e-paper table of contents, with its title and the nested list of article
 * lines below it.
 */
package com.dalmevel.gycloud.model.xmt;

import java.util.List;

/**
 * 电子报目录的一个版面（如 "01 头版"）和版面下的文章。
 */
public class DbMlModel {

    private String title;
    /**
     * Stays null until setChildList is called, so readers must check for null before iterating.
     */
    private List<DbMlItemModel> childList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DbMlItemModel> getChildList() {
        return childList;
    }

    public void setChildList(List<DbMlItemModel> childList) {
        this.childList = childList;
    }

    public static class DbMlItemModel {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
