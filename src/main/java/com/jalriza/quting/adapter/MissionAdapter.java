/*
 * Lists VIP memberships that can be exchanged for points. setValues replaces the adapter's own
 * copy of the items and redraws. onBindViewHolder shows the points needed and picks an icon and
 * title from time and time_unit. The "first use" label appears only for 1-day and 7-day offers,
 * and the divider is hidden on the last row. Taps go to an optional OnItemClickListener with the
 * bound position, and getItem returns the bean at a position.
 */
package com.jalriza.quting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.MissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务兑换VIP
 */
public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ExchangeViewHolder> {
    /**
     * The adapter owns this list, and setValues copies elements into it, so later changes to the
     * caller's list do not reach the rows until setValues is called again.
     */
    private List<MissionBean.ExchangeVipBean> values = new ArrayList<>();
    private MissionAdapter.OnItemClickListener mOnItemClickListener;//单击事件
    public void setValues(List<MissionBean.ExchangeVipBean>list){
        // Clearing before addAll makes each call a replacement rather than an append, and the
        // argument must be non-null or addAll throws NullPointerException.
        values.clear();
        values.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mission_changevip_item, parent, false);
        return new ExchangeViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ExchangeViewHolder holder, final int position) {
        MissionBean.ExchangeVipBean exchangeVipBean = values.get(position);
        holder.integral.setText(exchangeVipBean.getIntegral() + "积分");
        // Only the final row hides its divider; with 3 items that is position 2.
        holder.line.setVisibility(position==values.size()-1?View.GONE:View.VISIBLE);
        // The label is reset on every bind so a recycled holder does not keep it visible from an
        // earlier day offer.
        holder.first_text.setVisibility(View.GONE);
        // Branch order matters: 1 day, then 7 days, then any month count, and every other
        // combination takes the year icon and year title. For example, time 3 with unit "day"
        // shows "3年会员". A null time_unit reaching equals throws NullPointerException.
        if (exchangeVipBean.getTime()==1&&exchangeVipBean.getTime_unit().equals("day")){
            holder.icon.setImageResource(R.mipmap.mission_1vip_icon);
            holder.title.setText(exchangeVipBean.getTime()+"天会员");
            holder.first_text.setVisibility(View.VISIBLE);
        }else if (exchangeVipBean.getTime_unit().equals("day")&&exchangeVipBean.getTime()==7){
            holder.icon.setImageResource(R.mipmap.mission_7vip_icon);
            holder.title.setText(exchangeVipBean.getTime()+"天会员");
            holder.first_text.setVisibility(View.VISIBLE);
        }else if (exchangeVipBean.getTime_unit().equals("month")){
            holder.icon.setImageResource(R.mipmap.mission_monthvip_icon);
            holder.title.setText(exchangeVipBean.getTime()+"月会员");
        }else {
            holder.icon.setImageResource(R.mipmap.mission_yearvip_icon);
            holder.title.setText(exchangeVipBean.getTime()+"年会员");
        }

        // The click reports the position passed to this bind, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the listener optional; without one, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return values.size();
    }
    public class ExchangeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public RelativeLayout layout;//选中背景layout
        public TextView title;
        public TextView integral;//需要积分
        public TextView btn;//点击按钮
        public TextView first_text;//首次可用
        public View line;
        public ExchangeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.mission_change_icon);
            layout = view.findViewById(R.id.mission_day_vip_layout);
            title = view.findViewById(R.id.mission_change_title);
            integral = view.findViewById(R.id.mission_day_vip_integral);
            btn = view.findViewById(R.id.mission_1day_vip_btn);
            first_text = view.findViewById(R.id.first_text);
            line = view.findViewById(R.id.line);
        }
    }
    /**
     * There is no bounds check, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public MissionBean.ExchangeVipBean getItem(int position) {
        return values.get(position);
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //单击事件
    public void setOnItemClickListener(MissionAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
