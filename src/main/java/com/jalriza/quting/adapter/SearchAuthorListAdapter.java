/*
 * Lists author search results in a RecyclerView and opens a recommendation search for an author
 * when its row is tapped. In each author name it highlights the characters typed in the hosting
 * SearchActivity's edit text. Each bind rebuilds the keyWorld list from the current query text,
 * one character per entry, and Util.setTextColor applies the highlight colour. setType switches
 * the mode; in mode 2 only the first row shows the recommendData block.
 */
package com.jalriza.quting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.bean.search.AuthorListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchAuthorListAdapter extends RecyclerView.Adapter<SearchAuthorListAdapter.MyViewHolder> {

    private SearchActivity mContext;
    private List<AuthorListBean.ListsBean> list;
    /**
     * Mode 1 is the default; only mode 2 changes binding.
     */
    private int type = 1;
    /**
     * Single-character strings from the query, shared by all rows and rebuilt on each bind with a
     * non-empty query.
     */
    private List<String> keyWorld;

    public SearchAuthorListAdapter(SearchActivity mContext, List<AuthorListBean.ListsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public SearchAuthorListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_author_item_layout, parent, false);
        return new SearchAuthorListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAuthorListAdapter.MyViewHolder holder, int position) {
        try {
            // The recommendation block is hidden first so recycled rows do not keep it; only
            // position 0 in mode 2 shows it.
            holder.recommendData.setVisibility(View.GONE);
            if (type == 2) {
                if (position == 0) {
                    holder.recommendData.setVisibility(View.VISIBLE);
                }
            }
            AuthorListBean.ListsBean item = list.get(position);
            // A null entry returns after the block visibility is set but before the name and
            // listener are bound.
            if (item == null) return;
            // The base colour is reset on every bind, and the highlight spans are applied over it
            // below.
            holder.authorName.setTextColor(mContext.getResources().getColor(R.color.white_font_color0));
            //替换查询关键字颜色
            if (mContext != null && !TextUtils.isEmpty(mContext.getEditText())) {
                if (keyWorld == null) keyWorld = new ArrayList<>();
                if (!TextUtils.isEmpty(mContext.getEditText())) {
                    keyWorld = new ArrayList<>();
                    // The query is split per char, so "ab" becomes ["a", "b"], and each character
                    // is highlighted on its own rather than as a whole word.
                    for (int i = 0; i < mContext.getEditText().length(); i++) {
                        keyWorld.add(mContext.getEditText().substring(i, i + 1));
                    }
                }
            }
            holder.authorName.setText(item.getAuthor_name());
            if (keyWorld != null && keyWorld.size() != 0) {
                // The displayed name is trimmed before highlighting, so leading or trailing spaces
                // from the server are dropped.
                holder.authorName.setText(Util.setTextColor(mContext, holder.authorName.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }
            //点击item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the recommendation search with the author name and the fixed argument
                    // 1.
                    ActivityUtil.toRecommendSearchActivity(mContext, item.getAuthor_name(), 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView authorName;
        private LinearLayout recommendData;

        public MyViewHolder(View items) {
            super(items);
            authorName = items.findViewById(R.id.authorName);
            recommendData = items.findViewById(R.id.recommendData);
        }
    }
}
