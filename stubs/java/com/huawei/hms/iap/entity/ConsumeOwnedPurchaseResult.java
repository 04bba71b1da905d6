// Stand-in for Huawei HMS IAP: a request or result of the IAP client (whose calls all fail here).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
