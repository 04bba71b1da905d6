/*
 * Binds ranking entries to rows that show rank number, avatar, nickname, coin total and an
 * optional badge label. The badge label combines the badge title with the follow level. When the
 * badge has expired, its icon and background colour switch to the expired variants. Row clicks go
 * to a listener set through setOnItemClickListener after construction; the constructor does not
 * take one.
 */
package com.jalriza.quting.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.model.RankList;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount reads its size directly.
     */
    private List<RankList.RankData> list;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public RankingListAdapter(Context ctx, List<RankList.RankData> data) {
        mInflater = LayoutInflater.from(ctx);
        this.list = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.rank_item_member, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RankList.RankData rankData = list.get(position);
        // For a null entry no views are updated; only the click listener below is set.
        if (rankData!=null){
            String avatar = rankData.getUser_avatar();
            GlideUtil.loadImage(holder.iv_avatar,avatar);
            String name = rankData.getNickname();
            //名次
            holder.tv_position.setText(""+(position+1));
            holder.tv_name.setText(name);
            int grade = rankData.getFollowlevel();
            RankList.RankData.BadgeBean badgeBean = rankData.getBadge();
            if (badgeBean!=null){
                holder.linear_label.setVisibility(View.VISIBLE);
                String title = badgeBean.getTitle();
                String badge = badgeBean.getIcon();
                // An expired badge uses the expired icon here and a fixed grey background below.
                // Otherwise the badge's own colour string is parsed.
                if (badgeBean.getIs_expired()){
                    badge = badgeBean.getExpired_icon();
                }
                // The follow level is appended to the title with the 级 suffix, so level 5 shows
                // the title followed by "5级".
                holder.tv_grade.setText(title+grade+"级");

                GlideUtil.loadImage(holder.image_badge,badge,R.mipmap.one_icon);
                // The background must be a GradientDrawable in the layout or this cast fails; it is
                // mutated so rows do not share one colour.
                GradientDrawable drawable = (GradientDrawable) holder.linear_label.getBackground().mutate();
                int color;

                if (badgeBean.getIs_expired()){
                    color = Color.parseColor("#9D9D9D");
                }else {
                    String badgeBgColor = badgeBean.getBadge_bg_color();
                    color = Color.parseColor(badgeBgColor);
                }
                drawable.setColor(color);
            }else {
                holder.tv_grade.setText("");
                holder.image_badge.setImageDrawable(null);
                holder.linear_label.setVisibility(View.GONE);
            }
            //礼物
            holder.tv_reward.setText(rankData.getCoins()+"");
        }
        // mListener is read at click time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    mListener.onItemClick(view,position);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linear_label;
        ImageView image_badge;
        TextView tv_name;
        TextView tv_grade;
        TextView tv_reward;
        TextView tv_position;
        ImageView iv_avatar;

        ViewHolder(View itemView) {
            super(itemView);
            linear_label = itemView.findViewById(R.id.linear_label);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            image_badge = itemView.findViewById(R.id.image_badge);
            tv_reward = itemView.findViewById(R.id.tv_reward);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            tv_position = itemView.findViewById(R.id.tv_position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
