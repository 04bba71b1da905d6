package com.jalriza.quting.enumeration;

/**
 * Tells the category page to show or hide its header.
 */
public enum CategoryHeadEnum {
    show,//显示头部
    hide//隐藏头部
}
