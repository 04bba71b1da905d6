/*
 * Shows a numbered list of suggested search strings, with the first three in the pink accent color
 * and the rest in the regular font color. It caps the list at ten rows. A tap reports only the
 * row's position to the OnItemClickListener set by the owner, not the string itself.
 */
package com.jalriza.quting.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;

import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder> {
    private List<String> list;
    private Activity context;

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SearchRecommendAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_recommend_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Labels are 1-based: position 0 holding "abc" shows "1. abc".
            final int number = position + 1;
            holder.bookName.setText(number + ". " + list.get(position));
            // Positions 0, 1 and 2 get the accent color; the else branch resets later rows, since
            // recycled holders keep their last color.
            if (position < 3) {
                holder.bookName.setTextColor(context.getResources().getColor(R.color.white_pink_color));
            } else {
                holder.bookName.setTextColor(context.getResources().getColor(R.color.white_font_color1));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the row is tapped, so it may be set after binding;
                    // with none set, the tap does nothing. The position passed is the one captured
                    // when this row was bound.
                    if (onItemClickListener != null) onItemClickListener.setData(position);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Shows at most 10 entries
        return list == null ? 0 : list.size() > 10 ? 10 : list.size();
    }


    public interface OnItemClickListener {
        /**
         * Receives the 0-based position of the tapped row in list.
         */
        void setData(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName;

        public ViewHolder(@NonNull View view) {
            super(view);
            bookName = view.findViewById(R.id.bookName);
        }
    }
}
