/*
 * Holds a card reply whose data has three read-only ints, point, state and value; data is null
 * until filled, so check it before reading.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class MyCardBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int point;
        private int state;
        private int value;

        public int getPoint() {
            return point;
        }

        public int getState() {
            return state;
        }

        public int getValue() {
            return value;
        }
    }
}
