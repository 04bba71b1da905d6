/*
 * Binds the list of tags that are not yet chosen on the sort screen. Tapping a tag hands its
 * position to SortActivity.add, which does the moving.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SortActivity;
import com.jalriza.quting.bean.NewHomePageBean;

import java.util.List;

public class SortTwoAdapter extends RecyclerView.Adapter<SortTwoAdapter.SortHolder> {
    private SortActivity context;
    private List<NewHomePageBean.TagList> list;

    public SortTwoAdapter(SortActivity context, List<NewHomePageBean.TagList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sort_two_item_layout, parent, false);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        // Each row binds only the title and the tap handler; a null entry leaves the recycled row
        // as it was.
        NewHomePageBean.TagList tagList = list.get(position);
        if (tagList == null) return;
        holder.sortItem.setText(tagList.getTitle());
        holder.sortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from this bind, so a tap reports the row index as it stood at
                // the last rebind.
                context.add(position);
            }
        });
    }

    public class SortHolder extends RecyclerView.ViewHolder {
        private TextView sortItem;
        private ImageView sortDel;

        public SortHolder(View itemView) {
            super(itemView);
            sortItem = itemView.findViewById(R.id.sortItem);
            sortDel = itemView.findViewById(R.id.sortDel);
        }
    }

    private void del(boolean del) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 2) {
                    list.get(i).setDel(del);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }


}
