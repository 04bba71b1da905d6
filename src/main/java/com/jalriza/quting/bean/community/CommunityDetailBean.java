/*
 * Wraps a single CommunityCommentBean.ListsBean row under data; null when absent.
 */
package com.jalriza.quting.bean.community;

import com.jalriza.quting.bean.response.BaseResponse;

public class CommunityDetailBean extends BaseResponse {
    private CommunityCommentBean.ListsBean data;

    public CommunityCommentBean.ListsBean getData() {
        return data;
    }
}
