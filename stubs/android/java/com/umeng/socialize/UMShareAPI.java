/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the share
 * service, one per process. A share goes out through Android's ACTION_SEND chooser: a web page as
 * its title, description and URL, an image as its URL. The listener hears onStart, then onResult
 * once the share is handed over, or onError when the platform has no keys or no app takes it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Nothing here waits for an activity result: a share is finished once Android's chooser has
     * it (the apps behind ACTION_SEND send no answer back).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void share(Activity activity, SHARE_MEDIA platform, UMWeb web, UMImage image, UMShareListener listener) {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (!PlatformConfig.isConfigured(platform)) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("no keys set for " + platform));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, join(web.getTitle(), web.getDescription(), web.getUrl()));
        } else if (image != null) {
            send.putExtra(Intent.EXTRA_TEXT, image.getUrl());
        }
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(platform, new ActivityNotFoundException("no app takes " + Intent.ACTION_SEND));
            }
            return;
        }
        activity.startActivity(Intent.createChooser(send, "分享"));
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
