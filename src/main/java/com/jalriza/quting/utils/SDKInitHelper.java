/*
 * Starts analytics and push in init, and ads separately in initAd, so each can be called at its
 * own point after consent. init always works on the application context and swallows any failure.
 * initAd runs at most once per process, guarded by adStarted.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the outside SDKs once the user has agreed to the privacy protocol: Umeng statistics and
 * push (the device token is kept and sent to the server), and the Pangle ads.
 */
public class SDKInitHelper {

    private static boolean adStarted;

    public static void init(Context context) {
        // The application context is used, so the SDKs never keep an activity alive.
        Context app = context.getApplicationContext();
        // Catching Throwable rather than Exception also catches linkage errors thrown when native
        // or service parts are absent.
        try {
            initUmeng(app);
        } catch (Throwable e) {
            // Push needs Umeng's service and native parts; without them the app runs on unregistered.
            Log.d("SDKInitHelper", "Umeng not started: " + e);
        }
    }

    private static void initUmeng(Context app) {
        UMConfigure.init(app, Constants.UMENG_APPKEY, AnalyticsConfig.getChannel(app), UMConfigure.DEVICE_TYPE_PHONE, Constants.UMENG_MESSAGE_SECRET);
        PushAgent.getInstance(app).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is saved before the upload, so it stays stored even if the request
                // fails.
                PreferenceHelper.putString("device_token", deviceToken);
                Map<String, String> params = new HashMap<>();
                params.put("device_token", deviceToken);
                // Sent as a query parameter with no response handling; a failed upload is not
                // retried here.
                new OKhttpRequest().get("push_token", UrlUtils.PUSH_GET, params);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.d("SDKInitHelper", "push register failed: " + code + " " + message);
            }
        });
    }

    /** Starts Pangle once, before the first ad request. */
    public static void initAd() {
        // The flag is set before TTAdSdk.init runs, so a second call returns at once even if the
        // first init throws.
        if (adStarted) return;
        adStarted = true;
        MyApplication app = MyApplication.getInstance();
        // The app name given to the ad SDK is the application's label as read from the package
        // manager.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId(Constants.TT_APP_ID).appName(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString()).build());
    }
}
