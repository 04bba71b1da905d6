/*
 * Shows search-result tag entries as rows with a square cover, title, intro, play count, chapter
 * count and an author line. onBindViewHolder fills each row from a NewSearchListBean.TagListBean
 * and adds a total-count header above the first row only. It highlights the author name with
 * characters taken from the SearchActivity's current search text. The holder is an inner class, so
 * when it is created it reads the adapter's mContext and type to size the cover from
 * BaseActivity.deviceWidth. Tapping a row opens the book detail screen for that entry's id.
 */
package com.jalriza.quting.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.bean.NewSearchListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelListAdapter extends RecyclerView.Adapter<SearchLabelListAdapter.MyViewHolder> {
    /**
     * Activity used for resources, for reading the search text through getEditText and as the
     * context for navigation.
     */
    private SearchActivity mContext;
    private List<NewSearchListBean.TagListBean> list;
    /**
     * Single-character keywords, kept in the adapter between binds and rebuilt from the search
     * text whenever that text is non-empty.
     */
    private List<String> keyWorld;
    private int type = 1;
    /**
     * Total result count shown in the first row's header; supplied by the caller rather than
     * derived from list.
     */
    private int num;

    public SearchLabelListAdapter(SearchActivity mContext, List<NewSearchListBean.TagListBean> list, int num) {
        this.mContext = mContext;
        this.list = list;
        this.num = num;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_label_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Any exception while binding, including a position outside list, is caught below and
            // printed, leaving the row only partly bound.
            final NewSearchListBean.TagListBean listsBean = list.get(position);
            if (listsBean == null) {
                return;
            }
            GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
            holder.book_name.setText(listsBean.getTitle());
            holder.book_desc.setText(listsBean.getIntro());
            holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
            holder.chapter_num.setText(listsBean.getChapter_num() + "集");
            // The color is set on every bind because recycled holders keep whatever the previous
            // row left on them.
            holder.authorName.setTextColor(mContext.getResources().getColor(R.color.white_font_color0));
            // Only the first row carries the count header; other rows hide it so that a recycled
            // first-row holder does not show it again.
            if (position == 0) {
                holder.numLayout.setVisibility(View.VISIBLE);
                holder.bookNum.setText("共有" + num + "部作品");
                // The plain text is set first so its string can be handed to Util.setTextColorBold
                // together with num as the part to style; with num 12 the text is 共有12部作品 and "12"
                // is passed as that part.
                holder.bookNum.setText(Util.setTextColorBold(mContext, holder.bookNum.getText().toString(), R.color.white_font_color1, num + ""));
            } else {
                holder.numLayout.setVisibility(View.GONE);
            }

            // Split the search text into single characters to highlight
            if (mContext != null && !TextUtils.isEmpty(mContext.getEditText())) {
                if (keyWorld == null) {
                    keyWorld = new ArrayList<>();
                }

                if (!TextUtils.isEmpty(mContext.getEditText())) {
                    keyWorld = new ArrayList<>();
                    // For search text "ab" the list becomes ["a", "b"]; each substring(i, i + 1)
                    // takes one UTF-16 char.
                    for (int i = 0; i < mContext.getEditText().length(); i++) {
                        keyWorld.add(mContext.getEditText().substring(i, i + 1));
                    }
                }
            }
            // The plain name is set first; when keywords exist it is replaced by a version built
            // from this text, trimmed, with the keyword list.
            holder.authorName.setText(listsBean.getOriginal_name());
            if (keyWorld != null && keyWorld.size() != 0) {
                holder.authorName.setText(Util.setTextColor(mContext, holder.authorName.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listsBean is captured at bind time, so the click opens the entry this row
                    // was last bound to.
                    ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView time, more, bookNum, authorName, label, book_name, book_desc, listen_num, chapter_num, rankNum;
        private ImageView book_cover, rankIcon;
        private LinearLayout title_layout, detailsLayout, bigLayout, numLayout;
        private RelativeLayout cover_layout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            title_layout = view.findViewById(R.id.title_layout);
            numLayout = view.findViewById(R.id.numLayout);
            time = view.findViewById(R.id.time);
            more = view.findViewById(R.id.more);
            bookNum = view.findViewById(R.id.bookNum);
            authorName = view.findViewById(R.id.authorName);
            book_name = view.findViewById(R.id.book_name);
            book_desc = view.findViewById(R.id.book_desc);
            listen_num = view.findViewById(R.id.listen_num);
            chapter_num = view.findViewById(R.id.chapter_num);
            book_cover = view.findViewById(R.id.book_cover);
            rankIcon = view.findViewById(R.id.rankIcon);
            rankNum = view.findViewById(R.id.rankNum);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            cover_layout = view.findViewById(R.id.cover_layout);
            bigLayout = view.findViewById(R.id.bigLayout);
            label = view.findViewById(R.id.label);


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            // Three covers fit the screen width less 60dp: with deviceWidth 1080 and a dp2px
            // result of 180, width3 is 300 and the cover is 300 by 300.
            int width3 = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            layoutParams.width = width3;
            layoutParams.height = width3;
            cover_layout.setLayoutParams(layoutParams);
            if (type == 1) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rankIcon.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rankNum.getLayoutParams();
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) detailsLayout.getLayoutParams();
                // The rank icon and number are placed 25dp in from the cover's right edge: with
                // width3 300 and a dp2px result of 75, the left margin is 225.
                layoutParams1.setMargins(width3 - Util.dp2px(mContext, 25), 0, 0, 0);
                layoutParams2.setMargins(width3 - Util.dp2px(mContext, 25), 0, 0, 0);
                layoutParams3.setMargins(Util.dp2px(mContext, 13), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }
}
