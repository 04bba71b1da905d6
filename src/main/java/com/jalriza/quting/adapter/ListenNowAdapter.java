/*
 * Shows a list of invite entries as rows with an avatar and a name. getItemViewType returns ITEM
 * for every position, so onCreateViewHolder always inflates the user row layout into a
 * MoreViewHolder. onBindViewHolder then loads the bean's avatar through GlideUtil and sets its
 * name. The adapter keeps the caller's list by reference, so the row count follows that list's
 * size.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.InviteListBean;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class ListenNowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TOP = 0;
    private final int ITEM = 1;
    private Activity context;
    private List<InviteListBean.ListBean> list;

    public ListenNowAdapter(Activity context, List<InviteListBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Only ITEM gets a holder here, and since getItemViewType answers ITEM for every position,
        // each row takes this branch.
        switch (viewType) {
            case ITEM:
                view = inflater.inflate(R.layout.listen_user_item_layout, parent, false);
                return new MoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The type check guards the cast, so a holder of any other class is left unbound.
        if (holder instanceof MoreViewHolder) {
            InviteListBean.ListBean bean = list.get(position);
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            GlideUtil.loadImage(moreViewHolder.user_avatar, bean.getUser_avatar());
            moreViewHolder.user_name.setText(bean.getUser_name());
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_avatar;
        private TextView user_name;

        public MoreViewHolder(View view) {
            super(view);
            user_avatar = view.findViewById(R.id.user_avatar);
            user_name = view.findViewById(R.id.user_name);
        }
    }
}
