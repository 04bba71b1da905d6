/*
 * Shows the users who can receive a gift as a row of avatars, each with a seat label and a
 * microphone icon. An avatar comes from the GiftUser and falls back to the member record in the
 * chat room's shared channel data when empty. Taps reach the registered listener by position only.
 * notifySeatItemChanged lets seat updates rebind the row with the matching index.
 */
package com.jalriza.quting.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftUser;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GiftUserAdapter extends RecyclerView.Adapter<GiftUserAdapter.ViewHolder> {
    private List<GiftUser> gift_user = null;
    private LayoutInflater mInflater;
    private ChannelData mChannelData;
    private int type;

    public GiftUserAdapter(Context context, List<GiftUser> data) {
        this.gift_user = data;
        this.mInflater = LayoutInflater.from(context);
        // Channel data is fetched once from the room manager. Both the avatar fallback and
        // notifySeatItemChanged read from this object.
        this.mChannelData = ChatRoomManager.instance(context).getChannelData();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_item_gift_user_select, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 获取列表长度
     */
    @Override
    public int getItemCount() {
        return gift_user == null ? 0 : gift_user.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The default implementation ignores payloads and performs the full bind below.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String userAvatar = gift_user.get(position).getUserAvatar();
        boolean isMute = gift_user.get(position).isMute();
        // If the user has no avatar and no matching member exists, the empty value is still passed
        // to GlideUtil.
        if (TextUtils.isEmpty(userAvatar)) {
            Member member = mChannelData.getMember(gift_user.get(position).getUserId());
            if (member != null) {
                userAvatar = member.getUser_avatar();
            }
        }
        // One isEnable flag drives two things: it enables or disables the avatar, and it switches
        // the seat label background between violet and black.
        holder.iv_avatar.setEnabled(gift_user.get(position).isEnable());
        holder.position.setBackgroundResource(gift_user.get(position).isEnable() ? R.drawable.record_violet_radius_bg : R.drawable.ad_black_bg);
        holder.mic_status.setImageResource(isMute ? R.mipmap.seat_mic_close : R.mipmap.seat_mic_open);
        GlideUtil.loadImage(holder.iv_avatar, userAvatar);
        holder.position.setText(gift_user.get(position).getPosition());
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // The seat argument is always null here, so listeners must resolve the user from
                // the position.
                mListener.onItemClick(view, position, null);
            }
        });
    }

    /**
     * 单击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Seat seat);
    }

    private OnItemClickListener mListener;

    /**
     * 单击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    /**
     * 麦位列表发生变化的情况通知adapter
     */
    public void notifySeatItemChanged(String seatId, boolean isMute) {
        // The index comes from the channel's seat array, not from gift_user, and the row with that
        // same index is refreshed. A negative index means the seat is unknown, and nothing is
        // notified.
        int index = mChannelData.indexOfSeatArray(seatId);
        if (index >= 0) {
            // The true payload still leads to a full rebind, because the payload overload above
            // defers to the default bind.
            if (isMute) {
                this.notifyItemChanged(index, true);
            } else {
                this.notifyItemChanged(index);
            }
        }
    }

    /**
     * ViewHolder类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        RoundedImageView iv_avatar;
        RoundedImageView mic_status;
        TextView position;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            mic_status = itemView.findViewById(R.id.mic_status);
            position = itemView.findViewById(R.id.position);
        }
    }

}
