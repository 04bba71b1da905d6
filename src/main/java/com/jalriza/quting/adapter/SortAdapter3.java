/*
 * Binds the editable list of chosen tags on the third sort screen and keeps its edit mode flag. A
 * long press enters edit mode, which shows delete icons and selection on rows from position 3
 * onward; the first three stay fixed. A plain tap on a tag opens that tag's label screen in either
 * mode. Deletion and the button and hint texts go through SortActivity3.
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

public class SortAdapter3 extends RecyclerView.Adapter<SortAdapter3.SortHolder> {
    private SortActivity3 context;
    private List<HomePageBean2.TagListBean> list;
    /**
     * Edit mode flag, read on every bind and changed only through del.
     */
    private boolean isDel;

    public SortAdapter3(SortActivity3 context, List<HomePageBean2.TagListBean> list) {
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
        HomePageBean2.TagListBean tagList = list.get(position);
        if (tagList == null) return;
        holder.sortItem.setText(tagList.getTitle());
        // Rows 0 to 2 are always reset to no delete icon and no selection, whatever the mode.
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
                // Only the first long press changes state; later ones are still consumed.
                if (!isDel) {
                    del(true);
                    notifyDataSetChanged();
                }
                // Returning true consumes the long press, so the tap handler below does not also
                // open the label screen.
                return true;
            }
        });

        holder.sortItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the label screen with this tag's id and title; the tap works in edit mode
                // as well.
                ActivityUtil.toLabelActivity(context, tagList.getId(), tagList.getTitle());
            }
        });

        holder.sortDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is handed to SortActivity3, which removes the entry.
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
        // Updates the flag and the activity's button text (完成 done / 编辑 edit) and hint text only.
        // Rows need a rebind by the caller, as the long press does, to show the new mode.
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
