/*
 * Gson-mapped holder for one nested entry whose two int fields, activate and support, are stored
 * without interpretation.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;

public class VipBean {

    /**
     * Gson reads this field from the key "one_month" or from the alternate key shown, and always
     * writes it as "one_month".
     */
    @SerializedName(alternate = "com.audio.1months", value = "one_month")
    private OneMonthBean one_month;

    public OneMonthBean getOne_month() {
        return one_month;
    }

    public void setOne_month(OneMonthBean one_month) {
        this.one_month = one_month;
    }

    public static class OneMonthBean {

        private int activate;
        private int support;

        public int getActivate() {
            return activate;
        }

        public void setActivate(int activate) {
            this.activate = activate;
        }

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }
    }
}
