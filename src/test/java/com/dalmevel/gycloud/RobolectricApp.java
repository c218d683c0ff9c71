package com.dalmevel.gycloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmevel.gycloud.base.App;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.io.File;

/**
 * The host's gap, handled test-side (named in robolectric.properties): Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null, so Fresco's SoLoader fails, and Fresco's native image
 * pipeline can't load. This sets an empty folder before the real App starts, then starts Fresco
 * again with native code off and a plain BitmapFactory decoder. It does no more than that.
 */
public class RobolectricApp extends App {
    @Override
    public void onCreate() {
        File nativeDir = new File(getFilesDir(), "native-libs");
        nativeDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeDir.getAbsolutePath();
        super.onCreate();
        Fresco.shutDown();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo, 0);
                });
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
