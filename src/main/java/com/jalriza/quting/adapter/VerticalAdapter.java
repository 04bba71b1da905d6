/*
 * Shows a vertical list of book rows from list, each with cover, title, intro, formatted play
 * count and chapter count, and opens the book details screen when tapped. getItemCount adds one
 * trailing row when both handselList and list are non-empty. onBindViewHolder recognises that row
 * by position == list.size(). For it, the adapter clears the book views, shows shareLayout and
 * fills that layout's horizontal RecyclerView with a TwoImageHomePageSecondAdapter built from
 * handselList and the entries that posList selects. Before navigating, a tap on a book row reports
 * title through clickModule.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.adapter.second.TwoImageHomePageSecondAdapter;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {
    private Activity mContext;
    private List<ListBean> list;

    /**
     * Non-null and non-empty only through the five-argument constructor, and only then does
     * getItemCount add the trailing share row.
     */
    private ArrayList<HomePageBean2.AreaListBean> handselList;
    private String title;

    /**
     * Holds indexes into handselList that pick which of its entries go into the subset list passed
     * to the share row's adapter.
     */
    private ArrayList<Integer> posList;

    public VerticalAdapter(Activity mContext, List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public VerticalAdapter(Activity mContext, List<ListBean> list, String title) {
        this.mContext = mContext;
        this.list = list;
        this.title = title;
    }

    /**
     * This is the only constructor that sets handselList and posList together, so the share row's
     * use of posList is reached only through it.
     */
    public VerticalAdapter(Activity mContext, List<ListBean> list, ArrayList<HomePageBean2.AreaListBean> handselList, ArrayList<Integer> posList, String title) {
        this.mContext = mContext;
        this.list = list;
        this.handselList = handselList;
        this.posList = posList;
        this.title = title;
    }

    @Override
    public VerticalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hb_vertical_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VerticalAdapter.MyViewHolder holder, int position) {

        try {
            // This position exists only when getItemCount added one. The book views are cleared
            // because a recycled holder may still carry the text, image and click listener of a
            // book row.
            if (position == list.size()) {
                holder.shareLayout.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.book_cover.setImageDrawable(null);
                holder.book_name.setText("");
                holder.book_desc.setText("");
                holder.listen_num.setText("");
                holder.chapter_num.setText("");

                ArrayList<HomePageBean2.AreaListBean> handselList2 = new ArrayList<>();

                // Copies entries in posList order. For example, posList [2, 0] gives handselList2
                // = [handselList[2], handselList[0]]. An index outside handselList throws and the
                // catch below ends the bind.
                for (int i = 0; i < posList.size(); i++) {
                    handselList2.add(handselList.get(posList.get(i)));
                }

                holder.recyclerView.setAdapter(new TwoImageHomePageSecondAdapter(mContext, handselList, handselList2, title, posList));

            } else {
                // Recycled holders may have been the share row last time, so shareLayout is hidden
                // on every book row.
                holder.shareLayout.setVisibility(View.GONE);

                final ListBean listsBean = list.get(position);
                if (listsBean == null)
                    return;
                GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
                holder.book_name.setText(listsBean.getTitle());
                holder.book_desc.setText(listsBean.getIntro());
                // Util.getFloat formats the raw play count and a unit suffix is appended. The
                // chapter count on the next line gets its own suffix the same way.
                holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
                holder.chapter_num.setText(listsBean.getChapter_num() + "集");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the module click before opening the details screen. The numeric
                        // id becomes a String through concatenation with an empty string.
                        clickModule();
                        ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, leaving the row as far as it
            // was filled.
            e.printStackTrace();
        }
    }

    /**
     * Sends the "home_page_module_click" event with the module title. TextUtils.isEmpty is also
     * true for null, so the two-argument-less constructor, which leaves title null, never sends
     * it.
     */
    private void clickModule() {
        if (TextUtils.isEmpty(title)) {
            return;
        } else {
            Util.eventMethod(mContext, "home_page_module_click", title);
        }
    }

    /**
     * Returns 0 for a null list. For example, 5 books and a 3-entry handselList give 6, and
     * position 5 becomes the share row. With 0 books the count stays 0 even if handselList has
     * entries.
     */
    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            if (handselList == null || handselList.size() == 0 || list.size() == 0) {
                return list.size();
            } else {
                Log.d("specialAdapterCount", "size加一");
                return list.size() + 1;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bigLayout, shareLayout, itemLayout;
        private TextView book_name, book_desc, listen_num, chapter_num;
        private ImageView book_cover, blackBg;
        private RecyclerView recyclerView;
        private RelativeLayout cover_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            bigLayout = itemView.findViewById(R.id.bigLayout);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            listen_num = itemView.findViewById(R.id.listen_num);
            chapter_num = itemView.findViewById(R.id.chapter_num);
            book_cover = itemView.findViewById(R.id.book_cover);
            blackBg = itemView.findViewById(R.id.blackBg);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            // Makes the cover square with a side of one third of the device width minus 60dp,
            // using integer division. For example, 1080px width with 60dp at 180px gives (1080 -
            // 180) / 3 = 300px.
            lp1.height = lp1.width = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            cover_layout.setLayoutParams(lp1);

            shareLayout = itemView.findViewById(R.id.shareLayout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The horizontal layout manager is set once per holder, while the share row swaps in a
            // new adapter on each bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        }
    }
}
