package com.jalriza.quting.live.model;

public class LiveRoomDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // NOTE getFans _weak (string concat)_
        private String background_image;
        private String category;
        private String categoryStr;
        private String channel_id;
        private String create_time;
        private String fans;
        private String image;
        private String interactiver_count;
        private String master_validate;
        private String name;
        private boolean noPermissionListener;
        private String notice;
        private String notice_url;
        private String online_count;
        private String reward;
        private boolean roomIsFinish;
        private String rtc_token;
        private String rtm_token;
        private String safe;
        private String share_description;
        private String share_title;
        private String share_url;
        private String start_time;
        private String state;
        private String tmp_user_id;
        private String total_count;
        private UserLiveLable user;
        private String user_avatar;
        private String user_id;
        private String user_nickname;
        private boolean seatIsOpen;

        public String getBackground_image() {
            return background_image;
        }

        public void setBackground_image(String background_image) {
            this.background_image = background_image;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryStr() {
            return categoryStr;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getFans() {
            return fans;
        }

        public String getImage() {
            return image;
        }

        public String getInteractiver_count() {
            return interactiver_count;
        }

        public String getMaster_validate() {
            return master_validate;
        }

        public String getName() {
            return name;
        }

        public boolean getNoPermissionListener() {
            return noPermissionListener;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice_url() {
            return notice_url;
        }

        public String getOnline_count() {
            return online_count;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public boolean getRoomIsFinish() {
            return roomIsFinish;
        }

        public String getRtc_token() {
            return rtc_token;
        }

        public String getRtm_token() {
            return rtm_token;
        }

        public String getSafe() {
            return safe;
        }

        public String getShare_description() {
            return share_description;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getState() {
            return state;
        }

        public String getTmp_user_id() {
            return tmp_user_id;
        }

        public String getTotal_count() {
            return total_count;
        }

        public UserLiveLable getUser() {
            return user;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public boolean isSeatIsOpen() {
            return seatIsOpen;
        }

        public void setSeatIsOpen(boolean seatIsOpen) {
            this.seatIsOpen = seatIsOpen;
        }
    }
}
