// Stand-in for Google Pay (play-services-wallet): the payment request; it is never sent, so its JSON is dropped.
package com.google.android.gms.wallet;

public class PaymentDataRequest {
    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
