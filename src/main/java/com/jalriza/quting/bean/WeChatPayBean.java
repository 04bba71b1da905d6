/*
 * Holds payment order fields parsed as strings under data: app id, merchant id, nonce, package
 * value, prepay id, signature and timestamp. The SerializedName mapping lets Gson read packageX
 * from either a packageX or a package key, and Gson writes it back out as packageX.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;
import com.jalriza.quting.bean.response.BaseResponse;

public class WeChatPayBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String mch_id;
        private String noncestr;
        /**
         * The key is package in the pay reply; package is a Java keyword.
         */
        @SerializedName(value = "packageX", alternate = {"package"})
        private String packageX;
        private String prepay_id;
        private String sign;
        /**
         * Kept as a string exactly as parsed, with no conversion to a number.
         */
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
