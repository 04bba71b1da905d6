/*
 * Runs the launch screen, which gates on privacy consent and then either skips ads, shows a splash
 * ad from one of three sources, or shows a configured image before routing to the gender-selection
 * or main screen. Control goes from initViewFromXML to showPrivacyDialog to getAd, which branches
 * on the "server_ad" preference. Timed steps go through the shared handler, where message 0
 * (IS_SKIP) leaves and COUNT_DOWN drives the image countdown. The ad callbacks, onResume and
 * next() share canJump, isClickAd and isClickVideo, so the screen does not move on while the user
 * is away on an ad page and leaves once they come back.
 */
package com.jalriza.quting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.YouthModelPassword;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.PrivacyProtocolDialogThree;
import com.jalriza.quting.dialog.PrivacyProtocolDialogTwo;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.SDKInitHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.VideoAdUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SplashADListener so the activity itself receives the SplashAD callbacks, since
 * getTXAdSplash is always called with this as the listener.
 */
public class SplashActivity extends BaseActivityNew implements SplashADListener {

    private RelativeLayout relativeView;
    /**
     * Evaluated once when the class loads, from MainActivity.loginAccount; when true,
     * showPrivacyDialog sends a consenting user straight home and no ad is requested.
     */
    public static final boolean isHw = MainActivity.loginAccount == LoginAccount.HUAWEI;

    private TextView skip_ad;
    private ImageView splash;

    /**
     * IS_SKIP is 0, so every handler.sendEmptyMessage(0) in this class means leave the splash now.
     */
    private final int IS_SKIP = 0;
    private final int COUNT_DOWN = 1;
    /**
     * Filled by onADTick with whole seconds left, for the SplashAD skip view.
     */
    private static final String SKIP_TEXT = "跳过 %d";

    private SplashAD splashAD;
    /**
     * Set in getTXAdSplash and read in onNoAD so a failed ad still keeps the splash visible for at
     * least minSplashTimeWhenNoAD milliseconds.
     */
    private long fetchSplashADTime = 0;
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * False after onPause and true after onResume or after a first next() call; next() leaves only
     * when it is already true.
     */
    public boolean canJump = false;
    private boolean needStartDemoList = true;

    /**
     * Countdown for the image splash: starting at 4 it shows 3, 2 and 1 a second apart, then
     * leaves at 1, so the image stays about three seconds; it is never reset.
     */
    private int num = 4;

    //穿山甲
    private TTAdNative mTTAdNative;

    //广告
    private LinearLayout linear_video;
    private TextView look_video, play_video;

    //隐私协议二
    private PrivacyProtocolDialogTwo privacyProtocolDialogTwo;
    private PrivacyProtocolDialogThree privacyProtocolDialogThree;
    /**
     * isClickAd is set by a TTSplashAd click, and isClickVideo by tapping play_video or the image
     * splash; either makes onResume leave once the user returns.
     */
    private boolean isClickAd = false;
    private boolean isClickVideo = false;

    @Override
    public void initViewFromXML() throws Exception {
        try {
            setContentView(R.layout.activity_splash);

            relativeView = findViewById(R.id.relativeView);

            linear_video = findViewById(R.id.linear_video);
            look_video = findViewById(R.id.look_video);
            skip_ad = findViewById(R.id.skip_ad);

            splash = findViewById(R.id.splash);
            // Both views report to onClick on this activity, as does play_video below.
            splash.setOnClickListener(this);
            skip_ad.setOnClickListener(this);

            String text = look_video.getText().toString();
            // Passes the digit "3" and the yellow colour to Util.setTextColor along with the
            // prompt text.
            look_video.setText(Util.setTextColor(SplashActivity.this, text, R.color.yellow_color, "3"));
            play_video = findViewById(R.id.play_video);
            play_video.setOnClickListener(this);

            //隐私协议对话框
            showPrivacyDialog(0);
            //一键登录预取号
            if (!AppUtils.isLogin()) {
                // Prefetches phone info for one-key login only when no user is logged in; the
                // result is ignored here.
                OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void havePermission() {
        PackageManager pm = getPackageManager();
        boolean permission1 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "packageName"));
    }


    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {

    }

    /**
     * Only logged-in users are queried; on success, an activated value of 1 stores the server
     * password under "youth_model_pw", and any other value stores an empty string so an older
     * password is cleared. A null body or null data leaves the preference as it was, and failures
     * are ignored.
     */
    private void getYouthModelPassWord() {
        try {
            if (!AppUtils.isLogin()) {
                return;
            }
            new OKhttpRequest(this).get(YouthModelPassword.class, "voicedsafeguard_check",
                    "voicedsafeguard_check", null, new CallBack() {
                        @Override
                        public void success(String msg, Object data) {
                            YouthModelPassword youthModelPassWord = (YouthModelPassword) data;
                            if (youthModelPassWord == null) {
                                return;
                            }

                            if (youthModelPassWord.getData() == null) {
                                return;
                            }
                            int activated = youthModelPassWord.getData().getActivated();
                            if (activated == 1) {
                                Log.d("getYouthModelPassWord", "获取后台青少年模式密码");
                                PreferenceHelper.putString("youth_model_pw",
                                        youthModelPassWord.getData().getPassword());
                            } else {
                                PreferenceHelper.putString("youth_model_pw", "");
                            }
                        }

                        @Override
                        public void fail(String msg, Object data) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐私协议对话框
     */
    public void showPrivacyDialog(int from) {
        // With consent on record, non-HUAWEI accounts go to the ad flow and HUAWEI accounts go
        // home. Without it, the dialog is kept in a field so the COUNT_DOWN handler can check
        // whether it is showing.
        if (PreferenceHelper.getBoolean("agreePrivacyProtocol", false)) {//同意过隐私协议
            if (!isHw) {
                getAd();
            } else {
                toHomePage();
            }
        } else {
            privacyProtocolDialogTwo = new PrivacyProtocolDialogTwo(this, from);
        }
    }

    /**
     * 隐私协议对话框
     */
    public void showPrivacyDialogThree() {
        // Kept in a field for the same isShowing check in the COUNT_DOWN handler.
        privacyProtocolDialogThree = new PrivacyProtocolDialogThree(this);
    }


    public void getAd() {
        // "three_no_ad" holds the time a reward video was last finished. If it is under three days
        // old, the ad is skipped after 1 s; for example, one day ago gives interval 1 < 3, so
        // IS_SKIP fires.
        String threeNoAd = PreferenceHelper.getString("three_no_ad", "");
        if (!TextUtils.isEmpty(threeNoAd)) {
            long interval = TimeUtil.getIntervalDays(threeNoAd);
            if (interval < 3) {
                handler.sendEmptyMessageDelayed(IS_SKIP, 1000);
                return;
            }
        }
        // When UserInfo.getVip_end_time() returns true, no ad is shown and the splash leaves after
        // 1 s.
        if (UserInfo.getInstance().getVip_end_time()) {
            handler.sendEmptyMessageDelayed(IS_SKIP, 1000);
            return;
        }
        // A missing value reads as -1 and, like any value other than 1 to 3, falls to the default
        // branch, which leaves after 1 s.
        int type = PreferenceHelper.getInt("server_ad", -1);
        switch (type) {
            // Below API 23 there are no runtime permissions, so the ad is fetched at once; on
            // newer versions the permission check may fetch it or ask first.
            case 1://广点通
                //6.0以上动态检查权限
                if (Build.VERSION.SDK_INT >= 23) {
                    checkAndRequestPermission();
                } else {
                    getTXAdSplash(VideoAdUtils.AD_APPID, VideoAdUtils.SPLASH_POS_ID, this);
                }
                break;
            case 2://穿山甲
                // The SDK is initialised first because getTTAdSplash needs TTAdSdk.getAdManager().
                SDKInitHelper.initAd();
                getTTAdSplash();
                break;
            case 3://开屏图片链接

                // A stored image URL shows the image and skip button and starts the countdown at
                // once; an empty URL hides both and leaves after 1 s.
                String splash_img = PreferenceHelper.getString("splash_img", "");
                if (!TextUtils.isEmpty(splash_img)) {
                    splash.setVisibility(View.VISIBLE);
                    skip_ad.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(splash, splash_img);
                    handler.sendEmptyMessage(COUNT_DOWN);
                } else {
                    splash.setVisibility(View.GONE);
                    skip_ad.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(IS_SKIP, 1000);
                }
                break;
            default:
                handler.sendEmptyMessageDelayed(IS_SKIP, 1000);
                break;
        }
    }

    /**
     * Runs on the thread that creates the activity, so its callbacks can touch views directly and
     * it is the shared timer for every branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case IS_SKIP:
                    // Clears all pending messages and runnables first, so a queued COUNT_DOWN, a
                    // delayed IS_SKIP or onNoAD's runnable cannot open the next screen a second
                    // time.
                    handler.removeCallbacksAndMessages(null);
                    toHomePage();
                    break;

                case COUNT_DOWN:
                    // Each tick lowers num and queues the next tick one second later; at num 1 the
                    // code falls to the leave checks below.
                    if (num > 1) {
                        num--;
                        skip_ad.setText("跳过" + num);
                        handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    } else {//隐私协议弹窗显示时停留在闪屏页

                        // While either privacy dialog is showing, no further message is queued, so
                        // the countdown stops here and the splash stays.
                        if (privacyProtocolDialogTwo != null && privacyProtocolDialogTwo.isShowing()) {
                            Log.d("privacyDialog", "隐私协议弹窗正在显示不跳转页面2");
                        } else if (privacyProtocolDialogThree != null && privacyProtocolDialogThree.isShowing()) {
                            Log.d("privacyDialog", "隐私协议提醒弹窗正在显示不跳转页面3");
                        } else {
                            Log.d("privacyDialog", "直接跳转");
                            Toast.makeText(getApplicationContext(), "在这", Toast.LENGTH_LONG).show();
                            handler.sendEmptyMessageDelayed(IS_SKIP, 0);
                        }
                    }
                    break;
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    /**
     * 回到首页
     */
    public void toHomePage() {
        toHomePage(true);
    }

    /**
     * The first launch sets "first_enter_app" before opening SelectGenderActivity, so that screen
     * appears only once. Later launches open MainActivity only if ActivityCollector has none yet.
     * next() and onNoAD pass false because they finish the activity themselves.
     */
    public void toHomePage(boolean finish) {
        if (!PreferenceHelper.getBoolean("first_enter_app", false)) {
            PreferenceHelper.putBoolean("first_enter_app", true);//设置为非第一次进入应用
            ActivityUtil.toCommonActivity(this, SelectGenderActivity.class);
        } else {
            if (!ActivityCollector.isActivityExist(MainActivity.class))
                ActivityUtil.toCommonActivity(this, MainActivity.class);
        }
        if (finish) finish();
    }

    @Override
    public void initListener() throws Exception {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_video) {
            // Set before the video loads so that onResume leaves the splash once the video screen
            // closes.
            isClickVideo = true;
            //点击看三天不显示广告
            String threeNoAd = TimeUtil.getTime_(System.currentTimeMillis());
            VideoAdUtils videoAdUtils = new VideoAdUtils(SplashActivity.this);
            videoAdUtils.loadVideoAd(false, new CallBack() {
                @Override
                public void success(String msg, Object data) {
                    PreferenceHelper.putString("three_no_ad", threeNoAd);
                }

                @Override
                public void fail(String msg, Object data) {

                }
            });
        } else if (id == R.id.skip_ad) {
            handler.sendEmptyMessage(IS_SKIP);
        } else if (id == R.id.splash) {
            // Tapping the image stops the countdown and opens the "splash_info" target, if any;
            // when the user comes back, onResume sees isClickVideo and leaves.
            isClickVideo = true;
            handler.removeCallbacksAndMessages(null);
            String splash_info = PreferenceHelper.getString("splash_info", "");
            if (!TextUtils.isEmpty(splash_info)) {
                Util.getJumpUrl(this, null, splash_info);
            }
        }
    }

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能打开自己的App主页。当从广告落地页返回以后，
     * 才可以跳转到开发者自己的App主页；当开屏广告是App类广告时只会下载App。
     */

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks next() from leaving while an ad landing page or other screen is in front.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After any ad or video click, returning to this screen leaves at once through IS_SKIP.
        if (isClickAd || isClickVideo)
            handler.sendEmptyMessage(0);

        // This is true only if next() ran while paused. For example, SplashAD is dismissed while
        // the landing page is open, next() sets canJump, and on return this call leaves.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    public void getTTAdSplash() {

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Requests a 1080x1920 image and two ads for the STARTAD_CODE_ID slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(VideoAdUtils.STARTAD_CODE_ID) //广告位id
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为1到3条
                .setOrientation(1) //必填参数，期望视频的播放方向
                .setMediaExtra("media_extra") //用户透传的extra
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors and timeouts leave the splash through IS_SKIP.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                View view = ad.getSplashView();

                // Clears relativeView so only the new splash view is shown.
                relativeView.removeAllViews();
                //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                relativeView.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        isClickAd = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Shows the watch-a-video prompt once the ad is actually on screen.
                        linear_video.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdSkip() {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onAdTimeOver() {
                        // If the user tapped play_video, leaving is left to onResume after the
                        // video, so the video flow is not cut short.
                        if (!isClickVideo)
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    // >=6.0系统动态检查权限
    private void checkAndRequestPermission() {
        // Collects only the missing permissions out of READ_PHONE_STATE and ACCESS_FINE_LOCATION,
        // and fetches the ad directly when none are missing.
        List<String> lacksPermission = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            lacksPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        // 如果需要定位权限
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            lacksPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 如果权限全部拥有,则直接开始拉取广告
        if (lacksPermission.size() == 0) {
            getTXAdSplash(VideoAdUtils.AD_APPID, VideoAdUtils.SPLASH_POS_ID, this);
        } else {
            // 请求权限
            String[] requestPermissions = new String[lacksPermission.size()];
            lacksPermission.toArray(requestPermissions);
            // Request code 1024 is the one onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty results array, which Android returns when the request is cancelled, counts as all
     * granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 6.0 以上需要动态获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("privacyDialog","获取权限回调");
        // Any other request code or any denial opens this app's settings page and finishes the
        // splash without opening the home screen.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            getTXAdSplash(VideoAdUtils.AD_APPID, VideoAdUtils.SPLASH_POS_ID, this);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * The skip TextView is handed to SplashAD as its skip view, and the fetch time is recorded for
     * onNoAD's minimum-delay calculation.
     */
    public void getTXAdSplash(String pkgname, String pos, SplashADListener splashADListener) {
        skip_ad.setVisibility(View.VISIBLE);
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(this, skip_ad, pkgname, pos, splashADListener, 0);
        ViewGroup container = findViewById(R.id.splash_container);
        splashAD.fetchAndShowIn(container);
    }

    /**
     * 开屏页一定要禁止用户对返回按钮的使用
     *
     * @param keyCode 键码
     * @param event   事件
     * @return 按下返回键事件拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes BACK and HOME key events so the splash cannot be closed with them; other keys
        // go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        // getExt() may be null, in which case an empty click URL is logged.
        Log.i("AD_DEMO", "SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        if (skip_ad != null) {
            // Rounds to the nearest second; for example, 4600 ms becomes 4.6 and then 5, giving
            // "跳过 5".
            skip_ad.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Dismissal goes through next(), so the splash waits for onResume if the user is still on
        // an ad page.
        next();
    }

    @Override
    public void onNoAD(AdError adError) {

        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        /* 如果加载广告失败，则直接跳转 */
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD -
                alreadyDelayMills;//为防止加载广告失败后立刻跳离开屏可能造成的视觉上类似“闪退”的情况，根据设置的minSplash采取延迟跳转
        // Posted on the shared handler, so an IS_SKIP that runs first cancels this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartDemoList) {
                    toHomePage(false);
                }
                SplashActivity.this.finish();
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    /**
     * The first call while canJump is false only arms it; the next call, from onResume or a later
     * callback, opens the home screen without finishing inside toHomePage and then finishes here.
     */
    private void next() {
        if (canJump) {
            if (needStartDemoList) {
                toHomePage(false);
            }
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued ticks, skips or delayed runnables so none run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
