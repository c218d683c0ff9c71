/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves in a
 * support-library build: the kinds of media the picker offers, and the file suffixes it writes.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Suffix of PNG files. */
    public static final String PNG = ".png";

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** The picker offers images. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type Android's picker is asked for, for a kind of media. */
    public static String mimeOf(int type) {
        if (type == TYPE_IMAGE) {
            return "image/*";
        }
        throw new IllegalArgumentException("no such kind of media: " + type);
    }
}
