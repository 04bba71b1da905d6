// Stand-in for Huawei HMS IAP: the IAP client, whose calls all fail (the service is not there), so nothing is ever paid.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.*;

public class Iap {
    private static final int ORDER_STATE_FAILED = -1;

    public static IapClient getIapClient(Activity activity) {
        return new IapClient() {
            // data is ignored and the order always reads as failed, whereas the library parses the
            // purchase activity's result.
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) { return new PurchaseResultInfo(ORDER_STATE_FAILED); }
            public Task<IsEnvReadyResult> isEnvReady() { return Task.failed(new Exception("no HMS")); }
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) { return Task.failed(new Exception("no HMS")); }
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) { return Task.failed(new Exception("no HMS")); }
            public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) { return Task.failed(new Exception("no HMS")); }
        };
    }
}
