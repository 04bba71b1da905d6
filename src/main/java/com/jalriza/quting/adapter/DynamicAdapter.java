/*
 * Shows a feed of user activity items, each with an avatar, a message built from the item's type
 * and its title_arr parts, and for most types a book card. When the list has more than ten items,
 * the adapter reports Integer.MAX_VALUE rows and maps each position back into the list with a
 * modulo, so the feed repeats without end. onBindViewHolder picks the action text from the type,
 * then hands the message to setData for types 6 and 7 or to setData1 otherwise. Those helpers
 * write the text and pass the parts to highlight to Util.setTextColor. A tap opens book details,
 * the VIP screen or the recharge screen, depending on the type.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.DynamicBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.MyViewHolder> {


    /**
     * Activity used to start screens and passed to Util.setTextColor.
     */
    private Activity context;
    /**
     * Held by reference; a null or empty list shows no content.
     */
    private List<DynamicBean.ListsBean> list;

    public DynamicAdapter(Activity context, List<DynamicBean.ListsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dynamic_item_lyaout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int pos) {
        try {
            // Guards the modulo below, which would throw on a size of zero.
            if (list.size() == 0) {
                return;
            }
            // Maps any position back into the list; with 12 items, position 25 reads item 25 % 12
            // = 1. With ten or fewer items the count equals the size, so the modulo leaves the
            // position unchanged.
            final DynamicBean.ListsBean listsBean = list.get(pos % list.size());
            if (listsBean == null) {
                return;
            }

            GlideUtil.loadImage(holder.userHead, listsBean.getUser_avatar());
            String action = "";
            final int type = listsBean.getType();
            // author holds the separator placed before the third title part; only type 6 sets it,
            // to a colon.
            String author = "";
            // 复用的条目可能被充值类型隐藏过
            holder.bookLayout.setVisibility(View.VISIBLE);
            // The types map to action text as 1 listening, 2 subscribed, 3 became, 4 collected, 5
            // shared, 6 commented and 7 recharged. Any other type leaves action empty, so setData1
            // returns without writing the message.
            switch (type) {
                case 1:
                    action = "正在收听音频";
                    break;
                case 2:
                    action = "已订阅音频";
                    break;
                case 3:
                    action = "刚刚成为了";
                    break;
                case 4:
                    action = "刚刚收藏了";
                    break;
                case 5:
                    action = "刚刚分享了音频";
                    break;
                case 6:
                    action = "发布了评论";
                    author = ":";
                    break;
                case 7:
                    action = "刚刚充值了";
                    holder.bookLayout.setVisibility(View.GONE);
                    break;
            }
            // Types 6 and 7 build their message with setData and show no book card; all other
            // types use setData1 and then fill the book card from novel_info.
            if (type == 6 || type == 7) {
                if (TextUtils.isEmpty(author)) {
                    setData(holder, listsBean, action);
                } else {
                    setData(holder, listsBean, action, author);
                }
            } else {
                if (TextUtils.isEmpty(author)) {
                    setData1(holder, listsBean, action);
                } else {
                    setData1(holder, listsBean, action, author);
                }

                DynamicBean.ListsBean.NovelInfo novel_info = listsBean.getNovel_info();
                // Without novel_info the card fields keep their previous values, and the return
                // also skips attaching the click listener below for this bind.
                if (novel_info == null) {
                    return;
                }
                GlideUtil.loadImage(holder.bookCover, novel_info.getImg());
                holder.bookName.setText(novel_info.getTitle());
                holder.authorName.setText("主播:" + novel_info.getAnnouncer());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type is captured final so the listener uses this item's type; a type outside
                    // 1–7 does nothing when tapped.
                    if (type == 1 || type == 2 || type == 4 || type == 5 || type == 6) {
                        ActivityUtil.toBookDetailsActivity(context, "" + listsBean.getBook_id());
                    } else if (type == 3) {
                        ActivityUtil.toVipActivity(context);
                    } else if (type == 7) {
                        ActivityUtil.toRechargeActivity(context);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置不带:冒号的数据
     */
    private void setData(MyViewHolder holder, DynamicBean.ListsBean listsBean, String action) throws Exception {
        // onBindViewHolder reaches this overload only for type 7, because type 6 always has an
        // author and takes the four-argument one. Types 1, 2, 4 and 5 wrap the second part in 《》
        // and highlight it along with the first part; other types join the parts and action
        // directly and highlight both parts.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        final int type = listsBean.getType();

        if (type == 1 || type == 2 || type == 4 || type == 5) {
            holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action + "《" + listsBean.getTitle_arr().get_$2() + "》");
            if (TextUtils.isEmpty(holder.message.getText().toString())) {
                return;
            }
            holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                    listsBean.getTitle_arr().get_$1(), "《" + listsBean.getTitle_arr().get_$2() + "》"));
        } else {
            holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action + listsBean.getTitle_arr().get_$2());
            if (TextUtils.isEmpty(holder.message.getText().toString())) {
                return;
            }
            holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                    listsBean.getTitle_arr().get_$1(), listsBean.getTitle_arr().get_$2()));
        }
    }

    /**
     * 设置带有:冒号的数据
     */
    private void setData(MyViewHolder holder, DynamicBean.ListsBean listsBean, String action, String author) throws Exception {
        // Builds the first part, the action, the second part in 《》, the colon and then the third
        // part, for example A 发布了评论《Book》:Nice; all three parts are passed for highlighting.
        holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action + "《" + listsBean.getTitle_arr().get_$2() + "》" + author + listsBean.getTitle_arr().get_$3());
        if (TextUtils.isEmpty(holder.message.getText().toString())) {
            return;
        }
        holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                listsBean.getTitle_arr().get_$1(), "《" + listsBean.getTitle_arr().get_$2() + "》", listsBean.getTitle_arr().get_$3()));
    }

    /**
     * 设置不带:冒号的数据
     */
    private void setData1(MyViewHolder holder, DynamicBean.ListsBean listsBean, String action) throws Exception {
        // Called for every type except 6 and 7. Types 1, 2, 4 and 5 show only the first part and
        // the action, because the book appears in the card. Other types, such as 3, append the
        // second part and highlight both parts.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        int type = listsBean.getType();

        if (type == 1 || type == 2 || type == 4 || type == 5) {
            holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action);
            if (TextUtils.isEmpty(holder.message.getText().toString())) {
                return;
            }
            holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                    listsBean.getTitle_arr().get_$1()));
        } else {
            holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action + listsBean.getTitle_arr().get_$2());
            if (TextUtils.isEmpty(holder.message.getText().toString())) {
                return;
            }
            holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                    listsBean.getTitle_arr().get_$1(), listsBean.getTitle_arr().get_$2()));
        }
    }

    /**
     * 设置数据,冒号参数不参与显示
     */
    private void setData1(MyViewHolder holder, DynamicBean.ListsBean listsBean, String action, String author) throws Exception {
        // Gives the same text as the short branch of the three-argument overload: the first part
        // and the action, with only the first part highlighted.
        holder.message.setText(listsBean.getTitle_arr().get_$1() + " " + action);
        if (TextUtils.isEmpty(holder.message.getText().toString())) {
            return;
        }
        holder.message.setText(Util.setTextColor(context, holder.message.getText().toString(), R.color.white_font_color1,
                listsBean.getTitle_arr().get_$1()));

    }


    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            // More than ten items turns the feed into an effectively endless loop through the
            // modulo in onBindViewHolder; 11 items reports Integer.MAX_VALUE rows, while 10
            // reports 10.
            if (list.size() > 10) {
                return Integer.MAX_VALUE;
            }
            return list.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView userHead;
        private TextView message;
        private View smallLine;
        private View bigLine;
        private ImageView bookCover;
        private TextView bookName;
        private TextView authorName;
        /**
         * Book card container; it is hidden for type 7 and made visible again at the start of
         * every bind.
         */
        private LinearLayout bookLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);
            message = itemView.findViewById(R.id.message);
            smallLine = itemView.findViewById(R.id.smallLine);
            bigLine = itemView.findViewById(R.id.bigLine);
            bookCover = itemView.findViewById(R.id.bookCover);
            bookName = itemView.findViewById(R.id.bookName);
            authorName = itemView.findViewById(R.id.authorName);
            bookLayout = itemView.findViewById(R.id.bookLayout);
        }
    }
}
