/*
 * Describes one row of the reading gallery's home list, which is either a heading row or a row of
 * books.
 */
package com.dalmevel.gycloud.model.index.dsl;

import java.util.ArrayList;
import java.util.List;

/**
 * 读书廊首页的一行：父行是分类标题，子行是该分类下横向排列的书。
 */
public class DslIndexModel {

    private boolean parent;
    /**
     * Starts as an empty list, so the getter returns null only if someone passes null to the
     * setter. The setter keeps the caller's list reference rather than copying it.
     */
    private List<BookModel> childBookList = new ArrayList<>();

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public List<BookModel> getChildBookList() {
        return childBookList;
    }

    public void setChildBookList(List<BookModel> childBookList) {
        this.childBookList = childBookList;
    }
}
