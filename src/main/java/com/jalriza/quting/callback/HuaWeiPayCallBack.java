/*
 * Receives a pay result enum with order id, purchase token, signature and a subscription flag.
 */
package com.jalriza.quting.callback;

import com.jalriza.quting.enumeration.PayResultEnum;

public interface HuaWeiPayCallBack {
    void info(PayResultEnum result, String orderId, String purchaseToken, String signature, boolean isSub);
}
