package com.jalriza.quting.enumeration;

/**
 * The current live state: none, live now, or booked.
 */
public enum CurrentLiveStateEnum {
    NONE,//无直播
    LIVING,//直播中
    APPOINTMENT//预约
}
