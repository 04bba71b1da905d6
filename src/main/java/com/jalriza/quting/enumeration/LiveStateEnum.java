/*
 * Single-constant enum without fields; the value alone is the signal.
 */
package com.jalriza.quting.enumeration;

public enum LiveStateEnum {
    close//结束直播
}
