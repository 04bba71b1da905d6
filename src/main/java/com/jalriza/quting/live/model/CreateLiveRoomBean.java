package com.jalriza.quting.live.model;

public class CreateLiveRoomBean {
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
