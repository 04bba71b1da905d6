/*
 * Response model on top of BaseResponse that pairs a count string with a list of HisToryItem
 * entries.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class HisTory extends BaseResponse {

    public String count;
    public List<HisToryItem> list;

    /**
     * getTotal_num and setTotal_num act on the public count field, which is a String, so a caller
     * that needs a number must parse it.
     */
    public String getTotal_num() {
        return count;
    }

    public void setTotal_num(String total_num) {
        this.count = total_num;
    }

    public void setList(List<HisToryItem> list) {
        this.list = list;
    }

    public List<HisToryItem> getList() {
        return list;
    }
}
