package com.jalriza.quting.enumeration;

public enum RefreshHomePageItem {
    REFRESH_HOME_PAGE_ITEM//广播最近添加
}
