/*
 * Binds a list of ListBean book entries into a RecyclerView and picks one of two item layouts from
 * the int mode given at construction. Mode 5 uses the book red-packet layout with up to two tag
 * labels; every other mode uses the vertical home-page layout. The mode and the book-detail flag
 * never change after construction, and onCreateViewHolder, the holder constructor and
 * onBindViewHolder all read them, so each holder's cached views match the layout it inflated. In
 * the general layout, mode 1 draws rank crowns, mode 2 shows the category name, and the flag adds
 * a hot badge and a collect toggle that calls the collect endpoint. Tapping any row opens the book
 * detail screen for that entry's id.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyViewHolder> {
    /**
     * Only the third constructor sets this; when true, general-layout rows show the hot badge and
     * the collect button, otherwise the collect button is hidden.
     */
    private boolean book_detail_recommend = false;
    private List<ListBean> list;
    private Context mContext;
    /**
     * Display mode; it stays 0 with the first and third constructors, so those adapters never get
     * the mode-5 layout, rank crowns or category labels.
     */
    private int type;
    public RecommendAdapter(Context mContext, List<ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public RecommendAdapter(Context mContext, List<ListBean> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    public RecommendAdapter(Context mContext, List<ListBean> list, boolean book_detail_recommend){
        this.mContext = mContext;
        this.list = list;
        this.book_detail_recommend = book_detail_recommend;
    }
    @Override
    public RecommendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //书本红包
        View view;
        // viewType is ignored; the layout depends only on the adapter-wide mode, so all rows of
        // one adapter share the same layout.
        if (type==5){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hb_vertical_item, parent, false);
            return new RecommendAdapter.MyViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_vertical_item, parent, false);
        return new RecommendAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendAdapter.MyViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, which leaves the row showing
        // whatever the recycled holder last displayed.
        try {
            ListBean listsBean = list.get(position);
            // A null entry returns early without resetting views or listeners, so a reused holder
            // keeps its previous content.
            if (listsBean == null) return;
            if (type!=5){
                //非书本红包布局
                holder.title_layout.setVisibility(View.GONE);
                // Cover, name, intro, counts and click handling are bound here for every
                // general-mode row; the mode-specific parts follow.
                GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
                //书籍详情页推荐，带收藏按钮
                if (book_detail_recommend){
                    holder.iv_hot.setVisibility(listsBean.isIs_hot() ? View.VISIBLE : View.GONE);
                    holder.iv_collect.setVisibility(View.VISIBLE);
                    holder.iv_collect.setImageResource(listsBean.isIs_collect() ? R.mipmap.book_detail_check_collect:R.mipmap.book_detail_add_collect);
                    // The listener captures this bind's listsBean and position, and a fresh
                    // listener replaces it on each rebind.
                    holder.iv_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When isLogin returns false, no request is sent.
                            if (!AppUtils.isLogin(mContext)) return;
                            Map map = new HashMap();
                            // The request follows the entry's current state: an already collected
                            // book sends book_ids to voiced_delCollect, otherwise book_id goes to
                            // voiced_addCollect. The id is sent as a string.
                            map.put(listsBean.isIs_collect()?"book_ids":"book_id",""+listsBean.getId());
                            new OKhttpRequest().get(BaseResponse.class,
                                    "collect", listsBean.isIs_collect()?"voiced_delCollect":"voiced_addCollect", map, new CallBack() {
                                        @Override
                                        public void fail(String tag, Object data) {
                                            try {
                                                // The failure payload is cast to BaseResponse; a
                                                // different type throws, and the catch below only
                                                // prints it. An empty message shows no toast.
                                                String message = ((BaseResponse)data).getMessage();
                                                if(!TextUtils.isEmpty(message)){
                                                    ToastUtil.showShort(message);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void success(String tag, Object data) {
                                            try {
                                                BaseResponse response = (BaseResponse)data;
                                                // Local state changes only when the server reports
                                                // success, so a failed call leaves the icon
                                                // unchanged.
                                                if(response.isSuccess()){
                                                    // The old value picks the toast: a previously
                                                    // collected book shows "取消成功" (removed), otherwise
                                                    // "收藏成功" (collected).
                                                    boolean collect = listsBean.isIs_collect();
                                                    listsBean.setIs_collect(!collect);
                                                    ToastUtil.showShort(collect?"取消成功":"收藏成功");
                                                    // Rebinding the row redraws the collect icon from
                                                    // the flipped flag on the bean.
                                                    notifyItemChanged(position);
                                                }else{
                                                    String message = response.getMessage();
                                                    if(!TextUtils.isEmpty(message)){
                                                        ToastUtil.showShort(message);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                }else holder.iv_collect.setVisibility(View.GONE);
                // The category name shows only in mode 2, and it is hidden in other modes so
                // recycled rows do not keep a stale label.
                if (type == 2){
                    holder.sort.setVisibility(View.VISIBLE);
                    holder.sort.setText(listsBean.getCategory_name());
                }else holder.sort.setVisibility(View.GONE);
                holder.book_name.setText(listsBean.getTitle());
                holder.book_desc.setText(listsBean.getIntro());
                //标签
                if (!TextUtils.isEmpty(listsBean.getCategory())) {
                    holder.listen_type.setText(listsBean.getCategory());
                    holder.listen_type.setVisibility(View.VISIBLE);
                } else holder.listen_type.setVisibility(View.GONE);
                // The play count is formatted by Util.getFloat and suffixed with 次 (plays); the
                // chapter count is suffixed with 集 (episodes).
                holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
                holder.chapter_num.setText(listsBean.getChapter_num() + "集");
                //点击item
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is passed as a string built by concatenation.
                        ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + "");
                    }
                });
                //排行榜
                if (type == 1) {
                    // In ranking mode positions 0 to 2 get their own crown image and no number.
                    // From position 3 on, a generic crown carries the 1-based rank, so position 3
                    // shows "4".
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankNum.setVisibility(View.GONE);
                    if (position == 0){
                        holder.rankIcon.setImageResource(R.mipmap.white_crown_one);
                    }else if (position == 1){
                        holder.rankIcon.setImageResource(R.mipmap.white_crown_two);
                    }else if (position == 2){
                        holder.rankIcon.setImageResource(R.mipmap.white_crown_three);
                    }else {
                        holder.rankNum.setVisibility(View.VISIBLE);
                        holder.rankNum.setText("" + (position + 1));
                        holder.rankIcon.setImageResource(R.mipmap.white_crown_four);
                    }
                }
                // The cast holds only when bigLayout is the item root placed directly in the
                // RecyclerView; otherwise the ClassCastException is swallowed by the outer catch.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.bigLayout.getLayoutParams();
                // The first row gets an extra 12dp top gap. Every row's bottom gap is 19dp in
                // ranking mode and 24dp otherwise.
                if (position == 0) {
                    if (type != 1) {
                        layoutParams.setMargins(0, Util.dp2px(mContext, 12), 0, Util.dp2px(mContext, 24));
                    } else {
                        layoutParams.setMargins(0, Util.dp2px(mContext, 12), 0, Util.dp2px(mContext, 19));
                    }
                } else {
                    if (type != 1) {
                        layoutParams.setMargins(0, 0, 0, Util.dp2px(mContext, 24));
                    } else {
                        layoutParams.setMargins(0, 0, 0, Util.dp2px(mContext, 19));
                    }
                }
            }else {
                //书本红包
                GlideUtil.loadImage(holder.book_cover, listsBean.getImg());
                // The red-packet branch binds the same name, intro and counts, but skips the
                // collect, rank and margin logic.
                holder.book_name.setText(listsBean.getTitle());
                holder.book_desc.setText(listsBean.getIntro());
                holder.listen_num.setText(Util.getFloat(listsBean.getPlay_num()) + "次");
                holder.chapter_num.setText(listsBean.getChapter_num() + "集");
                //标签
                if (listsBean.getTags() != null && listsBean.getTags().size() != 0) {
                    holder.sortLayout.setVisibility(View.VISIBLE);
                    List<ListBean.TagBean> tags = listsBean.getTags();
                    List<String> sortList = new ArrayList<>();
                    // The first pass keeps only 独家, 独播 or 免费 in tag order and stops at two, so
                    // these priority tags always come first.
                    for (int i = 0; i < tags.size(); i++) {
                        // A tag whose name is null throws here, and the outer catch ends the bind
                        // for this row.
                        if (tags.get(i).getTag_name().equals("独家") || tags.get(i).getTag_name().equals("独播")) {
                            sortList.add(tags.get(i).getTag_name());
                            if (sortList.size() == 2) {
                                break;
                            }
                        } else if (tags.get(i).getTag_name().equals("免费")) {
                            sortList.add(tags.get(i).getTag_name());
                            if (sortList.size() == 2) {
                                break;
                            }
                        }
                    }
                    //不足两个标签试图凑齐两个
                    if (sortList.size() < 2) {
                        // The second pass fills any free slot with the other tags in order,
                        // skipping the three priority names so none is added twice. For tags [A,
                        // 免费, B], the first pass gives [免费] and the second adds A, giving 免费 then
                        // A.
                        for (int i = 0; i < tags.size(); i++) {
                            if (tags.get(i).getTag_name().equals("独家") || tags.get(i).getTag_name().equals("独播") || tags.get(i).getTag_name().equals("免费")) {
                                continue;
                            }
                            sortList.add(tags.get(i).getTag_name());
                            if (sortList.size() == 2) {
                                break;
                            }
                        }
                    }
                    //凑两个后去展现
                    if (sortList.size() == 2) {
                        // Two labels fill both slots.
                        holder.sortName1.setVisibility(View.VISIBLE);
                        holder.sortName2.setVisibility(View.VISIBLE);
                        holder.sortName1.setText(sortList.get(0));
                        holder.sortName2.setText(sortList.get(1));
                    } else if (sortList.size() == 1) {
                        holder.sortName1.setVisibility(View.VISIBLE);
                        holder.sortName2.setVisibility(View.GONE);
                        holder.sortName1.setText(sortList.get(0));
                    }
                } else holder.sortLayout.setVisibility(View.GONE);
                //点击item
                holder.itemView.setOnClickListener(view ->
                        ActivityUtil.toBookDetailsActivity(mContext, listsBean.getId() + ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * The holder is an inner class, so it reads the adapter's mode and context. It looks up only
     * the views that exist in its layout, and fields for the other layout stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, more, book_name, book_desc, listen_num, chapter_num, listen_type, sort, rankNum, time;
        private RelativeLayout cover_layout;
        private ImageView book_cover, rankIcon, iv_hot,iv_collect;
        private LinearLayout title_layout, detailsLayout, bigLayout,sortLayout,itemLayout,shareLayout;
        private TextView label,sortName1,sortName2;
        private ImageView blackBg;
        private RecyclerView recyclerView;

        public MyViewHolder(View items) {
            super(items);
            if (type!=5){
                //非书本红包
                title_layout = items.findViewById(R.id.title_layout);
                title = items.findViewById(R.id.title);
                time = items.findViewById(R.id.time);
                more = items.findViewById(R.id.more);
                book_name = items.findViewById(R.id.book_name);
                iv_hot = items.findViewById(R.id.iv_hot);
                iv_collect = items.findViewById(R.id.iv_collect);
                book_desc = items.findViewById(R.id.book_desc);
                listen_num = items.findViewById(R.id.listen_num);
                chapter_num = items.findViewById(R.id.chapter_num);
                book_cover = items.findViewById(R.id.book_cover);
                rankIcon = items.findViewById(R.id.rankIcon);
                rankNum = items.findViewById(R.id.rankNum);
                detailsLayout = items.findViewById(R.id.detailsLayout);
                cover_layout = items.findViewById(R.id.cover_layout);
                bigLayout = items.findViewById(R.id.bigLayout);
                listen_type = items.findViewById(R.id.listen_type);
                label = items.findViewById(R.id.label);
                sort = items.findViewById(R.id.sort);
                // The cover is a square one third of the device width minus 60dp. If dp2px gives
                // 180 px for 60dp on a 1080 px screen, each side is (1080 - 180) / 3 = 300 px.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
                int width = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
                layoutParams.width = width;
                layoutParams.height = width;
                cover_layout.setLayoutParams(layoutParams);
                // Ranking mode moves the rank icon and number to width minus 25dp from the left,
                // so they sit near the cover's right edge. With a 300 px cover and 75 px for 25dp,
                // that is 225 px. It also gives the details column a 13dp left gap.
                if (type == 1) {
                    RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) rankIcon.getLayoutParams();
                    RelativeLayout.LayoutParams numParams = (RelativeLayout.LayoutParams) rankNum.getLayoutParams();
                    LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) detailsLayout.getLayoutParams();
                    iconParams.setMargins(width - Util.dp2px(mContext, 25), 0, 0, 0);
                    numParams.setMargins(width - Util.dp2px(mContext, 25), 0, 0, 0);
                    layParams.setMargins(Util.dp2px(mContext, 13), 0, 0, 0);
                } else {
                    // Other modes clear any margin on the cover.
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }else {
                //书本红包
                bigLayout = items.findViewById(R.id.bigLayout);
                itemLayout = items.findViewById(R.id.itemLayout);
                book_name = items.findViewById(R.id.book_name);
                book_desc = items.findViewById(R.id.book_desc);
                listen_num = items.findViewById(R.id.listen_num);
                chapter_num = items.findViewById(R.id.chapter_num);
                book_cover = items.findViewById(R.id.book_cover);
                blackBg = items.findViewById(R.id.blackBg);
                cover_layout = items.findViewById(R.id.cover_layout);
                sortName1 = items.findViewById(R.id.sortName1);
                sortName2 = items.findViewById(R.id.sortName2);
                sortLayout = items.findViewById(R.id.sortLayout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
                // The red-packet cover uses the same one-third square sizing as the general
                // layout.
                int width = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
                layoutParams.width = width;
                layoutParams.height = width;
                cover_layout.setLayoutParams(layoutParams);
                shareLayout = items.findViewById(R.id.shareLayout);
                recyclerView = items.findViewById(R.id.recyclerView);
                // The inner list scrolls horizontally; no adapter is attached to it here.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }
}
