/*
 * Loads and shows ads through the SDK's native-ad loader for one Activity: a rewarded video and a
 * single express banner. Each instance builds its own loader at construction, and getVideoAdUtils
 * caches one instance per activity. A rewarded load is shown as soon as it arrives and reports to
 * the CallBack only when loading fails or the ad closes. The banner path keeps the current ad in
 * bannerAd, so that a new load or the close button destroys the previous one before dropping it.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalriza.quting.callback.CallBack;

import java.util.List;

/**
 * The app's ads through Pangle: the rewarded video (missions, the splash's "no ads for three days")
 * and the player's banner. The ids are neutral placeholders.
 */
public class VideoAdUtils {

    /** GDT app and splash position ids (SplashActivity). */
    public static final String AD_APPID = "1000000000";
    public static final String SPLASH_POS_ID = "0000000000000000";
    /** Pangle code ids. */
    public static final String STARTAD_CODE_ID = "800000000";
    private static final String REWARD_CODE_ID = "900000000";
    private static final String BANNER_CODE_ID = "900000001";

    private static VideoAdUtils videoAdUtils;

    private final Activity activity;
    private final TTAdNative adNative;
    private TTNativeExpressAd bannerAd;

    public VideoAdUtils(Activity activity) {
        this.activity = activity;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /** The helper of this activity (the player's banner). */
    public static VideoAdUtils getVideoAdUtils(Activity activity) {
        // The comparison is by reference, so the cached helper is reused only for the very same
        // activity object; any other activity replaces the cache.
        if (videoAdUtils == null || videoAdUtils.activity != activity) {
            videoAdUtils = new VideoAdUtils(activity);
        }
        return videoAdUtils;
    }

    public void loadVideoAd(CallBack callBack) {
        // Callers of this overload always get the no-ad toast.
        loadVideoAd(true, callBack);
    }

    /**
     * Shows a rewarded video; callBack.success once the reward is earned, fail when no ad comes
     * or it is left early. showHint tells the user when there is no ad.
     */
    public void loadVideoAd(boolean showHint, CallBack callBack) {
        // Each call builds a new slot request, with deep links allowed and a 1080 by 1920 image
        // size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(REWARD_CODE_ID).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(1).build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (showHint) ToastUtil.showShort("暂无视频，请稍后再试");
                // The failure carries the SDK's error text; a failure from onAdClose passes null
                // instead.
                callBack.fail(REWARD_CODE_ID, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Starts false for each load, so closing before any reward verification
                    // reports failure.
                    private boolean rewarded;

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // For example, onRewardVerify(true, ...) followed by close gives success;
                        // a close with no verify callback, or after verify(false), gives fail.
                        if (rewarded) callBack.success(REWARD_CODE_ID, null);
                        else callBack.fail(REWARD_CODE_ID, null);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // A later verify callback overwrites an earlier one; only the value at
                        // close time counts.
                        rewarded = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Shown on the helper's activity right after loading, without waiting for
                // onRewardVideoCached.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * Loads the player's banner into container with close to dismiss it; with no ad both stay
     * hidden. type 1 is the banner on pause, 2 the one on opening the player.
     */
    public void getCenterBannerAd(int type, LinearLayout container, ImageView close) {
        // The type travels as the media extra string, e.g. type 2 is sent as "2"; one ad is
        // requested and only the first is used.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(BANNER_CODE_ID).setSupportDeepLink(true)
                .setImageAcceptedSize(600, 150).setAdCount(1).setMediaExtra(String.valueOf(type)).build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
                close.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With an empty result the container and close button are left as they were.
                if (ads == null || ads.isEmpty()) return;
                // Destroys the banner already held before the field is overwritten.
                closeCenterBannerAd();
                bannerAd = ads.get(0);
                // Clearing first keeps only this ad's view in the container.
                container.removeAllViews();
                container.addView(bannerAd.getExpressAdView());
                // Rendering comes after the view is attached to the container.
                bannerAd.render();
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(v -> {
                    container.removeAllViews();
                    close.setVisibility(View.GONE);
                    // bannerAd is nulled here, so later calls to closeCenterBannerAd do nothing.
                    closeCenterBannerAd();
                });
            }
        });
    }

    public void closeCenterBannerAd() {
        // The null check lets this run any number of times, even when no banner has loaded.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}
