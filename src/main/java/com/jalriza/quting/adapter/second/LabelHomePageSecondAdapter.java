/*
 * Lists tags as text labels, and each label opens the label screen for its tag's id and title on
 * tap. Only the last item shows its emptyView. Any exception while binding is printed, and the row
 * is left as far as it was bound.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.List;

public class LabelHomePageSecondAdapter extends RecyclerView.Adapter<LabelHomePageSecondAdapter.MyViewHolder> {


    private Context context;
    /**
     * Held by reference; a null list counts as zero items.
     */
    private List<HomePageBean2.TagListBean> topBeans;


    public LabelHomePageSecondAdapter(Context context, List<HomePageBean2.TagListBean> list) {
        this.context = context;
        this.topBeans = list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_type_item_layout, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            HomePageBean2.TagListBean bean = topBeans.get(position);
            if (bean == null)
                return;
            // emptyView is shown only on the final row, for example position 4 of 5. It is hidden
            // explicitly elsewhere because holders are recycled between positions.
            if (position + 1 == topBeans.size()) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
            holder.bookType.setText(bean.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the id and title, at tap time, from the bean captured when the row was
                    // bound.
                    ActivityUtil.toLabelActivity(context, bean.getId(), bean.getTitle());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return topBeans == null ? 0 : topBeans.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView bookType;
        private View emptyView;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookType = itemView.findViewById(R.id.bookType);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }

}
