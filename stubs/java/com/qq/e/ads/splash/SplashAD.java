// Stand-in for the Tencent GDT ads SDK: no ad is ever served; fetchAndShowIn answers onNoAD so the splash moves on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final SplashADListener listener;

    /**
     * Keeps only the listener; the real SDK requests an ad with these ids.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(-1, "GDT ads are not available")));
    }

    /** No ad, so no extra data. */
    public Map<String, String> getExt() {
        return null;
    }
}
