/*
 * Holds fixed ids and keys, the agreement page URL templates, the live audio folder and the WeChat
 * subscribe settings, which are changeable and set at run time.
 */
package com.jalriza.quting.utils;

import android.os.Environment;

import com.jalriza.quting.url.UrlUtils;

/**
 * App ids, keys and page addresses. The ids and keys are neutral placeholders; the WeChat
 * subscribe values are replaced by the server's config (AppUtils).
 */
public class Constants {

    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String UMENG_APPKEY = "000000000000000000000000";
    public static final String UMENG_MESSAGE_SECRET = "00000000000000000000000000000000";
    public static final String OPPO_SECRET = "00000000000000000000000000000000";
    public static final String TT_APP_ID = "0000000";

    /** Page addresses; each takes the package name. */
    public static final String SERVICE_AGREEMENT = UrlUtils.REQUEST_INTERFACE + "agreement/service?package=%s";
    /**
     * Filled with String.format, for example String.format(PRIVACY_POLICY,
     * context.getPackageName()), which puts the package name in place of %s.
     */
    public static final String PRIVACY_POLICY = UrlUtils.REQUEST_INTERFACE + "agreement/privacy?package=%s";
    public static final String PERMISSTION_SPECIFIATION = UrlUtils.REQUEST_INTERFACE + "agreement/permission?package=%s";
    public static final String VIP_AGREEMENT = UrlUtils.REQUEST_INTERFACE + "agreement/vip?package=%s";

    /** Where live rooms are recorded and the local audio list is read; no "_" in it, as a draft's channel follows the first. */
    public static final String SDPath_Live_Audio = Environment.getExternalStorageDirectory().getPath() + "/quting/liveaudio/";

    /**
     * Defaults until the server config is applied: subscribing is off and the app's own WeChat id
     * is used. These are plain statics, so later reads see whatever was last written.
     */
    public static boolean SUBSCRIBE_OPEN = false;
    public static String SUBSCRIBE_WX_APP_ID = WX_APP_ID;
    public static String templateID = "";
    public static int scene = 0;
    public static String templateID_Live = "";
    public static int scene_Live = 0;
    public static String subscribe_live_channel_id = "";
}
