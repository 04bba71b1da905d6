/*
 * Holds a list of message entries about comments, each a ListsBean recording who acted, on which
 * book, post or comment, with its content and optional audio. Activities sit one level down: each
 * entry has its own lists of ActivityBean, separate from the outer lists of entries. Entries have
 * four setters, for is_follow, is_thanks, play and parent_is_play, and these change only this
 * object's copy and send nothing anywhere.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class MessageCommentBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * An activity banner with a link and a title; it appears only inside a ListsBean's lists, not
     * in the outer lists.
     */
    public static class ActivityBean {
        private String banner;
        private String link;
        private String title;

        public String getBanner() {
            return banner;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ListsBean {
        private String action;
        /**
         * audio and parent_audio share the AudioBean type, and either stays null unless filled, so
         * check it before reading its url.
         */
        private AudioBean audio;
        private int book_id;
        private String book_image;
        private String book_title;
        /**
         * cnt, time and AudioBean's duration are Strings, so turning them into numbers needs
         * parsing.
         */
        private String cnt;
        private int comment_id;
        private String content;
        private int content_type;
        private String icon2x;
        private String icon3x;
        /**
         * is_follow, is_reward and is_thanks are ints, not booleans; only is_follow and is_thanks
         * can be changed, through their setters.
         */
        private int is_follow;
        private int is_reward;
        private int is_thanks;
        private List<ActivityBean> lists;
        private AudioBean parent_audio;
        private String parent_content;
        private int post_id;
        private String post_subject;
        private String time;
        private String user_avatar;
        private int user_id;
        private String user_name;
        /**
         * parent_is_play and play are independent: setting one leaves the other alone, and nothing
         * here clears play on other entries when one is set.
         */
        private boolean parent_is_play;
        private boolean play;

        public String getAction() {
            return action;
        }

        public AudioBean getAudio() {
            return audio;
        }

        public int getBook_id() {
            return book_id;
        }

        public String getBook_image() {
            return book_image;
        }

        public String getBook_title() {
            return book_title;
        }

        public String getCnt() {
            return cnt;
        }

        public int getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public int getContent_type() {
            return content_type;
        }

        public String getIcon2x() {
            return icon2x;
        }

        public String getIcon3x() {
            return icon3x;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_reward() {
            return is_reward;
        }

        public int getIs_thanks() {
            return is_thanks;
        }

        public void setIs_thanks(int is_thanks) {
            this.is_thanks = is_thanks;
        }

        public List<ActivityBean> getLists() {
            return lists;
        }

        public AudioBean getParent_audio() {
            return parent_audio;
        }

        public String getParent_content() {
            return parent_content;
        }

        public int getPost_id() {
            return post_id;
        }

        public String getPost_subject() {
            return post_subject;
        }

        public String getTime() {
            return time;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isParent_is_play() {
            return parent_is_play;
        }

        public void setParent_is_play(boolean parent_is_play) {
            this.parent_is_play = parent_is_play;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        /**
         * Audio is given as a duration String and a url, both null until filled.
         */
        public static class AudioBean {
            private String duration;
            private String url;

            public String getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
