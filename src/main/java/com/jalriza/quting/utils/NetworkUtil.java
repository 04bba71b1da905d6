/*
 * Reports the active network's type name for a header value, with a fixed fallback when offline.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network in use, for the request headers.
 */
public class NetworkUtil {

    /** "WIFI", "MOBILE" (or the network's type name), or "NONE" when nothing is connected. */
    public static String getNetWorkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no network, and a network that exists but
        // is not connected also yields NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // The text is whatever type name the platform reports for the connected network.
        return info.getTypeName();
    }
}
