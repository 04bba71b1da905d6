/*
 * Reply with everything the room screen needs. DataBean extends the appointment data with the
 * room's background, notice and notice link, reward, and fans, interactor, online and total
 * counts. It also holds the RTC and RTM tokens, the anchor's id, avatar and nickname, a user
 * object and a temporary user id. Flags mark a finished room, listening permission and open seats.
 * Counts and ids are strings; only background_image, notice, reward and seatIsOpen have setters,
 * so only those change on a held detail.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

public class LiveRoomDetail extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The room detail; the appointment fields come from AppointmentTimeBean.DataBean.
     */
    public static class DataBean extends AppointmentTimeBean.DataBean {
        private String background_image;
        private String fans;
        private String interactiver_count;
        /**
         * This is the value ChannelData.setMasterAnchor stores; getMasterAnchor counts only "1" as
         * a verified anchor.
         */
        private String master_validate;
        private boolean noPermissionListener;
        private String notice;
        private String notice_url;
        private String online_count;
        private String reward;
        /**
         * Defaults to false until the object is filled.
         */
        private boolean roomIsFinish;
        /**
         * Kept as text exactly as the reply gives it, alongside the RTM token below.
         */
        private String rtc_token;
        private String rtm_token;
        private String safe;
        private String tmp_user_id;
        private String total_count;
        private UserLiveLable user;
        private String user_avatar;
        private String user_id;
        private String user_nickname;
        /**
         * Starts as false in a new object and has a setter, so the open state can be flipped on a
         * held detail.
         */
        private boolean seatIsOpen;

        public String getBackground_image() {
            return background_image;
        }

        public void setBackground_image(String background_image) {
            this.background_image = background_image;
        }

        public String getFans() {
            return fans;
        }

        public String getInteractiver_count() {
            return interactiver_count;
        }

        public String getMaster_validate() {
            return master_validate;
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
