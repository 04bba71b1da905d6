/*
 * Pairs a response code and message from BaseResponse with a list of Content rows. Each row holds
 * a user id, an amount, two times and a withdrawal method code. No method derives or checks any
 * value; they only store and return what was given.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class Record extends BaseResponse{


    /**
     * Public and also exposed through a getter and setter, so callers can replace or change it
     * either way. It is null until filled.
     */
    public List<Content> list;

    public List<Content> getList() {
        return list;
    }

    public void setList(List<Content> list) {
        this.list = list;
    }

    public static class Content {

        /**
         * Both times are plain longs with package-private access. No unit or time zone is applied
         * here.
         */
        long addtime, confirmtime;
        double userpaymoney;
        int userid;
        /**
         * Nothing checks this value. Any int other than the two listed codes is stored and
         * returned as is.
         */
        int chargetype;//提取方式1支付宝提取0微信提取

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public double getUserpaymoney() {
            return userpaymoney;
        }

        public void setUserpaymoney(double userpaymoney) {
            this.userpaymoney = userpaymoney;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public long getConfirmtime() {
            return confirmtime;
        }

        public void setConfirmtime(long confirmtime) {
            this.confirmtime = confirmtime;
        }

        public int getChargetype() {
            return chargetype;
        }

        public void setChargetype(int chargetype) {
            this.chargetype = chargetype;
        }
    }
}
