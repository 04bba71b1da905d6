/*
 * Holds a recommended-book list whose lists field is declared as the shared ListBean, so parsing
 * it yields ListBean objects, not the nested ListsBean.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class RecommendBean extends BaseResponse {
    private List<ListBean> lists;

    public List<ListBean> getLists() {
        return lists;
    }

    /**
     * A recommended book; the same fields as ListBean.
     */
    public static class ListsBean extends ListBean {
    }
}
