package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.ViewHolder> {
    private Activity context;
    private List<InviteListBean.ListBean> list;
    /**
     * Stays 0 with the two-argument constructor; only the value 1 changes the colours.
     */
    private int type;

    public InviteListAdapter(Activity context, List<InviteListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public InviteListAdapter(Activity context, List<InviteListBean.ListBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invite_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a bad entry leaves its row
        // partly filled instead of stopping the list.
        try {
            InviteListBean.ListBean item = list.get(position);
            // A null entry returns early, and the recycled holder keeps the previous row's
            // content.
            if (item == null) {
                return;
            }
            holder.userName.setText(item.getUser_name());
            // A reward of 20 displays as "+20积分".
            holder.userIntegral.setText("+" + item.getReward_num() + "积分");
            GlideUtil.loadImage(holder.userHead, item.getUser_avatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Inner class so the constructor can read the adapter's type and context; colours are applied
     * once when the holder is created, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private TextView userName;
        private TextView userIntegral;
        private View underLine;

        public ViewHolder(View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);
            userName = itemView.findViewById(R.id.userName);
            userIntegral = itemView.findViewById(R.id.userIntegral);
            underLine = itemView.findViewById(R.id.underLine);
            if (type == 1) {
                userName.setTextColor(context.getResources().getColor(R.color.white_font_color0));
                userIntegral.setTextColor(context.getResources().getColor(R.color.half_invite_btn_color));
                underLine.setBackgroundColor(context.getResources().getColor(R.color.white_gray_color2));
            }
        }
    }
}
