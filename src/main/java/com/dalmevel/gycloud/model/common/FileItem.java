/*
 * Mutable attachment entry with a display name, a path and a kind code, each set through setters
 * after default construction. Unset strings are null, and the kind defaults to 0, so an item whose
 * kind is never set counts as an image.
 */
package com.dalmevel.gycloud.model.common;

import java.io.Serializable;

/**
 * 附件列表的一项。fileType：0 图片，1 文件，2 "添加" 按钮。
 */
public class FileItem implements Serializable {

    private String fileName;
    private String filePath;
    private int fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
