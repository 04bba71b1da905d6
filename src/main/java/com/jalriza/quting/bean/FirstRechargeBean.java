/*
 * First-recharge response: data holds two int values, one_year and two_year, each with a getter
 * only.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class FirstRechargeBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int one_year;
        private int two_year;

        public int getOne_year() {
            return one_year;
        }

        public int getTwo_year() {
            return two_year;
        }
    }
}
