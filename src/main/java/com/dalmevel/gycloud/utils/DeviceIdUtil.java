/*
 * Returns a device id string: ANDROID_ID when the system gives a non-empty one, otherwise a random
 * UUID stored in private preferences.
 */
package com.dalmevel.gycloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先用系统的 ANDROID_ID；取不到时生成一个 UUID 存进偏好设置，以后一直用它。
 */
public class DeviceIdUtil {

    private static final String FILE_NAME = "device_id";
    private static final String KEY_UUID = "uuid";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            // Dashes are stripped, leaving 32 hex characters; the stored value lasts until the
            // app's data is cleared.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
