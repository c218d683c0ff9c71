/*
 * Loads banner pages for the youth banner library: createImageView builds Fresco SimpleDraweeViews
 * with centre-crop scaling, and displayImage feeds each one a Uri built from the page's path
 * object.
 */
package com.dalmevel.gycloud.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载器：每页是一个 SimpleDraweeView，由 Fresco 加载。
 * 图片可以是网址字符串、Uri 或本地资源 id。
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Uri uri = toUri(path);
        // A resource id reaches Fresco as the resource Uri made by toUri.
        if (imageView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) imageView).setImageURI(uri);
        } else if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            imageView.setImageURI(uri);
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return draweeView;
    }

    /**
     * 空值得到 null，SimpleDraweeView 此时什么也不显示。
     */
    private static Uri toUri(Object path) {
        // The checks run from most specific to least specific; anything else, such as a String, is
        // parsed from its toString.
        if (path instanceof Uri) {
            return (Uri) path;
        }
        if (path instanceof Integer) {
            return UriUtil.getUriForResourceId((Integer) path);
        }
        if (path == null) {
            return null;
        }
        return Uri.parse(path.toString());
    }
}
