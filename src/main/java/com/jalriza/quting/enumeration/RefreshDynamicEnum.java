package com.jalriza.quting.enumeration;

public enum RefreshDynamicEnum {
    REFRESH//刷新列表
}
