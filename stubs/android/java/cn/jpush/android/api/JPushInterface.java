/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: push is a remote
 * service, so init registers the device as the service does once it is reached: it makes the
 * device's registration id (once, kept in the app's preferences) and broadcasts it to the app's
 * receiver. No message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String registrationId = preferences.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferences.edit().putString("registration_id", registrationId).apply();
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", registrationId));
        if (debugMode) {
            Log.d(TAG, "push stand-in registered " + registrationId + " for " + context.getPackageName());
        }
    }
}
