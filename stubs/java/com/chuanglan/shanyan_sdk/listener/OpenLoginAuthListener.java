// Stand-in for the Chuanglan shanyan one-key login SDK: the result of opening the auth page (always a failure code).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
