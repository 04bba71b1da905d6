/*
 * Shows a grid of selectable cells, at most one of them highlighted. Each cell is a time label
 * from the given array when type is 0, or an episode number for any other type. The check map
 * holds the selection by position. A tap clears it, marks the tapped position, redraws and reports
 * the position to the listener passed in the constructor. defultOneHour resets the selection from
 * outside and can preselect a default.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;

import java.util.HashMap;

public class TimeSelectAdapter extends RecyclerView.Adapter<TimeSelectAdapter.MyViewHolder> {

    private Context context;
    private int type = 0;
    private String[] timeList = new String[]{};
    /**
     * Maps position to selected flag. Positions never selected have no entry and bind as
     * unselected. Entries are set to false but never removed.
     */
    private HashMap<Integer,Boolean> check=new HashMap<>();

    public TimeSelectAdapter(Context context, int type, String[] list, OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
        this.context = context;
        this.type = type;
        this.timeList = list;
    }

    /**
     * 默认选择
     */
    public void defultOneHour(boolean is){
        // With is true, preselects position 4 when type is 0 and position 0 for other types, so
        // type 0 highlights the fifth time label. With is false, it only clears the selection.
        int p = 0;
        for (Integer key : check.keySet()) {
            check.put(key, false);
        }
        if(is){
            if (type == 0) {
                p = 4;
            }
            check.put(p,true);
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView bg_img;
        private TextView content;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bg_img = itemView.findViewById(R.id.bg_img);
            content = itemView.findViewById(R.id.content);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.time_item_layout, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A missing key counts as unselected. The null check avoids unboxing a null Boolean.
        if (check.get(position) != null && check.get(position)) {
            holder.bg_img.setImageResource(R.color.white_pink_color);
            holder.content.setTextColor(ContextCompat.getColor(context, R.color.white_themes_color));
        } else {
            holder.bg_img.setImageResource(R.color.white_line_color);
            holder.content.setTextColor(ContextCompat.getColor(context, R.color.white_font_color1));
        }
        // Type 0 reads the label from timeList. Other types show position + 1 with 集, so position
        // 2 shows 3集, and the row count still comes from timeList.length.
        holder.content.setText(type == 0 ? timeList[position] : position + 1 + "集");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every earlier selection is cleared before this one is marked, so exactly one
                // cell is selected after a tap. The last argument passed to the listener is always
                // true.
                for (Integer key : check.keySet()) {
                    check.put(key, false);
                }
                check.put(position, true);
                TimeSelectAdapter.this.notifyDataSetChanged();
                if (onGridItemClickListener != null) {
                    onGridItemClickListener.onGridItemClickListener(holder.itemView, type, position, true);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return timeList.length;
    }

    private OnGridItemClickListener onGridItemClickListener;

    public interface OnGridItemClickListener {
        void onGridItemClickListener(View view, int type, int position, boolean is);
    }
}
