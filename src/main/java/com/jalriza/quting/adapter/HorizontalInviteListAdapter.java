/*
 * Shows invitees in a horizontal strip with avatar, name and reward points. At most five real
 * cells are shown, and a sixth cell with a "more" icon appears when the list is longer. Tapping
 * any cell opens the half-screen invite list. The type passed to the three-argument constructor is
 * read when holders are created; with type 1 the name text is recolored. The two-argument
 * constructor leaves type at 0.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HorizontalInviteListAdapter extends RecyclerView.Adapter<HorizontalInviteListAdapter.ViewHolder> {

    private Activity context;
    private List<InviteListBean.ListBean> list;
    /**
     * Set only by the three-argument constructor; otherwise it stays at 0.
     */
    private int type;

    public HorizontalInviteListAdapter(Activity context, List<InviteListBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public HorizontalInviteListAdapter(Activity context, List<InviteListBean.ListBean> list,int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_invite_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so the cell may be left partly
        // bound.
        try {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap, whatever the type, opens the half-screen invite list.
                    if (type==1){
                        ActivityUtil.toInviteListHalfActivity(context);
                    }else {
                        ActivityUtil.toInviteListHalfActivity(context);
                    }
                }
            });
            // For example, 8 entries give a count of 6: positions 0 to 4 show entries and position
            // 5 shows the "more" cell. The size check also covers any position past the list's
            // end.
            if (position >= 5 || position >= list.size()){
                // Both branches set the border color and all text, so a recycled holder keeps
                // nothing from its previous use.
                holder.userHead.setBorderColor(context.getResources().getColor(R.color.white_font_color0));
                GlideUtil.loadImage(holder.userHead,R.mipmap.invite_list_more_icon);
                holder.userIntegral.setText("");
                holder.userName.setText("");
            }else {
                holder.userHead.setBorderColor(context.getResources().getColor(R.color.white_themes_color));

                InviteListBean.ListBean bean = list.get(position);
                // A null entry returns after the border and click listener are set, leaving the
                // name and points text from earlier.
                if (bean==null){
                    return;
                }
                // Shows the reward as a plus sign, the number and the points unit.
                holder.userIntegral.setText("+"+bean.getReward_num()+"积分");
                holder.userName.setText(bean.getUser_name());
                // Loads the avatar URL with Glide directly; the "more" cell loads a drawable
                // resource through GlideUtil instead.
                Glide.with(context).load(bean.getUser_avatar()).into(holder.userHead);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if (list == null){
            return 0;
        }
        // With more than five entries the count is 6. The binder treats position 5 as the "more"
        // cell; entries 0-4 show real data and the rest are hidden.
        if (list.size()>5){
            return 6;
        }
        return list.size();
    }

    /**
     * Inner, not static, so it can read the adapter's type and context when created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView userIntegral, userName;
        private RoundedImageView userHead;

        public ViewHolder(View view) {
            super(view);

            userIntegral = view.findViewById(R.id.userIntegral);
            userName = view.findViewById(R.id.userName);
            userHead = view.findViewById(R.id.userHead);
            // The recolor is applied once per holder at creation; other types keep the layout's
            // own text color.
            if (type==1){
                userName.setTextColor(context.getResources().getColor(R.color.white_font_color0));
            }
        }
    }


}
