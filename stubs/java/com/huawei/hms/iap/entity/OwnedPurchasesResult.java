// Stand-in for Huawei HMS IAP: a request or result of the IAP client (whose calls all fail here).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    /**
     * Gives null, whereas the library returns the owned purchases' data.
     */
    public List<String> getInAppPurchaseDataList() {
        return null;
    }

    public List<String> getInAppSignature() {
        return null;
    }
}
