/*
 * Wraps a reply whose payload is one nested data object of order strings (attach, detail,
 * notify_url, subject, total_fee). There are no setters, so data is null when the reply lacks it,
 * and each absent string reads back as null.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class OPPOBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String attach;
        private String detail;
        private String notify_url;
        private String subject;
        private String total_fee;

        public String getAttach() {
            return attach;
        }

        public String getDetail() {
            return detail;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getSubject() {
            return subject;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}
