/*
 * Shows a book's chapters as a grid of titles and keeps one of them marked as playing. Each
 * ChapterListBean carries an is_play flag. refreshPlayGif rewrites the flags and refreshes the
 * whole grid, and onBindViewHolder colors the title pink and shows play_now for a flagged chapter.
 * Tapping a title reports the chapter through OnItemClick, for VIP chapters only when logged in;
 * tapping elsewhere in the cell reports zeros. setListenerDuration formats a played percentage
 * into a given TextView.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部播放适配器
 */
public class GridChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<ChapterListBean> chapterList = new ArrayList<>();
    private OnItemClick onItemClick;
    private DetailBean bean;

    /**
     * When position is -1, the chapter is first found by looking up id in chapterList. With isPlay
     * true, every flag is cleared before the one at position is set, so at most one chapter is
     * marked; with isPlay false, only that chapter is cleared. An out-of-range position changes no
     * flag but still refreshes. Returns the resolved position, or the input unchanged when the
     * list is null or empty.
     */
    public int refreshPlayGif(boolean isPlay, int id, int position) {//刷新播放界面
        try {
            if (chapterList != null && chapterList.size() > 0) {
                if (position == -1) {
                    position = PlayerUtils.getChapterNameAndIndex(id, chapterList);
                }
                if (isPlay) {
                    if (position >= 0 && position < chapterList.size()) {
                        for (ChapterListBean listBean : chapterList) {
                            listBean.setIs_play(false);
                        }
                        chapterList.get(position).setIs_play(true);
                    }
                } else {
                    if (position >= 0 && position < chapterList.size()) {
                        chapterList.get(position).setIs_play(false);
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // The exception is only printed; the method still returns the position resolved so
            // far.
            e.printStackTrace();
        }

        return position;
    }

    public interface OnItemClick {
        /**
         * Call sites pass the chapter id, the chapter's sort value and its read duration, or three
         * zeros for a tap outside the title.
         */
        void itemClick(int position, int chapterPosition, int readDuration);
    }

    public GridChapterAdapter(Activity context, List<ChapterListBean> chapterList, OnItemClick onItemClick) {
        this.context = context;
        this.chapterList = chapterList;
        this.onItemClick = onItemClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_chapter_content_item_layout, parent, false);
        return new ContentView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final ChapterListBean listBean = chapterList.get(position);
            // onCreateViewHolder creates only ContentView holders, so this cast holds.
            ContentView view = (ContentView) holder;
            view.chapter_name.setText(listBean.getTitle());
            // Both branches set the color and the icon, because a recycled holder carries the
            // previous chapter's state.
            if (listBean.isIs_play()) {
                view.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_pink_color));
                view.play_now.setVisibility(View.VISIBLE);
            } else {
                view.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_line_color));
                view.play_now.setVisibility(View.GONE);
            }
            view.chapter_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For VIP chapters the callback runs only if AppUtils.isLogin returns true;
                    // non-VIP chapters always call it.
                    if (listBean.getIs_vipB()) {
                        if (AppUtils.isLogin(context)) {
                            if (onItemClick != null) {
                                // The cast narrows the chapter id to an int.
                                onItemClick.itemClick((int) listBean.getChapter_id(), listBean.getSort(), listBean.getRead_duration());
                            }
                        }
                    } else {
                        if (onItemClick != null) {
                            onItemClick.itemClick((int) listBean.getChapter_id(), listBean.getSort(), listBean.getRead_duration());
                        }
                    }
                }
            });

            // Taps that miss the title reach this listener and report (0, 0, 0).
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.itemClick(0, 0,0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }

    class ContentView extends RecyclerView.ViewHolder {
        TextView chapter_name;
        LinearLayout linear_other_view;
        TextView play_num;
        TextView media_time;
        TextView is_pay;
        TextView play_pregress;
        TextView edit_time;
        ImageView play_now;
        ImageView need_buy;
        ImageView downLoad_item;

        public ContentView(View view) {
            super(view);
            chapter_name = view.findViewById(R.id.content);
            linear_other_view = view.findViewById(R.id.linear_other_view);
            play_num = view.findViewById(R.id.play_num);
            media_time = view.findViewById(R.id.media_time);
            edit_time = view.findViewById(R.id.edit_time);
            is_pay = view.findViewById(R.id.is_pay);
            play_pregress = view.findViewById(R.id.play_pregress);
            play_now = view.findViewById(R.id.play_now);
            need_buy = view.findViewById(R.id.need_buy);
            downLoad_item = view.findViewById(R.id.downLoad_item);
        }
    }


    /**
     * 设置播放进度
     */
    public void setListenerDuration(boolean isPlay, int newDuration, int duration, TextView view) {
        // Starts from the caller's newDuration; when isPlay is true, it uses the duration of the
        // first history record instead.
        double played = newDuration;
        if (isPlay) {
            played = PlayerUtils.QueryHistoryFirstDB().getDuration();
        }
        // played is a double, so this is floating-point division: 30 of 120 gives 0.25 and shows
        // "已播" with myPercentDecimal(25) and "%". A zero duration gives NaN when played is 0,
        // which fails both checks and leaves the text empty, and Infinity when played is positive,
        // which shows "已播完".
        double percent = played / duration;
        String text = "";
        int color = ContextCompat.getColor(context, R.color.yellow_color);
        // At or below 1% the text stays empty in yellow; from 100% up it shows "已播完" in green.
        if (percent > 0.01) {
            if (percent >= 1) {
                color = ContextCompat.getColor(context, R.color.green_color);
                text = "已播完";
            } else {
                text = "已播" + Util.myPercentDecimal(percent * 100) + "%";
                color = ContextCompat.getColor(context, R.color.yellow_color);
            }
        }
        view.setText(text);
        view.setTextColor(color);
    }


}
