/*
 * One row layout serves four lists: downloads, collected books, listening history and purchased
 * books. Each setter stores one list, and the non-empty list decides what the rows show.
 * onBindViewHolder and getItemCount test the lists in different orders, and they agree on the
 * source when only one list has items. Binding gathers the cover, name, id, subtitle and delisted
 * flag from that source into locals, then applies them to the shared views. For every source
 * except downloads, taps on the cover and on the row check the delisted flag before starting
 * playback or opening details.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.CollectItem;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class CollectAndHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TOP = 0;
    private final int ITEM = 1;
    private Activity context;
    private List<CollectItem> collectList;
    private List<HisToryItem> historyList;
    private List<ListBean> payList;
    private List<DetailBean> downLoadList;


    public CollectAndHistoryAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Each setter only stores the reference and does not notify the adapter, so the caller
     * refreshes the view after setting data.
     */
    public void setdownLoadListData(List<DetailBean> data) {
        downLoadList = data;
    }

    public void setCollectData(List<CollectItem> data) {
        collectList = data;
    }

    public void setHistoryData(List<HisToryItem> data) {
        historyList = data;
    }

    public void setPayData(List<ListBean> data) {
        payList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case ITEM:
                View more = inflater.inflate(R.layout.history_collect_item_layout, parent, false);//item显示效果
                return new MoreViewHolder(more);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MoreViewHolder) {
            MoreViewHolder holder1 = (MoreViewHolder) holder;

            // These locals are filled by whichever source branch runs, so all four sources share
            // the view-setting code below.
            String book_image = null;//封面
            String book_name = null;//作品名字
            int book_id = 0;
            String newNum = null;//更新几集
            String latelyTime = null;//下载：下载集数 收藏：更新时间 历史：章节名 已购：已购章数
            boolean book_lower_shelf = false;//是否下架

            // Binding tests downloads first. If downLoadList and another list both hold items, the
            // rows here use download data.
            if (downLoadList != null && downLoadList.size() > 0) {
                final DetailBean bean = downLoadList.get(position);
                book_id = bean.getBook_id();
                book_name = bean.getBook_title();
                book_image = bean.getBook_image();
                book_lower_shelf = bean.getBook_lower_shelf();
                // The downloaded-chapter total is cast to int before "集" is appended, so 12
                // downloaded chapters shows "12集".
                latelyTime = (int) bean.getTotal_down_chapter() + "集";
                //作品详情
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Download rows open the download detail screen. This is the only row
                        // listener set for that source.
                        ActivityUtil.toDownLoadDetailActivity(context, bean.getBook_id());
                    }
                });
            } else if (collectList != null && collectList.size() > 0) {
                CollectItem bean = collectList.get(position);
                // The unread count is capped in the text: 120 gives "99+" and 5 gives "5". The
                // label is visible only when the count is above zero.
                newNum = bean.getUn_read_num() > 99 ? "99+" : bean.getUn_read_num() + "";//更新几集
                book_id = bean.getBook_id();
                book_name = bean.getBook_name();
                book_image = bean.getBook_image();
                latelyTime = bean.getRecent_time();
                book_lower_shelf = bean.getBook_lower_shelf();

                holder1.update_chapter.setText(newNum);
                if (bean.getUn_read_num() > 0) {
                    holder1.update_chapter.setVisibility(View.VISIBLE);
                } else {
                    holder1.update_chapter.setVisibility(View.GONE);
                }
            } else if (historyList != null && historyList.size() > 0) {
                HisToryItem bean = historyList.get(position);
                book_id = bean.getBook_id();
                book_name = bean.getBook_name();
                book_image = bean.getBook_image();
                book_lower_shelf = bean.getBook_lower_shelf();

                // Progress is hidden when the book id is 0 or the chapter duration is not
                // positive. This also keeps the division below from dividing by zero.
                if (book_id == 0 || bean.getChapter_duration() <= 0) {
                    holder1.history_progress.setVisibility(View.GONE);
                } else {
                    double progress = Double.valueOf(bean.getDuration()) / Double.valueOf(bean.getChapter_duration());
                    // At 1% or below the label is hidden, so a recycled holder does not keep its
                    // last state. Example: duration 30 of 1200 gives 0.025, shown as "已听" plus
                    // the formatted 2.5 and "%".
                    if (progress > 0.01) {
                        holder1.history_progress.setVisibility(View.VISIBLE);
                        String progressText = "已听" + Util.myPercentDecima(progress * 100) + "%";
                        holder1.history_progress.setText(progressText);
                    } else {
                        holder1.history_progress.setVisibility(View.GONE);
                    }
                }
                // For history rows, the subtitle is the last chapter name.
                latelyTime = bean.getChapter_name();
            } else if (payList != null && payList.size() > 0) {
                ListBean bean = payList.get(position);
                book_id = bean.getId();
                book_name = bean.getTitle();
                book_image = bean.getImg();
                book_lower_shelf = bean.getBook_lower_shelf();
                // Purchased rows show the bought chapter count, so 3 gives "已购3章".
                latelyTime = "已购" + bean.getPay_chapter_num() + "章";
            }

            //书籍封面
            GlideUtil.loadImage(holder1.book_cover, book_image);
            //作品名字
            holder1.book_name.setText(book_name);
            //副标题信息
            holder1.last_update_chapter.setText(latelyTime);
            //是否下架
            holder1.book_status.setVisibility(book_lower_shelf ? View.VISIBLE : View.GONE);

            // Download rows skip this block and keep the row listener set in their own branch.
            if (downLoadList == null || downLoadList.size() == 0) {
                // These are copied into new locals because book_lower_shelf and book_id are
                // reassigned above, and the anonymous listeners can only capture effectively final
                // variables.
                boolean finalIsLower = book_lower_shelf;
                int finalBookId = book_id;
                //播放按钮
                holder1.book_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**判断作品是否下架*/
                        if (finalIsLower) {
                            // A delisted work shows a toast instead of playing, and the row
                            // listener below applies the same check before opening details.
                            ToastUtil.showShort("作品已下架");
                        } else
                            PlayerUtils.startListener(context, finalBookId);
                    }
                });
                //作品详情
                int finalBookId1 = book_id;
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        /**判断作品是否下架*/
                        if (finalIsLower) {
                            ToastUtil.showShort("作品已下架");
                        } else
                            ActivityUtil.toBookDetailsActivity(context, finalBookId1 + "");
                    }
                });
            }


        }
    }


    @Override
    public int getItemCount() {
        // The count tests collect, history, pay and then downloads, which is a different order
        // from binding. With no list set, or all lists empty, it returns 0.
        if (collectList != null && collectList.size() > 0)
            return collectList.size();
        else if (historyList != null && historyList.size() > 0)
            return historyList.size();
        else if (payList != null && payList.size() > 0)
            return payList.size();
        else if (downLoadList != null && downLoadList.size() > 0)
            return downLoadList.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;

    }

    //更多作品
    private class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView book_cover, menu_button, del;
        /**
         * The constructor looks up the six views that binding uses.
         */
        private TextView book_name, book_status, last_update_chapter, history_progress, update_chapter;

        public MoreViewHolder(View view) {
            super(view);
            book_cover = view.findViewById(R.id.book_cover);
            book_name = view.findViewById(R.id.book_name);
            book_status = view.findViewById(R.id.book_status);
            last_update_chapter = view.findViewById(R.id.last_update_chapter);
            history_progress = view.findViewById(R.id.history_progress);
            update_chapter = view.findViewById(R.id.update_chapter);
        }

    }
}
