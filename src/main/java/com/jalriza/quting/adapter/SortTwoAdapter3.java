/*
 * Binds a list of tag entries to a RecyclerView, one text row each, using the
 * sort_two_item_layout. What a tap does depends on the SortActivity3 state read from getDelState
 * at click time. Outside delete state it opens the label screen for that tag's id and title. In
 * delete state it passes the row position to the activity's add method. The private del helper
 * flags every entry from index 3 onward.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SortActivity3;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.List;

public class SortTwoAdapter3 extends RecyclerView.Adapter<SortTwoAdapter3.SortHolder> {
    private SortActivity3 context;
    private List<HomePageBean2.TagListBean> list;

    /**
     * The list reference is stored as given, so the adapter shows the caller's list and any later
     * changes to it.
     */
    public SortTwoAdapter3(SortActivity3 context, List<HomePageBean2.TagListBean> list) {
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
        final HomePageBean2.TagListBean tagList = list.get(position);
        // A null entry leaves the holder's recycled text and listener untouched.
        if (tagList == null) {
            return;
        }

        holder.sortItem.setText(tagList.getTitle());

        holder.sortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked on every click, not at bind time, so switching modes needs
                // no rebind.
                if (!context.getDelState()) {
                    ActivityUtil.toLabelActivity(context, tagList.getId(), tagList.getTitle());
                }
                else {
                    context.add(position);
                }
            }
        });
    }

    // Marks every item after the first three as deletable or not
    private void del(boolean isDel) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Indexes 0 to 2 are never changed. With 6 entries, indexes 3, 4 and 5 are set to
            // isDel.
            if (i > 2) {
                list.get(i).setDel(isDel);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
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
