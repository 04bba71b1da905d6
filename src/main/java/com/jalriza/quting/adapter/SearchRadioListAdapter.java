/*
 * Shows radio stations found by search, each with a cover image, a name highlighted with
 * characters from the SearchActivity's search text, and a line naming the programme now on air.
 * type is set from outside through setType, and in mode 2 the first row shows a recommendation
 * header. Tapping a row opens the player for that station with its numeric id, numeric type id and
 * type.
 */
package com.jalriza.quting.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.bean.search.RadioListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchRadioListAdapter extends RecyclerView.Adapter<SearchRadioListAdapter.MyViewHolder> {
    private SearchActivity mContext;
    private List<RadioListBean.ListsBean> list;
    private List<String> keyWorld;
    /**
     * Display mode, 0 until setType is called; only the value 2 is tested, and only on the first
     * row. Rows already bound keep their look until they are bound again.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SearchRadioListAdapter(SearchActivity mContext, List<RadioListBean.ListsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_radio_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Hidden first because holders are recycled. This runs before the null check, so a
            // null entry at position 0 in mode 2 still shows the header.
            holder.recommendData.setVisibility(View.GONE);

            if (type == 2 && position == 0) {
                holder.recommendData.setVisibility(View.VISIBLE);
            }
            final RadioListBean.ListsBean listsBean = list.get(position);
            if (listsBean == null) {
                return;
            }

            GlideUtil.loadImage(holder.cover, listsBean.getImage());
            // The name color is reset on every bind so a recycled holder does not keep earlier
            // styling.
            holder.radioName.setTextColor(mContext.getResources().getColor(R.color.white_font_color0));

            // Split the search text into single characters to highlight
            if (mContext != null && !TextUtils.isEmpty(mContext.getEditText())) {
                if (keyWorld == null) {
                    keyWorld = new ArrayList<>();
                }

                if (!TextUtils.isEmpty(mContext.getEditText())) {
                    keyWorld = new ArrayList<>();
                    for (int i = 0; i < mContext.getEditText().length(); i++) {
                        // Search text "ab" yields ["a", "b"], one UTF-16 char per entry.
                        keyWorld.add(mContext.getEditText().substring(i, i + 1));
                    }
                }
            }
            holder.radioName.setText(listsBean.getName());
            // A station without a current programme shows an empty details line.
            holder.radioDetails.setText(listsBean.getCurrent_menu() == null ? "" : "正在播出:" + listsBean.getCurrent_menu().getTitle());

            // The highlighted name is built from the plain name set above, trimmed, and replaces
            // it only when keywords exist.
            if (keyWorld != null && keyWorld.size() != 0) {
                holder.radioName.setText(Util.setTextColor(mContext, holder.radioName.getText().toString().trim(), R.color.white_pink_color, keyWorld));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // id and type_id go through Integer.parseInt when the row is tapped, so they
                    // must be decimal integer strings. This runs after binding, outside the try
                    // block above.
                    ActivityUtil.toPlayerActivity(mContext, "RadioStation", Integer.parseInt(listsBean.getId()), Integer.parseInt(listsBean.getType_id()), listsBean.getType());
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
        private TextView radioName, radioDetails;
        private ImageView cover;
        private LinearLayout recommendData;

        public MyViewHolder(@NonNull View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            radioName = view.findViewById(R.id.radioName);
            radioDetails = view.findViewById(R.id.radioDetails);
            recommendData = view.findViewById(R.id.recommendData);
        }
    }
}
