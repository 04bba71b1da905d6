package com.jalriza.quting.enumeration;

public enum ClearListEnum {
    /**
     * Says which saved list is cleared.
     */
    CLEAR_COLLECT_ENUM,//有声书收藏和播单
    CLEAR_HISTORY_ENUM,//有声书历史
    CLEAR_RADIO_COLLECT_ENUM,//广播收藏
    CLEAR_RADIO_HISTORY_ENUM//广播历史



}
