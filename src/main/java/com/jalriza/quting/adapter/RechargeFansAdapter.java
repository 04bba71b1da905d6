/*
 * Shows a row of fan-group recharge options from VipPriceBean.RechargeFans and tracks the chosen
 * one through each item's activate flag. A tap sets the flag on that item, clears it on every
 * other entry in the shared list, and then rebinds all items. Binding an active item reports its
 * position to the OnItemClickListener with a null view. Each item layout's selected state follows
 * the flag. Any exception while binding is printed, and that item stays as it was.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.VipPriceBean;

import java.util.List;

public class RechargeFansAdapter extends RecyclerView.Adapter<RechargeFansAdapter.ViewPriceViewHolder> {
    private Context context;
    private List<VipPriceBean.RechargeFans> list;
    /**
     * Called during binding rather than on tap. It receives the position of any item that is bound
     * while active.
     */
    private OnItemClickListener onItemClickListener;

    public RechargeFansAdapter(Context context, List<VipPriceBean.RechargeFans> list,OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public ViewPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_fans_item_layout, parent, false);
        return new ViewPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPriceViewHolder viewHolder, int i) {
        // A failure while binding one item is printed and swallowed, so the rest of the list still
        // binds.
        try {
            VipPriceBean.RechargeFans fans = list.get(i);
            if (fans==null) return;
            // Only the last item of a list with two or more entries gets the trailing spacer. A
            // single item at position 0 gets none.
            if (i!=0 && i==list.size()-1){
                viewHolder.rightEmptyView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.rightEmptyView.setVisibility(View.GONE);
            }

            viewHolder.fans_group_time.setText(fans.getDays());
            String tag = fans.getTag();
            if (!TextUtils.isEmpty(tag)) {
                viewHolder.tv_tag.setText(tag );
                viewHolder.tv_tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_tag.setVisibility(View.GONE);
            }
            String title = fans.getTitle();
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tv_hint.setText(title);
                viewHolder.tv_hint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the hint's space reserved, unlike the tag above, which collapses
                // to GONE.
                viewHolder.tv_hint.setVisibility(View.INVISIBLE);
            }
            viewHolder.needMoney.setText(fans.getAmount()+"");
            boolean activate = fans.getActivate();

            // This runs on every bind, so the listener fires again whenever the active item is
            // rebound. That includes after each tap's notifyDataSetChanged and when the item
            // scrolls back into view.
            if (activate){
                if(this.onItemClickListener != null) {
                   this.onItemClickListener.onItemClick(null, i);
                }
            }
            viewHolder.layout.setSelected(activate);
            // Uses the position captured at bind time, which stays current because every change
            // here is followed by a full rebind.
            viewHolder.itemView.setOnClickListener(v -> {
                for (int j = 0; j < list.size(); j++) {
                    if (j == i){
                        list.get(j).setActivate(true);
                    }else {
                        list.get(j).setActivate(false);
                    }
                }
               // The full refresh redraws each item's selected state and triggers the listener
               // call for the newly active item.
               notifyDataSetChanged();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        else  return list.size();
    }

    public class ViewPriceViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgBg;
        private TextView fans_group_time; private TextView tv_tag;
        private TextView needMoney;private View leftEmptyView;
        private View rightEmptyView; private TextView tv_hint;
        private RelativeLayout layout;
        public ViewPriceViewHolder(View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.imgBg);
            fans_group_time = itemView.findViewById(R.id.fans_group_time);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            needMoney = itemView.findViewById(R.id.needMoney);
            leftEmptyView = itemView.findViewById(R.id.leftEmptyView);
            rightEmptyView = itemView.findViewById(R.id.rightEmptyView);
            tv_hint = itemView.findViewById(R.id.tv_hint);
            layout = itemView.findViewById(R.id.layout);
        }
    }
    /**
     * Invoked with a null View and the active item's position from onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
