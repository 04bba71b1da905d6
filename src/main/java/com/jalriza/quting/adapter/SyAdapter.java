/*
 * Renders the first element of a list of SyBean in one of two modes chosen by type. With type 1,
 * row 0 is a header showing the title and a horizontal list of top entries, and the list entries
 * follow it. With type 2, only the list entries are shown. Any other type yields no rows.
 * getItemCount reads topBeans and listBeans from the first SyBean and stores them in fields on
 * each call, and binding reads whatever values it stored last.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.second.SySecondAdapter;
import com.jalriza.quting.bean.SyBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import java.util.List;

public class SyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int FIRST_ITEM = 0;
    private static final int ITEM = 1;

    /**
     * 1 means header plus list, 2 means list only. Any other value makes getItemCount return 0.
     */
    private int type = 0;
    private String title = null;
    private List<SyBean> syBeans;
    /**
     * Filled only in getItemCount, from the first SyBean. They are null until it has run.
     */
    private List<SyBean.TopBean> topBeans;
    private List<SyBean.ListBean> listBeans;

    public SyAdapter(Context context, List<SyBean> syBeans, String title, int type) {
        this.context = context;
        this.type = type;
        this.title = title;
        this.syBeans = syBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case FIRST_ITEM:
                View firstView = inflater.inflate(R.layout.sy_first_item, parent, false);
                return new FirstViewHolder(firstView);
            case ITEM:
                View itemView = inflater.inflate(R.layout.sy_item, parent, false);
                return new MoreViewHolder(itemView);
        }
        // getItemViewType returns only FIRST_ITEM or ITEM, so both cases above cover every type it
        // produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SyAdapter.FirstViewHolder) {
            SyAdapter.FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
            firstViewHolder.itemTitle.setText(title);
            // The header's nested list is set up only when top entries exist. It gets a new layout
            // manager and adapter on each bind.
            if (topBeans != null && topBeans.size() != 0) {
                firstViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                firstViewHolder.recyclerView.setAdapter(new SySecondAdapter(context, topBeans));
            }

        } else if (holder instanceof SyAdapter.MoreViewHolder) {
            SyAdapter.MoreViewHolder moreViewHolder = (MoreViewHolder) holder;

            // With type 1 the first row is the header, so list indexes are shifted by one
            int size = (type == 1 ? position - 1 : position);
            // The row is skipped when there are no list entries or the computed index is beyond
            // the list size.
            if (listBeans == null) {
                return;
            } else if (listBeans.size() < size) {
                return;
            }

            SyBean.ListBean listBean = listBeans.get(size);
            GlideUtil.loadImage(moreViewHolder.bookCover, listBean.getPic());
            moreViewHolder.bookName.setText(listBean.getTitle());
            moreViewHolder.bookIntro.setText(listBean.getCon());
            moreViewHolder.bookState.setText(listBean.getZztt());
            moreViewHolder.bookType.setText(listBean.getType());

            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toBookDetailsActivity(context, listBean.getId());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (syBeans == null || syBeans.size() == 0) {
            return 0;
        } else {
            // Both fields are reassigned on every count, so a changed first SyBean is picked up
            // the next time RecyclerView asks for the size.
            topBeans = syBeans.get(0).getTop();
            listBeans = syBeans.get(0).getList();
            // Example: type 2 with 5 list entries gives 5 rows. Type 1 with 5 list entries and at
            // least one top entry gives 6 rows. Type 1 with no top entries gives 0 rows.
            if (type == 2 && listBeans != null && listBeans.size() != 0) {
                return listBeans.size();
            } else if (type == 1 && topBeans != null && topBeans.size() != 0 && listBeans != null && listBeans.size() != 0) {
                return listBeans.size() + 1;
            }
        }
        return 0;
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover;
        private TextView bookName;
        private TextView bookIntro;
        private TextView bookState;
        private TextView bookType;

        public MoreViewHolder(View itemView) {
            super(itemView);
            bookCover = itemView.findViewById(R.id.bookCover);
            bookName = itemView.findViewById(R.id.bookName);
            bookIntro = itemView.findViewById(R.id.bookIntro);
            bookType = itemView.findViewById(R.id.bookType);
            bookState = itemView.findViewById(R.id.bookState);
        }
    }

    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView itemTitle;

        public FirstViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            itemTitle = itemView.findViewById(R.id.itemTitle);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 has a header, and only at position 0. Every other position uses the list-row
        // layout.
        if (type == 1 && position == 0) {
            return FIRST_ITEM;
        }
        return ITEM;
    }


}
