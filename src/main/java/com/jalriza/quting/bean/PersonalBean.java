/*
 * Holds a user profile reply whose nested data object carries identity, location, contact,
 * counters and several badge-like lists. The medal and grade entries reuse the community adapter's
 * types, and badge_info reuses the live module's UserLiveLable. Almost every value stays exactly
 * as parsed. Only is_follow and user_fans can be changed afterwards, through their setters.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.live.model.UserLiveLable;

import java.util.List;

public class PersonalBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserLiveLable badge_info;
        /**
         * An int rather than a boolean, kept as the reply sends it; 0 is also what an absent key
         * leaves.
         */
        private int is_follow;
        private int reward_count;
        /**
         * reward_lists, user_medal and user_timbre share the UserMedalBean element type, and each
         * is null, not empty, when the reply omits it.
         */
        private List<CommunityBean.ListsBean.UserMedalBean> reward_lists;
        private String user_avatar;
        private String user_background;
        private String user_birthday;
        private String user_city;
        private int user_fans;
        private int user_follow;
        private int user_gender;
        /**
         * A single UserMedalBean, while user_score_grade below uses the different GradeBean type.
         */
        private CommunityBean.ListsBean.UserMedalBean user_grade;
        private int user_id;
        private String user_intro;
        private List<CommunityBean.ListsBean.UserMedalBean> user_medal;
        /**
         * A separate number from the reply; nothing here ties it to the size of user_medal.
         */
        private int user_medal_count;
        private String user_mobile;
        private String user_nickname;
        private String user_province;
        /**
         * Stored as a long, so numbers past the int range parse without overflow.
         */
        private long user_qq;
        private CommunityBean.ListsBean.GradeBean user_score_grade;
        private List<CommunityBean.ListsBean.UserMedalBean> user_timbre;
        private int user_validate;
        private String user_wechat;

        public UserLiveLable getBadge_info() {
            return badge_info;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * One of the only two setters in DataBean; the change stays on this object and this class
         * sends it nowhere.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getReward_count() {
            return reward_count;
        }

        public List<CommunityBean.ListsBean.UserMedalBean> getReward_lists() {
            return reward_lists;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_background() {
            return user_background;
        }

        public String getUser_birthday() {
            return user_birthday;
        }

        public String getUser_city() {
            return user_city;
        }

        public int getUser_fans() {
            return user_fans;
        }

        /**
         * No range check is done, so any int, a negative one included, is stored as given.
         */
        public void setUser_fans(int user_fans) {
            this.user_fans = user_fans;
        }

        public int getUser_follow() {
            return user_follow;
        }

        public int getUser_gender() {
            return user_gender;
        }

        public CommunityBean.ListsBean.UserMedalBean getUser_grade() {
            return user_grade;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public List<CommunityBean.ListsBean.UserMedalBean> getUser_medal() {
            return user_medal;
        }

        public int getUser_medal_count() {
            return user_medal_count;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_province() {
            return user_province;
        }

        public long getUser_qq() {
            return user_qq;
        }

        public CommunityBean.ListsBean.GradeBean getUser_score_grade() {
            return user_score_grade;
        }

        public List<CommunityBean.ListsBean.UserMedalBean> getUser_timbre() {
            return user_timbre;
        }

        public int getUser_validate() {
            return user_validate;
        }

        public String getUser_wechat() {
            return user_wechat;
        }
    }
}
