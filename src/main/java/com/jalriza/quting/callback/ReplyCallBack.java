/*
 * Reports a reply picked in a RecyclerView row, with its holder, position and reply bean.
 */
package com.jalriza.quting.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.bean.community.CommentBean;

public interface ReplyCallBack {
    void replyBack(RecyclerView.ViewHolder holder, int position, CommentBean.Reply reply);
}
