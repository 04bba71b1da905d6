/*
 * Lists a book's chapters for choosing which to download, one row per chapter with title, size,
 * duration, edit date and a check box. A chapter already marked as downloaded is shown checked and
 * dimmed when the user may hear it. Other rows take their check state from checkMap, keyed by
 * position. Row taps only forward the position to OnItemClick, so the caller updates checkMap and
 * refreshes the rows. The list and map are the caller's own objects, kept by reference.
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

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: (下载章节Adapter)
 */
public class DownLoadChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;

    private Context context;
    private List<ChapterListBean> list = new ArrayList<>();
    /**
     * Maps a position to its checked state for chapters not yet downloaded; a missing key means
     * unchecked.
     */
    private HashMap<Integer, Boolean> checkMap = new HashMap<>();
    private int lastPosition = 0;
    private long bookId;
    private OnItemClick onItemClick;

    public DownLoadChapterAdapter(Context context, long bookId, List<ChapterListBean> list,
                                  HashMap<Integer, Boolean> checkMap, OnItemClick onItemClick) {
        this.context = context;
        this.bookId = bookId;
        this.list = list;
        this.checkMap = checkMap;
        this.onItemClick = onItemClick;
    }


    @Override
    public int getItemViewType(int position) {

        // Every row uses the content layout; there are no header rows, so positions index list
        // directly.
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_CONTENT) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.download_chapter_item_layout, parent, false);
            return new ContentView(view);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_CONTENT) {
            final ChapterListBean bean = list.get(position);
            ContentView contentView = (ContentView) holder;

            // An exception while filling these texts is printed, and binding continues with the
            // check state below.
            try {
                contentView.chapter_name.setText(bean.getTitle());
                contentView.file_size.setText(Util.getFormatSize(bean.getFile_size() * 1024f) + "");
                contentView.media_time.setText(TimeUtil.getRunningTime(bean.getDuration()));
                // edit_time is in seconds; 1000L turns it into milliseconds in long arithmetic.
                contentView.edit_time.setText(TimeUtil.getTimeDay(bean.getEdit_time() * 1000L));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //选中文本状态
            if (bean.getIs_downLoad()) {

                // && binds tighter than ||, so this reads as (logged in and VIP flag set) or not a
                // VIP chapter or already paid. A free chapter passes whatever the login state.
                // Passing rows show "正在下载" while path is empty and "已下载" once it is set, checked
                // at 0.3 alpha.
                if (AppUtils.isLogin() && UserInfo.getInstance().getVip_end_time() || !bean.getIs_vipB() || bean.getIs_payB()) {
                    contentView.is_pay.setText(TextUtils.isEmpty(bean.getPath()) ? "正在下载" : "已下载");
                    contentView.check_chapter.setChecked(true);
                    contentView.check_chapter.setAlpha(0.3f);

                } else {

                    // A downloaded VIP chapter that fails the test is shown unchecked, at full
                    // alpha, with no status text.
                    contentView.is_pay.setText("");
                    contentView.check_chapter.setChecked(false);
                    contentView.check_chapter.setAlpha(1.0f);
                }

            } else {
                // Text and alpha are reset because a recycled holder may still show a downloaded
                // row's state.
                contentView.check_chapter.setAlpha(1.0f);
                contentView.is_pay.setText("");

                // A null map and a missing key both show unchecked, as does a stored false.
                if (checkMap != null && checkMap.get(position) != null) {
                    contentView.check_chapter.setChecked(checkMap.get(position));
                } else {
                    contentView.check_chapter.setChecked(false);
                }
            }

            // Only the position is passed on; this adapter never writes checkMap.
            contentView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.itemClick(position);
                    }

                }
            });


        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClick {
        void itemClick(int position);
    }

    class ContentView extends RecyclerView.ViewHolder {
        TextView chapter_name;
        TextView file_size;
        TextView media_time;
        TextView edit_time;
        TextView is_pay;
        CheckBox check_chapter;
        ImageView play_now;
        ImageView need_buy;


        public ContentView(View item) {
            super(item);
            chapter_name = item.findViewById(R.id.content);
            file_size = item.findViewById(R.id.file_size);
            media_time = item.findViewById(R.id.media_time);
            edit_time = item.findViewById(R.id.edit_time);
            is_pay = item.findViewById(R.id.is_pay);
            check_chapter = item.findViewById(R.id.check_chapter);
            play_now = item.findViewById(R.id.play_now);
            need_buy = item.findViewById(R.id.need_buy);

        }
    }


}
