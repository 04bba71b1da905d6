// Stand-in for the Chuanglan shanyan one-key login SDK: the pre-fetch result (always a failure code).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
