/*
 * Shows community posts from a list of ListBean3, one row per post with the author's avatar and
 * nickname, the subject, the topic, and support and comment counts formatted by Util.getFloatK.
 * Tapping a row passes the post's url to Util.getJumpUrl and reports no event. Unlike the other
 * adapters in this package, binding has no try/catch, so an exception from a getter or a view call
 * propagates out of onBindViewHolder.
 */
package com.jalriza.quting.adapter.second;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SyCommunityAdapter extends RecyclerView.Adapter<SyCommunityAdapter.CommunityViewHolder> {

    private Activity context;
    private List<ListBean3> list;

    public SyCommunityAdapter(Activity context, List<ListBean3> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CommunityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommunityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_square_hot_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityViewHolder holder, int position) {
        // A null entry returns before any view is set, so the reused holder keeps its earlier
        // text, images and click listener.
        ListBean3 data = list.get(position);
        if (data == null)
            return;

        GlideUtil.loadImage(holder.userHead, data.getUser_avatar());
        holder.userName.setText(data.getUser_nickname());
        holder.title.setText(data.getSubject());
        holder.sort.setText(data.getTopic_subject());
        holder.supportNum.setText( Util.getFloatK(data.getSupport()));
        holder.commentNum.setText(Util.getFloatK(data.getComment()));

        // The spacer is visible only below the last post, where position + 1 equals the list size.
        holder.emptyView.setVisibility(position + 1 == list.size() ? View.VISIBLE : View.GONE);

        // Each bind replaces the listener, so a reused holder always opens the url of the post it
        // now shows.
        holder.itemView.setOnClickListener(v -> {
            Util.getJumpUrl(context, null, data.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so onBindViewHolder never dereferences it.
        if (list == null)
            return 0;

        return list.size();
    }


    public class CommunityViewHolder extends RecyclerView.ViewHolder {

        private ImageView userHead;
        private TextView userName;
        private TextView title;
        private TextView sort;
        private TextView commentNum;
        private TextView supportNum;
        private View emptyView;

        public CommunityViewHolder(@NonNull View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.userHead);
            userName = itemView.findViewById(R.id.userName);
            title = itemView.findViewById(R.id.title);
            sort = itemView.findViewById(R.id.sort);
            commentNum = itemView.findViewById(R.id.commentNum);
            supportNum = itemView.findViewById(R.id.supportNum);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }
}
