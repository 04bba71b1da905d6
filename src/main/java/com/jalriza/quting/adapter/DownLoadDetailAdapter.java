/*
 * Lists a book's downloaded chapters. Each row shows size, duration and a listening-progress
 * badge, plus either a delete icon or, in batch-delete mode, a right-side check box. The row being
 * played is highlighted; refreshPlayGif sets that flag on the shared list and redraws every row.
 * Unpaid VIP chapters are dimmed and not clickable unless the user is logged in with the VIP flag
 * set. Taps go through OnItemClick: itemClick for a normal tap, select for the batch toggle or the
 * check box, and del for the delete icon.
 */
package com.jalriza.quting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: (下载详情Adapter)
 */
public class DownLoadDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private Context mContext;
    private List<ChapterListBean> list = new ArrayList<>();
    private HashMap<Integer, Boolean> checkMap = new HashMap<>();
    private long bookId;
    private OnItemClick onItemClick;
    /**
     * Chooses between the delete icon and the check box. setBatchShow changes it without
     * refreshing, so rows change only when they are rebound.
     */
    private boolean isBatchDelete = false;


    public DownLoadDetailAdapter(Context context, long bookId, List<ChapterListBean> list,
                                 HashMap<Integer, Boolean> checkMap, OnItemClick onItemClick) {
        this.mContext = context;
        this.bookId = bookId;
        this.list = list;
        this.checkMap = checkMap;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_CONTENT;
    }

    public void setBatchShow(boolean isBatchDelete){
        this.isBatchDelete = isBatchDelete;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_CONTENT) {
            View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.download_chapter_item_layout, parent, false);
            return new ContentView(view);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_CONTENT) {
            final ChapterListBean bean = list.get(position);
            final ContentView contentView = (ContentView) holder;

            try {
                // The left check box of the shared layout is not used here; batch selection uses
                // check_chapter_right.
                contentView.check_chapter.setVisibility(View.GONE);
                contentView.chapter_name.setText(bean.getTitle());
                contentView.file_size.setText(Util.getFormatSize(bean.getFile_size() * 1024f) + "");
                contentView.media_time.setText(TimeUtil.getRunningTime(bean.getDuration()));
                contentView.edit_time.setText(TimeUtil.getTimeDay(bean.getEdit_time() * 1000L));

                // In batch mode a row tap sends select with the opposite of the right check box's
                // current state. The box itself is not toggled here.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClick != null) {
                            if (isBatchDelete) {
                                boolean isCheck = contentView.check_chapter_right.isChecked();
                                onItemClick.select(position, !isCheck);
                            } else {
                                onItemClick.itemClick(position);
                            }
                        }
                    }
                };
                //当前正在播放
                if (bean.isIs_play()) {
                    // The playing chapter gets the highlight colour, bold text and the play_now
                    // image. The else branch resets these for recycled holders.
                    contentView.chapter_name.setTextColor(ContextCompat.getColor(mContext, R.color.white_font_color0));
                    contentView.chapter_name.getPaint().setFakeBoldText(true);
                    contentView.play_now.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(contentView.play_now, R.drawable.play_now_yellow);
                }else{
                    contentView.chapter_name.setTextColor(ContextCompat.getColor(mContext, R.color.white_gray_color1));
                    contentView.chapter_name.getPaint().setFakeBoldText(false);
                    contentView.play_now.setVisibility(View.GONE);
                }
                if (bean.getIs_vipB() && !bean.getIs_payB()) {
                    // The row is locked when the user is not logged in, or is logged in without
                    // the VIP flag. It then gets half alpha and a null click listener, so tapping
                    // the row does nothing. The delete icon and check box keep their own
                    // listeners.
                    if ((AppUtils.isLogin() && !UserInfo.getInstance().getVip_end_time()) || (!AppUtils.isLogin())) {
                        contentView.itemView.setAlpha(0.5f);

                        contentView.itemView.setOnClickListener(null);
                    } else {
                        contentView.itemView.setAlpha(1.f);

                        contentView.itemView.setOnClickListener(onClickListener);
                    }
                } else {
                    contentView.itemView.setAlpha(1.0f);
                    contentView.itemView.setOnClickListener(onClickListener);

                }

                // Yellow is the default badge colour; the badge only has text when progress is
                // above 1%.
                int color = ContextCompat.getColor(mContext, R.color.yellow_color);
                double index = 0;
                if (list.get(position).getIs_play()) {
                    // For the playing chapter, the first history record is used when its chapter
                    // id matches. Its duration is copied into the bean, so later binds keep that
                    // progress.
                    HisToryItem item = PlayerUtils.QueryHistoryFirstDB();
                    if (item != null && item.getChapter_id() == bean.getChapter_id()) {
                        // Casting to double avoids integer division. Example: 90 listened out of
                        // 300 gives 0.3. A zero chapter duration gives Infinity for a nonzero
                        // numerator, shown as finished, or NaN for 0/0, which fails the > 0.01
                        // test and shows no badge.
                        index = ((double) item.getDuration() / bean.getDuration());
                        bean.setRead_duration(item.getDuration());
                    } else {
                        index = ((double) bean.getRead_duration() / bean.getDuration());
                    }
                } else {
                    index = ((double) bean.getRead_duration() / bean.getDuration());

                }
                String name = "";
                int bgId = 0;
                // Progress up to 1% shows nothing: bgId 0 clears the background and the text is
                // empty. At 1 or more the badge reads "已播完" in green. Between those, e.g. 0.3, the
                // text is built from index * 100 by Util.myPercentDecimal and shown in yellow.
                if (index > 0.01) {
                    if (index >= 1) {
                        bgId = R.drawable.earn_jf_btn;
                        name = "已播完";
                        color = ContextCompat.getColor(mContext, R.color.green_color);
                    } else {
                        bgId = R.drawable.jf_btn_two_bg;
                        name = "已播" + Util.myPercentDecimal((index * 100)) + "%";
                        color = ContextCompat.getColor(mContext, R.color.yellow_color);

                    }
                }
                contentView.play_pregress.setBackgroundResource(bgId);
                contentView.play_pregress.setTextColor(color);
                contentView.play_pregress.setText(name);
                contentView.play_pregress.setVisibility(View.VISIBLE);
                // INVISIBLE keeps edit_time's space in the layout.
                contentView.edit_time.setVisibility(View.INVISIBLE);
                contentView.check_chapter.setVisibility(View.GONE);
                // This visibility is then overridden by the batch-mode block below. That block
                // sits outside the try, so it runs even when something above throws.
                contentView.del_chapter.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isBatchDelete) {
                contentView.del_chapter.setVisibility(View.GONE);
                contentView.check_chapter_right.setVisibility(View.VISIBLE);
            } else {
                contentView.del_chapter.setVisibility(View.VISIBLE);
                contentView.check_chapter_right.setVisibility(View.GONE);
            }
            contentView.del_chapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.del(position);
                    }
                }
            });

            // setChecked runs while the listener from this holder's previous bind is still
            // attached. The isPressed check below keeps such programmatic changes from calling
            // select. A missing key shows unchecked.
            if (checkMap.get(position) != null) {
                contentView.check_chapter_right.setChecked(checkMap.get(position));
            }else {
                contentView.check_chapter_right.setChecked(false);
            }
            contentView.check_chapter_right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //是代码状态改变还是用户点击操作改变
                    if(!buttonView.isPressed()){
                        return;
                    }
                    if (onItemClick != null) {
                        // Only user taps reach here, passing the new checked state.
                        onItemClick.select(position, isChecked);
                    }
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callbacks receive adapter positions, which equal indexes into list because there are no
     * header rows.
     */
    public interface OnItemClick {
        void itemClick(int position);

        void select(int position, boolean isSelect);

        void del(int position);
    }

    class ContentView extends RecyclerView.ViewHolder {
        TextView chapter_name;
        TextView file_size;
        TextView media_time;
        TextView edit_time;
        TextView is_pay;
        CheckBox check_chapter;
        CheckBox check_chapter_right;
        TextView play_pregress;
        ImageView play_now;
        ImageView need_buy;
        ImageView del_chapter;


        public ContentView(View item) {
            super(item);
            chapter_name = item.findViewById(R.id.content);
            file_size = item.findViewById(R.id.file_size);
            media_time = item.findViewById(R.id.media_time);
            edit_time = item.findViewById(R.id.edit_time);
            is_pay = item.findViewById(R.id.is_pay);
            check_chapter = item.findViewById(R.id.check_chapter);
            check_chapter_right = item.findViewById(R.id.check_chapter_right);
            play_pregress = item.findViewById(R.id.play_pregress);
            play_now = item.findViewById(R.id.play_now);
            need_buy = item.findViewById(R.id.need_buy);
            del_chapter = item.findViewById(R.id.del_chapter);


        }
    }


    /**
     * 刷新播放gif，返回当前播放章节的位置
     */
    public int refreshPlayGif(boolean isPlay, int chapter_id, int size) {
        // Returns the index of the chapter whose id matches. It returns -1 when the list is empty,
        // isPlay is false, size exceeds list.size() or no id matches; if several match, the last
        // index wins. Example: 5 chapters, size 5 and a match at index 2 give 2 and clear is_play
        // on the other four.
        int position = -1;
        try {
            if (list != null && list.size() > 0) {
                if (isPlay) {
                    // size only guards the update. When it is larger than list, no flag changes,
                    // yet the rows are still redrawn.
                    if (size <= list.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getChapter_id() == chapter_id) {
                                list.get(i).setIs_play(true);
                                position = i;
                            } else {
                                list.get(i).setIs_play(false);
                            }

                        }
                    }
                } else {
                    // Stopping playback clears the flag on every chapter.
                    for (ChapterListBean bean : list) {
                        bean.setIs_play(false);
                    }

                }
                // Redrawing all rows also recomputes each progress badge.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // An exception is printed, and the position found so far is returned.
            e.printStackTrace();
        }
        return position;
    }

}
