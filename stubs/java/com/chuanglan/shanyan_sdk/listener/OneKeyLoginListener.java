// Stand-in for the Chuanglan shanyan one-key login SDK: the login result on the auth page (never fired, as no page is shown).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
