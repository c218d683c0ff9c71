/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: push is a remote
 * service, so init only records that it ran (and logs it in debug mode); no message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "push stand-in started for " + context.getPackageName());
        }
    }
}
