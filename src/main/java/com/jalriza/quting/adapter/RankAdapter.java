/*
 * Binds a ranked list of ListBean books to a RecyclerView. The first three entries share one
 * header row, and each later entry gets its own row. getItemCount and getItemViewType set up the
 * mapping: adapter position 0 is view type 2, built from top_three_item_layout into a
 * TopThreeHolder, and each later position p shows list entry p+2 in a MyViewHolder. Tapping any
 * bound slot opens the book details screen for that entry's id. The list is kept by reference, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by the click handlers and, when a header holder is created, by TopThreeHolder's
     * dp-to-pixel sizing.
     */
    private Context mContext;
    private List<ListBean> list;
    /**
     * Same as the (Context, List) constructor with the arguments in the other order; type keeps
     * its default 0.
     */
    public RankAdapter(List<ListBean> list, Context mContext) {
        super();
        this.mContext = mContext;
        this.list = list;
    }
    /**
     * Set only by the three-argument constructor; the other constructors leave it at 0.
     */
    private int type;
    public RankAdapter(Context context, List<ListBean> list) {
        super();
        this.mContext = context;
        this.list = list;
    }

    public RankAdapter(Context mContext, List<ListBean> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 comes only from getItemViewType for position 0. Any other value, including the
        // superclass default of 0, gets a plain rank row.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_three_item_layout, parent, false);
            return new TopThreeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_other_item_layout, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof TopThreeHolder) {
            TopThreeHolder topThreeHolder = (TopThreeHolder) viewHolder;
            // The header always starts with entry 0. getItemCount reports a header only for a
            // non-empty list, so this index exists.
            ListBean listBean = list.get(0);

            // A null first entry leaves all three slots unbound, because each later slot is
            // reached only after the previous one binds.
            if (listBean == null) return;
            topThreeHolder.bookName1.setText(listBean.getTitle());
            String play_num = listBean.getPlay_num();
            topThreeHolder.playNum1.setText(Util.getFloat(play_num));
            GlideUtil.loadImage(topThreeHolder.bookCover1, listBean.getImg());
            // The lambda captures this entry, so the click opens the bound book. Its id becomes a
            // String by concatenation.
            topThreeHolder.layout1.setOnClickListener(v -> {
                ActivityUtil.toBookDetailsActivity(mContext, listBean.getId() + "");
            });

            // Lists of one or two entries stop here, and the remaining slots are left untouched.
            if (list.size() < 2) return;
            ListBean listBean2 = list.get(1);
            if (listBean2 == null) return;
            topThreeHolder.bookName2.setText(listBean2.getTitle());
            String play_num2=listBean2.getPlay_num();
            topThreeHolder.playNum2.setText(Util.getFloat(play_num2));
            GlideUtil.loadImage(topThreeHolder.bookCover2, listBean2.getImg());
            topThreeHolder.layout2.setOnClickListener(v -> {
                ActivityUtil.toBookDetailsActivity(mContext, listBean2.getId() + "");
            });

            if (list.size() < 3) return;
            ListBean listBean3 = list.get(2);
            if (listBean3 == null) return;
            topThreeHolder.bookName3.setText(listBean3.getTitle());
            String play_num3=listBean3.getPlay_num();
            topThreeHolder.playNum3.setText(Util.getFloat(play_num3));
            GlideUtil.loadImage(topThreeHolder.bookCover3, listBean3.getImg());
            topThreeHolder.layout3.setOnClickListener(v -> {
                ActivityUtil.toBookDetailsActivity(mContext, listBean3.getId()+"");
            });

        } else if (viewHolder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            // Position p maps to entry p+2 because position 0 covers entries 0 to 2. For a 6-entry
            // list, positions 1 to 3 read entries 3 to 5 and show ranks 4 to 6.
            ListBean listBean=list.get(i+2);
            myViewHolder.bookName.setText(listBean.getTitle());
            myViewHolder.bookDesc.setText(listBean.getIntro());
            String play_num=listBean.getPlay_num();
            myViewHolder.playNum.setText(Util.getFloat(play_num));
            // The displayed rank is 1-based: entry i+2 is shown as rank i+3.
            myViewHolder.index.setText((i+3)+"");
            GlideUtil.loadImage(myViewHolder.bookCover,listBean.getImg());
            // i+3 reaches the list size only at the last position, size-3, so only the final row
            // shows the spacer. With 6 entries that is position 3.
            if (i+3 >= list.size()) {
                myViewHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.emptyView.setVisibility(View.GONE);
            }
            // The captured listBean decides which book opens, and each rebind replaces this
            // listener.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toBookDetailsActivity(mContext,listBean.getId()+"");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing. Up to three entries fit in the header alone, giving
        // a count of 1. Beyond that the count is one header plus size-3 rows, which is size-2, so
        // 10 entries give 8 positions.
        if (list==null){
            return 0;
        } else if (list.size() == 0) {
            return  0;
        } else if(list.size()<=3){
            return 1;
        }else {
            return list.size()-2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Other positions fall back to the superclass, which
        // returns 0.
        if (position == 0)
            return 2;
        else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Row for one entry from rank 4 onward, with cover, rank number, title, intro, play count and
     * a trailing spacer.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover;private TextView index;private TextView bookName; private TextView bookDesc;
        private TextView playNum; private View emptyView;
        public MyViewHolder(View itemView) {
            super(itemView);
            bookCover = itemView.findViewById(R.id.bookCover);
            index = itemView.findViewById(R.id.index);
            bookName = itemView.findViewById(R.id.bookName);
            bookDesc = itemView.findViewById(R.id.bookDesc);
            playNum = itemView.findViewById(R.id.playNum);
            emptyView = itemView.findViewById(R.id.emptyView);
        }
    }
    /**
     * Header row holding the first three entries in three clickable LinearLayout slots. As an
     * inner class it reads the adapter's mContext to size the covers.
     */
    public class TopThreeHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover1;private ImageView bookCover2;private ImageView bookCover3;
        private TextView bookName1; private TextView bookName2; private TextView bookName3;
        private TextView playNum1; private TextView playNum2; private TextView playNum3;
        private LinearLayout layout1; private LinearLayout layout2; private LinearLayout layout3;
        public TopThreeHolder(View itemView) {
            super(itemView);
            bookCover1 = itemView.findViewById(R.id.bookCover1);
            bookCover2 = itemView.findViewById(R.id.bookCover2);
            bookCover3 = itemView.findViewById(R.id.bookCover3);
            bookName1 = itemView.findViewById(R.id.bookName1);
            bookName2 = itemView.findViewById(R.id.bookName2);
            bookName3 = itemView.findViewById(R.id.bookName3);
            playNum1 = itemView.findViewById(R.id.playNum1);
            playNum2 = itemView.findViewById(R.id.playNum2);
            playNum3 = itemView.findViewById(R.id.playNum3);
            layout1 = itemView.findViewById(R.id.layout1);
            layout2 = itemView.findViewById(R.id.layout2);
            layout3 = itemView.findViewById(R.id.layout3);

            // Side covers are smaller than the center (first place) cover
            int coverWidth = BaseActivity.deviceWidth - Util.dp2px(mContext, 60.0F);
            // Example: on a 1080 px screen where dp2px maps 1 dp to 3 px, coverWidth is
            // 1080-180=900. The side covers then get 300-90=210 px and the center cover 300-60=240
            // px.
            int coverHeight = (coverWidth / 3) - Util.dp2px(mContext, 30.0F);
            // Both side covers receive the same LayoutParams object and so share one height. Their
            // width stays as the layout defines it.
            ViewGroup.LayoutParams lp = bookCover2.getLayoutParams();
            lp.height = coverHeight;
            bookCover2.setLayoutParams(lp);
            bookCover3.setLayoutParams(lp);

            // The center cover ends up 10 dp taller than the side covers.
            coverHeight = (coverWidth / 3) - Util.dp2px(mContext, 20.0F);
            lp = bookCover1.getLayoutParams();
            lp.height = coverHeight;
            bookCover1.setLayoutParams(lp);
        }
    }

}
