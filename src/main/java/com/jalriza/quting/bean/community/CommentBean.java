/*
 * Holds one comment and the replies under it as plain fields, filled through setters or by
 * name-based mapping such as Gson, whose annotation BaseResponse uses. Because it extends
 * BaseResponse, the same object also carries a response code and message. Each Reply has the same
 * set of fields as the outer comment except the reply list. The outer getDing is the only getter
 * that derives anything: it gives "0" for an empty value. No other value is checked, so callers
 * see exactly what was stored.
 */
package com.jalriza.quting.bean.community;

import android.text.TextUtils;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class CommentBean extends BaseResponse {
    /**
     * Replies attached to this comment. It stays null until set, and the getter hands back the
     * stored reference itself.
     */
    private List<Reply> replylist;

    private String id;
    private String novelid;
    private String userid;
    private String username;
    /**
     * Stored as a long, unlike the id-like fields, which are Strings. No unit is applied or
     * converted here.
     */
    private long addtime;
    private String chapterid;
    private String userhead;
    private String idx;
    private String starnum;
    private String ding;
    private String ti;
    private String cnt;
    /**
     * type and time are kept as numbers. toString prints them without the quote marks it puts
     * around the other fields.
     */
    private int type;
    private float time;
    private int reward_amount;//评论悬赏金额
    private int reward_total;//总悬赏金额
    /**
     * Stored as an int rather than a boolean. Nothing here limits it to 0 or 1, so any other
     * number passes through unchanged.
     */
    private int is_author;//评论作者（ 0,1是 ）
    private int is_vip;//评论用户是否vip（ 0,1是 ）

    public int getIs_author() {
        return is_author;
    }

    public void setIs_author(int is_author) {
        this.is_author = is_author;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public List<Reply> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<Reply> replylist) {
        this.replylist = replylist;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getCnt() {
        return cnt;
    }

    public int getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(int reward_amount) {
        this.reward_amount = reward_amount;
    }

    public int getReward_total() {
        return reward_total;
    }

    public void setReward_total(int reward_total) {
        this.reward_total = reward_total;
    }

    /**
     * Prints the identity and text fields plus type and time. The reward amounts, is_author,
     * is_vip and replylist are left out, so they never show in this output.
     */
    @Override
    public String toString() {
        return "ListBean{" +
                "id='" + id + '\'' +
                ", novelid='" + novelid + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", addtime='" + addtime + '\'' +
                ", chapterid='" + chapterid + '\'' +
                ", userhead='" + userhead + '\'' +
                ", idx='" + idx + '\'' +
                ", starnum='" + starnum + '\'' +
                ", ding='" + ding + '\'' +
                ", ti='" + ti + '\'' +
                ", cnt='" + cnt + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }

    /**
     * Copies the outer comment's fields but has no reply list of its own, so this model holds
     * replies only one level deep. It does not extend BaseResponse, so a Reply carries no response
     * code or message.
     */
    public static class Reply {

        private String id;
        private String novelid;
        private String userid;
        private String username;
        private long addtime;
        private String chapterid;
        private String userhead;
        private String idx;
        private String starnum;
        private String ding;
        private String ti;
        private String cnt;
        private int type;
        private float time;
        private int reward_amount;//评论悬赏金额
        private int reward_total;//总悬赏金额
        private int is_author;//评论作者（ 0,1是 ）
        private int is_vip;//评论用户是否vip（ 0,1是 ）

        public int getIs_author() {
            return is_author;
        }

        public void setIs_author(int is_author) {
            this.is_author = is_author;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getTime() {
            return time;
        }

        public void setTime(float time) {
            this.time = time;
        }

        public String getCnt() {
            return cnt;
        }

        public int getReward_amount() {
            return reward_amount;
        }

        public void setReward_amount(int reward_amount) {
            this.reward_amount = reward_amount;
        }

        public int getReward_total() {
            return reward_total;
        }

        public void setReward_total(int reward_total) {
            this.reward_total = reward_total;
        }


        /**
         * Prints the same subset of fields as the outer toString. The reward and flag fields are
         * omitted here too.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", novelid='" + novelid + '\'' +
                    ", userid='" + userid + '\'' +
                    ", username='" + username + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", chapterid='" + chapterid + '\'' +
                    ", userhead='" + userhead + '\'' +
                    ", idx='" + idx + '\'' +
                    ", starnum='" + starnum + '\'' +
                    ", ding='" + ding + '\'' +
                    ", ti='" + ti + '\'' +
                    ", cnt='" + cnt + '\'' +
                    ", type=" + type +
                    ", time=" + time +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNovelid() {
            return novelid;
        }

        public void setNovelid(String novelid) {
            this.novelid = novelid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public String getChapterid() {
            return chapterid;
        }

        public void setChapterid(String chapterid) {
            this.chapterid = chapterid;
        }

        public String getUserhead() {
            return userhead;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public String getIdx() {
            return idx;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public String getStarnum() {
            return starnum;
        }

        public void setStarnum(String starnum) {
            this.starnum = starnum;
        }

        /**
         * Unlike the outer getDing, this returns the raw value, so it can be null or empty.
         */
        public String getDing() {
            return ding;
        }

        public void setDing(String ding) {
            this.ding = ding;
        }

        public String getTi() {
            return ti;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNovelid() {
        return novelid;
    }

    public void setNovelid(String novelid) {
        this.novelid = novelid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getStarnum() {
        return starnum;
    }

    public void setStarnum(String starnum) {
        this.starnum = starnum;
    }

    /**
     * Substitutes "0" only when the value reads as empty. For example, null gives "0", "" gives
     * "0" and "12" gives "12". The field itself is not changed, so after setDing(null) the getter
     * still returns "0".
     */
    public String getDing() {
        if (TextUtils.isEmpty(ding))
            return "0";
        else
            return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }
}
