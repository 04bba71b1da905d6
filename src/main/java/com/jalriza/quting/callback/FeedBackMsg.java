/*
 * Single-method listener that is handed an unread-message string.
 */
package com.jalriza.quting.callback;

public interface FeedBackMsg {
    void unreadMsg(String msg);
}
