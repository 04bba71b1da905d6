/*
 * Lists live-audio history entries, each with a cover, a name, the host's nickname and a formatted
 * update time. Tapping a row asks InspectLiveState for that channel's details through
 * getWorkDetails. On success, the returned bean is wrapped in a one-element list and passed to
 * ActivityUtil.toPlayerActivity with start index 0. On failure the tap does nothing. A null list
 * shows zero rows.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ClearHistoryItem;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.InspectLiveState;
import com.jalriza.quting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveListenHistoryAdapter extends RecyclerView.Adapter<LiveListenHistoryAdapter.LiveHistoryViewHolder> {
    Activity context;
    private List<LiveAudio.ListsBean> list;

    public LiveListenHistoryAdapter(Activity context, List<LiveAudio.ListsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public LiveHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_history_item_layout, parent, false);
        return new LiveHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveHistoryViewHolder holder, int position) {
        LiveAudio.ListsBean bean = list.get(position);
        // A null entry returns before any view or click listener is set, so a recycled holder
        // keeps what it showed and did for its previous item.
        if (bean == null) return;
        GlideUtil.loadImage(holder.liveCover, bean.getImage());
        holder.liveName.setText(bean.getName());
        holder.userName.setText(bean.getUser_nickname());
        // update_time is treated as seconds and scaled to milliseconds; the 1000L makes the
        // product long, so a value such as 1,700,000,000 seconds does not overflow int arithmetic.
        holder.time.setText(TimeUtil.getTimeFormatText(bean.getUpdate_time() * 1000L));
        holder.itemView.setOnClickListener(v -> {
            // The listener captures the bean from this bind and is replaced on every bind, so a
            // recycled row opens its current item.
            InspectLiveState.instance(context).getWorkDetails(bean.getChannel_id(), new CallBack() {
                @Override
                public void success(String msg, Object object) {
                    // The callback object is cast straight to ListsBean; any other type would
                    // throw ClassCastException here.
                    LiveAudio.ListsBean detailBean = (LiveAudio.ListsBean) object;
                    Log.d("workDetails", "执行");
                    List<LiveAudio.ListsBean> beanList = new ArrayList<>();
                    beanList.add(detailBean);
                    // The player id comes from the list bean, not the detail bean;
                    // Integer.parseInt throws NumberFormatException if the channel id is not a
                    // plain integer string.
                    ActivityUtil.toPlayerActivity(context, Integer.parseInt(bean.getChannel_id()), beanList, 0);
                }

                @Override
                public void fail(String msg, Object object) {

                }

            });
        });
    }


    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    public class LiveHistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView liveCover;
        private TextView liveName;
        private TextView userName;
        private TextView time;

        public LiveHistoryViewHolder(View view) {
            super(view);
            liveCover = view.findViewById(R.id.liveCover);
            liveName = view.findViewById(R.id.liveName);
            userName = view.findViewById(R.id.userName);
            time = view.findViewById(R.id.time);
        }
    }

    private ClearHistoryItem historyItem;


}
