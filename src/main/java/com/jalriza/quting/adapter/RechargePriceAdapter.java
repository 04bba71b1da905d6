/*
 * Shows recharge packages from VipPriceBean.RechargeBean, each with its real point amount and an
 * optional bonus amount, and tracks one selected package through the selectPos flag. A tap marks
 * that package and clears the flag on every other entry. It then passes the position to the owning
 * RechargeFragment through setPriceAndPos and rebinds all items, so each layout's selected state
 * follows the flag. Bind errors are printed and that item is skipped.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.fragment.RechargeFragment;

import java.util.List;

public class RechargePriceAdapter extends RecyclerView.Adapter<RechargePriceAdapter.ViewPriceViewHolder> {
    private Context context;
    private List<VipPriceBean.RechargeBean> list;
    /**
     * Receives the tapped position. When it is null, a tap only updates the selection flags.
     */
    private RechargeFragment rechargeFragment;

    public RechargePriceAdapter(Context context, List<VipPriceBean.RechargeBean> list,RechargeFragment rechargeFragment) {
        this.context = context;
        this.list = list;
        this.rechargeFragment=rechargeFragment;
    }
    @NonNull
    @Override
    public ViewPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_price_item_layout, parent, false);
        return new ViewPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewPriceViewHolder viewHolder, int i) {
        try {
            VipPriceBean.RechargeBean bean = list.get(i);
            if (bean == null) return;
            // Odd positions show the left spacer and even positions the right one. So position 0
            // is padded on its right and position 1 on its left.
            if (i%2 == 1) {
                viewHolder.leftEmptyView.setVisibility(View.VISIBLE);
                viewHolder.rightEmptyView.setVisibility(View.GONE);
            }else {
                viewHolder.leftEmptyView.setVisibility(View.GONE);
                viewHolder.rightEmptyView.setVisibility(View.VISIBLE);
            }

            // Shows the real points followed by the currency label. The bonus below uses the same
            // label with a space before it.
            viewHolder.virtualCurrency.setText(bean.getRealpoint()+"听币");
            // With no bonus the gift layout is hidden, and as INVISIBLE it keeps its space.
            if (bean.getFalsepoint() == 0) {
                viewHolder.giftLayout.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.giftLayout.setVisibility(View.VISIBLE);
                viewHolder.giftNum.setText(bean.getFalsepoint()+" 听币");
            }

            viewHolder.layout.setSelected(bean.isSelectPos());
            // The flags in the shared list change before the fragment is told, so the fragment
            // sees the new selection if it reads the list.
            viewHolder.itemView.setOnClickListener(v -> {
                for (int j = 0; j < list.size(); j++) {
                    if (j == i){
                        list.get(j).setSelectPos(true);
                    }else {
                        list.get(j).setSelectPos(false);
                    }
                }
                if (rechargeFragment != null) {
                    rechargeFragment.setPriceAndPos(i);
                }
                // Rebinds every item so the previously selected layout loses its selected state.
                notifyDataSetChanged();
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        else return list.size();
    }

    public class ViewPriceViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgBg;
        private TextView giftImg;              private TextView virtualCurrency;
        private TextView giftNum; private View leftEmptyView;
        private View rightEmptyView; private LinearLayout giftLayout;
        private RelativeLayout layout;
        public ViewPriceViewHolder(View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.imgBg);
            giftImg = itemView.findViewById(R.id.giftImg);
            virtualCurrency = itemView.findViewById(R.id.virtualCurrency);
            giftNum = itemView.findViewById(R.id.giftNum);
            leftEmptyView = itemView.findViewById(R.id.leftEmptyView);
            rightEmptyView = itemView.findViewById(R.id.rightEmptyView);
            giftLayout = itemView.findViewById(R.id.giftLayout);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
