/*
 * Holds a list of LocalAudioBean entries; the list stays null until it is set.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.LocalAudioBean;

import java.util.List;

public class RecordMusic {

    List<LocalAudioBean> lists;

    public List<LocalAudioBean> getLists() {
        return lists;
    }

    public void setLists(List<LocalAudioBean> lists) {
        this.lists = lists;
    }
}
