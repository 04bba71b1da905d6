/*
 * Renders book search results in a RecyclerView, one ListBean per row, and passes each character
 * of the search box text to Util.setTextColor for the title. The first row gets an extra block
 * with play, download and play-from-start actions plus a nested list of its chapters. Tapping any
 * row opens the book details page. Cover size is computed from the device width when each holder
 * is created, and type 1 switches rows to a ranking layout with crown icons and rank numbers.
 * Exceptions during holder setup and binding are caught and printed, which can leave a row partly
 * bound.
 */
package com.jalriza.quting.adapter;

import android.graphics.Paint;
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

public class TwoSearchListRecommendAdapter extends RecyclerView.Adapter<TwoSearchListRecommendAdapter.MyViewHolder> {

    /**
     * Must be a SearchActivity because binding reads the current query through getEditText. It is
     * also the context used to start the player, download and details screens.
     */
    private SearchActivity mContext;
    /**
     * Kept by reference, not copied. A null list gives zero rows.
     */
    private List<ListBean> list;
    //类型 1 排行
    private int type;
    /**
     * Holds one entry per character of the current query and is rebuilt on each bind while the
     * query is not empty. When the query becomes empty, it keeps its last value.
     */
    private List<String> keyWorld;//关键词 高亮
    private DetailBean detailBean;

    public TwoSearchListRecommendAdapter(SearchActivity mContext, List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout title_layout;
        private TextView title;
        private TextView time;
        private TextView more;
        private TextView book_name;
        private TextView book_desc;
        private TextView listen_num;
        private TextView chapter_num;
        private ImageView book_cover;
        private ImageView rankIcon;//排行icon
        private TextView rankNum;//排行 名次
        private LinearLayout detailsLayout;//书籍详情布局
        private RelativeLayout cover_layout;//书籍封面布局
        private LinearLayout bigLayout;//书籍总布局
        private TextView label;//标签

        private LinearLayout oneLayout;//第一个item 播放，下载
        private TextView play;//播放
        private TextView download;//下载
        private TextView playMore;//从头开始播放

        private URecyclerView uRecyclerView;//推荐集数列表


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title_layout = itemView.findViewById(R.id.title_layout);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            more = itemView.findViewById(R.id.more);
            book_name = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            listen_num = itemView.findViewById(R.id.listen_num);
            chapter_num = itemView.findViewById(R.id.chapter_num);
            book_cover = itemView.findViewById(R.id.book_cover);
            rankIcon = itemView.findViewById(R.id.rankIcon);
            rankNum = itemView.findViewById(R.id.rankNum);
            detailsLayout = itemView.findViewById(R.id.detailsLayout);
            cover_layout = itemView.findViewById(R.id.cover_layout);
            bigLayout = itemView.findViewById(R.id.bigLayout);
            label = itemView.findViewById(R.id.label);
            oneLayout = itemView.findViewById(R.id.oneLayout);
            play = itemView.findViewById(R.id.play);
            download = itemView.findViewById(R.id.download);
            playMore = itemView.findViewById(R.id.playMore);
            uRecyclerView = itemView.findViewById(R.id.uRecyclerView);
            playMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // If the layout params are not the RelativeLayout or LinearLayout types cast here, the
            // exception is printed and the views keep the layout's own sizes.
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
                // The cover is a square one third of the width left after 60dp. A 1080px wide
                // device at 3x density gives (1080 - 180) / 3 = 300px for both sides.
                int w = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
                lp.width = w;
                lp.height = w;
                cover_layout.setLayoutParams(lp);

                // type is read here, when the holder is created, not on each bind. In ranking
                // mode, the rank icon and number start 25dp before the cover's right edge, and the
                // details block sits 13dp from the cover.
                if (type == 1) {
                    lp = (RelativeLayout.LayoutParams) rankIcon.getLayoutParams();
                    RelativeLayout.LayoutParams numLp = (RelativeLayout.LayoutParams) rankNum.getLayoutParams();
                    LinearLayout.LayoutParams detailsLp = (LinearLayout.LayoutParams) detailsLayout.getLayoutParams();

                    // With w = 300px at 3x density, the rank icon and number start 300 - 75 =
                    // 225px from the left.
                    lp.setMargins(w - Util.dp2px(mContext, 25), 0, 0, 0);
                    numLp.setMargins(w - Util.dp2px(mContext, 25), 0, 0, 0);
                    detailsLp.setMargins(Util.dp2px(mContext, 13), 0, 0, 0);
                } else {
                    ((RelativeLayout.LayoutParams) cover_layout.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_search_item_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            // This adapter hides the section title on every bind.
            holder.title_layout.setVisibility(View.GONE);

            final ListBean listsBean = list.get(position);

            // A null entry returns early, leaving the rest of the recycled holder's views as they
            // were.
            if (listsBean == null) {
                return;
            }

            GlideUtil.loadImage(holder.book_cover, listsBean.getImg());

            holder.book_name.setTextColor(mContext.getResources().getColor(R.color.white_font_color1));
            // A query "abc" becomes the keywords a, b and c, each passed separately to
            // Util.setTextColor below.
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

            holder.book_name.setText(listsBean.getTitle());
            // The plain title is set first so the highlighted version is built from the trimmed
            // text the view now holds.
            if (keyWorld != null && keyWorld.size() != 0) {
                //高亮显示关键词
                holder.book_name.setText(Util.setTextColor(mContext, holder.book_name.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }

            holder.book_desc.setText(listsBean.getIntro());
            // The play count goes through Util.getFloat with 次 appended, and the chapter count
            // gets 集 appended.
            holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
            holder.chapter_num.setText(listsBean.getChapter_num()+"集");

            // The book id is turned into a string by concatenation before it goes to the details
            // screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                }
            });

            // Only position 0 shows the action block. The else branch hides it because a recycled
            // first-row holder would otherwise keep it visible.
            if (position == 0) {
                holder.oneLayout.setVisibility(View.VISIBLE);
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerUtils.startListener(mContext, listsBean.getId());
                    }
                });
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toDownLoadActivity(mContext, listsBean.getId());
                    }
                });
                holder.playMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only difference from the whole-row click is the extra true argument,
                        // and its effect is decided inside ActivityUtil.
                        ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "", true);
                    }
                });

                // A new layout manager and SearchChapterAdapter are created on every bind of the
                // first row, built from that book's chapter list, id and title.
                holder.uRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                SearchChapterAdapter adapter=new SearchChapterAdapter(mContext,listsBean.getChapter_list(),listsBean.getId(),listsBean.getTitle());
                holder.uRecyclerView.setAdapter(adapter);
            } else {
                holder.oneLayout.setVisibility(View.GONE);
            }

            //排行榜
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
}
