/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves in a
 * support-library build: one picked file, with the path of its compressed copy when the picker
 * was asked to compress.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String compressPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
