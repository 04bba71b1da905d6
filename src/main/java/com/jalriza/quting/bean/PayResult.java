/*
 * Copies two status strings out of a raw result map once, at construction, and never changes them
 * afterwards.
 */
package com.jalriza.quting.bean;

import java.util.Map;

/**
 * The result map that the Alipay SDK's payV2 returns, read by key.
 */
public class PayResult {
    private String result;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing; a map without a key also gives
        // null for that field.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
