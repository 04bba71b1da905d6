/*
 * Holds a response made of a count, kept as a String, and a list of CollectItem entries, both as
 * public fields.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class Collect extends BaseResponse {

    public String count;
    public List<CollectItem> list;

    /**
     * This accessor pair is named total_num, yet it reads and writes the count field.
     */
    public String getTotal_num() {
        return count;
    }

    public void setTotal_num(String count) {
        this.count = count;
    }

    public void setList(List<CollectItem> list) {
        this.list = list;
    }

    public List<CollectItem> getList() {
        return list;
    }
}
