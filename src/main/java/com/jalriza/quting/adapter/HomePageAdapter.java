/*
 * Flattens the first HomePageBean in the list into rows, and each section appears only when its
 * list is non-empty. The order is a banner row with a search box, then an editor-recommend row
 * holding a nested horizontal list, then one row per male-favorite book and one row per
 * female-favorite book. getItemCount does more than count: it recomputes each section's start
 * position, size and presence flag. getItemViewType and onBindViewHolder both read those fields,
 * so they depend on getItemCount having run first, as RecyclerView does during layout.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.jalriza.quting.adapter.second.HomePageSecondAdapter;
import com.jalriza.quting.bean.HomePageBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageAdapter extends RecyclerView.Adapter {

    private static final int BANNER_TYPE = 0;
    private static final int HORIZONTAL_TYPE = 1;
    private static final int VERTICAL_TYPE = 2;

    private Context mContext;
    private List<HomePageBean> list;
    private List<String> imageUrl;
    /**
     * Running row total built up by getItemCount.
     */
    private int num = 0;
    private Map<String, String> params;
    private OKhttpRequest request;

    /**
     * Section start positions, written by getItemCount. bannerPos is reset there but never set to
     * anything other than 0.
     */
    private int girlPos, boyPos, editorPos, bannerPos;
    /**
     * Rows per section: banner and editor are 0 or 1, while boy and girl equal their list lengths.
     */
    private int girlSize, boySize, editorSize, bannerSize;
    /**
     * Presence flags for each section, reset and recomputed on every getItemCount call.
     */
    private boolean GIRL, BOY, EDITOR, BANNER;

    public HomePageAdapter(Context mContext, List<HomePageBean> list) {
        this.mContext = mContext;
        this.list = list;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewType == BANNER_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_banner_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == HORIZONTAL_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_horizontal_item, parent, false);
            return new HorizontalViewHolder(view);
        } else if (viewType == VERTICAL_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_vertical_item, parent, false);
            return new VerticalViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_vertical_item, parent, false);
            return new VerticalViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row reads from the first bean only; the row's position picks the section and item.
        HomePageBean bean = list.get(0);
        if (holder instanceof BannerViewHolder) {
            initBanner((BannerViewHolder) holder, bean.getBanner());
        } else if (holder instanceof HorizontalViewHolder) {
            setHorizontalDate((HorizontalViewHolder) holder, bean.getEditor_recommend());
        } else if (holder instanceof VerticalViewHolder) {
//            boyPos girlPos 为已知数字
            if (position >= boyPos && (!GIRL || position < girlPos)) {
                setVerticalDate((VerticalViewHolder) holder, bean.getMale_favorite(), position);
            } else if (GIRL && position >= girlPos){
                setVerticalDate((VerticalViewHolder) holder, bean.getFemale_favorite(), position);
            }
        }
    }

    /**
     * 收集Banner图地址并设置搜索框
     */
    private void initBanner(final BannerViewHolder holder, HomePageBean.BannerBean bean) {

        // With no banner data the row stays unbound.
        if (bean==null){
            return;
        }

        // The URL list is a shared field reused across binds. Clearing it before refilling stops
        // URLs from piling up when the banner row is bound again.
        if (imageUrl == null) {
            imageUrl = new ArrayList<>();
        }
        if (imageUrl.size() != 0) {
            imageUrl.clear();
        }
        for (int i = 0; i < bean.getList().size(); i++) {
            imageUrl.add(bean.getList().get(i).getImg());
        }
        // A new banner adapter is set on each bind, loading each URL through GlideUtil.
        holder.banner.setAdapter(new BannerImageAdapter<String>(imageUrl) {
            @Override
            public void onBindView(BannerImageHolder imageHolder, String url, int position, int size) {
                GlideUtil.loadImage(imageHolder.imageView, url);
            }
        });

        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only while the trimmed text is non-empty. Whitespace-only
                // input counts as empty.
                if (TextUtils.isEmpty(holder.editText.getText().toString().trim())) {
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.del.setVisibility(View.VISIBLE);
                    holder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the text fires onTextChanged again, and that call hides the
                            // delete icon.
                            holder.editText.setText("");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Rebuilds the layout manager and the nested HomePageSecondAdapter on each bind, fed from the
     * editor-recommend list.
     */
    private void setHorizontalDate(HorizontalViewHolder holder, HomePageBean.EditorRecommendBean bean) {
        holder.title_layout.setVisibility(View.VISIBLE);
        holder.title.setText(bean.getTitle());
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        HomePageSecondAdapter adapter = new HomePageSecondAdapter(mContext, bean.getList());
        holder.recyclerView.setAdapter(adapter);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is a section code: 1 here, 2 for male favorites and 3 for
                // female favorites.
                ActivityUtil.toRecommendActivity(mContext, bean.getTitle(), 1);
            }
        });

    }

    /**
     * Binds one male-favorite book into a vertical row; only the section's first row shows the
     * title header.
     */
    private void setVerticalDate(VerticalViewHolder holder, HomePageBean.MaleFavoriteBean bean, int position) {
        if (position == boyPos){
            holder.title_layout.setVisibility(View.VISIBLE);
        }else {
            holder.title_layout.setVisibility(View.GONE);
        }
        holder.title.setText(bean.getTitle());


        // Index into the male list after skipping the banner and editor rows. With both present,
        // position 2 maps to item 0 and position 4 to item 2.
        int localPos = position - bannerSize - editorSize;
        Log.d("getEdit","localPos==="+localPos+"editorPos==="+editorPos);
        
        // A position past the list's end returns early, leaving the row's views as they were.
        if (bean.getList().size() <= localPos){
            return;
        }
        HomePageBean.MaleFavoriteBean.ListBeanXX xx = bean.getList().get(localPos);

        GlideUtil.loadImage(holder.book_cover, xx.getImg());
        holder.book_name.setText(xx.getTitle());
        holder.book_desc.setText(xx.getIntro());
        holder.listen_num.setText(Util.getFloat(xx.getPlay_num()));
        holder.chapter_num.setText(xx.getChapter_num() + "集");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the item up again by the captured index when clicked, rather than holding
                // the item itself.
                ActivityUtil.toBookDetailsActivity(mContext, "" + bean.getList().get(localPos).getId());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.toRecommendActivity(mContext, bean.getTitle(), 2);
            }
        });

    }

    /**
     * Binds one female-favorite book; the header shows only at girlPos, the first female row.
     */
    private void setVerticalDate(VerticalViewHolder holder, HomePageBean.FemaleFavoriteBean bean, int position) {
        if (position == girlPos){
            holder.title_layout.setVisibility(View.VISIBLE);
        }else {
            holder.title_layout.setVisibility(View.GONE);
        }
        holder.title.setText(bean.getTitle());

        // Skips the banner, editor and all male rows. In the example above (1 + 1 + 3), position 5
        // maps to item 0 and position 6 to item 1.
        int localPos = position - boySize - bannerSize - editorSize;
        Log.d("getEdit","localPos==="+localPos+"boyPos==="+boyPos);
        if (bean.getList().size() <= localPos){
            return;
        }
        Log.d("setVerticalDate","女生最爱pos===="+localPos);

        HomePageBean.FemaleFavoriteBean.ListBeanXXX xxx = bean.getList().get(localPos);
        GlideUtil.loadImage(holder.book_cover, xxx.getImg());
        holder.book_name.setText(xxx.getTitle());
        holder.book_desc.setText(xxx.getIntro());
        holder.listen_num.setText(Util.getFloat(xxx.getPlay_num()));
        holder.chapter_num.setText(xxx.getChapter_num() + "集");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.toBookDetailsActivity(mContext, "" + bean.getList().get(localPos).getId());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.toRecommendActivity(mContext, bean.getTitle(), 3);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, and the position fields keep their previous values.
        if (list == null){
            return 0;
        }
        if (list.size()==0){
            return 0;
        }
        HomePageBean bean = list.get(0);
        // Every field is reset before the sections are measured, so a changed bean yields a fresh
        // layout on the next count.
        num=0;
        if (bean!=null){
            num=0;
            girlPos=0;
            boyPos=0;
            editorPos=0;
            bannerPos=0;
            girlSize=0;
            boySize=0;
            editorSize=0;
            bannerSize=0;
            GIRL=false;
            BOY=false;
            EDITOR=false;
            BANNER=false;
            // Each section counts only if its object and its list are both non-null and its list
            // is non-empty. The banner takes a single row at position 0.
            if (bean.getBanner()!=null&&bean.getBanner().getList()!=null&&bean.getBanner().getList().size()!=0){
                num+=1;
                bannerSize=1;
                BANNER=true;
            }
            if (bean.getEditor_recommend()!=null&&bean.getEditor_recommend().getList()!=null&&bean.getEditor_recommend().getList().size()!=0){
                // Each present section starts where the running total stands. For example, with no
                // banner, an editor row and 4 male books: editorPos 0, boyPos 1, total 5.
                editorPos=num;
                editorSize=1;
                num+=1;
                EDITOR=true;
            }
            if (bean.getMale_favorite()!=null&&bean.getMale_favorite().getList()!=null&&bean.getMale_favorite().getList().size()!=0){
                boyPos=num;
                boySize=bean.getMale_favorite().getList().size();
                num+=boySize;
                BOY=true;
            }
            if (bean.getFemale_favorite()!=null&&bean.getFemale_favorite().getList()!=null&&bean.getFemale_favorite().getList().size()!=0){
                girlPos=num;
                girlSize=bean.getFemale_favorite().getList().size();
                num+=girlSize;
                GIRL=true;
            }
        }

        return num;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the banner, and only when the banner section exists.
        if (BANNER){
            if (position == 0){
                return BANNER_TYPE;
            }
        }
        if (EDITOR){
            if (position == editorPos){
                return HORIZONTAL_TYPE;
            }
        }
        if (BOY){
            if (position <= boyPos){

            }
        }
        // Every row that is neither banner nor editor uses the vertical book layout.
        return VERTICAL_TYPE;
    }

    /**
     * Holds the banner carousel and search box; tapping the search layout opens SearchActivity.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private TextView searchLayout;
        private Banner banner;
        private EditText editText;
        private ImageView del;

        public BannerViewHolder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner);

            editText = itemView.findViewById(R.id.searchEdit);
            del = itemView.findViewById(R.id.searchDel);
            searchLayout = itemView.findViewById(R.id.searchLayout);
            double radio = 0.52;
            // The banner height is 0.52 of the device width, cast down to an int. For example,
            // 1080px gives 561.6, which becomes 561px.
            double height = BaseActivity.deviceWidth * radio;
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.height = (int) height;
            banner.setLayoutParams(layoutParams);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtil.toCommonActivity(mContext, SearchActivity.class);
                }
            });
        }
    }

    /**
     * Views for the editor-recommend row: a header with title and "more", above a nested
     * RecyclerView.
     */
    private class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private LinearLayout title_layout;
        private TextView title, time, more;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            title_layout = itemView.findViewById(R.id.title_layout);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            more = itemView.findViewById(R.id.more);
        }
    }

    private class VerticalViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout title_layout;
        private RelativeLayout cover_layout;
        private TextView title, time, more, book_name, book_desc, listen_num, chapter_num;
        private ImageView book_cover;

        public VerticalViewHolder(View itemView) {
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
            cover_layout = itemView.findViewById(R.id.cover_layout);

            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            // The cover area is square: (device width − 60dp) / 3. For example, 1080px at density
            // 3 gives (1080 − 180) / 3 = 300px.
            layoutParams.width = layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            cover_layout.setLayoutParams(layoutParams);
        }
    }

}
