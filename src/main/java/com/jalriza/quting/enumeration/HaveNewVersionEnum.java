package com.jalriza.quting.enumeration;

/**
 * Reports whether a newer app version exists.
 */
public enum HaveNewVersionEnum {
    HAVE,//有新版本
    UN_HAVE//无新版本

}
