/*
 * Wraps a data object with an int activated flag and a password string, both read-only and taken
 * as parsed. data is null when absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class YouthModelPassword extends BaseResponse {
    private DataResult data;

    public DataResult getData() {
        return data;
    }

    public static class DataResult {
        private int activated;
        private String password;

        public int getActivated() {
            return activated;
        }

        public String getPassword() {
            return password;
        }
    }
}
