// Stand-in for the OPPO game centre SDK: login / token callback (the stand-in only calls onFailure).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
