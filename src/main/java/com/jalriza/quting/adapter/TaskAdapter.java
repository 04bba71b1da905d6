/*
 * Shows a list of tasks in a RecyclerView, one row per MissionBean.TaskBean. setValues replaces
 * the adapter's own list with the given items and redraws every row. onBindViewHolder maps each
 * task's type, status and reward fields onto the row's views. A tap on the action button is passed
 * with its row position to the OnItemClickListener set from outside, and the caller can look the
 * task up through getItem. The hint text builds a LoginHintDialog instead.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ExchangeViewHolder> {

    /**
     * Owned by the adapter. setValues copies into it rather than keeping the caller's list, so
     * later changes to the caller's list are not seen until setValues is called again.
     */
    private List<MissionBean.TaskBean> values = new ArrayList<>();
    /**
     * Declared as an Activity because it is handed to LoginHintDialog and used to load button
     * backgrounds from resources.
     */
    private Activity context;

    public TaskAdapter(Activity context) {
        this.context = context;
    }

    /**
     * The list is cleared and then refilled, so passing the same items twice gives no duplicates.
     * A null list makes addAll throw after the old items have already been cleared.
     */
    public void setValues(List<MissionBean.TaskBean> values) {
        this.values.clear();
        this.values.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item_layout, parent, false);
        final ExchangeViewHolder exchangeViewHolder = new ExchangeViewHolder(v);
        return exchangeViewHolder;
    }

    @Override
    public void onBindViewHolder(final ExchangeViewHolder holder, final int position) {
        MissionBean.TaskBean mBean = values.get(position);
        // Type 1 hides the reward block and every other type shows it. Both branches set
        // visibility because a recycled holder would otherwise keep the previous row's state.
        if (mBean.getType() == 1) {
            holder.linear_jf_num.setVisibility(View.GONE);
        } else {
            holder.linear_jf_num.setVisibility(View.VISIBLE);
        }
        // Only type 6 rows show the hint text that builds the dialog below.
        if (mBean.getType() == 6) {
            holder.task_hint.setVisibility(View.VISIBLE);
        } else {
            holder.task_hint.setVisibility(View.GONE);
        }
        // The reward gets a leading plus, so integral 20 shows "+20". An integral_type of 1 labels
        // it 积分, and any other value labels it 听币.
        holder.tv_jf_num.setText("+" + mBean.getIntegral());
        holder.tv_jf_name.setText(mBean.getIntegral_type() == 1 ? "积分" : "听币");
        holder.task_name.setText(mBean.getName());
        GlideUtil.loadImage(holder.task_image, mBean.getIcon_2x());
        // The divider is hidden only under the last row. With 5 items, that is the row at position
        // 4.
        holder.line.setVisibility(position == values.size() - 1 ? View.GONE : View.VISIBLE);

        // Status picks which of the two right-hand views shows. Statuses 1, 2 and 4 show the text
        // button with their own background and label, and status 3 shows the finished image. Any
        // other status touches neither view, so the row keeps whatever the recycled holder last
        // showed.
        if (mBean.getStatus() == 1) {
            //待完成
            holder.finished_btn.setVisibility(View.GONE);
            holder.to_finish_btn.setVisibility(View.VISIBLE);
            holder.to_finish_btn.setBackground(context.getResources().getDrawable(R.mipmap.mission_to_finish_bg));
            holder.to_finish_btn.setText("去完成");
        } else if (mBean.getStatus() == 2) {
            //去领取
            holder.finished_btn.setVisibility(View.GONE);
            holder.to_finish_btn.setVisibility(View.VISIBLE);
            holder.to_finish_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_mission_receive));
            holder.to_finish_btn.setText("去领取");
        } else if (mBean.getStatus() == 3) {
            holder.finished_btn.setVisibility(View.VISIBLE);
            holder.to_finish_btn.setVisibility(View.GONE);
        } else if (mBean.getStatus() == 4) {
            //进行中
            holder.finished_btn.setVisibility(View.GONE);
            holder.to_finish_btn.setVisibility(View.VISIBLE);
            holder.to_finish_btn.setBackground(context.getResources().getDrawable(R.drawable.bg_mission_receive));
            holder.to_finish_btn.setText("进行中");
        }

        // This listener is set on every bind, but the hint is only visible on type 6 rows.
        holder.task_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginHintDialog(context, R.string.download_app_hint, R.string.button_text_hint);
            }
        });

        // Reports the bound position to the outside listener. If no listener has been set, a tap
        // on this button does nothing.
        holder.to_finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1.
     */
    public MissionBean.TaskBean getItem(int position) {
        return values.get(position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position);
    }

    /**
     * Every child view is looked up once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ExchangeViewHolder extends RecyclerView.ViewHolder {
        public ImageView task_image;//任务图片
        private View line;//间隔线
        public TextView task_name;//任务名称
        public TextView task_hint;//任务提示
        public TextView tv_jf_num;//任务积分
        public TextView tv_jf_name;//积分类型名称
        public TextView to_finish_btn;//前往任务
        public ImageView finished_btn;//已完成状态
        private LinearLayout linear_jf_num;//积分信息

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            task_image = (ImageView) itemView.findViewById(R.id.task_image);
            task_name = (TextView) itemView.findViewById(R.id.task_name);
            tv_jf_num = (TextView) itemView.findViewById(R.id.tv_jf_num);
            tv_jf_name = (TextView) itemView.findViewById(R.id.tv_jf_name);
            task_hint = (TextView) itemView.findViewById(R.id.task_hint);
            to_finish_btn = (TextView) itemView.findViewById(R.id.to_finish_btn);
            finished_btn = (ImageView) itemView.findViewById(R.id.finished_btn);
            linear_jf_num = (LinearLayout) itemView.findViewById(R.id.linear_jf_num);
            line = itemView.findViewById(R.id.line);
        }
    }
}
