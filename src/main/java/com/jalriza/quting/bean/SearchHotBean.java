/*
 * Holds two keyword lists from one reply: entries with a background colour string and a title, and
 * history entries with only a title. Inside this class the name ListBean refers to the nested
 * class, which shadows the package-level ListBean of the same name.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class SearchHotBean extends BaseResponse {
    private List<ListBean> list;
    private List<SearchHistoryBean> search_history;

    public List<ListBean> getList() {
        return list;
    }

    public List<SearchHistoryBean> getSearch_history() {
        return search_history;
    }

    public static class ListBean {
        private String bg_color;
        private String title;

        public String getBg_color() {
            return bg_color;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class SearchHistoryBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
