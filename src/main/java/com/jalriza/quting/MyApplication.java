/*
 * onCreate fills the static fields that the rest of the app reads through getInstance,
 * getDaoInstant and the public API fields, so these stay null until the Application has been
 * created. The youth-mode timer lives on a main-thread Handler. youthModelUseTime restarts it, and
 * when it fires it opens the youth-mode password screen only if a password has been stored.
 */
package com.jalriza.quting;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalriza.quting.greendao.DaoMaster;
import com.jalriza.quting.greendao.DaoSession;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.wxapi.WXEntryHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.utils.UMUtils;

/**
 * The application: holds the greenDAO session, the WeChat APIs (login and pay here; the two
 * subscribe-message ones are made by AppUtils from the server's config) and the handler that a
 * WeChat login reply is handed to.
 */
public class MyApplication extends Application {
    /** Youth mode allows this much use before the password is asked for again. */
    private static final long YOUTH_MODEL_TIME = 40 * 60 * 1000L;

    private static MyApplication instance;
    private static DaoSession daoSession;
    /**
     * Bound to the main looper, so the timer runnable runs on the UI thread and can start an
     * activity.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Acts only when youth_model_pw holds a password; otherwise expiry does nothing. It does not
     * re-arm itself.
     */
    private static final Runnable youthTimeUp = () -> {
        if (!TextUtils.isEmpty(PreferenceHelper.getString("youth_model_pw", ""))) {
            ActivityUtil.toYouthModelActivityTime(instance, 2);
        }
    };

    public static IWXAPI mWxApi;
    public static IWXAPI mWxApiPay;
    public static IWXAPI mWxApiSubscrib;
    public static IWXAPI mWxApiSubscribLiveMsg;

    private WXEntryHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One session for the whole process, handed out by getDaoInstant.
        daoSession = DaoMaster.newDevSession(this, "quting.db");
        // Keeps, before the privacy protocol is agreed, the channel that every request's header
        // reports (SDKInitHelper starts Umeng once the user agrees).
        UMUtils.setChannel(this, Util.getAppMetaData(this));
        // Only the login API is registered with WeChat here; the pay API below is created without
        // its own registerApp call.
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        mWxApi.registerApp(Constants.WX_APP_ID);
        mWxApiPay = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // The 40-minute count starts at app launch.
        youthModelUseTime();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    /** Starts the youth-mode use time anew; when it runs out the password is asked for. */
    public static void youthModelUseTime() {
        // Removing first keeps at most one pending timer, so a restart replaces the old deadline
        // instead of adding a second one.
        mainHandler.removeCallbacks(youthTimeUp);
        mainHandler.postDelayed(youthTimeUp, YOUTH_MODEL_TIME);
    }

    public void setHandler(WXEntryHandler handler) {
        this.handler = handler;
    }
}
