/*
 * Lists search results as book rows; the first row can expand into a card with play, download and
 * more buttons and a nested chapter list. The constructors choose a mode in type: 0 for plain
 * results, a caller-given value such as 1 for ranked rows with crown icons, or 2 when a second
 * list is passed. flag forces the tall cover onto every row. getItemViewType gives the first row
 * its own layout except in mode 2, and the holder sets cover size and rank margins from the type
 * in force when it is created. onBindViewHolder first resets shared sections, then sets sizes,
 * highlighted titles, counts, click targets and rank badges.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.adapter.second.SearchChapterAdapter;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchListRecommendAdapter extends RecyclerView.Adapter<SearchListRecommendAdapter.MyViewHolder> {
    private SearchActivity mContext;
    private List<ListBean> list;
    private List<ListBean> listTwo;
    private List<String> keyWorld;
    private DetailBean detailBean;
    /**
     * Display mode, read both when binding and in the holder constructor; a change made through
     * setType affects sizing and margins only for holders created afterwards.
     */
    private int type;
    /**
     * When true, binding gives every row the 3:4 cover, not only the first.
     */
    private boolean flag = false;

    public SearchListRecommendAdapter(SearchActivity mContext, List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
        this.type = 0;
    }

    public SearchListRecommendAdapter(SearchActivity mContext, List<ListBean> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    public SearchListRecommendAdapter(SearchActivity mContext, List<ListBean> list, List<ListBean> listTwo) {
        this.mContext = mContext;
        this.list = list;
        this.listTwo = listTwo;
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 comes only from position 0 outside mode 2 (see getItemViewType), so that row
        // inflates the larger one-item layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_search_item_layout, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_one_search_item_layout, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Holders are recycled, so these sections are hidden first and shown again below only
            // on rows that need them.
            holder.title_layout.setVisibility(View.GONE);
            holder.recommendData.setVisibility(View.GONE);

            final ListBean listsBean = list.get(position);
            if (listsBean == null) {
                return;
            }

            // True for the first row outside mode 2, or for any row when flag is set. The cover
            // becomes width3 wide and width3 / 3 * 4 tall, and the integer division runs first:
            // width3 300 gives 400, and width3 301 also gives 400. Other rows keep the square size
            // set in the holder constructor.
            if ((position == 0 && type != 2) || (position == 0 && type != 2) || flag) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cover_layout.getLayoutParams();
                int width3 = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
                layoutParams.width = width3;
                layoutParams.height = width3 / 3 * 4;
                holder.cover_layout.setLayoutParams(layoutParams);
            } else {
                // This is reached at position 0 only when type is 2 and flag is false, so the
                // recommendation header shows above the first row in mode 2 alone.
                if (position == 0) {
                    holder.recommendData.setVisibility(View.VISIBLE);
                }
            }
            GlideUtil.loadImage(holder.book_cover, listsBean.getImg());

            // The color is reset on every bind because a recycled holder keeps the previous row's
            // styling.
            holder.book_name.setTextColor(mContext.getResources().getColor(R.color.white_font_color1));
            // Split the search text into single characters to highlight
            if (mContext != null && !TextUtils.isEmpty(mContext.getEditText())) {
                if (keyWorld == null) {
                    keyWorld = new ArrayList<>();
                }

                if (!TextUtils.isEmpty(mContext.getEditText())) {
                    keyWorld = new ArrayList<>();
                    for (int i = 0; i < mContext.getEditText().length(); i++) {
                        keyWorld.add(mContext.getEditText().substring(i, i + 1));
                    }
                }
            }
            // The plain title is set first; when keywords exist it is replaced by a version built
            // from the trimmed text and the keyword list.
            holder.book_name.setText(listsBean.getTitle());
            if (keyWorld != null && keyWorld.size() != 0) {
                holder.book_name.setText(Util.setTextColor(mContext, holder.book_name.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }
            holder.book_desc.setText(listsBean.getIntro());
            holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
            holder.chapter_num.setText(listsBean.getChapter_num() + "集");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                }
            });

            // This is the same condition that gives position 0 view type 1. The listeners capture
            // listsBean, so play, download and more all act on this row's id; more opens the
            // details screen with the extra true argument.
            if (position == 0 && type != 2) {
                holder.oneLayout.setVisibility(View.VISIBLE);

                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlayerUtils.startListener(mContext, listsBean.getId());
                    }
                });
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtil.toDownLoadActivity(mContext, listsBean.getId());
                    }
                });
                holder.playMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "", true);
                    }
                });

                holder.uRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // Every bind builds a new SearchChapterAdapter and LinearLayoutManager from the
                // entry's chapter list, id and title.
                holder.uRecyclerView.setAdapter(new SearchChapterAdapter(mContext, listsBean.getChapter_list(), listsBean.getId(), listsBean.getTitle()));
            } else {
                holder.oneLayout.setVisibility(View.GONE);
            }
            // In ranked mode rankNum is hidden first, so recycled holders show it only past the
            // top three. Positions 0, 1 and 2 get the first three crown images. Later positions
            // get the fourth crown plus the 1-based rank as text: position 3 shows "4".
            if (type == 1) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankNum.setVisibility(View.GONE);

                if (position == 0) {
                    holder.rankIcon.setImageResource(R.mipmap.white_crown_one);
                } else if (position == 1) {
                    holder.rankIcon.setImageResource(R.mipmap.white_crown_two);
                } else if (position == 2) {
                    holder.rankIcon.setImageResource(R.mipmap.white_crown_three);
                } else {
                    holder.rankNum.setVisibility(View.VISIBLE);
                    holder.rankNum.setText((position + 1) + "");
                    holder.rankIcon.setImageResource(R.mipmap.white_crown_four);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 2 every row is view type 0; otherwise position 0 is type 1 and every later row
        // is type 0.
        return type == 2 ? 0 : (position == 0 ? 1 : 0);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, more, book_name, book_desc, listen_num, chapter_num, rankNum, play, download, playMore;
        private ImageView book_cover, rankIcon;
        private LinearLayout title_layout, detailsLayout, recommendData, bigLayout, oneLayout;
        private RelativeLayout cover_layout;
        private URecyclerView uRecyclerView;
        private TextView label;

        public MyViewHolder(@NonNull View view) {
            super(view);
            title_layout = view.findViewById(R.id.title_layout);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            more = view.findViewById(R.id.more);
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
            oneLayout = view.findViewById(R.id.oneLayout);
            play = view.findViewById(R.id.play);
            download = view.findViewById(R.id.download);
            playMore = view.findViewById(R.id.playMore);
            uRecyclerView = view.findViewById(R.id.uRecyclerView);
            recommendData = view.findViewById(R.id.recommendData);
            // Covers start square at width3 by width3, and binding may later change the height to
            // 3:4. This block reads the adapter's mContext and type; any failure, such as a
            // layout-params cast, is printed and the layout defaults stay.
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
                int width3 = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
                layoutParams.width = width3;
                layoutParams.height = width3;
                cover_layout.setLayoutParams(layoutParams);

                if (type == 1) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rankIcon.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rankNum.getLayoutParams();
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) detailsLayout.getLayoutParams();
                    // In ranked mode the icon and number sit width3 minus 25dp from the cover's
                    // left, and the details column gets a 13dp left margin.
                    layoutParams1.setMargins(width3 - Util.dp2px(mContext, 25), 0, 0, 0);
                    layoutParams2.setMargins(width3 - Util.dp2px(mContext, 25), 0, 0, 0);
                    layoutParams3.setMargins(Util.dp2px(mContext, 13), 0, 0, 0);
                } else {
                    // Non-ranked modes clear the cover's own margins.
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
