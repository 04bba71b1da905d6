/*
 * Displays chat messages as a list of text rows, each showing the content of one Message from the
 * shared list. Every position gets the same layout and a TextViewHolder, and binding sets only the
 * message text. The text colour is set once, when each holder is created.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.view.HtmlTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the caller must call a notify method after changing it.
     */
    private List<Message> list;

    public ChatAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same text layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_text_message, parent, false);
        return new ChatAdapter.TextViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only text holders are created, so the type check always passes here.
        if (holder instanceof TextViewHolder) {
            Message messageBean; //消息Bean
            messageBean = list.get(position);
            ((TextViewHolder) holder).tv_message.setText(messageBean.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default of 0 for every position.
        return super.getItemViewType(position);
    }

    /**
     * 文本消息
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only tv_message is filled in by binding; the other views keep whatever the layout gives
         * them.
         */
        LinearLayout linear_lable;//模拟场景：负责显示Manager时候的View
        RoundedImageView iv_avatar;
        HtmlTextView tv_message;
        TextView tv_name;

        ImageView iv_image;

        public TextViewHolder(View itemView) {
            super(itemView);
            linear_lable = itemView.findViewById(R.id.linear_lable);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message = itemView.findViewById(R.id.tv_message);
            // Set at creation time, so every reuse of this holder keeps the black text.
            tv_message.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv_name = itemView.findViewById(R.id.tv_username);

            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * 图片
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.textView);

        }
    }
}
