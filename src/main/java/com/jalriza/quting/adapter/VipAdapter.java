/*
 * Shows VIP cards in one of three modes chosen by type. In type 0 there is one card per list
 * entry: even positions are selected and show the vip_unexpire text, odd positions show
 * vip_expire, and both are formatted with the current time. Types 1 and 2 always show one card
 * with fixed recharge or discount text. Only the list's size is used, never its entries. The
 * button click checks AppUtils.isLogin and then acts on type.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.RechargeActivity;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> list;
    private int type;

    public VipAdapter(Context context, List<String> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.vip_fragment_item_layout, viewGroup, false);
        return new VipViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof VipViewHolder) {
            setData((VipViewHolder) viewHolder, i);
        }
    }

    private void setData(final VipViewHolder viewHolder, int i) {
        // Alternates by position. Positions 0, 2 and 4 are enabled and selected, and positions 1
        // and 3 get the expired wording.
        boolean enable = i % 2 == 0;
        if (type == 0) {
            // getItemCount returns 0 for a null list in type 0, so this bind is not reached in
            // that case.
            if (list == null) {
                return;
            }

            // bottomView appears only under the last card. For a list of size 3 that is i = 2.
            if ((i + 1) == list.size()) {
                viewHolder.bottomView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomView.setVisibility(View.GONE);
            }
            viewHolder.itemLayout.setSelected(enable ? true : false);
            viewHolder.renewVip.setText(R.string.renew_vip);
            String unexpire = String.format(context.getResources().getString(R.string.vip_unexpire), "");
            if (enable) {
                // Both texts take the current time from System.currentTimeMillis, not a date from
                // the list entry.
                viewHolder.vipState.setText(String.format(context.getResources().getString(R.string.vip_unexpire), TimeUtil.getTimeToString(System.currentTimeMillis())));
            } else {
                viewHolder.vipState.setText(String.format(context.getResources().getString(R.string.vip_expire), TimeUtil.getTimeToString(System.currentTimeMillis())));
            }
        } else if (type == 1) {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.vipState.setText(R.string.recharge_text);
            viewHolder.renewVip.setText(R.string.recharge_btn);
        } else if (type == 2) {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.vipState.setText(R.string.discount_text);
            viewHolder.renewVip.setText(R.string.discount_btn);
        }

        // A fresh listener replaces the one left on a recycled holder. It reads type when clicked.
        viewHolder.renewVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the click does nothing further here.
                if (!AppUtils.isLogin(context)) {
                    return;
                }

                // Type 0 and type 2 only show a toast, type 1 opens RechargeActivity, and any
                // other type value does nothing.
                switch (type) {
                    case 0:
                        ToastUtil.showShort("续费会员");
                        break;
                    case 1:
                        ActivityUtil.toCommonActivity(context, RechargeActivity.class);
                        break;
                    case 2:
                        ToastUtil.showShort("查看优惠券");
                        break;
                }
            }
        });
    }

    /**
     * Types 1 and 2 report exactly one card even when list is null. Every other type uses the list
     * size, but setData sets no text for values other than 0, 1 and 2.
     */
    @Override
    public int getItemCount() {
        if (type == 1 || type == 2) {
            return 1;
        } else {
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }
    }

    private class VipViewHolder extends RecyclerView.ViewHolder {

        private TextView vipState, renewVip;

        private LinearLayout itemLayout;

        private View bottomView;

        public VipViewHolder(@NonNull View itemView) {
            super(itemView);
            vipState = itemView.findViewById(R.id.vipState);
            renewVip = itemView.findViewById(R.id.renewVip);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            bottomView = itemView.findViewById(R.id.bottomView);
        }
    }
}
