/*
 * Wraps one list of AnnouncerListBean entries; the getter hands back the stored list reference
 * itself, which is null until set.
 */
package com.jalriza.quting.bean;

import java.util.List;

public class AnnouncerList {
    private List<AnnouncerListBean> announcer_list;

    public List<AnnouncerListBean> getAnnouncer_list() {
        return announcer_list;
    }

    public void setAnnouncer_list(List<AnnouncerListBean> announcer_list) {
        this.announcer_list = announcer_list;
    }
}
