// Stand-in for the Huawei wallet SDK: the SDK's cached status values, kept in SharedPreferences.
package com.huawei.wallet.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps ints in the private "hw_open_sdk" SharedPreferences through one lazily created shared
 * instance.
 */
public class HwOpenSdkPreferences {
    private static HwOpenSdkPreferences instance;
    private final SharedPreferences sp;

    private HwOpenSdkPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("hw_open_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized HwOpenSdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new HwOpenSdkPreferences(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
