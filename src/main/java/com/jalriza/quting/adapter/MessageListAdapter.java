/*
 * Shows the message list. The first four positions use a compact layout with a logo, a title and
 * an unread badge. Later positions use a fuller layout that adds an HTML content preview and a
 * time. getItemViewType picks the type from position alone, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The logo comes from setLogo by message type, and
 * the unread badge is capped at "99+". Tapping a row opens the message details screen with that
 * item's type and title.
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
import com.jalriza.quting.bean.MessageListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.view.HtmlTextView;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageListBean.ListsBean> list;
    private Activity mContext;
    private int type;
    /**
     * These two values are the view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    private int topType = 1;
    private int bottomType = 2;

    public MessageListAdapter(List<MessageListBean.ListsBean> list, Activity mContext) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than topType falls to the full layout.
        if (viewType == topType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout2, parent, false);
            return new MessageTopViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_layout, parent, false);
            return new MessageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder newHoler = (MessageViewHolder) holder;
            MessageListBean.ListsBean bean = list.get(position);

            // Returning early on a null bean leaves a recycled holder's views and click listener
            // from its last bind.
            if (bean == null) return;

            setLogo(bean.getType(), newHoler.logo);
            newHoler.title.setText(bean.getTitle());
            // Empty content skips the HTML call, so title2 may keep earlier text; it is hidden
            // just below in that case.
            if (!TextUtils.isEmpty(bean.getContent())) {
                newHoler.title2.setHtmlFromString(bean.getContent(), false, "", "");
            }
            newHoler.time.setText(bean.getTime());
            newHoler.title2.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);

            // Badge rule: 0 hides it, 1 to 99 shows the count (42 gives "42"), and above 99 shows
            // "99+". A negative count matches no branch and keeps the badge's previous state.
            if (bean.getUnread_msg_num() == 0) {
                newHoler.num.setVisibility(View.GONE);
            } else if (bean.getUnread_msg_num() > 0 && bean.getUnread_msg_num() < 100) {
                newHoler.num.setVisibility(View.VISIBLE);
                newHoler.num.setText(bean.getUnread_msg_num() + "");
            } else if (bean.getUnread_msg_num() > 99) {
                newHoler.num.setVisibility(View.VISIBLE);
                newHoler.num.setText("99+");
            }
            // The lambda captures this bind's bean, so each rebind makes the row open its current
            // item.
            holder.itemView.setOnClickListener((v) -> {
                clickState(bean.getType(), bean.getTitle());
            });
        } else if (holder instanceof MessageTopViewHolder) {
            MessageTopViewHolder newHoler = (MessageTopViewHolder) holder;
            MessageListBean.ListsBean bean = list.get(position);
            if (bean == null) return;
            // The logo and badge logic repeats the full-layout branch, minus content and time.
            setLogo(list.get(position).getType(), newHoler.logo);
            newHoler.title.setText(bean.getTitle());
            if (bean.getUnread_msg_num() == 0) {
                newHoler.num.setVisibility(View.GONE);
            } else if (bean.getUnread_msg_num() > 0 && bean.getUnread_msg_num() < 100) {
                newHoler.num.setVisibility(View.VISIBLE);
                newHoler.num.setText(bean.getUnread_msg_num() + "");
            } else if (bean.getUnread_msg_num() > 99) {
                newHoler.num.setVisibility(View.VISIBLE);
                newHoler.num.setText("99+");
            }
            holder.itemView.setOnClickListener((v) -> {
                clickState(bean.getType(), bean.getTitle());
            });
        }
    }

    /**
     * res starts as the sound icon, so type 5 and every unlisted type, such as 4 or 8, keep it.
     */
    private void setLogo(int type, ImageView logo) {
        int res = R.mipmap.message_sound_icon;
        switch (type) {
            case 1:
                res = R.mipmap.message_comment_icon;
                break;
            case 2:
                res = R.mipmap.message_support_icon;
                break;
            case 3:
                res = R.mipmap.message_gift_icon;
                break;
            case 5:
                break;
            case 6:
                res = R.mipmap.message_fans_icon;
                break;
            case 7:
                res = R.mipmap.message_update_icon;
                break;
            case 12:
                res = R.mipmap.message_post_update_icon;
                break;
            case 13:
                res = R.mipmap.message_system_message_icon;
                break;
            case 14:
                res = R.mipmap.message_system_icon;
                break;
            case 15:
                res = R.mipmap.message_special_icon;
                break;
        }
        logo.setImageResource(res);
    }

    private void clickState(int type, String title) {
        ActivityUtil.toMessageDetailsActivity(mContext, type, title);
    }


    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: indices 0 to 3 get the compact layout, and index 4 is
        // the first full row, whatever the message type.
        if (position < 4) {
            return topType;
        } else {
            return bottomType;
        }

    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView title;
        private HtmlTextView title2;
        private TextView time;
        private TextView num;

        public MessageViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.title);
            title2 = view.findViewById(R.id.title2);
            time = view.findViewById(R.id.time);
            num = view.findViewById(R.id.num);
        }
    }

    public class MessageTopViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView title;
        private TextView num;

        public MessageTopViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.title);
            num = view.findViewById(R.id.num);
        }
    }
}
