/*
 * Apart from enable, the fields are fixed: the constructor sets all five and only setEnable
 * changes one afterwards. position is a String, not an index. mute has a getter but no setter, so
 * a mute change needs a new object.
 */
package com.jalriza.quting.bean;

/**
 * One user a live-room gift can be sent to: a seated guest or the anchor.
 */
public class GiftUser {
    private String userId;
    private String userAvatar;
    private String position;
    private boolean enable;
    private boolean mute;

    public GiftUser(String userId, String userAvatar, String position, boolean enable, boolean mute) {
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.position = position;
        this.enable = enable;
        this.mute = mute;
    }

    public String getPosition() {
        return position;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isMute() {
        return mute;
    }
}
