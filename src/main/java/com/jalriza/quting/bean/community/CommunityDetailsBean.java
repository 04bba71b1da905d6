/*
 * Wraps one CommunityBean.ListsBean under data, a different row type from CommunityDetailBean's
 * comment row.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.response.BaseResponse;

public class CommunityDetailsBean extends BaseResponse {
    private CommunityBean.ListsBean data;

    public CommunityBean.ListsBean getData() {
        return data;
    }
}
