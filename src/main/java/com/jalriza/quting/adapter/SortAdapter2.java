/*
 * Binds the editable list of chosen categories on the second sort screen and keeps its edit mode
 * flag. A long press on any category switches edit mode on. From then on, rows from position 3
 * onward show a delete icon and are drawn selected, while the first three stay fixed. Removal and
 * the button and hint texts belong to SortActivity2.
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

public class SortAdapter2 extends RecyclerView.Adapter<SortAdapter2.SortHolder> {
    private SortActivity2 context;
    private List<HomePageBean2.CategoryListBean> list;
    /**
     * Edit mode flag, read on every bind and changed only through del; it starts as false.
     */
    private boolean isDel;

    public SortAdapter2(SortActivity2 context, List<HomePageBean2.CategoryListBean> list) {
        this.context = context;
        this.list = list;
        isDel = false;
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sort_one_item_layout, parent, false);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        HomePageBean2.CategoryListBean categoryListBean = list.get(position);
        if (categoryListBean == null) return;
        holder.sortItem.setText(categoryListBean.getTitle());
        // The first three categories (positions 0 to 2) can never be deleted, so they are reset to
        // no icon and no selection on each bind.
        if (position > 2) {
            holder.sortDel.setVisibility(isDel ? View.VISIBLE : View.GONE);
            holder.sortItem.setSelected(isDel);
        }else{
            holder.sortDel.setVisibility(View.GONE);
            holder.sortItem.setSelected(false);
        }

        holder.sortItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Once edit mode is on, further long presses change nothing but are still
                // consumed.
                if (!isDel) {
                    del(true);
                    // Rebinds all rows so the delete icons from position 3 onward appear at once.
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        holder.sortDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bind-time position to SortActivity2, which performs the removal.
                context.del(position);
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

    public void del(boolean del) {
        isDel = del;
        // Sets the flag and swaps the activity's button text (完成 done / 编辑 edit) and hint text.
        // Rows are not refreshed here; the caller must rebind them, as the long-press handler
        // does.
        context.getSortOneBtn().setText(isDel ? "完成" : "编辑");
        context.getSortOneHint().setText(isDel ? "拖拽可以排序" : "长按可以编辑");
    }

    public boolean isDel() {
        return isDel;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }


}
