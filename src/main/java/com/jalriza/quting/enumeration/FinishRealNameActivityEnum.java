/*
 * Two field-less constants naming the success and failure outcomes.
 */
package com.jalriza.quting.enumeration;

public enum FinishRealNameActivityEnum {
    real_name_success,//实名认证成功
    real_name_fail//实名认证失败
}
