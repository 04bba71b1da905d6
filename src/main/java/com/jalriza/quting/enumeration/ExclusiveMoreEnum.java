/*
 * Two plain constants with no fields, told apart only by identity.
 */
package com.jalriza.quting.enumeration;

public enum ExclusiveMoreEnum {
    //首页Top设为精品
    toExclusive,
    toRecommend
}
