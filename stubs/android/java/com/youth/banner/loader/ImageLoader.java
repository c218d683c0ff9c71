/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves in a version
 * with this API: ImageLoader, through which the banner shows each picture.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** The app subclasses this with its own image loading. */
public abstract class ImageLoader {

    /** Shows path (whatever the app put in the banner's list) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view each page shows its picture in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
