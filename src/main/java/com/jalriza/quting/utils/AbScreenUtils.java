/*
 * Converts dp to pixels and reports the screen width, both from the display density, rounding to
 * the nearest whole number.
 */
package com.jalriza.quting.utils;

import android.content.Context;

/**
 * Screen sizes for the one-key login page layout.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds: 15dp at density 2.75 is 41.25, giving 41.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen width, in dp when isDp is true, else in pixels. */
    public static int getScreenWidth(Context context, boolean isDp) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return isDp ? (int) (width / context.getResources().getDisplayMetrics().density + 0.5f) : width;
    }
}
