/*
 * Shows toast messages through one Toast held in a static field, so a new message replaces the
 * text on screen instead of queuing another toast. The first show call creates it from
 * MyApplication.getInstance() with that call's duration. Later calls only set the text, so the
 * duration chosen at creation stays in effect. hideToast cancels the display but keeps the
 * instance for reuse.
 */
package com.jalriza.quting.utils;

import android.widget.Toast;

import com.jalriza.quting.MyApplication;

public class ToastUtil {

    /**
     * Created by whichever show method runs first and never set back to null.
     */
    private static Toast mtoast;

    public static void showShort(CharSequence text) {
        if (mtoast == null) {
            mtoast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);

        } else {
            mtoast.setText(text);
        }
        mtoast.show();
    }

    public static void showShort(int text) {

        // The try/catch prints the exception instead of passing it to the caller when makeText or
        // setText throws, for example on an unknown string resource id.
        try {
            if (mtoast == null) {
                mtoast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
            } else {
                mtoast.setText(text);
            }
            mtoast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(CharSequence text) {
        if (mtoast == null) {
            mtoast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
        } else {
            mtoast.setText(text);
        }
        mtoast.show();
    }

    public static void showLong(String errorMsg) {
        if (mtoast == null) {
            mtoast = Toast.makeText(MyApplication.getInstance(), errorMsg, Toast.LENGTH_LONG);
        } else {
            mtoast.setText(errorMsg);
        }
        mtoast.show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param text
     * @param duration
     */
    public static void show(CharSequence text, int duration) {
        if (mtoast == null) {
            mtoast = Toast.makeText(MyApplication.getInstance(), text, duration);
        } else {
            mtoast.setText(text);
        }
        mtoast.show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param resId
     * @param duration
     */
    public static void show(int resId, int duration) {
        if (mtoast == null) {
            mtoast = Toast.makeText(MyApplication.getInstance(), resId, duration);
        } else {
            mtoast.setText(resId);
        }
        mtoast.show();
    }

    /**
     * Hide the toast, if any.
     */
    public static void hideToast() {
        if (null != mtoast) {
            mtoast.cancel();
        }
    }
}
