/*
 * Enum with one field-less constant, usable only as a marker.
 */
package com.jalriza.quting.enumeration;

public enum InterNet {
    GETPING
}
