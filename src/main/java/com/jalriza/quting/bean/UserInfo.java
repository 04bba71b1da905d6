/*
 * Holds the user's profile and account fields, and also keeps a process-wide current instance in
 * the static userInfo. Every constructor call makes the new object current; getInstance creates
 * one lazily; exit swaps in a blank instance and saves it; restData loads a saved instance through
 * FileHelper; and commit saves whichever instance is current. Saved data is available through
 * getInstance only after restData has run. Several getters turn int flags into booleans by
 * comparing with 1, and the VIP getters derive booleans from the stored times.
 */
package com.jalriza.quting.bean;

import android.text.TextUtils;

import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

import java.io.Serializable;
import java.util.List;

public class UserInfo extends BaseResponse {


    /**
     * Fixed serialization id: if instances are serialized, for example by FileHelper, changing
     * this value makes previously saved data fail to deserialize.
     */
    private static final long serialVersionUID = -1470045421200602327L;

    private int user_id;

    /**
     * When user_id is 0, returns the string stored under "OAID" in preferences, with Util.getid()
     * as the default; otherwise returns the id as text, for example 1024 becomes "1024".
     * Util.getid() runs on every call with user_id 0, even when the preference already exists,
     * because Java evaluates arguments before the call.
     */
    public String getUser_id_Or_Devices() {
        return user_id == 0 ? PreferenceHelper.getString("OAID", Util.getid()) : String.valueOf(user_id);
    }

    private String username;
    private String user_avatar;  /*头像*/
    private double user_money;   /*金额*/
    private int user_integral; /*积分*/
    private long vip_end_time;  /*vip到期时间*/

    private int is_signin;
    private int open_charge_page;  /*this为1需要提示去充值页面*/
    private String birthday;
    private int gender;
    private String province_id;
    private String city_id;
    private String phone;
    private String invite_code;
    private String qq;
    private String wechat;
    private int half_pay_status;  /*1-可以半价购买章节*/
    /**
     * Starts false and changes only through setHaveVersion.
     */
    private boolean haveVersion = false;
    private NewestListenBook newest_listen_book; /*最近听*/
    private String birth_tag;  //性别标签 boy =》男生； girl =》女生
    private String interest_tag; //兴趣标签 喜好
    private int gender_tag = 0; // 0 => 需要提示弹窗 1 -> 不需要提示弹窗
    private int signin_days;  //连续签到天数
    private int is_charge_welfare;  //是否过充值窗口期
    private int total_pay_book_num;  //充值过的书本数量
    private int unread_msg_num;  //未读消息
    private int user_post_role;    //发帖权限 1:可发帖
    private int user_works_count;  //发布作品数量
    private int user_post_count;
    private List<CommunityBean.ListsBean.UserMedalBean> user_medal; /*勋章*/
    private CommunityBean.ListsBean.UserMedalBean user_grade; /*等级*/
    private List<CommunityBean.ListsBean.UserMedalBean> user_timbre; /*音色*/
    private int user_fans; //粉丝数
    private int user_follow;//关注数
    private List<ReadHistory> read_history; //阅读记录
    private String user_intro; //用户简介
    private int user_local_upload_role; //是否支持本地上传

    /**
     * Holds the level and score numbers returned by getUser_ranking; may be null.
     */
    private UserRankingBean user_ranking;  //用户等级
    private int user_manage_role;

    public int getUser_validate() {
        return user_validate;
    }

    public void setUser_validate(int user_validate) {
        this.user_validate = user_validate;
    }

    public int getUser_post_count() {
        return user_post_count;
    }

    public void setUser_post_count(int user_post_count) {
        this.user_post_count = user_post_count;
    }

    private int user_validate;

    public int getUser_works_count() {
        return user_works_count;
    }

    public void setUser_works_count(int user_works_count) {
        this.user_works_count = user_works_count;
    }
    public int getUser_local_upload_role() {
        return user_local_upload_role;
    }

    public void setUser_local_upload_role(int user_local_upload_role) {
        this.user_local_upload_role = user_local_upload_role;
    }
    /**
     * Plain numbers for level and score progress; nothing here computes with them.
     */
    public static class UserRankingBean implements Serializable {

        private int user_id;
        private int level;
        private int score;
        private int current_level_score;
        private int next_level_score;
        private long update_time;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getCurrent_level_score() {
            return current_level_score;
        }

        public void setCurrent_level_score(int current_level_score) {
            this.current_level_score = current_level_score;
        }

        public int getNext_level_score() {
            return next_level_score;
        }

        public void setNext_level_score(int next_level_score) {
            this.next_level_score = next_level_score;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }
    }
    public void setUser_ranking(UserRankingBean user_ranking) {
        this.user_ranking = user_ranking;
    }

    public UserRankingBean getUser_ranking() {
        return user_ranking;
    }
    public int getUser_mobile_is_bind() {
        return user_mobile_is_bind;
    }

    public void setUser_mobile_is_bind(int user_mobile_is_bind) {
        this.user_mobile_is_bind = user_mobile_is_bind;
    }

    private int user_mobile_is_bind;
    public String getUser_intro() {
        return this.user_intro;
    }

    public void setUser_intro(String user_intro) {
        this.user_intro = user_intro;
    }

    public List<ReadHistory> getRead_history() {
        return this.read_history;
    }

    public int getUser_manage_role() {
        return this.user_manage_role;
    }

    public void setUser_manage_role(int user_manage_role) {
        this.user_manage_role = user_manage_role;
    }

    public void setRead_history(List<ReadHistory> read_history) {
        this.read_history = read_history;
    }

    public int getIs_charge_welfare() {
        return this.is_charge_welfare;
    }

    public void setIs_charge_welfare(int is_charge_welfare) {
        this.is_charge_welfare = is_charge_welfare;
    }
    public int getUser_fans() {
        return this.user_fans;
    }

    public List<CommunityBean.ListsBean.UserMedalBean> getUser_medal() {
        return this.user_medal;
    }

    public void setUser_medal(List<CommunityBean.ListsBean.UserMedalBean> user_medal) {
        this.user_medal = user_medal;
    }

    public List<CommunityBean.ListsBean.UserMedalBean> getUser_timbre() {
        return this.user_timbre;
    }

    public void setUser_timbre(List<CommunityBean.ListsBean.UserMedalBean> user_timbre) {
        this.user_timbre = user_timbre;
    }


    public CommunityBean.ListsBean.UserMedalBean getUser_grade() {
        return this.user_grade;
    }

    public void setUser_grade(CommunityBean.ListsBean.UserMedalBean user_grade) {
        this.user_grade = user_grade;
    }

    public void setUser_fans(int user_fans) {
        this.user_fans = user_fans;
    }

    public int getUser_follow() {
        return this.user_follow;
    }

    public void setUser_follow(int user_follow) {
        this.user_follow = user_follow;
    }

    public boolean getUser_post_role() {  //发帖权限 false：不可发帖；true可发帖
        return this.user_post_role == 1;
    }

    public void setUser_post_role(int user_post_role) {
        this.user_post_role = user_post_role;
    }
    public int getUnread_msg_num() {
        return this.unread_msg_num;
    }

    public void setUnread_msg_num(int unread_msg_num) {
        this.unread_msg_num = unread_msg_num;
    }
    public int getSignin_days() {
        return this.signin_days;
    }

    public void setSignin_days(int signin_days) {
        this.signin_days = signin_days;
    }
    public int getTotal_pay_book_num() {
        return total_pay_book_num;
    }

    public void setTotal_pay_book_num(int total_pay_book_num) {
        this.total_pay_book_num = total_pay_book_num;
    }
    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public double getUser_money() {
        return user_money;
    }

    public void setUser_money(double user_money) {
        this.user_money = user_money;
    }

    public int getUser_integral() {
        return user_integral;
    }

    public void setUser_integral(int user_integral) {
        this.user_integral = user_integral;
    }

    /**
     * Returns a boolean, not the time: true for any positive end time. It does not compare the end
     * time with the current clock, so an expired but positive value still gives true.
     */
    public boolean getVip_end_time() {
        return vip_end_time > 0;
    }
    /**
     * Both this and getVip_end_TIME return the raw end time for callers that need the number
     * rather than the boolean.
     */
    public long getVip_end_time_Real(){
        return vip_end_time;
    }
    public long getVip_end_TIME(){
        return vip_end_time;
    }
    /**
     * True only when an end time exists and the span from vip_start_time reaches 29030400.
     * Example: start 1000 and end 29031400 give a span of exactly 29030400, so true; end 29031399
     * gives false.
     */
    public boolean getIs_year_vip() {
        return vip_end_time > 0 && vip_end_time - vip_start_time >= 29030400;
    }
    private long vip_start_time;

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getIs_signin() {
        return is_signin;
    }

    public void setIs_signin(int is_signin) {
        this.is_signin = is_signin;
    }

    /**
     * Only the value 1 yields true; 0, 2 or any other value yields false.
     */
    public boolean getOpen_charge_page() {
        return open_charge_page == 1;
    }

    public void setOpen_charge_page(int open_charge_page) {
        this.open_charge_page = open_charge_page;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public int getHalf_pay_status() {
        return half_pay_status;
    }

    public void setHalf_pay_status(int half_pay_status) {
        this.half_pay_status = half_pay_status;
    }

    public boolean isHaveVersion() {
        return haveVersion;
    }

    public void setHaveVersion(boolean haveVersion) {
        this.haveVersion = haveVersion;
    }

    public NewestListenBook getNewest_listen_book() {
        return newest_listen_book;
    }

    public void setNewest_listen_book(NewestListenBook newest_listen_book) {
        this.newest_listen_book = newest_listen_book;
    }

    /**
     * Returns "" when birth_tag was never set or arrived as null.
     */
    public String getbirth_tag() {
        return this.birth_tag == null ? "" : birth_tag;
    }

    public void setBirthTag(String birth_tag) {
        this.birth_tag = birth_tag;
    }

    /**
     * Removes at most one leading and one trailing comma and writes the result back into
     * interest_tag, so the change persists. Example: ",a,b," becomes "a,b"; ",,a" becomes ",a"; a
     * lone "," becomes "", which the endsWith check then leaves alone.
     */
    public String getInterestTag() {
        if (TextUtils.isEmpty(interest_tag)) {
            return "";
        }
        if (interest_tag.startsWith(",")) {
            interest_tag = interest_tag.substring(1, interest_tag.length());
        }
        if (interest_tag.endsWith(",")) {
            interest_tag = interest_tag.substring(0, interest_tag.length() - 1);
        }
        return interest_tag;
    }

    public void setInterestTag(String interest_tag) {
        this.interest_tag = interest_tag;
    }

    public int getGenderTag() {
        return this.gender_tag;
    }

    public void setGenderTag(int gender_tag) {
        this.gender_tag = gender_tag;
    }

    /**
     * Serializable so it can be saved along with its UserInfo.
     */
    public static class NewestListenBook implements Serializable {

        private int book_id;
        private String book_name;
        private long total_listen_time;

        public int getBook_id() {
            return book_id;
        }

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public long getTotal_listen_time() {
            return total_listen_time;
        }

        public void setTotal_listen_time(long total_listen_time) {
            this.total_listen_time = total_listen_time;
        }
    }


    /**
     * One reading-history entry with a book name and chapter title; serializable along with
     * UserInfo.
     */
    public static class ReadHistory implements Serializable {

        private String book_name;
        private String chapter_title;

        public String getBook_name() {
            return this.book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getChapter_title() {
            return this.chapter_title;
        }

        public void setChapter_title(String chapter_title) {
            this.chapter_title = chapter_title;
        }
    }



    /**
     * The current instance, written by the constructor, getInstance, exit and restData.
     */
    public static UserInfo userInfo;

    /**
     * Any new UserInfo becomes current as soon as it is constructed, including the instances that
     * getInstance and exit create.
     */
    public UserInfo() {
        userInfo = this;
    }

    //获取唯一可用的对象
    public static UserInfo getInstance() {
        // Skips the lock once an instance exists; the second check inside the lock keeps two
        // threads that arrive together from each creating an instance.
        if (userInfo == null) {
            synchronized (UserInfo.class) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }


    // 清除用户信息
    public void exit() {
        // Only the static reference changes: this object keeps its old fields, so any caller still
        // holding it sees the old data. commit then writes the blank instance over the saved one.
        userInfo = new UserInfo();
        // 清除文件内的用户信息
        commit();
    }

    //恢复数据
    public void restData() {
        // 如果文件中有保存的用户信息，读出
        UserInfo userInfo = (UserInfo) FileHelper.getEntity();
        // A null result, meaning nothing was saved, leaves the current instance as it was. The
        // local variable shadows the static field, so the assignment names the field through the
        // class.
        if (userInfo != null) {
            UserInfo.userInfo = userInfo;
        }
    }

    // 保存用户信息到文件
    public void commit() {
        // Saves the static current instance, not necessarily this one; calling commit on any other
        // UserInfo still saves the current instance.
        FileHelper.saveEntity(userInfo);
    }

}
