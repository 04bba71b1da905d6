/*
 * Holds a list of message summaries, each with a title, content, time, an int type and an unread
 * count.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class MessageListBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String content;
        private String time;
        private String title;
        private int type;
        /**
         * An int, so a missing value reads as 0 unread.
         */
        private int unread_msg_num;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getUnread_msg_num() {
            return unread_msg_num;
        }

        /**
         * Overwrites the unread count in this object only; nothing here sends the new value
         * anywhere.
         */
        public void setUnread_msg_num(int unread_msg_num) {
            this.unread_msg_num = unread_msg_num;
        }
    }
}
