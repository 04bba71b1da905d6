// Stand-in for the Chuanglan cllc liveness SDK: liveness callbacks; the stand-in only ever calls verifyResult with a failure code.
package com.chuanglan.cllc.listener;

import com.chuanglan.cllc.modle.CLLCImageResult;

public interface LivenessListener {
    void detectTimeout();

    void startVerify();

    void detectInterrupt(int reason);

    void onLivenessDetect(int step, int totalStep, CLLCImageResult[] results);

    void verifyResult(int resultCode, String message);

    void onError(int type, String error);
}
