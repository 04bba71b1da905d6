/*
 * Lists a channel's audio chapters as numbered rows with name, creation time and a
 * listening-progress label, and highlights the row flagged as playing. refreshPlayGif sets that
 * flag from the current chapter id and redraws, then onBindViewHolder styles each row from the
 * flag, and setListenerDuration turns stored or history playback positions into a percentage
 * label. Taps go to the OnItemClick callback with the chapter id, position and last read position.
 * The adapter keeps the list passed to its constructor and sets flags and read durations on its
 * beans, so the caller sees those changes.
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
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AudioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private List<LiveAudio.ListsBean> chapterList = new ArrayList<>();
    private Activity context;
    private boolean isSort = false;
    private int now_thread = 0;
    private OnItemClick onItemClick;
    private int lastPosition = 0;
    private int channel_id;

    public AudioItemAdapter(Activity context, int channel_id,
                            List<LiveAudio.ListsBean> chapterList,
                            OnItemClick onItemClick) {
        this.context = context;
        this.chapterList = chapterList;
        this.channel_id = channel_id;
        this.onItemClick = onItemClick;
    }

    /**
     * Flags as playing every row whose channel id, parsed as an integer, equals now_chapter_id,
     * clears the flag on the rest, then redraws all rows. When mediaCount exceeds the list size,
     * the flags are left as they were. Returns the index of the last matching row, or -1 when
     * nothing matched, playback is off or the list is empty. For ids "5", "7", "9" with
     * now_chapter_id 7 and mediaCount 3, the result is 1. A non-numeric id is caught and logged,
     * which leaves earlier rows already updated and skips the redraw.
     */
    public int refreshPlayGif(boolean isPlay, int now_chapter_id, int mediaCount) {
        int postion = -1;
        try {
            if (chapterList != null && chapterList.size() > 0) {
                if (isPlay) {
                    if (mediaCount <= chapterList.size()) {
                        for (int i = 0; i < chapterList.size(); i++) {
                            if (Integer.parseInt(chapterList.get(i).getChannel_id()) == now_chapter_id) {
                                postion = i;
                                chapterList.get(i).setIs_play(true);
                            } else {
                                chapterList.get(i).setIs_play(false);
                            }
                        }
                    }
                } else {
                    for (LiveAudio.ListsBean model : chapterList) {
                        model.setIs_play(false);
                    }
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postion;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row has the content type, so onCreateViewHolder always inflates a chapter row.
        return TYPE_CONTENT;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder itemViewHolder = null;
        switch (viewType) {
            case TYPE_CONTENT:
                return new AudioItemAdapter.ContentView(
                        LayoutInflater.from
                                (context).inflate(R.layout.chapter_content_item_layout, parent, false));

        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hoder,
                                 final int first_pos_in_data) {

        try {
            if (getItemViewType(first_pos_in_data) == TYPE_CONTENT) {
                final AudioItemAdapter.ContentView item_holder = (AudioItemAdapter.ContentView) hoder;
                // The inner try lets a failure while filling the text or the progress label still
                // reach the playing style and the click handler below.
                final LiveAudio.ListsBean chapter_item = chapterList.get(first_pos_in_data);

                try {
                    // Row numbers are 1-based, so position 0 shows "1".
                    item_holder.text_num.setText((first_pos_in_data + 1) + "");
                    item_holder.linear_other_view.setVisibility(View.GONE);

                    item_holder.chapter_name.setText(chapter_item.getName());
                    item_holder.edit_time.setText(TimeUtil.getNowTime(chapter_item.getCreate_time()));

                    // For the playing row this can overwrite the bean's read duration with the
                    // history value, and the click handler later passes that value on.
                    setListenerDuration(chapter_item, item_holder.play_pregress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (chapter_item.isIs_play()) {
                    lastPosition = first_pos_in_data;
                    item_holder.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_font_color0));
                    // Both branches set color, boldness and icon visibility, so a recycled row
                    // does not keep the playing style.
                    item_holder.chapter_name.getPaint().setFakeBoldText(true);
                    item_holder.play_now.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(item_holder.play_now, R.drawable.play_now_yellow);
                } else {
                    item_holder.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_gray_color1));
                    item_holder.chapter_name.getPaint().setFakeBoldText(false);
                    item_holder.play_now.setVisibility(View.GONE);
                }

                item_holder.itemView.setOnClickListener(view -> {
                    if (onItemClick != null) {
                        // The third argument is the bean's read duration, which
                        // setListenerDuration may have refreshed from history.
                        onItemClick.itemClick(Integer.parseInt(chapter_item.getChannel_id()), first_pos_in_data, chapter_item.getRead_duration());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return chapterList.size();
    }


    class ContentView extends RecyclerView.ViewHolder {
        TextView text_num;
        TextView chapter_name, play_num, media_time;
        TextView edit_time, is_pay, play_pregress, isNew;

        ImageView need_buy, play_now;
        ImageView downLoad_item;
        LinearLayout linear_other_view;

        public ContentView(View itemView) {
            super(itemView);

            text_num = (TextView) itemView.findViewById(R.id.text_num);
            chapter_name = (TextView) itemView.findViewById(R.id.content);
            linear_other_view = (LinearLayout) itemView.findViewById(R.id.linear_other_view);

            play_num = (TextView) itemView.findViewById(R.id.play_num);
            media_time = (TextView) itemView.findViewById(R.id.media_time);
            edit_time = (TextView) itemView.findViewById(R.id.edit_time);
            is_pay = (TextView) itemView.findViewById(R.id.is_pay);
            play_pregress = (TextView) itemView.findViewById(R.id.play_pregress);
            isNew = (TextView) itemView.findViewById(R.id.isNew);
            play_now = (ImageView) itemView.findViewById(R.id.play_now);
            need_buy = (ImageView) itemView.findViewById(R.id.need_buy);
            downLoad_item = (ImageView) itemView.findViewById(R.id.downLoad_item);

        }
    }


    public interface OnItemClick {
        void itemClick(int channel_id, int pos, int last_curr_play_point);
    }

    /**
     * Computes the listened fraction as read position over total duration. For the playing
     * chapter, the first history record is used instead when its chapter id matches ignoring sign,
     * and that value is also written back into the bean. Above 1% the label shows either the
     * finished text in green or the played percentage in yellow, and at or below 1% it is blank
     * with no background.
     */
    public void setListenerDuration(LiveAudio.ListsBean model, TextView play_pregress) {
        int media_total_time = model.getDuration();
        int total_play_currentPosition = model.getRead_duration(); //最后一个视频播放的位置
        int chapter_id = Integer.parseInt(model.getChannel_id());

        double da = 0;
        if (!model.isIs_play()) {
            da = (total_play_currentPosition) / (media_total_time * 1.00);
        } else {
            HisToryItem playHistoryItem = PlayerUtils.QueryHistoryFirstDB();
            if (playHistoryItem != null) {
                // Math.abs lets a history record stored with a negative chapter id match the
                // positive id.
                if (Math.abs(playHistoryItem.getChapter_id()) == chapter_id) {
                    da = playHistoryItem.getDuration() / (media_total_time * 1.00);
                    model.setRead_duration(playHistoryItem.getDuration());
                } else {
                    da = (total_play_currentPosition) / (media_total_time * 1.00);
                }
            } else {
                da = (total_play_currentPosition) / (media_total_time * 1.00);
            }
        }
        String playPregress = "";
        int color = ContextCompat.getColor(context, R.color.yellow_color);
        // Example: 30 read of 120 gives 0.25, so the label shows the played prefix, the formatted
        // 25.0 and a percent sign. With a zero total the division is floating point: a positive
        // position gives Infinity and counts as finished, while zero gives NaN, fails this test
        // and leaves the label blank.
        if (da > 0.01) {
            if (da >= 1) {
                color = ContextCompat.getColor(context, R.color.green_color);
                play_pregress.setBackgroundResource(R.drawable.earn_jf_btn);
                playPregress = "已播完";
            } else {
                color = ContextCompat.getColor(context, R.color.yellow_color);
                play_pregress.setBackgroundResource(R.drawable.jf_btn_two_bg);
                playPregress = "已播" + Util.myPercentDecimal(da * 100) + "%";
            }
        } else {
            // Rows are recycled, so the background must be cleared or the row could keep a
            // previous badge.
            play_pregress.setBackgroundResource(0);
        }
        play_pregress.setText(playPregress);
        play_pregress.setTextColor(color);
    }
}
