/*
 * Holds a page of community comments. Each row has text, optional audio, nested child replies, a
 * quoted reply, support counts and author fields. The Audio type is shared by rows, children and
 * the quoted reply, and each of those three has its own play boolean with a setter, so that flag
 * is tracked on each object separately. CommunityDetailBean wraps a single row, and
 * CommentDetailsBean lists whole objects of this class.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class CommunityCommentBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private Audio audio;
        private List<Children> children;
        private String content;
        private String create_time;
        /**
         * A String here, while post_id and ReplyBean's id are ints.
         */
        private String id;
        /**
         * is_reward and user_support are int flags kept as sent.
         */
        private int is_reward;
        private int post_id;
        /**
         * An int kept separately from children; nothing here ties it to the size of that list.
         */
        private int reply;
        private ReplyBean reply_form;
        /**
         * support and support_lists are independent; setSupport changes the number without
         * touching the list.
         */
        private int support;
        private List<String> support_lists;
        private String user_avatar;
        private String user_id;
        private String user_nickname;
        private int user_support;
        /**
         * Starts false; setPlay is the only method here that changes it.
         */
        private boolean play;

        public Audio getAudio() {
            return audio;
        }

        public List<Children> getChildren() {
            return children;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIs_reward() {
            return is_reward;
        }

        public int getPost_id() {
            return post_id;
        }

        public void setPost_id(int post_id) {
            this.post_id = post_id;
        }

        public int getReply() {
            return reply;
        }

        public ReplyBean getReply_form() {
            return reply_form;
        }

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }

        public List<String> getSupport_lists() {
            return support_lists;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public int getUser_support() {
            return user_support;
        }

        /**
         * Updating user_support never adjusts support, and the reverse is also true; callers
         * change both when both must move.
         */
        public void setUser_support(int user_support) {
            this.user_support = user_support;
        }

        public boolean isPlay() {
            return play;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        /**
         * Both values are strings; duration is not parsed into a number here.
         */
        public static class Audio {
            private String duration;
            private String url;

            public String getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A child reply has no children list of its own, so nesting stops at one level. It also
         * has no times or counts.
         */
        public static class Children {
            private Audio audio;
            private String content;
            private String id;
            private String user_avatar;
            private String user_id;
            private String user_nickname;
            private boolean play;

            public Audio getAudio() {
                return audio;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }
        }

        /**
         * The quoted reply; its id is an int, unlike the String ids on rows and children.
         */
        public static class ReplyBean {
            private Audio audio;
            private String content;
            private int id;
            private String user_avatar;
            private String user_nickname;
            private boolean play;

            public Audio getAudio() {
                return audio;
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
