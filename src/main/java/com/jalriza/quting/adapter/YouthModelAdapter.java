/*
 * Shows books in cells that take their margins from position modulo 3. Each cell shows a square
 * cover, title, formatted play count and a description that prefers the brief and falls back to
 * the intro, and a tap opens the book details screen by id. Per three positions the margins add up
 * to 15+5+10+10+5+15 = 60dp. That matches the 60dp the holder subtracts from the device width
 * before dividing by 3 to size each cover, so three covers plus their margins span the width.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class YouthModelAdapter extends RecyclerView.Adapter<YouthModelAdapter.MyViewHolder> {
    private Context context;
    private List<ListBean> list;

    public YouthModelAdapter(Context context, List<ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public YouthModelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.youth_model_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YouthModelAdapter.MyViewHolder holder, int position) {
        try {
            ListBean listBean = list.get(position);
            if (listBean == null) {
                return;
            }
            GlideUtil.loadImage(holder.bookCover, listBean.getImg());
            holder.bookName.setText(listBean.getTitle());
            holder.playNum.setText(Util.getFloat(listBean.getPlay_num()));

            String desc;
            // TextUtils.isEmpty also treats null as empty, so a null brief falls back to the
            // intro.
            if (!TextUtils.isEmpty(listBean.getBrief())) {
                desc = listBean.getBrief();
            } else {
                desc = listBean.getIntro();
            }

            holder.bookDesc.setText(desc);

            // The last row keeps emptyView's space with INVISIBLE, and all other rows remove it
            // with GONE.
            holder.emptyView.setVisibility((position + 1) == list.size() ? View.INVISIBLE : View.GONE);


            // The lambda captures this row's bean, and the numeric id is turned into a String by
            // concatenation.
            holder.itemView.setOnClickListener(v -> ActivityUtil.toBookDetailsActivity(context, listBean.getId() + ""));

            /**
             * 动态设置外层layoutParam的margin
             */
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.bigLayout.getLayoutParams());
            // Built from the existing params so width and height are kept. Position 0 gets 15dp
            // left and 5dp right, position 1 gets 10dp on each side and position 2 gets 5dp left
            // and 15dp right, so neighbouring cells are 15dp apart.
            if (position % 3 == 0) {
                layoutParams.setMargins(Util.dp2px(context, 15), 0, Util.dp2px(context, 5), 0);
            } else if (position % 3 == 1) {
                layoutParams.setMargins(Util.dp2px(context, 10), 0, Util.dp2px(context, 10), 0);
            } else {
                layoutParams.setMargins(Util.dp2px(context, 5), 0, Util.dp2px(context, 15), 0);
            }
            holder.bigLayout.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bookName, playNum, bookDesc;

        private ImageView bookCover;
        private LinearLayout bigLayout;
        private RelativeLayout coverLayout;
        private View emptyView;


        public MyViewHolder(View itemView) {
            super(itemView);
            bookName = (TextView) itemView.findViewById(R.id.bookName);
            playNum = (TextView) itemView.findViewById(R.id.playNum);
            bookDesc = (TextView) itemView.findViewById(R.id.bookDesc);

            bigLayout = (LinearLayout) itemView.findViewById(R.id.bigLayout);
            bookCover = (ImageView) itemView.findViewById(R.id.bookCover);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.coverLayout);
            emptyView = itemView.findViewById(R.id.emptyView);

            /**
             * 动态计算大小
             */
            ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
            // Square cover side: (deviceWidth - 60dp in px) / 3, using integer division. For
            // example, 1080px with 60dp at 180px gives 300px.
            lp.width = lp.height = (BaseActivity.deviceWidth - Util.dp2px(context, 60)) / 3;
            coverLayout.setLayoutParams(lp);
        }
    }
}
