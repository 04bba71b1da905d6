/*
 * Holds a comment detail reply in which detail carries a list of comments and a reply block whose
 * data list holds reply rows. The reply row type is nested three levels deep inside the empty
 * Comment and ReplayBean classes, and ReplydataBean reaches it as Comment.ReplayBean.DataBean.
 * commentList holds whole CommunityCommentBean objects, each with its own lists, rather than their
 * row type.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class CommentDetailsBean extends BaseResponse {
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    /**
     * Has no fields; it and ReplayBean only group the nested reply row type.
     */
    public static class Comment {

        public static class ReplayBean {

            public static class DataBean {
                private long addtime;
                private String content;
                private int id;
                /**
                 * addtime, content, supportnum and user_avatar have setters, so a reply row can be
                 * edited in place. id, userid and username stay as parsed.
                 */
                private int supportnum;
                private String user_avatar;
                private int userid;
                private String username;

                public long getAddtime() {
                    return addtime;
                }

                public void setAddtime(long addtime) {
                    this.addtime = addtime;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getId() {
                    return id;
                }

                public int getSupportnum() {
                    return supportnum;
                }

                public void setSupportnum(int supportnum) {
                    this.supportnum = supportnum;
                }

                public String getUser_avatar() {
                    return user_avatar;
                }

                public void setUser_avatar(String user_avatar) {
                    this.user_avatar = user_avatar;
                }

                public int getUserid() {
                    return userid;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }

    public static class DetailBean {
        private List<CommunityCommentBean> commentList;
        private ReplydataBean replydata;

        public List<CommunityCommentBean> getCommentList() {
            return commentList;
        }

        public ReplydataBean getReplydata() {
            return replydata;
        }

        public static class ReplydataBean {
            /**
             * Null, not empty, when the reply has no data key.
             */
            private List<Comment.ReplayBean.DataBean> data;

            public List<Comment.ReplayBean.DataBean> getData() {
                return data;
            }
        }
    }
}
