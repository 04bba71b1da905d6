/*
 * Shows a list of selectable age tags, each row a title plus a check mark and a background that
 * follow the bean's checked flag. The caller fills the list through addItems, reads it back
 * through getItems or getItem, and gets taps and long presses through the registered listener
 * along with the row position. The adapter never changes a bean's checked state itself, so the
 * caller must flip the flag and refresh the adapter to see the change.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

public class AgeSelectAdapter extends RecyclerView.Adapter<AgeSelectAdapter.Holder> {

    /**
     * The adapter owns this list; addItems replaces its contents rather than the reference, so
     * getItems always returns the current data.
     */
    private List<SelectBean.SelectCommBean> datas = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public AgeSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_select_item, parent, false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        //准备View的填充
        holder.title.setText(datas.get(position).getVal());
        // The checked flag picks both the check icon and the background, and every bind sets both
        // so a recycled row cannot keep another item's look.
        if (datas.get(position).isChecked()) {
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.bg.setImageDrawable(context.getResources().getDrawable(R.mipmap.age_tag_bg_selected));

        } else {
            holder.checkIv.setVisibility(View.GONE);
            holder.bg.setImageDrawable(context.getResources().getDrawable(R.mipmap.age_tag_bg_unselected));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured when the row was bound; addItems rebinds every
                    // row, so the position stays current after a replace.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed, so the ordinary click may
                // follow it.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final ImageView bg;
        private final ImageView checkIv;
        private final TextView title;

        public Holder(View itemView) {
            super(itemView);
            bg = (ImageView) itemView.findViewById(R.id.age_bg_ic);
            checkIv = (ImageView) itemView.findViewById(R.id.age_check_ic);
            title = (TextView) itemView.findViewById(R.id.age_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    public void addItems(List<SelectBean.SelectCommBean> items) {
        // Clearing first makes repeated calls replace the rows instead of appending, and an empty
        // list empties the view.
        datas.clear();
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public List<SelectBean.SelectCommBean> getItems() {
        return datas;
    }

    public SelectBean.SelectCommBean getItem(int postion) {
        return datas.get(postion);
    }
}
