/*
 * Immutable seat value with no setters, so a change means building a new Seat and storing it with
 * ChannelData.updateSeat.
 */
package com.jalriza.quting.live.model;

/**
 * One mic seat of a live room: the user on it, if any, and whether the anchor closed it.
 */
public class Seat {
    /**
     * Null, empty or "0" all count as no user in firstIndexOfEmptySeat.
     */
    private String userId;
    private String user_avatar;
    private boolean closed;

    public Seat(String userId, String user_avatar, boolean closed) {
        this.userId = userId;
        this.user_avatar = user_avatar;
        this.closed = closed;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public boolean isClosed() {
        return closed;
    }
}
