package com.jalriza.quting.live.model;

public class Seat {
    private String userId;
    private String user_avatar;
    private boolean closed;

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
