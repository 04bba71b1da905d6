/*
 * Fills a grid of home-page cards from a list of ListBean3. Each card shows a cover, a title, a
 * play count, a description line that depends on type, and an optional sole-label badge. The int
 * type chosen at construction decides how many items getItemCount lets through, which description
 * view onBindViewHolder fills, how card margins are set, and whether MyViewHolder shows a dark
 * backdrop behind the cover. Tapping a card first reports a module click event when a title was
 * given, then opens the details screen for that item's id.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class SelectSecondAdapter3 extends RecyclerView.Adapter<SelectSecondAdapter3.MyViewHolder> {
    private Context context;
    private List<ListBean3> topBeans;
    private int type;
    /**
     * Only the four-argument constructor sets this; while it is null or empty, clickModule sends
     * nothing.
     */
    private String title;

    public SelectSecondAdapter3(Context context, List<ListBean3> topBeans, int type) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
    }

    public SelectSecondAdapter3(Context context, List<ListBean3> topBeans, int type, String title) {
        this.context = context;
        this.topBeans = topBeans;
        this.type = type;
        this.title = title;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.new_second_home_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            ListBean3 topBean = topBeans.get(position);
            // A null entry returns before any view is touched, so the reused holder keeps whatever
            // it showed before.
            if (topBean == null){
                return;
            }

            GlideUtil.loadImage(holder.book_cover, topBean.getImg());
            holder.book_name.setText(topBean.getTitle());

            holder.playNum.setText(Util.getFloat_(topBean.getPlay_num()));

            // Type 4 hides both description lines, type 1 shows the brief in book_desc2, and every
            // other type shows the chapter count followed by "集" in book_desc.
            holder.book_desc2.setVisibility(View.GONE);
            if (type == 4) {
                holder.book_desc.setVisibility(View.GONE);
            } else if (type == 1) {
                holder.book_desc.setVisibility(View.GONE);
                holder.book_desc2.setVisibility(View.VISIBLE);
                holder.book_desc2.setText(topBean.getBrief());
            } else {
                holder.book_desc.setVisibility(View.VISIBLE);
                holder.book_desc.setText(topBean.getChapter_num() + "集");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //首页模块点击
                    clickModule();
                    ActivityUtil.toBookDetailsActivity(context, topBean.getId() + "");
                }
            });

            // The cast picks the constructor that takes plain ViewGroup.LayoutParams, which
            // carries over width and height; setMargins below then sets all four margins, so
            // nothing from an earlier bind survives.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) holder.big_layout.getLayoutParams());
            // Margins follow the column in a row of three. Positions 0, 3, … get only a 15dp left
            // margin. Positions 1, 4, … get equal left and right margins of 15dp, or 5dp for type
            // 4. Positions 2, 5, … get a right margin of 15dp, or none for type 4. For example,
            // with type 4, position 4 gives 4 % 3 = 1 and so 5dp on both sides.
            if (position % 3 == 0) {
                params.setMargins(Util.dp2px(context, 15), 0, 0, 0);
            } else if (position % 3 == 1) {
                params.setMargins(Util.dp2px(context, type == 4 ? 5 : 15), 0, Util.dp2px(context, type == 4 ? 5 : 15), 0);
            } else if (position % 3 == 2) {
                params.setMargins(0, 0, Util.dp2px(context, type == 4 ? 0 : 15), 0);
            } else {
                params.setMargins(Util.dp2px(context, type == 4 ? 5 : 15), 0, Util.dp2px(context, type == 4 ? 5 : 15), 0);
            }
            holder.big_layout.setLayoutParams(params);

            // Holders are reused, so every badge is hidden before this item's tags can show one;
            // nothing later in this method shows labelOne or labelTwo again.
            holder.labelOne.setVisibility(View.GONE);
            holder.labelTwo.setVisibility(View.GONE);
            holder.soleLabel.setVisibility(View.GONE);

            // With no tags the bind ends here, after margins and the click listener are already
            // set, and all badges stay hidden.
            if (topBean.getTags() == null || topBean.getTags().size() == 0) {
                return;
            }

            // Only the first "独家" tag matters. soleLabel is hidden above on every bind and shown
            // here only when the tag is present.
            for (int j = 0; j < topBean.getTags().size(); j++) {
                if (topBean.getTags().get(j).getTag_name().equals("独家")) {
                    holder.soleLabel.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }catch (Exception e) {
            // Any exception while binding, such as a tag whose name is null reaching equals, is
            // printed, and the rest of this bind is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Runs from the card click just before navigation, sending the "home_page_module_click" event
     * with the title as its value.
     */
    private void clickModule() {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        Log.d("home_page_module_click", title);
        Util.eventMethod(context, "home_page_module_click", title);
    }

    @Override
    public int getItemCount() {
        if (topBeans == null)
            return 0;

        // Type 2 shows at most 6 items, type 4 at most 5, and any other type at most 3. For
        // example, 10 beans with type 4 give 5 rows, while 2 beans give 2. A null list gives 0, so
        // onBindViewHolder is never called on it.
        if (type == 2) {
            return topBeans.size() <= 6 ? topBeans.size() : 6;
        } else if (type == 4) {
            return topBeans.size() <= 5 ? topBeans.size() : 5;
        } else {
            return topBeans.size() <= 3 ? topBeans.size() : 3;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private TextView book_desc;
        private TextView book_desc2;
        private ImageView book_cover;
        private RelativeLayout cover_layout;
        private LinearLayout big_layout;
        private TextView playNum;
        private ImageView crownImg;
        private TextView labelOne;
        private TextView labelTwo;
        private ImageView blackBg;
        private ImageView soleLabel;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            book_desc2 = itemView.findViewById(R.id.book_desc2);
            book_cover = itemView.findViewById(R.id.book_cover);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            big_layout = itemView.findViewById(R.id.big_layout);
            playNum = itemView.findViewById(R.id.playNum);
            crownImg = itemView.findViewById(R.id.crownImg);
            labelOne = itemView.findViewById(R.id.labelOne);
            labelTwo = itemView.findViewById(R.id.labelTwo);
            blackBg = itemView.findViewById(R.id.blackBg);
            soleLabel = itemView.findViewById(R.id.soleLabel);

            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            // The cover is a square one third as wide as deviceWidth minus 60dp. If deviceWidth is
            // 1080 and dp2px returns 180 for 60dp, each side is (1080 - 180) / 3 = 300 px, and
            // integer division drops any remainder.
            int coverWidth = (BaseActivity.deviceWidth - Util.dp2px(context,60)) / 3;
            layoutParams.width = coverWidth;
            layoutParams.height = coverWidth;
            cover_layout.setLayoutParams(layoutParams);

            // For type 4 only, blackBg is shown at the cover's size with a 10dp left margin; the
            // cast requires blackBg's parent in the layout to be a RelativeLayout.
            if (SelectSecondAdapter3.this.type == 4) {
                blackBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blackBg.getLayoutParams();
                params.width = coverWidth;
                params.height = coverWidth;
                params.setMargins(Util.dp2px(context, 10), 0, 0, 0);
                blackBg.setLayoutParams(params);
            }
        }
    }
}
