/*
 * Holds a configuration reply: a top-level live_state number beside a data object with activity
 * popups, an ad type, pay settings, a pay-activity banner block, a pay tips link and splash screen
 * values. Everything is read-only after parsing. Any missing object comes back null, so each
 * nested level needs its own null check before use.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class ServerCheckBean extends BaseResponse {
    private DataBean data;
    /**
     * Sits beside data, not inside it, so it can be read even when data is null.
     */
    private int live_state;

    public DataBean getData() {
        return data;
    }

    public int getLive_state() {
        return live_state;
    }

    public static class DataBean {
        private List<NewActivityPopBean.ActivitiesBean> activities;
        private int ad_type;
        private PayBean pay;
        private PayActivitiesBean pay_activities;
        private String pay_tips_url;
        private String splashscreen;
        /**
         * splashscreen and splashscreen_3x are two separate strings; nothing here picks between
         * them.
         */
        private String splashscreen_3x;
        private String splashscreen_url;

        public List<NewActivityPopBean.ActivitiesBean> getActivities() {
            return activities;
        }

        public int getAd_type() {
            return ad_type;
        }

        public PayBean getPay() {
            return pay;
        }

        public PayActivitiesBean getPay_activities() {
            return pay_activities;
        }

        public String getPay_tips_url() {
            return pay_tips_url;
        }

        public String getSplashscreen() {
            return splashscreen;
        }

        public String getSplashscreen_3x() {
            return splashscreen_3x;
        }

        public String getSplashscreen_url() {
            return splashscreen_url;
        }

        /**
         * Reuses the popup ImagesBean for its banner. open and stop_time_show are ints kept as
         * sent, and stop_time stays an unparsed string.
         */
        public static class PayActivitiesBean {
            private NewActivityPopBean.ActivitiesBean.ImagesBean banner;
            private int open;
            private String stop_time;
            private int stop_time_show;

            public NewActivityPopBean.ActivitiesBean.ImagesBean getBanner() {
                return banner;
            }

            public int getOpen() {
                return open;
            }

            public String getStop_time() {
                return stop_time;
            }

            public int getStop_time_show() {
                return stop_time_show;
            }
        }
    }
}
