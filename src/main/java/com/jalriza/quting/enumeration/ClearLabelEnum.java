/*
 * Declares a single-constant enum whose value acts purely as a marker.
 */
package com.jalriza.quting.enumeration;

public enum   ClearLabelEnum {
    //清除标签
    CLEAR_LABEL_ENUM
}
