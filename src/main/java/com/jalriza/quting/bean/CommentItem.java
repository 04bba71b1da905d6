/*
 * One comment as received: the author's id, name and avatar, the text in cnt, its counters, and an
 * optional quoted reply made of reply_id, reply_username and reply_content. All fields are
 * read-only.
 */
package com.jalriza.quting.bean;

public class CommentItem {
    private long add_time;
    private int book_id;
    private String cnt;
    private int comment_num;
    private int id;
    private boolean is_support;
    private String reply_content;
    private int reply_id;
    private String reply_username;
    private int support_num;
    private String user_avatar;
    private int user_id;
    private String user_name;
    private boolean is_reward;

    public long getAdd_time() {
        return add_time;
    }

    public int getBook_id() {
        return book_id;
    }

    public String getCnt() {
        return cnt;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getId() {
        return id;
    }

    /**
     * The getter is named getIs_support, while is_reward uses isIs_reward; callers must use each
     * name as it stands.
     */
    public boolean getIs_support() {
        return is_support;
    }

    public String getReply_content() {
        return reply_content;
    }

    public int getReply_id() {
        return reply_id;
    }

    public String getReply_username() {
        return reply_username;
    }

    public int getSupport_num() {
        return support_num;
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

    public boolean isIs_reward() {
        return is_reward;
    }
}
