// Stand-in for Google Pay (play-services-wallet): the readiness request; it is never sent, so its JSON is dropped.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {
    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest();
    }
}
