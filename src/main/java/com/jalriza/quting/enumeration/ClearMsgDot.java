/*
 * A one-constant enum; its lone value carries no data beyond identity.
 */
package com.jalriza.quting.enumeration;

public enum ClearMsgDot {
    //清除消息点
    CLEAR_MSG_DOT
}
