/*
 * One-constant enum with no fields; its value is a plain marker.
 */
package com.jalriza.quting.enumeration;

public enum DisagreeEnum {
    //通知取消点赞
    disagree
}
