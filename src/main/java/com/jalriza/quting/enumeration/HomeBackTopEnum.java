/*
 * Enum holding one field-less constant, usable only as a marker.
 */
package com.jalriza.quting.enumeration;

public enum HomeBackTopEnum {
    backTop

}
