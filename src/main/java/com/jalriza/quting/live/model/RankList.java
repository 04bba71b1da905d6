/*
 * Reply for a rank list: data holds the ranked entries, and to_list_num is a separate number from
 * the reply. Each entry carries coins, a follow level, a nickname, an avatar and a badge. The
 * badge has a background color, an icon, an expired icon, an expired flag and a title. All values
 * are read-only.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class RankList extends BaseResponse {
    private List<RankData> data;
    private int to_list_num;

    public List<RankData> getData() {
        return data;
    }

    public int getTo_list_num() {
        return to_list_num;
    }

    public static class RankData {
        /**
         * May be null; getBadge returns it as is.
         */
        private BadgeBean badge;
        /**
         * An int, so it cannot hold values past 2,147,483,647.
         */
        private int coins;
        private int followlevel;
        private String nickname;
        private String user_avatar;

        public BadgeBean getBadge() {
            return badge;
        }

        public int getCoins() {
            return coins;
        }

        public int getFollowlevel() {
            return followlevel;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public static class BadgeBean {
            private String badge_bg_color;
            private String expired_icon;
            private String icon;
            private boolean is_expired;
            private String title;

            public String getBadge_bg_color() {
                return badge_bg_color;
            }

            public String getExpired_icon() {
                return expired_icon;
            }

            public String getIcon() {
                return icon;
            }

            public boolean getIs_expired() {
                return is_expired;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
