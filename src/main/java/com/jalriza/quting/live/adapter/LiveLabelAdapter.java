/*
 * Shows live room labels as selectable text items. A tap leaves exactly the tapped label selected
 * and posts that label object on the default EventBus. The last row also shows a trailing empty
 * view.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.model.LiveLabelBean;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveLabelAdapter extends RecyclerView.Adapter<LiveLabelAdapter.LiveLabelViewHolder> {
    private List<LiveLabelBean> liveLabelBeanList;
    private Activity context;

    public LiveLabelAdapter(Activity context, List<LiveLabelBean> liveLabelBeanList) {
        this.context = context;
        this.liveLabelBeanList = liveLabelBeanList;
    }

    @NonNull
    @Override
    public LiveLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_label_item_layout, parent, false);
        return new LiveLabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveLabelViewHolder holder, final int position) {
        final LiveLabelBean liveLabelBean = liveLabelBeanList.get(position);
        holder.label.setText(liveLabelBean.getName());
        holder.label.setSelected(liveLabelBean.isSelect());
        // The empty view appears only on the final row. With five labels, that is position 4.
        holder.emptyView.setVisibility(position + 1 == liveLabelBeanList.size() ? View.VISIBLE : View.GONE);
        // Selection is updated and redrawn before posting. The more flag is cleared on the bean
        // first, so subscribers always receive it as false.
        holder.itemView.setOnClickListener(view -> {
            setSelectPos(holder, position);
            liveLabelBean.setMore(false);
            EventBus.getDefault().post(liveLabelBean);
        });
    }

    private void setSelectPos(LiveLabelViewHolder holder, int position) {
        // Every label is rewritten, so exactly one stays selected, and a second tap on the same
        // label keeps it selected.
        for (int i = 0; i < liveLabelBeanList.size(); i++) {
            liveLabelBeanList.get(i).setSelect(i == position);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return liveLabelBeanList == null ? 0 : liveLabelBeanList.size();
    }

    public class LiveLabelViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private View emptyView;

        public LiveLabelViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }
}
