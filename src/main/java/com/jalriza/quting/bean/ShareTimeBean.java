/*
 * Holds three flat values from one reply: an invite image string and two int totals, listen time
 * and share days, each 0 when absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class ShareTimeBean extends BaseResponse {
    private String invite_img;
    private int total_listen_time;
    private int total_share_day;

    public String getInvite_img() {
        return invite_img;
    }

    public int getTotal_listen_time() {
        return total_listen_time;
    }

    public int getTotal_share_day() {
        return total_share_day;
    }
}
