/*
 * Thin pass-through to android.util.Log.
 */
package com.jalriza.quting.utils;

import android.util.Log;

/**
 * The app's log: debug and info lines under the caller's tag.
 */
public class MLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so Log is always handed a
        // non-null string.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
