/*
 * Lists narrator results for the search screen, one row per bean, with the narrator name and a
 * count of narrated works. Each character of the search box's current text is highlighted in the
 * name. A tap opens the recommend search screen for that narrator with mode 2. When type is 2, the
 * first row also shows the recommendation block.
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
import com.jalriza.quting.bean.search.VoiceListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchVoiceListAdapter extends RecyclerView.Adapter<SearchVoiceListAdapter.MyViewHolder> {

    private SearchActivity mContext;
    private List<VoiceListBean.ListsBean> list;
    private List<String> keyWorld;
    /**
     * Only the value 2 changes binding: it reveals recommendData on the first row.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SearchVoiceListAdapter(SearchActivity mContext, List<VoiceListBean.ListsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_voice_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Hidden first on every bind because holders are recycled; otherwise a holder that
            // showed the block at position 0 would keep it at other positions.
            holder.recommendData.setVisibility(View.GONE);
            if (type == 2 && position == 0) {
                holder.recommendData.setVisibility(View.VISIBLE);
            }

            VoiceListBean.ListsBean listsBean = list.get(position);
            if (listsBean == null) return;
            // The base name colour is reset before any highlight is applied.
            holder.authorName.setTextColor(mContext.getResources().getColor(R.color.white_font_color0));
            if (mContext != null && !TextUtils.isEmpty(mContext.getEditText())) {
                if (keyWorld == null) {
                    keyWorld = new ArrayList<>();
                }

                // split the search text into single characters for highlighting
                if (!TextUtils.isEmpty(mContext.getEditText())) {
                    // Each character becomes its own keyword, so the text "ab" yields ["a", "b"]
                    // and every a or b in the name is coloured, not only the whole phrase.
                    keyWorld = new ArrayList<>();
                    for (int i = 0; i < mContext.getEditText().length(); i++) {
                        keyWorld.add(mContext.getEditText().substring(i, i + 1));
                    }
                }
            }

            holder.authorName.setText(listsBean.getAnnouncer_name());
            // Built as a plain string first: a total of 12 gives 共播讲了12部作品. It is then set again
            // through Util.setTextColorBold, which is passed the count string and
            // white_font_color0.
            holder.bookNum.setText("共播讲了" + listsBean.getTotal() + "部作品");
            holder.bookNum.setText(Util.setTextColorBold(mContext, holder.bookNum.getText().toString(), R.color.white_font_color0, listsBean.getTotal() + ""));
            if (keyWorld != null && keyWorld.size() != 0) {
                // Highlighting runs on the trimmed name, using white_pink_color and the character
                // list.
                holder.authorName.setText(Util.setTextColor(mContext, holder.authorName.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toRecommendSearchActivity(mContext, listsBean.getAnnouncer_name(), 2);
                }
            });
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView bookNum;
        private TextView authorName;
        private LinearLayout recommendData;

        public MyViewHolder(View itemView) {
            super(itemView);
            bookNum = itemView.findViewById(R.id.bookNum);
            authorName = itemView.findViewById(R.id.authorName);
            recommendData = itemView.findViewById(R.id.recommendData);
        }
    }
}
