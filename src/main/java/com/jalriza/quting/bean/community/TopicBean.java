/*
 * Response of a topic request: BaseResponse carries the shared status, and data carries the
 * topic's images, intro and quote plus the posting user's avatar, intro and nickname and a post
 * count. Every field is only read here, so values come from deserialization, not from code in this
 * class.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.bean.response.BaseResponse;

public class TopicBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String images;
        private String intro;
        private String quote;
        private String user_avatar;
        private String user_intro;
        private String user_nickname;
        /**
         * An int, so it holds 0 when never assigned, not null.
         */
        private int post_num;

        public String getImages() {
            return images;
        }

        public String getIntro() {
            return intro;
        }

        public String getQuote() {
            return quote;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public int getPost_num() {
            return post_num;
        }
    }
}
