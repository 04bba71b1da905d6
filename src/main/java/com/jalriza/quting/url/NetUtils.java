/*
 * Each check reads the active network's NetworkInfo through activeNetwork and answers false when
 * there is none, so a missing ConnectivityManager and no active network both read as offline.
 */
package com.jalriza.quting.url;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalriza.quting.MyApplication;

/**
 * Network checks through ConnectivityManager.
 */
public class NetUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is passed on as no network rather than failing.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** Whether a network is connected. */
    public static boolean checkNetworkUnobstructed() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean isWifiOpen() {
        NetworkInfo info = activeNetwork();
        // Mobile data and any other network type answer false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the network can be used: connected and available. No outside host is contacted. */
    public static boolean ping() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.isAvailable();
    }
}
