/*
 * Wraps a single Message under data and a list of messages under lists, on top of BaseResponse.
 */
package com.jalriza.quting.live.model;

import com.google.gson.Gson;
import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class MessageBean extends BaseResponse {


    private Message data;
    private List<Message> lists;

    public Message getData() {
        return data;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public void setData(Message data) {
        this.data = data;
    }

    public List<Message> getMessageList() {
        return lists;
    }

    /**
     * The accessors use the name messageList, but Gson reads and writes the field name, so the
     * JSON key is lists.
     */
    public void setMessageList(List<Message> list) {
        this.lists = list;
    }

}
