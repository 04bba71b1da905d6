/*
 * Holds one page of community posts. Each post (ListsBean) nests its audio clip, its images, the
 * avatars from its reward entries, the author's grade, medal and timbre badges, and a six-trait
 * voice score in GradeBean. Most fields are read-only. Setters exist for the pin flag, reward,
 * score and score grade, support, follow and user counters, and play, so only those values can
 * change on an object after it arrives.
 */
package com.jalriza.quting.adapter.community;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Extends BaseResponse, so the common response fields come from there; this class adds only the
 * post list.
 */
public class CommunityBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * One post. It and every nested type implement Serializable, so a post can be written whole
     * with Java serialization; a nested field type that did not would make that write throw
     * NotSerializableException.
     */
    public static class ListsBean implements Serializable {
        private AudioBean audio;
        private String comment;
        private String content;
        private String create_time;
        private int id;
        private List<ImagesBean> images;
        /**
         * is_html and is_top are int flags kept as received, unlike FeedBackBean's boolean
         * getters, so callers test the number themselves.
         */
        private int is_html;
        private int is_top;
        private int reward;
        private List<RewardListsBean> reward_lists;
        /**
         * score and score_grade can be replaced after load; a copy of this post serialized earlier
         * keeps the old values, so two screens holding separate copies can disagree.
         */
        private int score;
        private GradeBean score_grade;
        private String share;
        private String share_url;
        private String subject;
        private int support;
        private int topic_id;
        private String topic_subject;
        private String user_avatar;
        private int user_follow;
        /**
         * The single grade badge and the medal and timbre lists all use UserMedalBean: an int
         * grade plus one ImagesBean.
         */
        private UserMedalBean user_grade;
        /**
         * user_id is a String, while id and topic_id are ints.
         */
        private String user_id;
        private List<UserMedalBean> user_medal;
        private String user_nickname;
        private int user_score;
        private int user_support;
        private List<UserMedalBean> user_timbre;
        private String view;
        private boolean play;

        public AudioBean getAudio() {
            return audio;
        }

        public String getComment() {
            return comment;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public int getIs_html() {
            return is_html;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public List<RewardListsBean> getReward_lists() {
            return reward_lists;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public GradeBean getScore_grade() {
            return score_grade;
        }

        public void setScore_grade(GradeBean score_grade) {
            this.score_grade = score_grade;
        }

        public String getShare() {
            return share;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getSubject() {
            return subject;
        }

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public String getTopic_subject() {
            return topic_subject;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public int getUser_follow() {
            return user_follow;
        }

        public void setUser_follow(int user_follow) {
            this.user_follow = user_follow;
        }

        public UserMedalBean getUser_grade() {
            return user_grade;
        }

        public String getUser_id() {
            return user_id;
        }

        public List<UserMedalBean> getUser_medal() {
            return user_medal;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public int getUser_score() {
            return user_score;
        }

        public void setUser_score(int user_score) {
            this.user_score = user_score;
        }

        public int getUser_support() {
            return user_support;
        }

        public void setUser_support(int user_support) {
            this.user_support = user_support;
        }

        public List<UserMedalBean> getUser_timbre() {
            return user_timbre;
        }

        public String getView() {
            return view;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        public static class AudioBean implements Serializable {
            private float duration;
            private String url;

            public float getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * The average score of each of the six voice traits, and how many ratings each has. The
         * averages are public: RecordIdentifyView folds a new rating into them.
         */
        public static class GradeBean implements Serializable {
            /**
             * The averages are public and have no setters, so any holder can write one directly;
             * each count is private and changes only through its setter, so an average and its
             * count are updated in separate steps.
             */
            public float sweet, tender, baritone, vicissitudes, ornate, clarity;
            private int sweet_count;
            private int tender_count;
            private int baritone_count;
            private int vicissitudes_count;
            private int ornate_count;
            private int clarity_count;

            /**
             * Keys the voice label block: the sweet average as text.
             */
            public String getSweet() {
                // String.valueOf of the float: 4.25f gives "4.25" and 0 gives "0.0", so any change
                // to the average, even below the shown decimal, changes the key.
                return String.valueOf(sweet);
            }

            /** The averages rounded to one decimal, as the voice labels show them. */
            public float getSweet1() {
                // Multiply by ten, round, divide by 10f: 3.46f gives round(34.6) = 35 and then
                // 3.5f, and 3.44f gives 34 and then 3.4f. Math.round(float) returns an int, and
                // the float divisor keeps the result fractional; dividing by the int 10 would drop
                // the decimal.
                return Math.round(sweet * 10) / 10f;
            }

            public float getTender1() {
                // Math.round rounds halves up, so an exact 2.25f becomes 22.5, then 23, and the
                // label shows 2.3.
                return Math.round(tender * 10) / 10f;
            }

            public float getBaritone1() {
                return Math.round(baritone * 10) / 10f;
            }

            public float getVicissitudes1() {
                return Math.round(vicissitudes * 10) / 10f;
            }

            public float getOrnate1() {
                return Math.round(ornate * 10) / 10f;
            }

            public float getClarity1() {
                return Math.round(clarity * 10) / 10f;
            }

            public int getSweet_count() {
                return sweet_count;
            }

            /**
             * Count setters only store the value; nothing here recomputes the matching average.
             */
            public void setSweet_count(int sweet_count) {
                this.sweet_count = sweet_count;
            }

            public int getTender_count() {
                return tender_count;
            }

            public void setTender_count(int tender_count) {
                this.tender_count = tender_count;
            }

            public int getBaritone_count() {
                return baritone_count;
            }

            public void setBaritone_count(int baritone_count) {
                this.baritone_count = baritone_count;
            }

            public int getVicissitudes_count() {
                return vicissitudes_count;
            }

            public void setVicissitudes_count(int vicissitudes_count) {
                this.vicissitudes_count = vicissitudes_count;
            }

            public int getOrnate_count() {
                return ornate_count;
            }

            public void setOrnate_count(int ornate_count) {
                this.ornate_count = ornate_count;
            }

            public int getClarity_count() {
                return clarity_count;
            }

            public void setClarity_count(int clarity_count) {
                this.clarity_count = clarity_count;
            }
        }

        /**
         * Shared by the post image list and by every badge's images; get_$2x and get_$3x return
         * the fields of the same names.
         */
        public static class ImagesBean implements Serializable {
            private String url;
            private String _$2x;
            private String _$3x;

            public String getUrl() {
                return url;
            }

            public String get_$2x() {
                return _$2x;
            }

            public String get_$3x() {
                return _$3x;
            }
        }

        /**
         * A reward entry keeps only a user avatar.
         */
        public static class RewardListsBean implements Serializable {
            private String user_avatar;

            public String getUser_avatar() {
                return user_avatar;
            }
        }

        /**
         * grade is a plain int and images a single ImagesBean, not a list as on posts.
         */
        public static class UserMedalBean implements Serializable {
            private int grade;
            private ImagesBean images;

            public int getGrade() {
                return grade;
            }

            public ImagesBean getImages() {
                return images;
            }
        }
    }
}
