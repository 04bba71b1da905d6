/*
 * Wraps a payment order response: data carries the order number and the pay_str string, with
 * getters only, so both stay as received.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class AliPayBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String pay_str;

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_str() {
            return pay_str;
        }
    }
}
