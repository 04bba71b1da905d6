/*
 * Shows a feedback conversation as chat bubbles. getItemViewType puts support messages (is_support
 * true) on the left and the user's own messages on the right, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills it: left rows always show the support avatar and
 * text. Right rows show the user avatar and either an image or text, depending on is_image. Both
 * avatar URLs are normalized once in the constructor and reused for every row.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.FeedBackBean;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackAdapter extends RecyclerView.Adapter {
    private Activity context;
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int LEFT = 0, RIGHT = 1;
    private String user_avatar;
    /**
     * The constructor replaces this empty list with its argument; a null argument makes
     * getItemCount throw.
     */
    private List<FeedBackBean.Bean> list = new ArrayList<>();
    private String custom_avatar;
    List<String> imageList;
    public FeedBackAdapter(Activity context, String user_avatar,String custom_avatar,List<FeedBackBean.Bean> list) {
        // Every "////" becomes "//", so "a////b" turns into "a//b". The parameter is rewritten
        // before it is stored, so every row loads the corrected URL.
        if (!TextUtils.isEmpty(custom_avatar) && custom_avatar.contains("////")){
            custom_avatar=custom_avatar.replace("////", "//");
        }
        if (!TextUtils.isEmpty(user_avatar) && user_avatar.contains("////")){
            user_avatar=user_avatar.replace("////", "//");
        }
        this.context = context;
        this.user_avatar = user_avatar;
        this.custom_avatar = custom_avatar;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LEFT:
                View viewLeft = LayoutInflater.from(context).inflate(R.layout.feed_back_left_text_layout, parent, false);
                return new LeftView(viewLeft);
            case RIGHT:
                View viewRight = LayoutInflater.from(context).inflate(R.layout.feed_back_right_text_layout, parent, false);
                return new RightView(viewRight);
        }
        // getItemViewType returns only LEFT or RIGHT, so this is reached only for any other view
        // type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeedBackBean.Bean bean = list.get(position);
        if (holder instanceof LeftView) {
            LeftView viewLeft = (LeftView) holder;
            // Left rows have no image branch; their content is always shown as text.
            GlideUtil.loadImage(viewLeft.left_avatar,custom_avatar);
            viewLeft.left_content.setText(bean.getContent());
        } else if (holder instanceof RightView) {
            RightView viewRight = (RightView) holder;
            GlideUtil.loadImage(viewRight.right_avatar,user_avatar);
            // For image messages, content holds the image source and the text view is hidden. The
            // two views swap visibility on each bind because holders are recycled.
            if (bean.getIs_image()){//图片
                GlideUtil.loadCreateWorkImage(viewRight.right_image,bean.getContent(),R.drawable.book_default);
                viewRight.right_image.setVisibility(View.VISIBLE);
                viewRight.right_content.setVisibility(View.GONE);
            }else {//文字
                viewRight.right_content.setText(bean.getContent());
                viewRight.right_content.setVisibility(View.VISIBLE);
                viewRight.right_image.setVisibility(View.GONE);
            }
            // The image click handler is attached on both branches with the content as its source,
            // even though text rows hide the image view.
            Util.ImageClick(viewRight.right_image,bean.getContent(),null,0,context);
        }
    }

    /**
     * Chooses LEFT or RIGHT per position from the bean; onBindViewHolder relies on the holder's
     * class rather than checking is_support again.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getIs_support()) {//客服显示在左边
            return LEFT;
        } else {//用户显示在右边
            return RIGHT;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class LeftView extends RecyclerView.ViewHolder {
        ImageView left_avatar;//左边头像
        TextView left_name;//左边昵称
        TextView left_content;//左边内容

        public LeftView(View view) {
            super(view);
            left_avatar = view.findViewById(R.id.left_avatar);
            left_name = view.findViewById(R.id.left_name);
            left_content = view.findViewById(R.id.left_content);
        }
    }

    class RightView extends RecyclerView.ViewHolder {
        ImageView right_avatar;//右边头像
        ImageView right_image;//右边图片
        TextView right_name;//右边昵称
        TextView right_content;//右边内容

        public RightView(View view) {
            super(view);
            right_avatar = view.findViewById(R.id.right_avatar);
            right_image = view.findViewById(R.id.right_image);
            right_name = view.findViewById(R.id.right_name);
            right_content = view.findViewById(R.id.right_content);
        }
    }
}
