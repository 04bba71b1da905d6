/*
 * Binds the editable list of chosen tags on the sort screen and keeps its edit mode flag.
 * Long-pressing any tag enters edit mode. From then on, rows from position 3 onward show a delete
 * icon and appear selected, while the first three rows stay fixed. Deletion and the button and
 * hint texts are handled by SortActivity.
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

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortHolder> {
    private SortActivity context;
    private List<NewHomePageBean.TagList> list;
    /**
     * Edit mode flag, read on every bind and changed only through del.
     */
    private boolean isDel;

    public SortAdapter(SortActivity context, List<NewHomePageBean.TagList> list) {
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
        NewHomePageBean.TagList tagList = list.get(position);
        if (tagList == null) return;
        holder.sortItem.setText(tagList.getTitle());
        // Positions 0, 1 and 2 never show a delete icon or selection, whatever the mode.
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
                // In edit mode the long press does nothing further, but returning true still
                // consumes it.
                if (!isDel) {
                    del(true);
                    // A full rebind lets every row from position 3 pick up the new delete icon
                    // visibility.
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        holder.sortDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at this bind is passed to the activity, which does the
                // removal.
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
        // Only the flag and the activity's button text (完成 done / 编辑 edit) and hint text change
        // here; rows refresh only when the caller rebinds them, as the long press does.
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
