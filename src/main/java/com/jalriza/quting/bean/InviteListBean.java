/*
 * Holds an invite reply: a list of invited users, each with a name, an avatar and a reward_num,
 * and a total_user count, all as Strings.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class InviteListBean extends BaseResponse {
    private List<ListBean> list;
    private String total_user;

    public List<ListBean> getList() {
        return list;
    }

    public String getTotal_user() {
        return total_user;
    }

    /**
     * This nested ListBean hides the package's book ListBean inside this class, so List<ListBean>
     * above means these invite rows.
     */
    public static class ListBean {
        private String reward_num;
        private String user_avatar;
        private String user_name;

        public String getReward_num() {
            return reward_num;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
