/*
 * Displays a book's chapters as rows plus one footer row, marks the playing chapter, shows
 * listening progress and download state for each row, and starts downloads or playback when a row
 * is tapped. The list passed to the constructor is kept and changed in place: sortData reverses
 * it, refreshPlayGif sets each bean's play flag, and binding may replace entries with beans that
 * carry a local file path. Download state comes from a greenDAO query for each bound row, keyed on
 * bookId and the bean's id. A download starts only after setBookDetail has supplied a DetailBean.
 * The type field picks the album behaviour (1), which sends taps to OnItemClick, or the default,
 * which opens the player activity.
 */
package com.jalriza.quting.adapter;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.dialog.NetworkReminderDialog;
import com.jalriza.quting.download.DownLoadFile;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 详情页章节列表
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types. TYPE_TITLE is the single footer at position chapterList.size(), and every other
     * position is TYPE_CONTENT.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private Activity context;
    private boolean isDownload = false;
    private List<ChapterListBean> chapterList = new ArrayList<>();
    private boolean isSort = false;
    /**
     * A value of 1 marks the album page, which hides the extra info block and routes row taps to
     * onItemClick. A value of 0 hides the footer's load-more text.
     */
    private int type;
    private int now_thread = 0;
    private OnItemClick onItemClick;
    private DownLoadFile downLoadFile;//下载工具类
    /**
     * Used as the key for the download lookup and passed to the player activity. setBookDetail
     * overwrites it.
     */
    private int bookId;
    private int lastPosition = 0;
    /**
     * Stays null until setBookDetail is called. The footer text and every download path depend on
     * it.
     */
    private DetailBean detailBean;

    /**
     * Leaves type at 0 and onItemClick null, so row taps always open the player activity. The list
     * is held by reference.
     */
    public ChapterAdapter(Activity context, int bookId, List<ChapterListBean> chapterList) {
        this.context = context;
        this.chapterList = chapterList;
        this.bookId = bookId;
    }

    public ChapterAdapter(Activity context, int bookId, List<ChapterListBean> chapterList, int type, OnItemClick onItemClick) {
        this.context = context;
        this.type = type;
        this.chapterList = chapterList;
        this.bookId = bookId;
        this.onItemClick = onItemClick;
    }

    /**
     * 设置书籍实体
     *
     * @param detailBean
     */
    public void setBookDetail(DetailBean detailBean) {
        // A null argument clears detailBean but keeps the previous bookId.
        this.detailBean = detailBean;
        if (detailBean != null) {
            bookId = detailBean.getBook_id();
        }
    }

    /**
     * 章节排序
     *
     * @param isSort
     */
    public void sortData(boolean isSort) {
        // Reverses the order whatever flag is passed, so two calls restore the original order. The
        // caller's list is the same object, so it is reversed as well.
        this.isSort = isSort;
        Collections.reverse(chapterList);
        //可以选择部分刷新
        this.notifyDataSetChanged();
    }

    /**
     * 刷新是否播放状态显示播放GIF view tag
     *
     * @param isPlay       是否播放状态
     * @param chapter_id   播放chapter_id
     * @param findPosition 是否查找索引
     */
    public int refreshPlayGif(boolean isPlay, int chapter_id, int findPosition) {
        // Returns the index of the row whose chapter_id matches, or -1. For example, with ids [7,
        // 9, 12] and chapter_id 9, row 1 is flagged and 1 is returned. With isPlay false, every
        // flag is cleared and -1 is returned. If an exception is thrown it is printed and the
        // index found so far is returned.
        int pos = -1;
        try {
            if (chapterList != null && chapterList.size() > 0) {
                if (isPlay) {//当前正在播放
                    if (findPosition <= chapterList.size()) {
                        for (int i = 0; i < chapterList.size(); i++) {
                            //可能不是连续的
                            if (chapterList.get(i).getChapter_id() == chapter_id) {
                                chapterList.get(i).setIs_play(true);
                                pos = i;
                            } else {
                                chapterList.get(i).setIs_play(false);
                            }
                        }
                    }
                } else {//当前不是播放状态
                    for (ChapterListBean chapterListBean : chapterList) {
                        chapterListBean.setIs_play(false);
                    }
                }
                // Rebinds every row so the play styling and the progress text pick up the new
                // flags.
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only the two types from getItemViewType reach this switch; any other value falls through
        // to null.
        switch (viewType) {
            case TYPE_TITLE:
                view = LayoutInflater.from(context).inflate(R.layout.chapter_title_view_layout, parent, false);
                return new TitleView(view);
            case TYPE_CONTENT:
                view = LayoutInflater.from(context).inflate(R.layout.chapter_content_item_layout, parent, false);
                return new ContentView(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            switch (holder.getItemViewType()) {
                case TYPE_TITLE:
                    TitleView titleView = (TitleView) holder;
                    // A book reporting zero chapters shows an empty footer.
                    if (null != detailBean && detailBean.getChapterCount() == 0) {
                        titleView.textView.setVisibility(View.GONE);
                    } else {
                        titleView.textView.setVisibility(View.VISIBLE);
                        // Shows the end-of-list text when the last chapter row's sort equals the
                        // book's chapter count, or when the footer sits at that count. For
                        // example, with 120 chapters all loaded, the footer is at position 120.
                        if (null != detailBean && (chapterList.get(position - 1).getSort() == detailBean.getChapterCount() || position == detailBean.getChapterCount())) {
                            titleView.textView.setText("已经到底咯");
                        } else {
                            // On the default page the load-more hint is hidden, though its text is
                            // still set.
                            if (type == 0) {
                                titleView.textView.setVisibility(View.GONE);
                            }
                            titleView.textView.setText("上拉加载更多...");
                        }
                    }

                    break;
                case TYPE_CONTENT:
                    final ChapterListBean listBean = chapterList.get(position);
                    ContentView contentView = (ContentView) holder;
                    // A failure while formatting these fields is printed, and binding carries on
                    // with the play state and the download state.
                    try {
                        if (type == 1) {//专辑页面
                            contentView.linear_other_view.setVisibility(View.GONE);
                        }
                        contentView.isNew.setVisibility(listBean.getIs_new() == 1 ? View.VISIBLE : View.GONE);
                        contentView.text_num.setText(listBean.getSort() + "");
                        contentView.chapter_name.setText(listBean.getTitle());
                        contentView.media_time.setText(TimeUtil.getRunningTime(listBean.getDuration()));
                        // Edit time is multiplied by 1000L, which makes the product a long in
                        // milliseconds.
                        contentView.edit_time.setText(TimeUtil.getTimeDay(listBean.getEdit_time() * 1000L));
                        contentView.play_num.setText(Util.getFloat(listBean.getPlay_num()) + "");
                        setListenerDuration(listBean, contentView.play_pregress);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The playing row gets a highlight colour, fake bold text and an animated
                    // indicator. Other rows have all three reset, because holders are recycled.
                    if (listBean.isIs_play()) { //正在播放 设置当前点位
                        lastPosition = position;

                        contentView.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_font_color0));
                        contentView.chapter_name.getPaint().setFakeBoldText(true);
                        contentView.play_now.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(contentView.play_now, R.drawable.play_now_yellow);
                    } else {
                        contentView.chapter_name.setTextColor(ContextCompat.getColor(context, R.color.white_gray_color1));
                        contentView.chapter_name.getPaint().setFakeBoldText(false);
                        contentView.play_now.setVisibility(View.GONE);
                    }

                    // A logged-in user with an active VIP, or a VIP chapter that is paid, always
                    // shows the button. Otherwise only unpaid VIP chapters hide it.
                    if ((AppUtils.isLogin() && UserInfo.getInstance().getVip_end_time()) || (listBean.getIs_vipB() && listBean.getIs_payB())) {
                        contentView.downLoad_item.setVisibility(View.VISIBLE);
                    } else {
                        contentView.downLoad_item.setVisibility(listBean.getIs_vipB() ? View.GONE : View.VISIBLE);
                    }
                    //设置是否下载
                    List<ChapterListBean> chapterBeans = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder().where(ChapterListBeanDao.Properties.Book_id.eq(bookId)).where(ChapterListBeanDao.Properties.Id.eq(listBean.getId())).list();
                    if (null != chapterBeans && chapterBeans.size() > 0) {
                        ChapterListBean chapterListBean = chapterBeans.get(0);
                        // A non-empty path means the file is finished. A record with an empty path
                        // is treated as still downloading.
                        if (!TextUtils.isEmpty(chapterListBean.getPath())) {
                            // The local path is copied into the bean, and the list entry found by
                            // chapter id is replaced, so later reads of chapterList see the file.
                            if ((AppUtils.isLogin() && UserInfo.getInstance().getVip_end_time()) || !listBean.getIs_vipB() || listBean.getIs_payB()) {
                                listBean.setPath(chapterListBean.getPath());
                                int pos;
                                if (type == 1) {
                                    pos = PlayerUtils.getChapterNameAndIndex((int) chapterListBean.getChapter_id(), chapterList);
                                    chapterList.set(pos, listBean);
                                } else {
                                    pos = PlayerUtils.getChapterNameAndIndex((int) chapterListBean.getChapter_id(), chapterList);
                                    chapterList.set(pos, listBean);
                                }
                                contentView.is_pay.setText("已下载");
                                /*正在下载的Item*/
                                contentView.downLoad_item.setVisibility(View.GONE);
                            } else {//如果是Vip章节，用户已经不是Vip了
                                contentView.is_pay.setText("");
                            }

                        } else {
                            contentView.is_pay.setText("正在下载");
                            contentView.downLoad_item.setVisibility(View.GONE);
                        }
                    } else {
                        contentView.is_pay.setText("");
                        // The tag holds the chapter id whose download was started from this button. That row
                        // stays invisible until the database has a record for it.
                        if (null != contentView.downLoad_item.getTag() && (int) contentView.downLoad_item.getTag() == (int) listBean.getChapter_id()) {
                            contentView.downLoad_item.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The listener is replaced on each bind, so it always captures this row's bean
                    // and holder.
                    contentView.downLoad_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                /*已经有三个及以上下载线程，禁止操作*/
                                if (PreferenceHelper.getInt("now_start_thread", 0) >= 3) {
                                    ToastUtil.showLong("请稍后下载");
                                    return;
                                }
                                if (!NetUtils.checkNetworkUnobstructed()) {
                                    ToastUtil.showLong("无网络连接");
                                    return;
                                }
                                /*针对6版本进行申请读写权限*/
                                if (Build.VERSION.SDK_INT >= 23) {
                                    context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                }
                                // On Wi-Fi the download starts at once, without the reminder
                                // dialog.
                                if (NetUtils.isWifiOpen()) {//wifi
                                    if (detailBean == null) {
                                        return;
                                    }

                                    // The tag and INVISIBLE are set before the download starts. A
                                    // rebind before the database record exists then keeps the
                                    // button hidden.
                                    contentView.downLoad_item.setTag((int) listBean.getChapter_id());
                                    contentView.downLoad_item.setVisibility(View.INVISIBLE);
                                    new DownLoadFile().startDownLoad(contentView.is_pay, detailBean, listBean, listBean.getUrl());
                                } else {//非wifi
                                    long network_hint_time = PreferenceHelper.getLong("network_hint", 0);
                                    // The reminder dialog appears if it was never confirmed, or if
                                    // the last confirmation is older than 7 days (604,800,000 ms).
                                    if (network_hint_time == 0 || (network_hint_time > 0 && System.currentTimeMillis() - network_hint_time > 7 * 24 * 60 * 60 * 1000)) {
                                        NetworkReminderDialog mNetworkReminderDialog = new NetworkReminderDialog(context, new NetworkReminderDialog.OnNetWorkCheck() {
                                            @Override
                                            public void check(long time) {
                                                if (detailBean == null) {
                                                    return;
                                                }

                                                contentView.downLoad_item.setTag((int) listBean.getChapter_id());
                                                contentView.downLoad_item.setVisibility(View.INVISIBLE);
                                                new DownLoadFile().startDownLoad(contentView.is_pay, detailBean, listBean, listBean.getUrl());
                                                PreferenceHelper.putLong("network_hint", time);
                                            }
                                        });
                                        mNetworkReminderDialog.show();
                                    } else {
                                        if (detailBean == null) {
                                            return;
                                        }

                                        contentView.downLoad_item.setTag((int) listBean.getChapter_id());
                                        contentView.downLoad_item.setVisibility(View.INVISIBLE);
                                        new DownLoadFile().startDownLoad(contentView.is_pay, detailBean, listBean, listBean.getUrl());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // VIP chapters react only when AppUtils.isLogin(context) is true; free
                    // chapters always react. The player receives whether this row is not currently
                    // playing.
                    contentView.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listBean.getIs_vipB()) {
                                if (AppUtils.isLogin(context)) {//用户登录了的情况下
                                    if (type == 1) {
                                        if (onItemClick != null) {
                                            onItemClick.itemClick((int) listBean.getChapter_id(), listBean.getSort(), listBean.getRead_duration());
                                        }
                                    } else {
                                        ActivityUtil.toPlayerActivity(context, bookId, (int) listBean.getChapter_id(), listBean.getSort(), !listBean.isIs_play());
                                    }
                                }
                            } else {
                                if (type == 1) {
                                    if (onItemClick != null) {
                                        onItemClick.itemClick((int) listBean.getChapter_id(), listBean.getSort(), listBean.getRead_duration());
                                    }
                                } else {
                                    ActivityUtil.toPlayerActivity(context, bookId, (int) listBean.getChapter_id(), listBean.getSort(), !listBean.isIs_play());
                                }
                            }
                        }
                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so 30 chapters give 31 items with the footer at 30. An
        // empty list shows nothing, not even the footer.
        return chapterList.size() > 0 ? chapterList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position > 0 && position == chapterList.size()) {
            return TYPE_TITLE;
        }
        return TYPE_CONTENT;
    }

    /**
     * Caches the row's views once per holder, so binding does not call findViewById again.
     */
    class ContentView extends RecyclerView.ViewHolder {
        TextView text_num, chapter_name, play_num, media_time, edit_time, is_pay, play_pregress, isNew;
        ImageView play_now, need_buy, downLoad_item;

        LinearLayout linear_other_view;

        public ContentView(@NonNull View itemView) {
            super(itemView);
            text_num = itemView.findViewById(R.id.text_num);
            chapter_name = itemView.findViewById(R.id.content);
            linear_other_view = itemView.findViewById(R.id.linear_other_view);
            play_num = itemView.findViewById(R.id.play_num);
            media_time = itemView.findViewById(R.id.media_time);
            edit_time = itemView.findViewById(R.id.edit_time);
            is_pay = itemView.findViewById(R.id.is_pay);
            play_pregress = itemView.findViewById(R.id.play_pregress);
            isNew = itemView.findViewById(R.id.isNew);
            play_now = itemView.findViewById(R.id.play_now);
            need_buy = itemView.findViewById(R.id.need_buy);
            downLoad_item = itemView.findViewById(R.id.downLoad_item);
        }
    }

    class TitleView extends RecyclerView.ViewHolder {
        TextView textView;

        public TitleView(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title_hint);
        }
    }

    /**
     * Called only when type is 1. Every other page opens the player directly.
     */
    public interface OnItemClick {
        /**
         * 选择章节点击回调数据
         *
         * @param chapter_id 点击章节ID
         * @param sort       点击章节排序
         * @param isRead     已播放时长
         */
        void itemClick(int chapter_id, int sort, int isRead);
    }

    /**
     * 设置播放进度
     *
     * @param bean
     * @param playPregress
     */
    public void setListenerDuration(ChapterListBean bean, TextView playPregress) {
        /* 检查播放记录中的章节是不是当前章节 是：使用播放记录中的进度 不是：readduration*/
        boolean isPlay = bean.getIs_play();
        // Progress is read time divided by duration. For the playing chapter, the first history
        // record replaces the read time if its chapter id matches.
        int readduration = bean.getRead_duration();
        int duration = bean.getDuration();
        double progress;
        int chapter_id = (int) bean.getChapter_id();
        if (isPlay) {
            //查询记录
            HisToryItem item = PlayerUtils.QueryHistoryFirstDB();
            if (null != item && item.getChapter_id() == chapter_id) {//有数据 进行判断章节ID相等相同
                progress = item.getDuration() / (double) duration;
                // Writes the history position back into the bean, so later binds use it without
                // querying again.
                bean.setRead_duration(item.getDuration());
            } else {
                progress = readduration / (double) duration;
            }
        } else {
            progress = readduration / (double) duration;
        }
        String text;
        int colors = ContextCompat.getColor(context, R.color.yellow_color);
        // A ratio of 1% or less shows nothing. A ratio of 1 or more shows a green finished badge.
        // Anything between shows a yellow percentage, so 90 of 600 gives 0.15, shown as 15. A zero
        // duration gives Infinity (finished) or, with zero read time, NaN (blank).
        if (progress > 0.01) {
            if (progress >= 1) {
                colors = ContextCompat.getColor(context, R.color.green_color);
                playPregress.setBackgroundResource(R.drawable.earn_jf_btn);
                text = "已播完";
            } else {
                text = "已播" + Util.myPercentDecimal(progress * 100) + "%";
                colors = ContextCompat.getColor(context, R.color.yellow_color);
                playPregress.setBackgroundResource(R.drawable.jf_btn_two_bg);
            }
        } else {
            playPregress.setBackgroundResource(0);
            text = "";
        }
        playPregress.setText(text);
        playPregress.setTextColor(colors);
    }
}
