/*
 * Binds a list of category entries to a RecyclerView, one text row each, using the
 * sort_two_item_layout. Tapping a row passes that row's position back to the owning SortActivity2
 * through its add method. The private del helper sets the deletable flag on every entry from index
 * 3 onward.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SortActivity2;
import com.jalriza.quting.bean.HomePageBean2;

import java.util.List;

public class SortTwoAdapter2 extends RecyclerView.Adapter<SortTwoAdapter2.SortHolder> {
    private SortActivity2 context;
    private List<HomePageBean2.CategoryListBean> list;

    /**
     * The list reference is stored, not copied, so changes the caller makes to it appear on the
     * next bind or count.
     */
    public SortTwoAdapter2(SortActivity2 context, List<HomePageBean2.CategoryListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sort_two_item_layout, parent, false);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, final int position) {
        final HomePageBean2.CategoryListBean bean = list.get(position);
        // A null entry returns before any view is set, so a recycled holder keeps the text it
        // showed last.
        if (bean == null) {
            return;
        }

        holder.sortItem.setText(bean.getTitle());

        holder.sortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and that index is what the
                // activity receives.
                context.add(position);
            }
        });
    }

    // Marks every item after the first three as deletable or not
    private void del(boolean isDel) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // The first three indexes (0, 1 and 2) are skipped. With 5 entries, only indexes 3 and
            // 4 get the flag.
            if (i > 2) {
                list.get(i).setDel(isDel);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than throwing.
        if (list == null) {
            return 0;
        }

        return list.size();
    }

    public class SortHolder extends RecyclerView.ViewHolder  {
        private TextView sortItem;
        private ImageView sortDel;
        public SortHolder(View itemView) {
            super(itemView);
            sortItem = itemView.findViewById(R.id.sortItem);
            sortDel = itemView.findViewById(R.id.sortDel);
        }
    }
}
