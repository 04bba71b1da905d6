/*
 * Shows a fixed grid of preset gift quantities. Each tap is reported to the listener passed to the
 * constructor, with the tapped view, its position and the quantity.
 */
package com.jalriza.quting.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;

public class GiftNumAdapter extends RecyclerView.Adapter<GiftNumAdapter.MyViewHolder> {
    /**
     * Each entry is displayed exactly as written. Every entry except the last must parse as an
     * int, because the click handler parses it.
     */
    private String[] arrNum = {"1", "70", "168", "188", "400", "520", "1314", "..."};
    private OnGridItemClickListener onGridItemClickListener;
    private Context context;


    public GiftNumAdapter(Context context, OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
        this.context = context;
    }

    @Override
    public GiftNumAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.textview_gift_num_layout, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftNumAdapter.MyViewHolder holder, final int position) {
        holder.num.setText("" + arrNum[position]);
        holder.num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables the tapped label on every click.
                holder.num.setEnabled(true);
                // Position 2 reports 168. Position 7, the "..." entry, reports -1 without parsing,
                // because Integer.parseInt("...") would throw NumberFormatException.
                if (null != onGridItemClickListener) {
                    // 最后一项"..."表示自定义数量，回调-1
                    onGridItemClickListener.onGridItemClickListener(holder.itemView, position, position == arrNum.length - 1 ? -1 : Integer.parseInt(arrNum[position]));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrNum.length;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView num;

        public MyViewHolder(View itemView) {
            super(itemView);
            num = (AppCompatTextView) itemView.findViewById(R.id.textView);
        }
    }

    public interface OnGridItemClickListener {
        /**
         * action is the chosen quantity, or -1 when a custom amount was requested.
         */
        void onGridItemClickListener(View view, int position, int action);
    }
}
