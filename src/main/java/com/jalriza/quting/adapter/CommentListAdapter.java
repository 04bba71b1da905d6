/*
 * Shows a book's comments in a RecyclerView as up to two sections, hot comments and then newest
 * comments, each headed by a title row. getItemCount rebuilds the flat list from hotComment
 * followed by newComment and adds one title row for each non-empty section. getItemViewType places
 * the titles at 0 and at hotComment.size()+1. onBindViewHolder subtracts the title rows above an
 * item to find its index in list, so binding reads whatever getItemCount last stored there.
 * Comment rows get a like button that requires login and a tap that opens the comment detail
 * screen.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.CommentItem;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.dialog.CommentDialog;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (听书内容介绍===评论Adapter)
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a section title row; onCreateViewHolder inflates the title layout for it.
     */
    private static final int Comment_title = 0;
    /**
     * View type for a single comment row.
     */
    private final static int COMMENT_item = 1;
    private Activity context;

    // 热门评论列表
    private List<CommentItem> hotComment;
    private int hotNum;
    // 最新评论
    private List<CommentItem> newComment;
    /**
     * Count printed in the newest-comments title, set through setnewCommentNum. The title shows
     * this value instead of newComment.size(), so it stays 0 until it is set.
     */
    private int newNum;

    //评论主页
    private int type = 0;

    /**
     * Hot comments followed by newest comments, with no title rows, so adapter positions must be
     * shifted to index it. It is cleared and refilled on each getItemCount call.
     */
    private List<CommentItem> list = new ArrayList<>();

    /**
     * The comment lists are stored by reference, so changes the caller makes to them show up once
     * getItemCount runs again.
     */
    public CommentListAdapter(Activity context, int type, List<CommentItem> hotComment, List<CommentItem> newComment) {
        this.type = type;
        this.context = context;
        this.hotComment = hotComment;
        this.newComment = newComment;
    }

    /**
     * Same as the other constructor, with type left at 0.
     */
    public CommentListAdapter(Activity context, List<CommentItem> hotComment, List<CommentItem> newComment) {
        this.context = context;
        this.hotComment = hotComment;
        this.newComment = newComment;
    }

    public void setHotCommentNum(int num) {
        hotNum = num;
    }

    public void setnewCommentNum(int num) {
        newNum = num;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than COMMENT_item gets the title layout.
        if (viewType == COMMENT_item) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(context).inflate(R.layout.comment_title_layout, parent, false);
        return new CommentTitleViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int num = 0;
        boolean showLine = false;
        String titleName = "";
        if (holder instanceof CommentTitleViewHolder) {
            CommentTitleViewHolder commentTitleViewHolder = (CommentTitleViewHolder) holder;
            // 热门评论/最新评论/没有
            if (hotComment != null && hotComment.size() > 0) {
                // With hot comments present, the only titles are at 0 (hot) and at
                // hotComment.size()+1 (newest). Any other title position is therefore the newest
                // header, which shows the divider line to set it off from the hot items above.
                if (position == 0) {
                    num = hotComment.size();
                    titleName = "热门评论";
                } else {
                    num = newNum;
                    showLine = true;
                    titleName = "最新评论";
                }
            } else if (newComment != null && newComment.size() > 0) {
                num = newNum;
                if (position > 0) {
                    showLine = true;
                }
                titleName = "最新评论";
            }

            commentTitleViewHolder.line.setVisibility(showLine ? View.VISIBLE : View.GONE);
            commentTitleViewHolder.comment_title.setText(titleName);
            // Renders the count in parentheses, e.g. "(12)".
            commentTitleViewHolder.comment_title_num.setText("(" + num + ")");
        } else if (holder instanceof ItemViewHolder) {
            // Skips the hot title row. Example with 2 hot and 3 new comments, where titles sit at
            // 0 and 3: position 5 becomes 4 here, then 4 > 1 so it becomes 3, which is
            // newComment[1] inside list. Position 2 becomes 1, fails the next test and stays hot
            // item 1.
            if (hotComment != null && hotComment.size() > 0) {
                position = position - 1;
            }

            // Once the index is past the hot items, the newest title row also lies above it, so
            // one more row is subtracted. With no hot comments the bound is -1, so every item
            // loses just this one title row.
            if (newComment != null && newComment.size() > 0
                    && position > ((hotComment == null ? 0 : hotComment.size()) - 1)) {
                position = position - 1;
            }

            if (list.size() > 0) {
                ItemViewHolder mItemViewHolder = ((ItemViewHolder) holder);
                //头像
                GlideUtil.loadImage(mItemViewHolder.user_head, list.get(position).getUser_avatar());//图片
                //用户名 user_name
                mItemViewHolder.user_name.setText(list.get(position).getUser_name());//文字
                // Rewarded comments hold HTML and go through HtmlTextView.setHtmlFromString; all
                // others are shown as plain text.
                if (list.get(position).isIs_reward()) {
                    mItemViewHolder.comment_cnt.setHtmlFromString(list.get(position).getCnt(), false, false);
                } else {
                    mItemViewHolder.comment_cnt.setText(list.get(position).getCnt());//文字
                }
                //时间 TimeUtil
                mItemViewHolder.send_time.setText(TimeUtil.getTimeFormatText(list.get(position).getAdd_time() * 1000L));//时间
                //点赞 support_num
                mItemViewHolder.support_num.setText(list.get(position).getSupport_num() + "");//点赞数量
                //评论 comment_num
                mItemViewHolder.comment_num.setText(list.get(position).getComment_num() + "");//评论数量
                //样式
                mItemViewHolder.support_num.setSelected(list.get(position).getIs_support());

                //点赞
                toSupport(mItemViewHolder.support_num, list.get(position));

                //详情页
                toCommentDetail(mItemViewHolder.itemView, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Clearing first stops repeated calls from appending duplicates. Example: 2 hot and 3 new
        // comments give (2+1)+(3+1) = 7 rows and a list of 5.
        list.clear();

        int num = 0;
        if (hotComment != null && hotComment.size() > 0) {
            num = hotComment.size() + 1;// 加上title
            list.addAll(hotComment);
        }

        if (newComment != null && newComment.size() > 0) {
            num += newComment.size() + 1;// 加上title
            list.addAll(newComment);
        }

        // Zero when both lists are null or empty; no title rows appear then.
        return num;
    }

    /**
     * 内容/详情页 监听
     */
    public void toCommentDetail(View itemView, int position) {
        // The list entry is read when the tap happens, using the captured index. Its book id and
        // comment id open the detail screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtil.toCommentDetailActivity(context, list.get(position).getBook_id(), list.get(position).getId());
            }
        });
    }

    /**
     * 对<评论>评论时监听 事件重写
     */
    public void toComment(String fromUserName, int fromUserId, int cmt_id) {


        // The dialog is shown before its reply target is set.
        final CommentDialog commentDialog = new CommentDialog(context);
        commentDialog.show();

        // Replying to one's own comment clears the reply-to name; any other author's name is shown
        // as the target.
        int currentUserId = UserInfo.getInstance().getUser_id();
        if (currentUserId == fromUserId) {
            commentDialog.setUserName("");
        } else {
            commentDialog.setUserName(fromUserName);
        }

        // Tapping send clears the input and closes the dialog.
        commentDialog.getSendText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.clearText();
                commentDialog.dismiss();
            }
        });
        // On the keyboard's send action the text is cleared. Every editor action closes the
        // dialog, and returning true consumes the event.
        commentDialog.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    commentDialog.clearText();
                }
                commentDialog.dismiss();
                return true;
            }
        });


    }

    /**
     * 点赞
     */

    public void toSupport(final TextView view, final Object reply) {

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Users who are not logged in get a login hint dialog, and no request is made.
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(context, R.string.book_zan_hint);
                    return;
                }
                Util.supportHttp(view, reply);
            }
        });
    }


    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {


            }
            return false;
        }
    });


    /**
     * Example: 2 hot and 3 new comments give titles at 0 and 3. Two hot and no new comments give a
     * title only at 0.
     */
    @Override
    public int getItemViewType(int i) {
        if (hotComment != null && hotComment.size() > 0) {
            if (i == 0) {
                return Comment_title;//这里决定创建 哪一个布局
            } else if (newComment != null && newComment.size() > 0 && i == (hotComment.size() + 1)) {
                return Comment_title;//这里决定创建 哪一个布局
            } else {
                return COMMENT_item;//这里决定创建 哪一个布局
            }
        } else if (newComment != null && newComment.size() > 0) {
            if (i == 0) {
                return Comment_title;//这里决定创建 哪一个布局
            } else {
                return COMMENT_item;//这里决定创建 哪一个布局
            }
        } else {
            // With both lists empty, getItemCount returns 0, so this branch is not reached for a
            // real row.
            return COMMENT_item;//这里决定创建 哪一个布局
        }

    }

    /**
     * 评论标题 ViewHolder
     */
    public class CommentTitleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Divider above the title, shown only for the newest header when a hot section precedes
         * it.
         */
        private View line;
        private ImageView commentIcon;
        private TextView comment_title;
        private TextView comment_title_num;

        public CommentTitleViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            commentIcon = itemView.findViewById(R.id.comment_icon);
            comment_title = itemView.findViewById(R.id.comment_title);
            comment_title_num = itemView.findViewById(R.id.comment_title_num);
        }

    }

    /**
     * 用户评论 ViewHolder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        //定义ViewHolder元素
        private ImageView user_head;
        private TextView user_name;
        private TextView send_time;
        /**
         * An HtmlTextView, so rewarded comments can render their HTML content.
         */
        private HtmlTextView comment_cnt;
        private TextView support_num;
        private TextView comment_num;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            user_head = itemView.findViewById(R.id.user_head);
            user_name = itemView.findViewById(R.id.user_name);
            send_time = itemView.findViewById(R.id.send_time);
            support_num = itemView.findViewById(R.id.support_num);
            comment_num = itemView.findViewById(R.id.comment_num);
            comment_cnt = itemView.findViewById(R.id.comment_cnt);
        }
    }
}
