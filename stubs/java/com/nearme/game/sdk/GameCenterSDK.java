// Stand-in for the OPPO game centre SDK: the service is not there; login, token and pay all answer onFailure
// asynchronously on the main thread (pay is never made: unpaid).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final int NOT_AVAILABLE = -1;
    private static final String MESSAGE = "OPPO game centre is not available";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * init ignores its arguments and sets nothing up, whereas the real SDK initialises itself with
     * the app secret here.
     */
    public static void init(String appSecret, Context context) {
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        main.post(() -> callback.onFailure(MESSAGE, NOT_AVAILABLE));
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        main.post(() -> callback.onFailure(MESSAGE, NOT_AVAILABLE));
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        main.post(() -> callback.onFailure(MESSAGE, NOT_AVAILABLE));
    }
}
