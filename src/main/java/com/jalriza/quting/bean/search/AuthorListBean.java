/*
 * Author search result: lists holds the matches and recommend_lists the suggestions. Both use the
 * same ListsBean shape, which carries only an author name that callers may overwrite through its
 * setter.
 */
package com.jalriza.quting.bean.search;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class AuthorListBean extends BaseResponse {
    private List<ListsBean> lists;
    private List<ListsBean> recommend_lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public List<ListsBean> getRecommend_lists() {
        return recommend_lists;
    }

    public static class ListsBean {
        private String author_name;

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }
    }
}
