/*
 * One live room entry on the home page: room id, cover, name, category, online and total counts,
 * start time, state, and the anchor's id, avatar, nickname and follow flag. It does not extend
 * BaseResponse, so it is an item inside another reply rather than a reply of its own.
 */
package com.jalriza.quting.live.model;

import java.util.List;

public class HomePageLiveBean {
    private List<String> category;
    private String channel_id;
    private String image;
    private String name;
    /**
     * The counts are text here, while start_time and state are numbers.
     */
    private String online_count;
    private long start_time;
    private int state;
    private String total_count;
    private String user_avatar;
    private int user_id;
    private int user_is_follow;
    private String user_nickname;

    public List<String> getCategory() {
        return category;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getOnline_count() {
        return online_count;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getState() {
        return state;
    }

    public String getTotal_count() {
        return total_count;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_is_follow() {
        return user_is_follow;
    }

    /**
     * The only setter, so following or unfollowing can update this entry in place.
     */
    public void setUser_is_follow(int user_is_follow) {
        this.user_is_follow = user_is_follow;
    }

    public String getUser_nickname() {
        return user_nickname;
    }
}
