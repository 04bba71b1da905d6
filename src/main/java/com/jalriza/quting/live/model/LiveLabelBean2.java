/*
 * Reply whose lists field holds the available room labels as LiveLabelBean items.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class LiveLabelBean2 extends BaseResponse {
    private List<LiveLabelBean> lists;

    public List<LiveLabelBean> getLists() {
        return lists;
    }
}
