/*
 * Feeds a RecyclerView of live-stream cards from a list of ListBean3 entries. When only one or two
 * streams exist, it adds one extra cell at the end that starts the live flow. getItemCount decides
 * whether that extra cell exists, and onBindViewHolder spots it by a position equal to the list
 * size, so the two methods must keep the same rule. Both kinds of cell use one layout, so every
 * bind resets the sizes and visibilities that a recycled holder may still carry from the other
 * kind.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SyLiveAdapter extends RecyclerView.Adapter<SyLiveAdapter.LiveViewHolder> {

    private List<ListBean3> list;
    private Activity context;

    public SyLiveAdapter(Activity context, List<ListBean3> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so the create cell and the stream cards share this
        // one layout, and the bind step reshapes it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_live_item_layout, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {

        ViewGroup.LayoutParams layoutParams = holder.cardView.getLayoutParams();

        // 列表不足三项时，末尾多出一项作为"创建直播"入口
        if (position == list.size()) {
            // The create cell hides every stream detail, so only the cover shows, and the cover is
            // set to a create icon below.
            holder.liveUserHead.setVisibility(View.GONE);
            holder.liveName.setVisibility(View.GONE);
            holder.liveLabel.setVisibility(View.GONE);
            holder.liveLookNum.setVisibility(View.GONE);
            holder.liveUserName.setVisibility(View.GONE);
            holder.lottie.setVisibility(View.GONE);
            holder.liveState.setVisibility(View.GONE);
            // With one stream, the create cell fills the rest of the row: deviceWidth minus 165
            // dp. At 1080 px and 3 px per dp that is 1080 − 495 = 585 px wide. With two streams it
            // takes the same 120 dp square as a stream card.
            if (list.size() == 1) {
                layoutParams.width = BaseActivity.deviceWidth - Util.dp2px(context, 165);
                layoutParams.height = Util.dp2px(context, 120);
                holder.liveCover.setImageResource(R.mipmap.live_sy2_create_icon);
            } else if (list.size() == 2) {
                layoutParams.width = Util.dp2px(context, 120);
                layoutParams.height = Util.dp2px(context, 120);
                holder.liveCover.setImageResource(R.mipmap.live_sy_create_icon);
            }
            // This condition is always true in this branch, so the trailing spacer follows the
            // create cell.
            holder.emptyView.setVisibility(position == list.size() ? View.VISIBLE : View.GONE);
            holder.cardView.setLayoutParams(layoutParams);
            holder.itemView.setOnClickListener(v -> {
                // Nothing happens unless AppUtils.isLogin returns true; only then is
                // InspectLiveState asked for the live state.
                if (!AppUtils.isLogin(context)) return;
                InspectLiveState.instance(context).getLiveState();
            });
            // Returning here keeps list.get below from reading index list.size(), which is one
            // past the end.
            return;
        }

        // The size and visibilities are reset because a recycled holder may still have the create
        // cell's wider size and hidden views.
        layoutParams.width = Util.dp2px(context, 120);
        layoutParams.height = Util.dp2px(context, 120);

        holder.liveUserHead.setVisibility(View.VISIBLE);
        holder.liveName.setVisibility(View.VISIBLE);
        holder.liveLabel.setVisibility(View.VISIBLE);
        holder.liveLookNum.setVisibility(View.VISIBLE);
        holder.liveUserName.setVisibility(View.VISIBLE);
        holder.lottie.setVisibility(View.VISIBLE);
        holder.liveState.setVisibility(View.VISIBLE);

        holder.cardView.setLayoutParams(layoutParams);

        // With three or more streams there is no create cell, so the spacer goes after the last
        // stream instead.
        if (list.size() >= 3) {
            holder.emptyView.setVisibility(position + 1 == list.size() ? View.VISIBLE : View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
        ListBean3 bean = list.get(position);
        if (bean == null) return;
        GlideUtil.loadImage(holder.liveCover, bean.getImage());
        GlideUtil.loadImage(holder.liveUserHead, bean.getUser_avatar());
        holder.liveLookNum.setText(Util.getFloat_(bean.getTotal_count()));
        holder.liveUserName.setText(bean.getUser_nickname());
        holder.liveName.setText(bean.getName());
        // Only the first category becomes the label; a null or empty category list hides the
        // label.
        if (bean.getCategory() == null || bean.getCategory().size() == 0) {
            holder.liveLabel.setVisibility(View.GONE);
        } else {
            holder.liveLabel.setVisibility(View.VISIBLE);
            holder.liveLabel.setText(bean.getCategory().get(0));
        }

        holder.liveUserHead.setOnClickListener(view -> ActivityUtil.toPersonalHomepageActivity(context, bean.getUser_id()));
        holder.itemView.setOnClickListener(view -> Util.getJumpUrl(context, null, bean.getUrl()));
    }

    @Override
    public int getItemCount() {
        // One stream gives 2 rows and two streams give 3, the extra row being the create cell. An
        // empty list, or three or more streams, gives just the list size.
        if (list == null)
            return 0;
        if (list.size() == 1) return 2;
        if (list.size() == 2) return 3;
        return list.size();
    }

    public class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView liveUserHead, liveCover;
        private TextView liveLabel, liveLookNum, liveName, liveUserName, liveState;
        private View emptyView;
        private CardView cardView;
        private LottieAnimationView lottie;

        public LiveViewHolder(View itemView) {
            super(itemView);
            liveUserHead = itemView.findViewById(R.id.liveUserHead);
            liveCover = itemView.findViewById(R.id.liveCover);
            liveLabel = itemView.findViewById(R.id.liveLabel);
            liveLookNum = itemView.findViewById(R.id.liveLookNum);
            liveName = itemView.findViewById(R.id.liveName);
            liveUserName = itemView.findViewById(R.id.liveUserName);
            emptyView = itemView.findViewById(R.id.emptyView);
            cardView = itemView.findViewById(R.id.cardView);
            lottie = itemView.findViewById(R.id.lottie);
            liveState = itemView.findViewById(R.id.liveState);
        }

    }
}
