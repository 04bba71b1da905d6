/*
 * Live state reply: a channel id string and an int type, both read-only.
 */
package com.jalriza.quting.bean;

public class CurrentLiveStateBean {
    private String channel_id;
    private int type;

    public String getChannel_id() {
        return channel_id;
    }

    public int getType() {
        return type;
    }
}
