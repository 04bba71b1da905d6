/*
 * Lists radio stations from listening history, showing only a cover image and name. It reuses the
 * book history row layout, and the holder hides the four text views that hold book chapter and
 * update details. Tapping a row opens the player for that station with its id, type id and type.
 * The delete icon posts a ClearHistoryRadioItem on the default EventBus carrying the station and
 * its position, and the actual removal is left to whichever subscriber handles the event.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ClearHistoryRadioItem;
import com.jalriza.quting.bean.RadioBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListenHistoryRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TOP = 0;
    private final int ITEM = 1;
    private Context context;
    private List<RadioBean.ListsBean> list;
    /**
     * Created on the first delete tap and reused for later ones, so each post sends the same
     * instance with new values.
     */
    private ClearHistoryRadioItem historyItem;

    public ListenHistoryRadioAdapter(Context context, List<RadioBean.ListsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case TOP:
                view = layoutInflater.inflate(R.layout.history_top_layout, parent, false);
                return new FirstViewHolder(view);
            case ITEM:
                view = layoutInflater.inflate(R.layout.history_item_layout, parent, false);
                return new MoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder has nothing bound to it.
        if (holder instanceof FirstViewHolder) {

        } else if (holder instanceof MoreViewHolder) {
            // Indexes the list directly, with no header offset.
            RadioBean.ListsBean bean = list.get(position);
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            GlideUtil.loadImage(viewHolder.bookCover, bean.getImage());
            viewHolder.bookName.setText(bean.getName());

            // Only posts the delete request; the list is not changed here.
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyItem == null) {
                        historyItem = new ClearHistoryRadioItem();
                    }
                    historyItem.setHisToryItem(bean);
                    // The position captured when this row was bound.
                    historyItem.setPos(position);
                    EventBus.getDefault().post(historyItem);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stations open in the player under the "RadioStation" mode using their id,
                    // type id and type.
                    ActivityUtil.toPlayerActivity(context, "RadioStation", bean.getId(), bean.getType_id(), bean.getType());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per station; the list is read without a null check.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the item layout.
        return ITEM;
    }


    /**
     * Header holder for history_top_layout; onBindViewHolder sets nothing in it.
     */
    private class FirstViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView itemTitle;

        public FirstViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            itemTitle = itemView.findViewById(R.id.itemTitle);
        }
    }

    /**
     * Holder for one station row; the views are looked up once when it is created.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView bookCover;
        private CheckBox checkbox_history;
        private TextView bookName;
        private TextView book_desc;
        private TextView update_time;
        private TextView last_update_chapter;
        private TextView keep_listen;
        private ImageView del;

        public MoreViewHolder(View itemView) {
            super(itemView);
            bookCover = itemView.findViewById(R.id.book_cover);
            checkbox_history = itemView.findViewById(R.id.checkbox_history);
            bookName = itemView.findViewById(R.id.book_name);
            book_desc = itemView.findViewById(R.id.book_desc);
            update_time = itemView.findViewById(R.id.update_time);
            last_update_chapter = itemView.findViewById(R.id.last_update_chapter);
            keep_listen = itemView.findViewById(R.id.keep_listen);
            del = itemView.findViewById(R.id.del);
            // Hidden once here because the shared layout's chapter and update fields have no radio
            // data, and bind never changes their visibility.
            keep_listen.setVisibility(View.GONE);
            update_time.setVisibility(View.GONE);
            last_update_chapter.setVisibility(View.GONE);
            book_desc.setVisibility(View.GONE);
        }
    }
}
