/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry serves: hands cookies to Android's
 * CookieManager.
 */
package com.just.agentweb;

import android.os.Build;
import android.webkit.CookieManager;

public class AgentWebConfig {

    /** Sets each "name=value" of cookies (separated by ';', as CookieManager.getCookie gives them) for url. */
    public static void syncCookie(String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies.split(";")) {
            if (!cookie.trim().isEmpty()) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }
}
