package com.jalriza.quting.enumeration;

public enum RefreshPersonalEnum {
    refresh//刷新
}
