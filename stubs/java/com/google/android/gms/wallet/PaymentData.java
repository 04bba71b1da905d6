// Stand-in for Google Pay (play-services-wallet): no payment is ever made, so there is never any payment data.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    private PaymentData() {
    }

    /** Always null: the stand-in never completes a payment. */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    /**
     * Gives null, whereas the library gives the payment's JSON.
     */
    public String toJson() {
        return null;
    }
}
