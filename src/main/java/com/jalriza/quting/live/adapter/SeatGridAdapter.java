/*
 * RecyclerView adapter that keeps no list of its own and reads ChatRoomManager's ChannelData on
 * every call. Callers must therefore notify it after ChannelData changes. The type fixed at
 * construction picks the mode: 0 gives one cell per seat, 1 gives one avatar per member, and
 * getItemCount counts the matching collection. notifySeatItemChanged maps a user to a seat index
 * and either rebinds that cell or, by passing a payload, triggers only the pulse in the
 * payload-aware onBindViewHolder.
 */
package com.jalriza.quting.live.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Type 0: the room's mic seats from ChannelData.getSeatArray() (avatar, name, mic state, closed or
 * empty), clicks go to the listener with the seat. Type 1: the room members' avatars in a strip.
 */
public class SeatGridAdapter extends RecyclerView.Adapter<SeatGridAdapter.ViewHolder> {

    private LiveRoomActivity activity;
    private ChatRoomManager manager;
    private int type;
    private OnItemClickListener mListener;

    public SeatGridAdapter(LiveRoomActivity activity, ChatRoomManager manager, int type) {
        this.activity = activity;
        this.manager = manager;
        this.type = type;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Seat seat);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both modes share one item layout; member mode hides the name and mic views instead of
        // using another layout.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_seat_grid, parent, false));
    }

    @Override
    public int getItemCount() {
        ChannelData data = manager.getChannelData();
        if (data == null) {
            return 0;
        }
        if (type == 0) {
            return data.getSeatArray() == null ? 0 : data.getSeatArray().length;
        }
        return data.getMemberList() == null ? 0 : data.getMemberList().size();
    }

    /** A payload means the seat's user is speaking: the avatar pulses once. */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, whatever its value, only
        // animates and leaves images and text as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Scales up to 115% over 200 ms, then back to 100% over another 200 ms once that ends.
            holder.avatar.animate().scaleX(1.15f).scaleY(1.15f).setDuration(200)
                    .withEndAction(() -> holder.avatar.animate().scaleX(1f).scaleY(1f).setDuration(200)).start();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelData data = manager.getChannelData();
        if (type == 1) {
            Member member = data.getMemberList().get(position);
            GlideUtil.loadImage(holder.avatar, member.getUser_avatar());
            holder.name.setVisibility(View.GONE);
            holder.mic.setVisibility(View.GONE);
            return;
        }
        // A null entry is an open empty seat; a closed seat is a Seat whose isClosed is true.
        Seat seat = data.getSeatArray()[position];
        String userId = seat == null ? null : seat.getUserId();
        // Taken only when the id is neither empty nor "0" and ChannelData counts that user online;
        // a seat holding an offline user's id is drawn as empty.
        boolean taken = !TextUtils.isEmpty(userId) && !"0".equals(userId) && data.isUserOnline(userId);
        // Closed seats drop to 30% opacity; every other seat is set back to 1 because holders are
        // recycled.
        holder.avatar.setAlpha(seat != null && seat.isClosed() ? 0.3f : 1f);
        if (seat != null && !seat.isClosed() && taken) {
            Member member = data.getMember(userId);
            // The seat's own avatar wins; the member's avatar is used only when the seat has none
            // and the member is known.
            GlideUtil.loadImage(holder.avatar, TextUtils.isEmpty(seat.getUser_avatar()) && member != null ? member.getUser_avatar() : seat.getUser_avatar());
            // Without a member record the label falls back to the 1-based seat number, e.g.
            // position 2 shows 3 with the seat suffix.
            holder.name.setText(member != null ? member.getUser_nickname() : (position + 1) + "号麦");
            holder.mic.setVisibility(View.VISIBLE);
            holder.mic.setImageResource(data.isUserMuted(userId) ? R.mipmap.seat_mic_close : R.mipmap.seat_mic_open);
        } else {
            holder.avatar.setImageResource(R.mipmap.white_defaulf_head_bg);
            holder.name.setText(seat != null && seat.isClosed() ? "已关闭" : (position + 1) + "号麦");
            holder.mic.setVisibility(View.GONE);
        }
        // The listener is read at click time, so one set after binding still gets clicks; seat may
        // be null for an open seat, and member cells never get this listener because they return
        // earlier.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, position, seat);
            }
        });
    }

    /** Redraws the seat of this user; isMute true (a volume report) only pulses the avatar. */
    public void notifySeatItemChanged(String userId, boolean isMute) {
        // A negative index means the user holds no seat, and nothing is redrawn.
        int index = manager.getChannelData().indexOfSeatArray(userId);
        if (index >= 0) {
            if (isMute) {
                notifyItemChanged(index, true);
            } else {
                notifyItemChanged(index);
            }
        }
    }

    /** A member joined, left or changed: the member strip is redrawn, as its size may differ. */
    public void notifyItemMemberChanged(String userId, boolean isMute) {
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatar;
        ImageView mic;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.seat_avatar);
            avatar.setOval(true);
            mic = itemView.findViewById(R.id.seat_mic);
            name = itemView.findViewById(R.id.seat_name);
        }
    }
}
