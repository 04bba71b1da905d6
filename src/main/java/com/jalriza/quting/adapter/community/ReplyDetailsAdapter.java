/*
 * Lists the replies under a comment in a RecyclerView, one row layout per reply, showing avatar,
 * name, send time, like count and text. Tapping the like count sends a like request. On success it
 * raises the count in both the reply bean and the row, then disables the count. Tapping a row
 * hands its position and bean to the listener set by the owner. The adapter keeps the caller's
 * list object, so later changes to that list need the usual notify calls.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.community.CommentDetailsBean;
import com.jalriza.quting.bean.response.SquareResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论详情页面回复列表适配器
 */
public class ReplyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    /**
     * The only view type. getItemViewType returns it for every position.
     */
    private final int COMMENTPOS = 0;
    private List<CommentDetailsBean.Comment.ReplayBean.DataBean> list;

    public ReplyDetailsAdapter(Activity context, List<CommentDetailsBean.Comment.ReplayBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return COMMENTPOS;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_head;
        private TextView user_name;
        private TextView user_label;
        private TextView build_num;
        private TextView send_time;
        private TextView support_num;
        private TextView user_speak;
        private TextView reply_comment1, reply_comment2;
        private TextView more_reply;
        private LinearLayout comment_layout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            user_head = itemView.findViewById(R.id.user_head);
            comment_layout = itemView.findViewById(R.id.comment_layout);
            user_name = itemView.findViewById(R.id.user_name);
            user_label = itemView.findViewById(R.id.user_label);
            build_num = itemView.findViewById(R.id.build_num);
            send_time = itemView.findViewById(R.id.send_time);
            support_num = itemView.findViewById(R.id.support_num);
            user_speak = itemView.findViewById(R.id.user_speak);
            reply_comment1 = itemView.findViewById(R.id.reply_comment1);
            reply_comment2 = itemView.findViewById(R.id.reply_comment2);
            more_reply = itemView.findViewById(R.id.more_reply);
        }
    }


    /**
     * Inflates reply_item_layout for COMMENTPOS. Any other type would return null, but
     * getItemViewType only ever gives COMMENTPOS.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case COMMENTPOS:
                View view = LayoutInflater.from(context).inflate(R.layout.reply_item_layout, viewGroup, false);
                return new CommentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        CommentDetailsBean.Comment.ReplayBean.DataBean dataBean = list.get(position);

        if (viewHolder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
            GlideUtil.loadImage(commentViewHolder.user_head, list.get(position).getUser_avatar());

            commentViewHolder.user_name.setText(dataBean.getUsername());
            // addtime is in seconds, and appending "000" makes it milliseconds before parsing. For
            // example, 1234 becomes 1234000.
            commentViewHolder.send_time.setText(TimeUtil.getTimeFormatText(Long.parseLong(dataBean.getAddtime() + "000")));
            commentViewHolder.support_num.setText("" + dataBean.getSupportnum());
            // Rows are recycled, so the like count is re-enabled on every bind. Otherwise a row
            // disabled after an earlier like would stay disabled for a different reply.
            commentViewHolder.support_num.setEnabled(true);
            commentViewHolder.user_speak.setText(dataBean.getContent());

            Util.setTextStrColor(commentViewHolder.user_speak, list.get(position).getContent());

            headClick(commentViewHolder.user_head, list.get(position).getUserid());
            headClick(commentViewHolder.user_name, list.get(position).getUserid());

            commentViewHolder.support_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click works on the bean captured at this bind, so a successful like
                    // updates that reply's count.
                    supportHttp(commentViewHolder.support_num, dataBean);

                }
            });

            commentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is the one captured when the row was bound.
                        onItemClickListener.setOnItemClickListener(position, dataBean);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Optional. While it is null, row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void setOnItemClickListener(int position, CommentDetailsBean.Comment.ReplayBean.DataBean share);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Requires a login. It sends the reply id with a fixed platform_id of "2". On success it
     * raises the bean's like count by one locally and shows it, and it disables the view so the
     * same row cannot be liked again until rebound.
     */
    public void supportHttp(TextView support_name, CommentDetailsBean.Comment.ReplayBean.DataBean replayBean) {
        if (!AppUtils.isLogin()) {
            ToastUtil.show("请先登录哦", Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + replayBean.getId());
        params.put("platform_id", "2");
        OKhttpRequest okHttpRequest = new OKhttpRequest();
        okHttpRequest.get(SquareResponse.class, UrlUtils.huaxi, UrlUtils.huaxi, params, new CallBack() {
            @Override
            public void success(String tag, Object data) {
                ToastUtil.show("点赞成功", Toast.LENGTH_SHORT);
                replayBean.setSupportnum(replayBean.getSupportnum() + 1);
                support_name.setText("" + replayBean.getSupportnum());
                support_name.setEnabled(false);
            }

            @Override
            public void fail(String tag, Object data) {
                // Failure data is read as a SquareResponse. Code 10002 gets the "already liked"
                // message, and any other code a generic failure message.
                SquareResponse response = (SquareResponse) data;
                if (response.getCode() == 10002) {
                    ToastUtil.show("已经点过赞了!", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show("点赞失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Attaches a click listener to the avatar or name. The listener's body is empty, so a tap
     * currently does nothing and userId is unused.
     */
    public void headClick(View view, int userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


}
