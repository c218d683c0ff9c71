/*
 * Reads and writes string values in one private preferences file, opened through the application
 * instance on each call.
 */
package com.dalmevel.gycloud.utils;

import com.dalmevel.gycloud.base.App;
import android.content.Context;
import android.content.SharedPreferences;


/**
 * 应用级的 SharedPreferences 读写，存在应用的 "sp_util" 文件里。
 */
public class SPUtil {

    private static final String FILE_NAME = "sp_util";

    private static SharedPreferences getSp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // get right after sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 没有存过时返回 defValue。
     */
    public static String get(String key, String defValue) {
        return getSp().getString(key, defValue);
    }
}
