/*
 * Shows VIP price options from a list of VipBean. Each card shows the amount, the saving, a
 * duration in years or months, an optional struck-through original price, tip text and an image
 * chosen by screen size. Selection lives in each bean's isSelectPos flag. A tap sets the flag on
 * the tapped position only, clears it on all others, passes the position to OpenVipFragment and
 * rebinds every row. The enabled and selected states of the card views are set to the negation of
 * isSelectPos, so the chosen card has them false.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.VipPriceBean;
import com.jalriza.quting.fragment.OpenVipFragment;
import com.jalriza.quting.utils.AmountUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class VipPriceAdapter extends RecyclerView.Adapter<VipPriceAdapter.ViewPriceViewHolder> {
    private Context context;
    private List<VipPriceBean.VipBean> list;

    private OpenVipFragment openVipFragment;

    public VipPriceAdapter(Context context, List<VipPriceBean.VipBean> list, OpenVipFragment openVipFragment) {
        this.context = context;
        this.list = list;
        this.openVipFragment = openVipFragment;
    }

    @Override
    public ViewPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_price_item_layout, parent, false);
        return new ViewPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewPriceViewHolder holder, final int position) {
        try {
            final VipPriceBean.VipBean vipBean = list.get(position);
            if (vipBean == null)
                return;

            // Shows the spacer only below the last card, for example at position 2 of 3.
            holder.emptyView.setVisibility((position + 1) == list.size() ? View.VISIBLE : View.GONE);

            holder.presentPrice.setText(AmountUtil.getFloat(vipBean.getAmount()));
            holder.sq.setText("节省" + AmountUtil.getFloat(vipBean.getDiscount()));
            // Negated flag: the chosen card is disabled and unselected, and every other card is
            // enabled and selected.
            holder.priceLayoutIn.setEnabled(!vipBean.isSelectPos());
            holder.logoTime.setSelected(!vipBean.isSelectPos());
            holder.moneySymbol.setSelected(!vipBean.isSelectPos());
            holder.presentPrice.setSelected(!vipBean.isSelectPos());
            holder.originalPrice.setSelected(!vipBean.isSelectPos());
            holder.sq.setSelected(!vipBean.isSelectPos());
            holder.activityText.setText(vipBean.getTip());
            holder.activityText.setVisibility(TextUtils.isEmpty(vipBean.getTip()) ? View.INVISIBLE : View.VISIBLE);
            // A zero discount hides the saving block with INVISIBLE, so it still takes its space.
            holder.sqLayout.setVisibility(vipBean.getDiscount() == 0 ? View.INVISIBLE : View.VISIBLE);

            // realpoint is shown in years when divisible by 12. For example, 24 gives 2 in the
            // year form and 18 stays 18 in the month form. A value of 0 also takes the year
            // branch.
            if (vipBean.getRealpoint() % 12 == 0) {
                holder.logoTime.setText(vipBean.getRealpoint() / 12 + "年");
            } else {
                holder.logoTime.setText(vipBean.getRealpoint() + "个月");
            }

            // An original price of 0 hides the original-price view but keeps its space.
            if (list.get(position).getOriginal() != 0) {
                holder.originalPrice.setVisibility(View.VISIBLE);
                holder.originalPrice.setText("原价:" + AmountUtil.getFloat(vipBean.getOriginal()));
                // OR adds the strike-through flag to the existing paint flags instead of replacing
                // them.
                holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.originalPrice.setVisibility(View.INVISIBLE);
            }

            /**
             * activity图片展示
             */

            if (!TextUtils.isEmpty(vipBean.getImage_2x()) && !TextUtils.isEmpty(vipBean.getImage_3x())) {
                holder.activityImg.setVisibility(View.VISIBLE);
                // Both image names must be non-empty. A getSize() result of 2 picks the 2x image,
                // and any other value picks the 3x image.
                GlideUtil.loadLocalImage(holder.activityImg, BaseActivity.getSize() == 2 ? vipBean.getImage_2x() : vipBean.getImage_3x());
            } else {
                holder.activityImg.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves exactly one bean flagged: the one at the position captured when this
                    // row was bound.
                    for(int index = 0; index < list.size(); index++){
                        if(index == position){
                            list.get(index).setSelectPos(true);
                        }else{
                            list.get(index).setSelectPos(false);
                        }
                    }
                    // The fragment is optional. Without it only the adapter's own flags change.
                    if (openVipFragment != null)
                        openVipFragment.setPriceAndPos(position);
                    // A full refresh is needed because the previously chosen card, anywhere in the
                    // list, must be redrawn with its new state.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class ViewPriceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout activityLayout, priceLayoutIn;
        private TextView activityText;
        private TextView logoTime, presentPrice, originalPrice, sq, moneySymbol;
        private ImageView activityImg;
        private View emptyView;
        private LinearLayout sqLayout;

        public ViewPriceViewHolder(View itemView) {
            super(itemView);
            activityLayout = itemView.findViewById(R.id.activityLayout);
            priceLayoutIn = itemView.findViewById(R.id.priceLayoutIn);
            activityText = itemView.findViewById(R.id.activityText);
            logoTime = itemView.findViewById(R.id.logoTime);
            presentPrice = itemView.findViewById(R.id.presentPrice);
            originalPrice = itemView.findViewById(R.id.originalPrice);
            sq = itemView.findViewById(R.id.sq);
            activityImg = itemView.findViewById(R.id.activityImg);
            moneySymbol = itemView.findViewById(R.id.moneySymbol);
            emptyView = itemView.findViewById(R.id.emptyView);
            sqLayout = itemView.findViewById(R.id.sqLayout);
        }
    }


}
