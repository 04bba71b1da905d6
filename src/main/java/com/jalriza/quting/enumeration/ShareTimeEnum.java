package com.jalriza.quting.enumeration;

public enum ShareTimeEnum {
    back//分享完成
}
