/*
 * Declares an enum with exactly one constant, usable only as a signal.
 */
package com.jalriza.quting.enumeration;

public enum CommunityCommentRefreshEnum {
    //通知评论刷新列表
    refresh
}
