/*
 * Reads pixel sizes from the application's current display metrics on every call rather than
 * caching them.
 */
package com.jalriza.quting.utils;

import com.jalriza.quting.MyApplication;

/**
 * The screen size in pixels, for the request headers.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
