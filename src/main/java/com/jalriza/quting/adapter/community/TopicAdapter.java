/*
 * Shows each tag in a TopicBean as a row holding its title. Tapping a row opens the tag
 * aggregation screen with that tag's id and title, passing 0 as the third argument. The row count
 * is the size of the bean's list, or 0 when either the bean or its list is null.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.bean.TopicBean;
import com.jalriza.quting.utils.ActivityUtil;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private Activity context;
    private TopicBean topicBean;

    public TopicAdapter(Activity context, TopicBean topicBean) {
        this.context = context;
        this.topicBean = topicBean;
    }

    @Override
    public TopicAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.community_topic_item_layout, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        // The list is read without a null check, which holds because getItemCount returns 0
        // whenever the bean or list is null, so no row is bound then.
        final NewHomePageBean.TagList tagList = topicBean.getList().get(position);
        holder.topicText.setText(tagList.getTitle());
        // The listener captures this row's tag and is replaced on every bind, so a recycled holder
        // never opens a previous row's tag.
        holder.itemView.setOnClickListener(view -> toTagAggregation(tagList.getId(), tagList.getTitle()));
    }

    private void toTagAggregation(int id, String labelTitle) {
        ActivityUtil.toTagAggregationActivity(context, id, 0, labelTitle);
    }

    @Override
    public int getItemCount() {
        if (topicBean == null) {
            return 0;
        } else if (topicBean.getList() == null) {
            return 0;
        } else {
            return topicBean.getList().size();
        }
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView topicText;

        public TopicViewHolder(View view) {
            super(view);
            topicText = (TextView) view.findViewById(R.id.topicText);

        }
    }
}
