/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves in a
 * support-library build: the settings of one pick and the reading of its answer. Android's picker
 * and camera stand in for the library's own screens, so the settings of those screens (grid
 * columns, camera tile, minimum count, cropping) are kept but change nothing; the number of files,
 * the preselected media, compression and the file format of the images written here take effect.
 */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureSelectionModel {
    /** Longest side, in pixels, of a compressed image. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private Context context;
    private Uri cameraUri;

    private int maxSelectNum = 1;
    private int minSelectNum = 1;
    private int imageSpanCount = 4;
    private boolean isCamera;
    private boolean compress;
    private String compressSavePath;
    private int minimumCompressSize = 100;
    private String imageFormat = ".jpg";
    private List<LocalMedia> selectionMedia = Collections.emptyList();
    private boolean enableCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean showCropFrame;
    private boolean showCropGrid;
    private boolean freeStyleCropEnabled;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** More than one lets Android's picker take several files. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /** Each picked image also gets a smaller copy, its compress path. */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Folder of the compressed copies (by default the picker's cache folder). */
    public PictureSelectionModel compressSavePath(String compressSavePath) {
        this.compressSavePath = compressSavePath;
        return this;
    }

    /** Images up to this size (KB) are not compressed: their compress path is their own path. */
    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    /** Suffix, and so format (".png" or else JPEG), of the images written here. */
    public PictureSelectionModel imageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    /** Media already chosen; the answer starts with them. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? Collections.<LocalMedia>emptyList() : new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    /** Starts Android's picker (or camera); the answer comes to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        context = selector.getContext().getApplicationContext();
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = newCameraUri();
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(PictureMimeType.mimeOf(mimeType));
            if (maxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        PictureSelector.pendingRequest = this;
        selector.startForResult(intent, requestCode);
    }

    /**
     * A new entry in the device's pictures for the camera to write the photo to; null when the app
     * may not write there, and the camera then answers with a small picture in the "data" extra.
     */
    private Uri newCameraUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (SecurityException e) {
            return null;
        }
    }

    List<LocalMedia> readResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selectionMedia);
        List<Uri> picked = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    picked.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (picked.isEmpty() && cameraUri != null) {
            picked.add(cameraUri);
        }
        for (Uri uri : picked) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            String path = FileUtils.getPath(context, uri);
            if (path != null && !contains(result, path)) {
                result.add(media(path));
            }
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (picked.isEmpty() && extras != null && extras.get("data") instanceof Bitmap) {
            File photo = newImageFile(PictureFileUtils.getCacheDir(context));
            write((Bitmap) extras.get("data"), photo);
            result.add(media(photo.getPath()));
        }
        return result;
    }

    private static boolean contains(List<LocalMedia> media, String path) {
        for (LocalMedia item : media) {
            if (path.equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    private LocalMedia media(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        if (compress) {
            media.setCompressPath(compressed(path));
        }
        return media;
    }

    /** A copy of the image scaled to at most COMPRESS_MAX_SIDE; the image itself when small or unreadable. */
    private String compressed(String path) {
        if (new File(path).length() <= minimumCompressSize * 1024L) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = compressSavePath != null ? new File(compressSavePath) : PictureFileUtils.getCacheDir(context);
        File copy = newImageFile(dir);
        write(bitmap, copy);
        return copy.getPath();
    }

    private File newImageFile(File dir) {
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            return File.createTempFile("IMG_", imageFormat, dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write an image into " + dir, e);
        }
    }

    private void write(Bitmap bitmap, File file) {
        boolean png = PictureMimeType.PNG.equalsIgnoreCase(imageFormat);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
