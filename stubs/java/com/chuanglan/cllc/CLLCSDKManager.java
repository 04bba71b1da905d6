// Stand-in for the Chuanglan cllc liveness SDK: the library loads (init answers 1000), but the liveness service is not
// there: a liveness run ends in verifyResult with a failure code and never calls the comparison address. Both answer
// asynchronously on the main thread.
package com.chuanglan.cllc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.cllc.listener.InitListener;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCParameter;

public class CLLCSDKManager {
    private static final int INIT_OK = 1000, NOT_AVAILABLE = -1;
    private static final String MESSAGE = "{\"code\":-1,\"message\":\"活体检测服务不可用\"}";
    private static final CLLCSDKManager INSTANCE = new CLLCSDKManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CLLCSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        main.post(() -> listener.getInitStatus(INIT_OK, ""));
    }

    public void setCLLCParameter(CLLCParameter parameter) {
    }

    public void setLivenessListener(LivenessListener listener, String url) {
        main.post(() -> listener.verifyResult(NOT_AVAILABLE, MESSAGE));
    }
}
