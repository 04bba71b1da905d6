// Stand-in for the Pangle ads SDK: no ad is ever served; every ad request answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static void noAd(Runnable onError) {
        new Handler(Looper.getMainLooper()).post(onError);
    }

    private static final TTAdNative NATIVE = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
            noAd(() -> listener.onError(-1, "Pangle ads are not available"));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            noAd(() -> listener.onError(-1, "Pangle ads are not available"));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            noAd(() -> listener.onError(-1, "Pangle ads are not available"));
        }
    };

    /**
     * The context and config are ignored and nothing is set up here, unlike the Pangle SDK, whose
     * init starts the SDK with the app id and name from the TTAdConfig.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return context -> NATIVE;
    }
}
