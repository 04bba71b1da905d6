package com.jalriza.quting.enumeration;

//书籍详情内收藏状态发生变化
public enum BookDetailCollectEnum {
    /**
     * Event sent when the collect state changes inside book detail.
     */
    COLLECT,//收藏
    CANCLE_COLLECT//取消收藏
}
