/*
 * Binds book entries into cards of second_home_page_item, each showing a cover, a title and a play
 * count. The constructor's type decides three things: how many entries getItemCount exposes,
 * whether the brief text shows (type 2), and whether a crown image shows (type 3). The view holder
 * makes the cover square, sized to fit three cards across the screen. onBindViewHolder then sets
 * each card's margins by its column, i % 3. Tapping a card opens the book details screen with the
 * bean's id as a string.
 */
package com.jalriza.quting.adapter.second;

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
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class NewHomePageSecondAdapter extends RecyclerView.Adapter<NewHomePageSecondAdapter.MyViewHolder> {

    private Context context;
    private List<ListBean> topBeans;
    /**
     * Display mode: 2 shows the brief and allows six items, 3 shows crowns, 4 allows five items,
     * and any other value shows neither and allows three.
     */
    private int type;

    public NewHomePageSecondAdapter(Context context, List<ListBean> topBeans, int type) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
    }

    @NonNull
    @Override
    public NewHomePageSecondAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.second_home_page_item, viewGroup, false);
        return new NewHomePageSecondAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewHomePageSecondAdapter.MyViewHolder holder, int i) {
        // Any exception during binding is caught and printed, so a bad bean leaves its card only
        // partly bound instead of crashing the list.
        try {
            final ListBean topBean = topBeans.get(i);
            // A null entry returns before any view is touched, so the holder keeps whatever it
            // showed last.
            if (null == topBean) {
                return;
            }
            GlideUtil.loadImage(holder.book_cover, topBean.getImg());
            holder.book_name.setText(topBean.getTitle());
            // The count is formatted by Util.getFloat, and 次 is appended after it.
            holder.playNum.setText(Util.getFloat(topBean.getPlay_num()) + "次");
            if (type == 2) {
                holder.book_desc.setVisibility(View.VISIBLE);
                holder.book_desc.setText(topBean.getBrief());
            } else {
                holder.book_desc.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
                }
            });
            // The new params are copied from the current ones, so width and height are kept and
            // only the margins change.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.big_layout.getLayoutParams());
            // Column margins: positions 0 and 3 get 10dp on the left, 1 and 4 get 20dp on each
            // side, and 2 and 5 get 10dp on the right.
            if (i % 3 == 0) {
                layoutParams.setMargins(Util.dp2px(context, 10), 0, 0, 0);
            } else if (i % 3 == 1) {
                layoutParams.setMargins(Util.dp2px(context, 20), 0, Util.dp2px(context, 20), 0);
            } else if (i % 3 == 2) {
                layoutParams.setMargins(0, 0, Util.dp2px(context, 10), 0);
            } else {
                layoutParams.setMargins(Util.dp2px(context, 20), 0, Util.dp2px(context, 20), 0);
            }
            holder.big_layout.setLayoutParams(layoutParams);

            // Type 3 falls under the default cap of three items, so i is always 0, 1 or 2 here and
            // every crown case is covered.
            if (type == 3) {
                holder.crownImg.setVisibility(View.VISIBLE);
                switch (i) {
                    case 0:
                        holder.crownImg.setImageResource(R.mipmap.white_crown_one);
                        break;
                    case 1:
                        holder.crownImg.setImageResource(R.mipmap.white_crown_two);
                        break;
                    case 2:
                        holder.crownImg.setImageResource(R.mipmap.white_crown_three);
                        break;
                }
            } else {
                holder.crownImg.setVisibility(View.GONE);
            }
            // Both labels are hidden first, so a recycled holder does not keep labels from the
            // previous bean. Each label then shows if any tag matches it.
            holder.labelOne.setVisibility(View.GONE);
            holder.labelTwo.setVisibility(View.GONE);
            if (topBean.getTags() != null && topBean.getTags().size() != 0) {
                for (int j = 0; j < topBean.getTags().size(); j++) {
                    // Tag names are compared by calling equals on them, so a null tag name throws,
                    // and the catch below stops the rest of this bind.
                    if (topBean.getTags().get(j).getTag_name().equals("独家")) {
                        holder.labelOne.setVisibility(View.VISIBLE);
                    } else if (topBean.getTags().get(j).getTag_name().equals("免费")) {
                        holder.labelTwo.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Caps by type: type 2 with 10 beans gives 6, type 4 with 4 beans gives 4, and other types
        // with 8 beans give 3.
        if (null == topBeans) {
            return 0;
        }
        if (type == 2) {
            return topBeans.size() <= 6 ? topBeans.size() : 6;
        }
        if (type == 4) {
            return topBeans.size() <= 5 ? topBeans.size() : 5;
        }
        return topBeans.size() <= 3 ? topBeans.size() : 3;
    }

    /**
     * The holder is an inner class so that it can use the adapter's context for dp conversion.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private TextView book_desc;
        private ImageView book_cover;
        private RelativeLayout cover_layout;
        private LinearLayout big_layout;
        private TextView playNum;
        private ImageView crownImg;
        private TextView labelOne;//独家
        private TextView labelTwo;//免费

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            playNum = itemView.findViewById(R.id.playNum);
            crownImg = itemView.findViewById(R.id.crownImg);
            labelOne = itemView.findViewById(R.id.labelOne);
            labelTwo = itemView.findViewById(R.id.labelTwo);
            // The cover is made square and a third of the width left after 60dp. For example, a
            // width of 1080 with 60dp at 180 px gives (1080 - 180) / 3 = 300 px.
            // BaseActivity.deviceWidth must be set before any holder is created.
            ViewGroup.LayoutParams lp = cover_layout.getLayoutParams();
            int wid = (BaseActivity.deviceWidth - Util.dp2px(context, 60)) / 3;
            lp.width = wid;
            lp.height = wid;
            cover_layout.setLayoutParams(lp);
        }
    }
}
