/*
 * Holds user search results, one row per user with a follow flag, avatar, counts, id and nickname.
 * FansBean.ListBean extends this row type, so these fields are shared with fan lists.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class SearchUserBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int is_follow;
        private String user_avatar;
        private int user_fans;
        private int user_follow;
        /**
         * A String here, unlike the int user_id in PersonalBean, so comparing the two needs a
         * conversion.
         */
        private String user_id;
        private String user_nickname;

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * The only setter on a row, so the follow flag can be changed locally while the counts
         * stay as parsed.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public int getUser_fans() {
            return user_fans;
        }

        public int getUser_follow() {
            return user_follow;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }
    }
}
