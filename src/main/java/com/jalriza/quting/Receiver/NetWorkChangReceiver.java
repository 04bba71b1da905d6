/*
 * Watches connectivity broadcasts. When a mobile or Wi-Fi network reports connected and available,
 * it asks the registered NotifyControl to initialize the player. It then posts a PlayAction with
 * code 9 on EventBus, labelled "WIFI" or "流量". In any other state it stops DownLoadService if it
 * is running and scans every network. If none is connected, it shows a toast and posts code 9 with
 * an empty label. A Wi-Fi state broadcast is read but leads to no action.
 */
package com.jalriza.quting.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import de.greenrobot.event.EventBus;

/**
 * @description:  检测网络变化 监听网络变化
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                // Both a CONNECTED state and availability are required; anything else goes to the
                // disconnect branch.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_WIFI) {
                        /**
                         * 在网络可用的情况下初始化播放器
                         */
                        if (ListenerManager.getInstance().getNotifyControl() != null){
                            ListenerManager.getInstance().getNotifyControl().initializePlayer();
                        }
                    }

                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        EventBus.getDefault().post(new PlayAction(9, "WIFI"));
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new PlayAction(9, "流量"));
                    }
                } else {
                    // The service is stopped whenever the reported network is not connected, even
                    // if another network may still be up.
                    if (Util.isServiceRunning(context, DownLoadService.class.getName()))
                        context.stopService(new Intent(context, DownLoadService.class));

                    boolean isConnected = false;
                    // The broadcast's info covers only one network, so all networks are scanned;
                    // the first connected one ends the loop.
                    NetworkInfo[] networkInfoArray = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
                    for (NetworkInfo networkInfo : networkInfoArray) {
                        if (null != networkInfo) {
                            if (networkInfo.isConnected()) {
                                isConnected = true;
                                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    int netWorkType = networkInfo.getSubtype();
                                }

                                break;
                            }
                        }
                    }
                    if (!isConnected) {
                        ToastUtil.showShort("网络已断开");
                        // The empty label sets this disconnect event apart from the "WIFI" and
                        // "流量" events posted with the same code 9.
                        EventBus.getDefault().post(new PlayAction(9, ""));
                    }
                }
            }
        }
    }

    /**
     * Maps mobile and Wi-Fi types to display labels; any other type yields an empty string.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";

        } else if (type == ConnectivityManager.TYPE_WIFI) { //Wifi
            connType = "WIFI网络";
        }
        return connType;
    }
}
