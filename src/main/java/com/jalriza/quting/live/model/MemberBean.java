/*
 * Reply whose data is a list of Member, the type ChannelData keeps as room members.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class MemberBean extends BaseResponse {
    private List<Member> data;

    public List<Member> getData() {
        return data;
    }
}
