/*
 * Shows a book's chapter list, each row with its title, a marker for recent edits and a
 * playback-progress label, and opens the player for that chapter on tap. The progress text comes
 * from comparing each chapter's read_duration with its duration.
 */
package com.jalriza.quting.adapter.second;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.utils.ActivityUtil;

import java.util.List;

/**
 * 目录适配器
 */

public class SearchChapterAdapter extends RecyclerView.Adapter<SearchChapterAdapter.MyViewHolder> {

    private Context mContext;
    private List<ListBean.ChapterItem> list;
    /**
     * Book id passed to the player together with the tapped chapter's id, sort and read_duration.
     */
    private int bookId;
    private String bookName;


    public SearchChapterAdapter(Context mContext, List<ListBean.ChapterItem> list,
                                int bookId, String bookName) {
        this.mContext = mContext;
        this.list = list;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_chapter_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ListBean.ChapterItem listBean;
        try {
            // A null entry returns before the text and click listener are set, so the recycled
            // holder keeps its previous content.
            listBean = list.get(position);
            if(null  == listBean) {
                return;
            }
            holder.bookName.setText(listBean.getTitle());

            //更新时间是否在约3天内
            if (listBean.getEdit_time() + 259066L >= System.currentTimeMillis() / 1000) {
                // edit_time is compared in seconds, because the current time is divided by 1000;
                // for example, a chapter edited 100000 seconds ago passes the check and shows
                // isNew.
                holder.isNew.setVisibility(View.VISIBLE);

            } else {
                holder.isNew.setVisibility(View.GONE);
            }
            //进度显示
            if (listBean.getRead_duration() == 0) {
                //未读
                holder.playProgress.setText("未播放");

            } else {
                // Only exactly equal durations count as fully played. Otherwise the ratio is
                // computed in double to avoid integer division.
                if (listBean.getDuration() == listBean.getRead_duration()) {
                    //已读完
                    holder.playProgress.setText("已播放");

                } else {
                    //读的比例
                    //转double
                    double a = listBean.getRead_duration();
                    double b = listBean.getDuration();

                    // The int cast truncates: reading 30 of 120 gives 25, shown as 已播放25%, and 2
                    // of 3 gives 66.67, shown as 66%.
                    int prg = (int) (a / b * 100);


                    //表示百分比
                    holder.playProgress.setText("已播放" + prg + "%");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This early return also skips setting the click listener for the row.
            return;
        }


        try {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chapter's read_duration is cast to int for this call.
                    ActivityUtil.toPlayerActivity(mContext, bookId,
                            listBean.getChapter_id(), listBean.getSort(), (int) listBean.getRead_duration());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView bookName;
        private TextView isNew;
        private TextView playProgress;//播放进度


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            bookName = itemView.findViewById(R.id.bookName);
            isNew = itemView.findViewById(R.id.isNew);//是否新更新
            playProgress = itemView.findViewById(R.id.playProgress);//播放进度
        }
    }
}
