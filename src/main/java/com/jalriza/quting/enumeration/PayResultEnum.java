package com.jalriza.quting.enumeration;

/**
 * The result of a payment; opening VIP has its own success value.
 */
public enum PayResultEnum {
    SUCCESS,//支付成功
    FAILED,//支付失败
    OPEN_VIP_SUCCESS,//开启VIP成功

}
