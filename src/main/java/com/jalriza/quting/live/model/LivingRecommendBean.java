/*
 * Reply listing recommended live rooms; each entry holds only the room's channel id and the
 * anchor's avatar.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class LivingRecommendBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String channel_id;
        private String user_avatar;

        public String getChannel_id() {
            return channel_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }
    }
}
