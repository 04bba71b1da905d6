/*
 * Renders a strip of sign-in day cells, each one seventh of the screen width less 20dp. A cell
 * shows 今天 for today, or else its day index. It then shows either a check icon when that day is
 * signed, or the reward the day grants when it is not.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignViewHolder> {

    private Context context;
    private List<SignBean.ListBean> list;

    public SignAdapter(Context context, List<SignBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_layout, parent, false);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SignViewHolder holder, int position) {
        try {
            SignBean.ListBean listBean = list.get(position);
            if (listBean == null) return;
            // is_today takes priority over index: only a value of 1 shows 今天; otherwise an index
            // of 3 shows 3天.
            if (listBean.getIs_today() == 1) {
                holder.time.setText("今天");
            } else {
                holder.time.setText(listBean.getIndex() + "天");
            }

            // Both branches set every state they touch (selection, text and compound drawable), so
            // a recycled cell from a signed day does not keep its icon or empty text.
            if (listBean.getIs_sigin() == 1) {
                holder.time.setSelected(true);
                holder.signText.setSelected(true);
                holder.signText.setText("");
                // The icon is set only above Lollipop, so on API 21 and below a signed cell shows
                // empty text with no icon.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Drawable right = ContextCompat.getDrawable(context, R.mipmap.yes_icon);
                    // The icon goes in the left (first) drawable slot.
                    holder.signText.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                }
            } else {
                holder.time.setSelected(false);
                holder.signText.setSelected(false);
                // A reward of 10 shows +10.
                holder.signText.setText("+" + listBean.getReward_num());
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    holder.signText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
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

    public class SignViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout signLayout;
        private TextView signText;
        private TextView time;

        public SignViewHolder(View itemView) {
            super(itemView);
            signLayout = itemView.findViewById(R.id.signLayout);
            signText = itemView.findViewById(R.id.signText);
            time = itemView.findViewById(R.id.time);

            ViewGroup.LayoutParams params = signLayout.getLayoutParams();
            // Width is (deviceWidth minus 20dp in px) / 7, using integer division. For a
            // deviceWidth of 1080 and dp2px returning 60, each cell is 1020 / 7 = 145 px. It is
            // set once per holder, so a changed deviceWidth only affects holders created
            // afterwards.
            params.width = (BaseActivity.deviceWidth - Util.dp2px(context, 20.0F)) / 7;
            signLayout.setLayoutParams(params);
        }
    }
}
