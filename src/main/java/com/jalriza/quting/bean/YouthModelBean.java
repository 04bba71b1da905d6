/*
 * Wraps a lists array of shared ListBean rows; null when the key is absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class YouthModelBean extends BaseResponse {
    private List<ListBean> lists;

    public List<ListBean> getLists() {
        return lists;
    }
}
