/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves in a
 * support-library build: the pick is handed to Android's own picker (or camera), started for
 * result from the Activity or Fragment given to create; obtainMultipleResult turns its answer
 * into LocalMedia with file paths.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {

    /** The last request started; obtainMultipleResult reads its answer. */
    static PictureSelectionModel pendingRequest;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /** Picks from the files on the device; mimeType from PictureMimeType. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Takes a photo with the camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /**
     * The media of the answer that came back to onActivityResult: the media passed to
     * selectionMedia followed by the newly picked ones, at most maxSelectNum in all.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (pendingRequest == null) {
            throw new IllegalStateException("no picker was started");
        }
        return pendingRequest.readResult(data);
    }

    Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
