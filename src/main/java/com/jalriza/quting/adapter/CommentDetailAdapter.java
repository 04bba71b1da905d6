/*
 * Shows the replies under a comment, one row per CommentItem. Each row shows the avatar, name,
 * text, relative send time, support and comment counts, and whether the reply is already
 * supported. A row tap passes the reply's id and user name to the AddReplytoUser listener. Tapping
 * the support count checks login first, then hands the view and reply to Util.supportHttp. A reply
 * that quotes someone other than the main comment shows an "@name：" prefix before the quoted text.
 * When the adapter is built with the CommentDetailActivity constructor and messageInto is 1, the
 * last row shows a "show all" control that calls back into that activity.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.CommentDetailActivity;
import com.jalriza.quting.bean.CommentItem;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COMMENT = 1;
    /**
     * This is optional: row taps do nothing until setListener provides a listener.
     */
    private AddReplytoUser addReplytoUser;
    private Activity context;
    private List<CommentItem> replyList;
    private int userId = 0;
    /**
     * A reply whose reply id equals this value gets no quote line.
     */
    private int mainCommentId = 0;
    /**
     * A value of 1 enables the show-all control on the last row. It is 0 unless set.
     */
    private int messageInto = 0;
    /**
     * Only the second constructor sets this. With the first constructor it stays null, and a
     * show-all tap returns early.
     */
    private CommentDetailActivity activity;

    public CommentDetailAdapter(Activity context, List<CommentItem> replyList) {
        this.context = context;
        this.replyList = replyList;
    }

    public CommentDetailAdapter(CommentDetailActivity context, List<CommentItem> replyList, int messageInto) {
        this.context = context;
        this.activity = context;
        this.replyList = replyList;
        this.messageInto = messageInto;
    }

    public void setCommentUserId(int uid) {
        this.userId = uid;
    }

    public void setMessageInto(int i) {
        this.messageInto = i;
    }

    public void setMainCommentId(int mainCommentId) {
        this.mainCommentId = mainCommentId;
    }

    public void setListener(AddReplytoUser addReplytoUser) {
        this.addReplytoUser = addReplytoUser;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case COMMENT:
                View moreComment = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
                return new ItemViewHolder(moreComment);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            if (replyList.size() > 0) {
                CommentItem reply = replyList.get(position);
                //头像
                GlideUtil.loadImage(holder1.user_head, reply.getUser_avatar());
                //用户名字
                holder1.user_name.setText(reply.getUser_name());
                //评论内容
                holder1.comment_cnt.setText(reply.getCnt());
                //发送时间
                String sendTimeString = TimeUtil.getTimeFormatText(reply.getAdd_time() * 1000L);
                holder1.send_time.setText(sendTimeString);
                //支持数
                holder1.support_num.setText(reply.getSupport_num() + "");
                //评论数
                holder1.comment_num.setText(reply.getComment_num() + "");

                //是否已赞
                holder1.support_num.setSelected(reply.getIs_support() ? true : false);

                // Only the last row can show the control. With 5 replies and messageInto 1, only
                // position 4 shows it.
                holder1.showAll.setVisibility(messageInto == 1 && (position + 1) == replyList.size() ? View.VISIBLE : View.GONE);
                holder1.showAll.setOnClickListener(view -> {
                    if (activity == null)
                        return;
                    activity.refreshAllMessage();
                });
                //判断是否有回复某人的信息
                if (!TextUtils.isEmpty(reply.getReply_username()) && (reply.getReply_id() != mainCommentId)) {
                    String replyTitle = "@" + reply.getReply_username() + "：";
                    holder1.reply_user_name.setText(Util.setTextColor(context, replyTitle + reply.getReply_content(), R.color.white_pink_color, replyTitle));
                    holder1.reply_user_name.setVisibility(View.VISIBLE);
                } else {
                    holder1.reply_user_name.setVisibility(View.GONE);
                }
                // Both listeners are set again on every bind, so a recycled holder acts on the
                // reply it currently shows.
                toSupport(holder1.support_num, reply);
                toItemOnClick(holder1.itemView, reply.getId(), reply.getUser_name());
            }

        }
    }

    /**
     * The id and name are passed in as parameters, so each row's listener keeps its own values.
     */
    private void toItemOnClick(View view, int comment_id, String replyUserName) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addReplytoUser != null) {
                    addReplytoUser.reply(comment_id, replyUserName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    /**
     * The reply is taken as Object and passed on unchanged. When the user is not logged in, a
     * LoginHintDialog with book_zan_hint is created and supportHttp is not called.
     */
    public void toSupport(final TextView view, final Object reply) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isLogin()) {
                    LoginHintDialog loginHintDialog = new LoginHintDialog(context, R.string.book_zan_hint);
                    return;
                } else {
                    Util.supportHttp(view, reply);
                }
            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so onCreateViewHolder only needs the COMMENT case.
        return COMMENT;
    }

    /**
     * Receives the id and user name of the tapped reply.
     */
    public interface AddReplytoUser {
        void reply(int commentId, String replyUserName);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_head;
        private TextView user_name, send_time, support_num, comment_num, comment_cnt, reply_user_name, showAll;

        public ItemViewHolder(View view) {
            super(view);
            // All views a bind sets are looked up once here, including showAll for the last-row
            // control.
            user_head = view.findViewById(R.id.user_head);
            user_name = view.findViewById(R.id.user_name);
            send_time = view.findViewById(R.id.send_time);
            support_num = view.findViewById(R.id.support_num);

            comment_num = view.findViewById(R.id.comment_num);
            comment_cnt = view.findViewById(R.id.comment_cnt);
            reply_user_name = view.findViewById(R.id.reply_user_name);
            showAll = view.findViewById(R.id.showAll);

        }

    }

}
