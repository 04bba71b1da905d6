package com.jalriza.quting.enumeration;

public enum ShareEnum {
    SHARE//分享完成
}
