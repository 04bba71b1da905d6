/*
 * Shows exactly two rows. Row 0 is a flow of tag chips built from the tag list, and tapping a chip
 * opens the label screen for that tag. Row 1 renders the HTML string passed to setMoreData.
 * Position 0 maps to the tag type and every other position to the HTML type, and the item count is
 * fixed at 2. setMoreData only stores the text, so a row that is already bound shows the new HTML
 * only after it is bound again.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.NewHomePageBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

@Deprecated
public class IntroduceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int ITEM_TAG = 0;
    private final int ITEM_MORE = 1;
    private Activity context;
    /**
     * May be null, in which case the tag row is left without a chip adapter.
     */
    private List<NewHomePageBean.TagList> list;
    /**
     * Null until setMoreData is called, and the HTML row stays blank while it is null or empty.
     */
    private String content;

    public IntroduceAdapter(Activity context, List<NewHomePageBean.TagList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not notify the adapter, so the caller decides when row 1 is rebound.
     */
    public void setMoreData(String content) {
        this.content = content;
    }

    /**
     * Inflates the tag-flow layout for ITEM_TAG and the HTML text layout for ITEM_MORE, the only
     * two types getItemViewType produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case ITEM_TAG:
                view = layoutInflater.inflate(R.layout.tag_list_layout, parent, false);
                return new TagViewHolder(view);
            case ITEM_MORE:
                view = layoutInflater.inflate(R.layout.html_textview_layout, parent, false);
                return new MoreViewHolder(view);
        }
        return null;
    }

    /**
     * Each bind of the tag row installs a fresh TagAdapter over the whole list and a fresh click
     * listener, so a rebind picks up any change to the list's contents.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            if (list == null) {
                return;
            }
            ((TagViewHolder) holder).tagList.setAdapter(new TagAdapter(list) {
                // Builds each chip in code rather than inflating it: 15dp horizontal and 4dp
                // vertical padding converted to pixels, text size 10 and a rounded gray
                // background; o is the TagList entry at this position.
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    int hPadding = Util.dp2px(MyApplication.getInstance(), 15);
                    int vPadding = Util.dp2px(MyApplication.getInstance(), 4);
                    TextView tv = new TextView(context);
                    tv.setBackgroundResource(R.drawable.gray_radius_bg);
                    tv.setPadding(hPadding, vPadding, hPadding, vPadding);
                    tv.setTextSize(10);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.font_color1));
                    tv.setText(((NewHomePageBean.TagList) o).getTitle());
                    return tv;
                }
            });
            ((TagViewHolder) holder).tagList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The chip position indexes the same list the TagAdapter was built from, so
                    // the id and title belong to the tapped chip.
                    ActivityUtil.toLabelActivity(context, list.get(position).getId(),list.get(position).getTitle());
                    return false;
                }
            });
        } else if (holder instanceof MoreViewHolder) {
            // Null or empty content leaves whatever the HTML view already shows.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            ((MoreViewHolder) holder).htmlTextView.setHtmlFromString(content, false, "", "");
        }
    }

    /**
     * Always two rows, even when the tag list is null or empty.
     */
    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Position 0 is the tag row; position 1, the only other one, is the HTML row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TAG;
        } else {
            return ITEM_MORE;
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TagFlowLayout tagList;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagList = itemView.findViewById(R.id.tagList);
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private HtmlTextView htmlTextView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            htmlTextView = itemView.findViewById(R.id.htmlTextView);
        }
    }

}
