/*
 * Holds one response for a live index page: a status code, a message text and four lists of
 * HomePageLiveBean entries, each under its own snake_case field. The class only stores and returns
 * these values, so a list that was never set stays null and callers must check it before
 * iterating.
 */
package com.jalriza.quting.live.model;

import java.util.List;

public class LiveIndexBean {

    /**
     * Status code of the response; it reads as 0 until something sets it.
     */
    private int code;
    private String message;
    /**
     * The four lists are independent of each other, and each setter keeps the reference it is
     * given rather than a copy.
     */
    private List<HomePageLiveBean> recommend_user;
    private List<HomePageLiveBean> live_channel;
    private List<HomePageLiveBean> subscribe_channel;
    private List<HomePageLiveBean> lists;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public List<HomePageLiveBean> getRecommend_user() {
        return recommend_user;
    }

    public void setRecommend_user(List<HomePageLiveBean> recommend_user) {
        this.recommend_user = recommend_user;
    }

    public List<HomePageLiveBean> getLive_channel() {
        return live_channel;
    }

    public void setLive_channel(List<HomePageLiveBean> live_channel) {
        this.live_channel = live_channel;
    }

    public List<HomePageLiveBean> getSubscribe_channel() {
        return subscribe_channel;
    }

    public void setSubscribe_channel(List<HomePageLiveBean> subscribe_channel) {
        this.subscribe_channel = subscribe_channel;
    }

    public List<HomePageLiveBean> getLists() {
        return lists;
    }

    public void setLists(List<HomePageLiveBean> lists) {
        this.lists = lists;
    }

}
