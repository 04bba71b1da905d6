/*
 * Gathers static helpers for app state: foreground checks and bringing this app's task to front
 * through ActivityManager, login state read from the stored "token" preference, and two WeChat
 * subscription config requests. Those requests write their results into shared static fields of
 * Constants and MyApplication. The login helpers and getSubscribeData read the same stored token.
 * So after clearToken, isLogin returns false and getSubscribeData stops sending the logged-in
 * config request.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.WechatConfig;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.ActivityPopDialog;
import com.jalriza.quting.dialog.LoginDialog;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

    public static final String HUAXI_PACK_NAME = "net.huaxi.reader";

    /**
     * 应用不在前台时，将本应用的任务移到前台
     * @param context
     */
    public static void setTopApp(Context context) {
        if (isRunningForeground(context)) {
            return;
        }
        ActivityManager m = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = m.getRunningTasks(100);
        // Scans at most 100 running tasks. The first one whose top activity belongs to this
        // package is moved to front; if none matches, nothing happens.
        for (ActivityManager.RunningTaskInfo rt : runningTaskInfos) {
            if (rt.topActivity.getPackageName().equals(context.getPackageName())) {
                m.moveTaskToFront(rt.id, 0);
                return;
            }
        }

    }

    /**
     * 本应用进程是否在前台
     * @param context
     * @return
     */
    public static boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // The default process name is the package name unless the manifest sets another. Only a
        // process with exactly this name at IMPORTANCE_FOREGROUND counts, so lower importances
        // such as visible return false.
        String packageName = context.getApplicationInfo().processName;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(packageName)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 是否登录
     * @return
     */
    public static boolean isLogin() {
        // Logged in means a non-empty token is stored; a missing key reads as "" and so as logged
        // out.
        return !TextUtils.isEmpty(PreferenceHelper.getString("token", ""));
    }

    /**
     * 是否登录
     * @return
     */
    public static boolean isLogin(Context context) {
        if (TextUtils.isEmpty(PreferenceHelper.getString("token", ""))) {
            // Side effect: with no token it opens the login screen with code 3 before returning
            // false.
            ActivityUtil.toLoginActivity(context, 3);
            return false;
        }else {
            return true;
        }
    }

    /**
     * 清楚token
     */
    public static void clearToken() {
        // Storage is cleared before OUT_LOGIN is posted, so subscribers calling isLogin while
        // handling the event already see false.
        PreferenceHelper.putString("token", "");
        UserInfo.getInstance().setUser_id(0);
        UserInfo.getInstance().commit();
        EventBus.getDefault().post(LoginStateEnum.OUT_LOGIN);
    }

    /**
     * 获取Token
     * @return
     */
    public static String getToken() {
        return PreferenceHelper.getString("token", "");
    }

    /**
     * 获取上次登录的类型
     * @return
     */
    public static String getLastLoginType () {
        return PreferenceHelper.getString("loginType", "");
    }

    /**
     * 是否登录并弹窗
     */
    public static boolean isLoginDialog(Activity activity) {
        if (TextUtils.isEmpty(PreferenceHelper.getString("token", ""))) {
            // Dialog mode 2 is used only when the last login type is exactly "loginPhone"; an
            // empty or any other value gives mode 1.
            if (!TextUtils.isEmpty(getLastLoginType())) {
                if (getLastLoginType().equals("loginPhone")) {
                    new LoginDialog(activity, 2);
                }
                else {
                    new LoginDialog(activity, 1);
                }
            }
            else {
                new LoginDialog(activity, 1);
            }
            return false;
        }else {
            return true;
        }
    }

    public static boolean isInstallApp (Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages == null) {
            return false;
        }
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Only the installed name is lower-cased, so HUAXI_PACK_NAME must stay lower case to
            // match. A null package list counts as not installed.
            if (packageInfo.packageName.toLowerCase(Locale.ENGLISH).equals(HUAXI_PACK_NAME)) {
                return true;
            }
        }
        return false;
    }

    public static void getSubscribeData (final Activity activity, final boolean isShowActivity) {
        // Continues only when Util.isFastClick() returns true.
        if (!Util.isFastClick()) {
            return;
        }
        // 分频道公众号
        getChannelSubscribeData(activity, null);

        if (!isLogin()) {
            return;
        }
        new OKhttpRequest().get(WechatConfig.class, "voicedwechat_config", "voicedwechat_config", null, new CallBack() {
            @Override
            public void success(String url, Object response) {
                try {
                    WechatConfig wechatConfig = (WechatConfig) response;
                    // SUBSCRIBE_OPEN is refreshed on every success, so isopen 0 turns it off while
                    // the earlier app id, template and scene stay as they were.
                    Constants.SUBSCRIBE_OPEN = wechatConfig.getIsopen() != 0;
                    if (wechatConfig.getIsopen() != 0) {
                        // This request and the channel request both write SUBSCRIBE_WX_APP_ID
                        // asynchronously, so the value that remains comes from whichever response
                        // arrives last.
                        Constants.SUBSCRIBE_WX_APP_ID = wechatConfig.getData().getAppid();
                        Constants.templateID = wechatConfig.getData().getTemplate_id();
                        Constants.scene = wechatConfig.getData().getScene();

                        MyApplication.mWxApiSubscrib = WXAPIFactory.createWXAPI(MyApplication.getInstance(), Constants.SUBSCRIBE_WX_APP_ID, true);
                        // 将该app注册到微信
                        MyApplication.mWxApiSubscrib.registerApp(Constants.SUBSCRIBE_WX_APP_ID);

                        //活动弹窗
                        if (isShowActivity) {
                            if (wechatConfig.getActivities() != null) {
                                if (Util.isForeground(activity)) {
                                    // Uses the x3 image when deviceWidth is 1080 or more, else x2:
                                    // 1080 gives x3, 720 gives x2. It is shown only while the
                                    // activity is in the foreground.
                                    new ActivityPopDialog(activity, (BaseActivity.deviceWidth >= 1080) ? wechatConfig.getActivities().getImages().getX3() : wechatConfig.getActivities().getImages().getX2(), wechatConfig.getActivities().getUrl());
                                }
                            }
                        }
                    }
                }catch (Exception e) {
                    // A failed cast or a null nested field ends processing here, keeping whatever
                    // fields were already set.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String url, Object response) {

            }
        });
    }

    /**
     * A null or empty channelID sends no channel_id. When the config is open, it fills the live
     * template and scene and builds a separate API instance, leaving SUBSCRIBE_OPEN unchanged.
     */
    public static void getChannelSubscribeData (Activity activity, String channelID) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelID)) {
            params.put("channel_id", channelID);
        }

        new OKhttpRequest().get(WechatConfig.class, "voicedwechat_channelConfig", "voicedwechat_channelConfig", params, new CallBack() {
            @Override
            public void success(String url, Object response) {
                try {
                    WechatConfig wechatConfig = (WechatConfig) response;
                    if (wechatConfig.getIsopen() != 0) {
                        Constants.SUBSCRIBE_WX_APP_ID = wechatConfig.getData().getAppid();
                        Constants.templateID_Live = wechatConfig.getData().getTemplate_id();
                        Constants.scene_Live = wechatConfig.getData().getScene();

                        MyApplication.mWxApiSubscribLiveMsg = WXAPIFactory.createWXAPI(MyApplication.getInstance(), wechatConfig.getData().getAppid(), true);
                        MyApplication.mWxApiSubscribLiveMsg.registerApp(wechatConfig.getData().getAppid());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String url, Object response) {

            }
        });
    }

    public static String getUserAgent (Context context) {
        String UA = null;
        try {
            // The UA string is the package name, or null if reading it throws.
            UA = context.getPackageName();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return UA;
    }

    public static boolean isAgree () {
        // Both agreement flags read false until true has been stored.
        return PreferenceHelper.getBoolean("login_agree", false);
    }



    public static boolean isVipAgree() {
        return PreferenceHelper.getBoolean("vip_agree", false);
    }
}
