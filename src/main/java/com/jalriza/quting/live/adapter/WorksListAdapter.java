/*
 * Binds a list of audio works into two-column grid cards in a RecyclerView, one
 * LiveAudio.ListsBean per card. The view holder sizes each card and cover once, at creation, to
 * half the usable screen width. onBindViewHolder fills text and images, alternates horizontal
 * margins by position so the two columns share a gutter, and shows a review status only on the
 * signed-in user's own works. Tapping a card opens the player with the channel id, the whole list
 * and the tapped position. Binding errors are caught and printed, so one bad item leaves its card
 * partly filled instead of crashing the list.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class WorksListAdapter extends RecyclerView.Adapter<WorksListAdapter.MyViewHolder>{
    private Activity context;
    /**
     * The adapter keeps this reference without copying it, and getItemCount reads it directly, so
     * the owner must issue a matching notify call after changing the list.
     */
    private List<LiveAudio.ListsBean> list;

    public WorksListAdapter(Activity context, List<LiveAudio.ListsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.works_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            LiveAudio.ListsBean data = list.get(position);
            // A null entry returns early and leaves whatever the recycled holder last displayed.
            if (data == null) return;
            GlideUtil.loadImage(holder.liveCover,data.getImage());
            GlideUtil.loadImage(holder.liveUserHead,data.getUser_avatar());
            holder.liveUserName.setText(data.getUser_nickname());
            holder.liveName.setText(data.getName());
            // Only the first category is shown; a null or empty category list falls back to the
            // default label.
            if (data.getCategory()!=null&&data.getCategory().size()!=0){
                holder.liveLabel.setText(data.getCategory().get(0));
            }else {
                holder.liveLabel.setText("默认");
            }
            // total_count arrives as a string, and a value that Integer.parseInt rejects throws
            // here. The catch below then skips the review status, the margins and the click
            // listener that follow.
            holder.liveLookNum.setText(Util.getFloat_(Integer.parseInt(data.getTotal_count())));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            // Review status shows only on the logged-in user's own works. liveState is cleared
            // first, so a recycled holder does not keep a previous row's text.
            holder.liveState.setText("");
            if (AppUtils.isLogin()){
                // Ownership is checked by comparing the item's user_id string with the current
                // user's id converted to a string.
                if (data.getUser_id().equals(UserInfo.getInstance().getUser_id()+"")){
                    // States 5, 7 and 8 map to uploaded, under review and review failed; any other
                    // state keeps the cleared, empty text.
                    if (data.getState()==5){
                        holder.liveState.setText("已上传");
                    }else if (data.getState()==7){
                        holder.liveState.setText("审核中");
                    }else if (data.getState()==8){
                        holder.liveState.setText("审核失败");
                    }
                }
            }

            // Even positions sit in the left column with a 15dp outer left margin and 7.5dp toward
            // the neighbor, and odd positions mirror this. The two 7.5dp inner sides make a 15dp
            // gutter that matches the outer edges.
            if (position%2==0){
                layoutParams.setMargins(Util.dp2px(context,15), Util.dp2px(context,7.5f),Util.dp2px(context,7.5f),Util.dp2px(context,7.5f));
            }else {
                layoutParams.setMargins(Util.dp2px(context,7.5f), Util.dp2px(context,7.5f),Util.dp2px(context,15),Util.dp2px(context,7.5f));
            }
            holder.cardView.setLayoutParams(layoutParams);


            // The listener reads list.get(position) when tapped, using the position captured at
            // bind time, and passes the same list and position on to the player.
            holder.itemView.setOnClickListener(view -> ActivityUtil.toPlayerActivity(context,Integer.parseInt(list.get(position).getChannel_id()),list, position));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of a NullPointerException.
        return list==null?0:list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout coverLayout;
        private ImageView liveCover; //直播封面
        private TextView liveState; //作品审核状态
        private TextView liveLabel; //直播标签
        private TextView liveName; //直播名称
        private ImageView liveUserHead; //直播标用户头像
        private TextView liveUserName; //直播用户名字
        private TextView liveLookNum; //直播观看人数
        private CardView cardView; //直播封面卡片视图

        public MyViewHolder(View itemView) {
            super(itemView);
            coverLayout = itemView.findViewById(R.id.coverLayout);
            liveCover = itemView.findViewById(R.id.liveCover);
            liveState = itemView.findViewById(R.id.liveState);
            liveLabel = itemView.findViewById(R.id.liveLabel);
            liveName = itemView.findViewById(R.id.liveName);
            liveUserHead = itemView.findViewById(R.id.liveUserHead);
            liveUserName = itemView.findViewById(R.id.liveUserName);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
            cardView = itemView.findViewById(R.id.cardView);

            // Card width is half of the screen minus 45dp, which is the two outer 15dp margins
            // plus the two 7.5dp inner margins set in onBindViewHolder. For example, a 1080px
            // screen where 45dp is 135px gives (1080 - 135) / 2 = 472px with integer division.
            // Using the same value for height keeps the cover and card square.
            int width = (BaseActivity.deviceWidth -  Util.dp2px(context,45))/2;
            ViewGroup.LayoutParams coverLayoutLayoutParams = coverLayout.getLayoutParams();
            ViewGroup.LayoutParams cardViewLayoutParams = cardView.getLayoutParams();
            coverLayoutLayoutParams.width = width;
            coverLayoutLayoutParams.height = width;
            cardViewLayoutParams.width = width;
            cardViewLayoutParams.height = width;
            coverLayout.setLayoutParams(coverLayoutLayoutParams);
            cardView.setLayoutParams(cardViewLayoutParams);
        }
    }
}
