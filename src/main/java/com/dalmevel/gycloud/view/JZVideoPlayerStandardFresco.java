package com.dalmevel.gycloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard JiaoZi player whose thumbnail is a Fresco SimpleDraweeView, so callers load it with
 * an image address: thumbImageView.setImageURI(url).
 */
public class JZVideoPlayerStandardFresco extends JZVideoPlayerStandard {

    /**
     * The thumbnail. It hides the ImageView field of the same name in JZVideoPlayerStandard; both
     * refer to this one view, so the player still shows and hides it and handles its clicks.
     * No initializer: init() sets it while the super constructor runs.
     */
    public SimpleDraweeView thumbImageView;

    /**
     * Used by the player when it copies itself into the full-screen and tiny windows.
     */
    public JZVideoPlayerStandardFresco(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the standard player, then puts a SimpleDraweeView in the place of its thumbnail
     * ImageView, with the same id, size, background and fit-centre scaling.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        ImageView plainThumb = super.thumbImageView;
        ViewGroup parent = (ViewGroup) plainThumb.getParent();
        int index = parent.indexOfChild(plainThumb);

        SimpleDraweeView draweeThumb = new SimpleDraweeView(context);
        draweeThumb.setId(plainThumb.getId());
        draweeThumb.setBackground(plainThumb.getBackground());
        draweeThumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        draweeThumb.setOnClickListener(this);

        parent.removeViewAt(index);
        parent.addView(draweeThumb, index, plainThumb.getLayoutParams());
        super.thumbImageView = draweeThumb;
        thumbImageView = draweeThumb;
    }
}
