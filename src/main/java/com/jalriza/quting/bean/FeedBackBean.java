/*
 * Feedback conversation: two avatars for the two sides, the message list and a total. Each message
 * Bean stores is_image and is_support as ints but reports them as booleans.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class FeedBackBean extends BaseResponse {
    private String custom_avatar;
    private List<Bean> lists;
    private int total;
    private String user_avatar;

    public String getCustom_avatar() {
        return custom_avatar;
    }

    public List<Bean> getLists() {
        return lists;
    }

    public int getTotal() {
        return total;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public static class Bean {
        private String content;
        private int is_image;
        private int is_support;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean getIs_image() {
            // Only exactly 1 counts as true: 0, 2 or -1 all read as false.
            return is_image == 1;
        }

        /**
         * The setter takes the raw int, so setIs_image(1) makes getIs_image true and any other
         * value makes it false.
         */
        public void setIs_image(int is_image) {
            this.is_image = is_image;
        }

        public boolean getIs_support() {
            return is_support == 1;
        }

        public void setIs_support(int is_support) {
            this.is_support = is_support;
        }
    }
}
