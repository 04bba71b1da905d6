/*
 * Holds a sign-in result: a status string and code, the count of consecutive sign-in days, reward
 * amounts for today and tomorrow, and a list of per-day entries. It implements Serializable, and
 * so does its nested ListBean; Java serialization of the whole object graph needs both, because
 * the list's items are written along with the bean. No values are checked or converted: every
 * getter returns the field exactly as it was set.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class SignBean implements Serializable {

    private String status;
    private int code;
    private int continuous_signin_days;
    private int today_reward_num;
    private int tomorrow_reward_num;
    /**
     * May be null; getList returns it unchanged, so callers must check before iterating.
     */
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getContinuous_signin_days() {
        return continuous_signin_days;
    }

    public void setContinuous_signin_days(int continuous_signin_days) {
        this.continuous_signin_days = continuous_signin_days;
    }

    public int getToday_reward_num() {
        return today_reward_num;
    }

    public void setToday_reward_num(int today_reward_num) {
        this.today_reward_num = today_reward_num;
    }

    public int getTomorrow_reward_num() {
        return tomorrow_reward_num;
    }

    public void setTomorrow_reward_num(int tomorrow_reward_num) {
        this.tomorrow_reward_num = tomorrow_reward_num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One day in the sign-in list. It is static, so it can be built without a SignBean. is_sigin
     * and is_today are kept as raw ints and are not interpreted anywhere here.
     */
    public static class ListBean implements Serializable {

        private String date;
        private int reward_num;
        private int index;
        private int is_sigin;
        private int is_today;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIs_sigin() {
            return is_sigin;
        }

        public void setIs_sigin(int is_sigin) {
            this.is_sigin = is_sigin;
        }

        public int getIs_today() {
            return is_today;
        }

        public void setIs_today(int is_today) {
            this.is_today = is_today;
        }
    }
}
