/*
 * A one-value enum with no fields, acting as a bare marker.
 */
package com.jalriza.quting.enumeration;

public enum OpenLiveEnum {
    openLive//开启连麦
}
