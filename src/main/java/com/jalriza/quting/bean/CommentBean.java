/*
 * A page of comments plus the total comment count, which is kept apart from the list and may
 * differ from this page's size.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class CommentBean extends BaseResponse {
    private List<CommentItem> list;
    private int total_comment_num;

    public List<CommentItem> getList() {
        return list;
    }

    public int getTotal_comment_num() {
        return total_comment_num;
    }
}
