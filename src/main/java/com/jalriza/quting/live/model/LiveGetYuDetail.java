/*
 * Reply with a room's detail: channel id, cover, start time and state, the anchor's avatar and
 * nickname, and an RTM token. All fields are text with getters only.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

public class LiveGetYuDetail extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channel_id;
        private String image;
        /**
         * Held exactly as the reply gives it; this class does not check or refresh it.
         */
        private String rtm_token;
        private String start_time;
        /**
         * State is text here but an int in HomePageLiveBean.
         */
        private String state;
        private String user_avatar;
        private String user_nickname;

        public String getChannel_id() {
            return channel_id;
        }

        public String getImage() {
            return image;
        }

        public String getRtm_token() {
            return rtm_token;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getState() {
            return state;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }
    }
}
