/*
 * Renders a vertical book list from ListBean3 entries, optionally followed by one extra row
 * holding a horizontal list of chosen HomePageBean3 areas. The row count and the bind code agree
 * on that extra row: the count adds it only when both lists are non-empty, and binding treats
 * position list.size() as that row. Book rows show the cover image, title, intro, play count and
 * chapter count. A cover tap starts playback, and a row tap opens the book details screen.
 * Exceptions during binding are caught and printed.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.second.TwoImageHomePageSecondAdapter3;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.ListBean3;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SpecialAdapter3 extends RecyclerView.Adapter<SpecialAdapter3.MyViewHolder> {
    private List<ListBean3> list;
    private Activity mContext;
    private DetailBean detailBean;

    private ArrayList<HomePageBean3.AreaListBean> areaListBean;
    private ArrayList<Integer> posList;
    private String title;

    /**
     * This constructor leaves the area fields null, so the list never gets the trailing area row.
     */
    public SpecialAdapter3(Activity context, List<ListBean3> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * posList holds positions in areaListBean that select which areas the extra row shows. title
     * goes to the nested adapter.
     */
    public SpecialAdapter3(Activity context, List<ListBean3> list, ArrayList<HomePageBean3.AreaListBean> areaListBean,
                           ArrayList<Integer> posList, String title) {
        this.mContext = context;
        this.list = list;
        this.areaListBean = areaListBean;
        this.posList = posList;
        this.title = title;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.special_vertical_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int i) {
        try {
            // The extra last row shows the related areas instead of a book
            if (i == this.list.size()) {
                // Visibility is set in both branches because a holder can be recycled between the
                // area row and a book row.
                viewHolder.shareLayout.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setVisibility(View.GONE);

                ArrayList<HomePageBean3.AreaListBean> planList = new ArrayList<>();
                // The subset keeps posList's order. For example, posList [1, 3] yields [area 1,
                // area 3]. An index outside areaListBean throws and is caught below.
                for (int j = 0; j < posList.size(); j++) {
                    planList.add(areaListBean.get(posList.get(j)));
                }
                // The nested adapter receives the full area list, the selected subset, the title
                // and the index list. It is rebuilt on each bind.
                viewHolder.recyclerView.setAdapter(new TwoImageHomePageSecondAdapter3(mContext, areaListBean,
                        planList, title, posList));
                return;
            }
            else {
                viewHolder.shareLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }

            // Reaching this line means i < list.size(), so get cannot go out of range here.
            final ListBean3 listsBean = this.list.get(i);
            if (listsBean == null) {
                return;
            }

            GlideUtil.loadImage(viewHolder.book_cover, listsBean.getImg());
            viewHolder.book_name.setText(listsBean.getTitle());
            viewHolder.book_desc.setText(listsBean.getIntro());
            // Util.getFloat formats the play count before a unit suffix is added. The chapter
            // count on the next line is concatenated directly.
            viewHolder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
            viewHolder.chapter_num.setText(listsBean.getChapter_num() + "集");
            viewHolder.book_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerUtils.startListener(mContext, listsBean.getId());
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with an empty string gives the String id the details screen
                    // takes.
                    ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 books and 2 areas give 4 rows. 3 books with a null or empty area list give 3
        // rows. A null list gives 0.
        if (list == null) {
            return 0;
        } else if (areaListBean != null && areaListBean.size() != 0 && list.size() != 0) {
            Log.d("specialAdapterCount","size加一");
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private LinearLayout shareLayout;
        private ImageView book_cover;
        private TextView book_name;
        private TextView book_desc;
        private TextView listen_num;
        private TextView chapter_num;
        private LinearLayout bigLayout;
        private RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            bigLayout = view.findViewById(R.id.bigLayout);
            itemLayout = view.findViewById(R.id.itemLayout);
            book_name = view.findViewById(R.id.book_name);
            book_desc = view.findViewById(R.id.book_desc);
            listen_num = view.findViewById(R.id.listen_num);
            chapter_num = view.findViewById(R.id.chapter_num);
            book_cover = view.findViewById(R.id.book_cover);
            shareLayout = view.findViewById(R.id.shareLayout);
            recyclerView = view.findViewById(R.id.recyclerView);
            // Each holder gets its horizontal layout manager once, at creation. Only the adapter
            // changes on bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        }
    }

}
