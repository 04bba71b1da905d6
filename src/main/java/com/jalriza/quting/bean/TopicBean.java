/*
 * Extends BaseResponse with a list of NewHomePageBean.TagList entries.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class TopicBean extends BaseResponse {

    /**
     * The field is named lists, but its accessors are getList and setList; the list is returned as
     * stored, null included.
     */
    private List<NewHomePageBean.TagList> lists;

    public List<NewHomePageBean.TagList> getList() {
        return lists;
    }

    public void setList(List<NewHomePageBean.TagList> lists) {
        this.lists = lists;
    }

}
