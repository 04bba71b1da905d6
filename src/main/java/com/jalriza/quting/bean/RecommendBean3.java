/*
 * Same shape as RecommendBean but with ListBean3 rows under lists; null when absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class RecommendBean3 extends BaseResponse {
    private List<ListBean3> lists;

    public List<ListBean3> getLists() {
        return lists;
    }
}
