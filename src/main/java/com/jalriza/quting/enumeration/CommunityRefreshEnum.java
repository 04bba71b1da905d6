/*
 * Two-constant enum; neither constant has fields, so identity is all it carries.
 */
package com.jalriza.quting.enumeration;

public enum CommunityRefreshEnum {
    //通知社区刷新列表
    refresh,
    follow_refresh

}
