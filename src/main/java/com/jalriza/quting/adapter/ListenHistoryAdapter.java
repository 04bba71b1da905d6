/*
 * Lists listening-history entries with cover, title, last chapter listened, update time and latest
 * chapter. An entry whose duration is 0 is handled as a radio station and opens the player with
 * its radio ids; any other entry is a book. Tapping the cover goes to the player, and tapping the
 * row opens the book details page. The delete icon posts a ClearHistoryItem on the default
 * EventBus carrying the entry and its position, leaving the removal to whichever subscriber
 * receives it. Every position uses the item layout.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ClearHistoryItem;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListenHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TOP = 0;
    private final int ITEM = 1;
    private Context context;
    private List<HisToryItem> list;
    /**
     * Created on the first delete tap and reused afterwards, so each post carries the same
     * instance with its entry and position overwritten.
     */
    private ClearHistoryItem historyItem;

    public ListenHistoryAdapter(Context context, List<HisToryItem> list) {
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
            // The position indexes the list directly because no header row precedes the entries.
            HisToryItem bean = list.get(position);
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            GlideUtil.loadImage(viewHolder.bookCover, bean.getBook_image());
            viewHolder.bookName.setText(bean.getBook_name());

            // Each text field is cleared when its value is empty, so a recycled row never shows
            // the previous entry's text; a chapter name X shows as "最近收听：X".
            if (!TextUtils.isEmpty(bean.getChapter_name())) {
                viewHolder.book_desc.setText("最近收听：" + bean.getChapter_name());
            } else {
                viewHolder.book_desc.setText("");
            }

            if (!TextUtils.isEmpty(bean.getRecent_time())) {
                // Update time is followed by "更新", e.g. a time T shows as "T更新".
                viewHolder.update_time.setText(bean.getRecent_time() + "更新");
            } else {
                viewHolder.update_time.setText("");
            }

            if (!TextUtils.isEmpty(bean.getRecent_chapter_name())) {
                viewHolder.last_update_chapter.setText(bean.getRecent_chapter_name());
            } else {
                viewHolder.last_update_chapter.setText("");
            }


            // Cover tap: a radio entry opens its station. For a book that matches the stored
            // now_book_id while playback is on, the player is opened with zeros and false instead
            // of this entry's chapter, duration and ids. Otherwise the entry's chapter id, sort
            // and duration are passed.
            viewHolder.bookCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getDuration() == 0) {
                        ActivityUtil.toPlayerActivity(context, "RadioStation", bean.getRadio_id(), bean.getRadio_type_id(), bean.getRadio_type());
                    } else {
                        if (PreferenceHelper.getInt("now_book_id", 0) == bean.getBook_id()) {
                            if (PreferenceHelper.getIsPlay()) {
                                ActivityUtil.toPlayerActivity(context, 0, 0, 0, false);
                            } else {
                                ActivityUtil.toPlayerActivity(context, bean.getBook_id(), bean.getChapter_id(), bean.getChapter_sort(), bean.getDuration());
                            }
                        } else {
                            ActivityUtil.toPlayerActivity(context, bean.getBook_id(), bean.getChapter_id(), bean.getChapter_sort(), bean.getDuration());
                        }
                    }
                }
            });

            // Row tap opens the radio player for radio entries and book details, with the book id
            // as a string, for books.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getDuration() == 0) {
                        ActivityUtil.toPlayerActivity(context, "RadioStation", bean.getRadio_id(), bean.getRadio_type_id(), bean.getRadio_type());
                    } else {
                        ActivityUtil.toBookDetailsActivity(context, bean.getBook_id() + "");
                    }
                }
            });
            // Posts the delete request instead of removing the entry here; the list and
            // notifications are left to the EventBus subscriber.
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyItem == null) {
                        historyItem = new ClearHistoryItem();
                    }
                    historyItem.setHisToryItem(bean);
                    // The position captured when this row was bound.
                    historyItem.setPos(position);
                    EventBus.getDefault().post(historyItem);
                }
            });
        }
    }

    /**
     * One row per entry with no extra header row; the list is read without a null check.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Every row uses the item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    /**
     * Header holder for the history_top_layout views; onBindViewHolder fills nothing in it.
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
     * Holder for one history row; its views are looked up once when it is created.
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
        }
    }
}
