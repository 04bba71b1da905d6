package com.jalriza.quting.live.model;

import java.util.List;

public class LiveLabelBean2 {
    private List<LiveLabelBean> lists;

    public List<LiveLabelBean> getLists() {
        return lists;
    }
}
