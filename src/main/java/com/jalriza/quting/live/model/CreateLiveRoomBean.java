/*
 * Reply to creating a live room; its data carries only the new room's channel id.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

public class CreateLiveRoomBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channel_id;

        public String getChannel_id() {
            return channel_id;
        }
    }
}
