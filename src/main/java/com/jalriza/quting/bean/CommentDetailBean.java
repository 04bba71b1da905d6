/*
 * Holds one comment, a reply count and a list of replies, each stored as a CommentItem.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class CommentDetailBean extends BaseResponse {

  private CommentItem comment;
  /**
   * Set independently of replyList, so it need not equal replyList.size(); for example, a count of
   * 40 can sit beside 20 loaded replies.
   */
  private int reply_total_num;
  private List<CommentItem> replyList;

  public CommentItem getComment() {
    return comment;
  }

  public void setComment(CommentItem comment) {
    this.comment = comment;
  }

  public int getReply_total_num() {
    return reply_total_num;
  }

  public void setReply_total_num(int reply_total_num) {
    this.reply_total_num = reply_total_num;
  }

  public List<CommentItem> getReplyList() {
    return replyList;
  }

  public void setReplyList(List<CommentItem> replyList) {
    this.replyList = replyList;
  }


}
