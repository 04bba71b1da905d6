// Stand-in for the Chuanglan cllc liveness SDK: the service is not there; init answers a failure code (never 1000)
// and a liveness run answers onError, both asynchronously on the main thread.
package com.chuanglan.cllc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.cllc.listener.InitListener;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCParameter;

public class CLLCSDKManager {
    private static final int NOT_AVAILABLE = -1;
    private static final String MESSAGE = "liveness check is not available";
    private static final CLLCSDKManager INSTANCE = new CLLCSDKManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CLLCSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        main.post(() -> listener.getInitStatus(NOT_AVAILABLE, MESSAGE));
    }

    public void setCLLCParameter(CLLCParameter parameter) {
    }

    public void setLivenessListener(LivenessListener listener, String url) {
        main.post(() -> listener.onError(NOT_AVAILABLE, MESSAGE));
    }
}
