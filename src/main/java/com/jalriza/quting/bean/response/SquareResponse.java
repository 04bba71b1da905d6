/*
 * Response that can carry a single SquareBean in detail, a list of them in squarelist, or both. It
 * also carries BaseResponse's code and message. Both payload fields stay null until filled, and
 * the accessors do no checks.
 */
package com.jalriza.quting.bean.response;

import com.jalriza.quting.bean.community.SquareBean;

import java.util.List;

public class SquareResponse extends BaseResponse {

    SquareBean detail;
    List<SquareBean> squarelist;

    public SquareBean getDetail() {
        return detail;
    }

    public void setDetail(SquareBean detail) {
        this.detail = detail;
    }

    public List<SquareBean> getSquarelist() {
        return squarelist;
    }

    public void setSquarelist(List<SquareBean> squarelist) {
        this.squarelist = squarelist;
    }

}
