/*
 * Announcer search result: lists holds the matches and recommend_lists the suggestions, both as
 * ListsBean rows with an announcer name and a total. total is a String, so any count arithmetic
 * needs parsing first; both row fields have setters for callers to adjust.
 */
package com.jalriza.quting.bean.search;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class VoiceListBean extends BaseResponse {
    private List<ListsBean> lists;
    private List<ListsBean> recommend_lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public List<ListsBean> getRecommend_lists() {
        return recommend_lists;
    }

    public static class ListsBean {
        private String announcer_name;
        private String total;

        public String getAnnouncer_name() {
            return announcer_name;
        }

        public void setAnnouncer_name(String announcer_name) {
            this.announcer_name = announcer_name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
