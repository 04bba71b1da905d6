/*
 * Shows each downloaded book from a list of DetailBean rows as a card with its cover, title,
 * announcer, total downloaded size and chapter count. Tapping a card opens the download detail
 * screen for the book id. Tapping the delete icon asks for confirmation. On confirm it removes the
 * book from the shown list, deletes its chapter rows and its own row from the greenDAO database,
 * and deletes each chapter's file from storage. The constructor keeps the caller's list by
 * reference, so removals here also change that list.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.io.File;
import java.util.List;

/**
 * 下载完成的 adapter
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.MyViewHolder>{

    /**
     * Activity used to start screens, build the dialog and read resource strings; the inner holder
     * also reads it for the dp conversion.
     */
    private Activity mContext;
    /**
     * Backing list shared with the caller; a null list shows zero rows.
     */
    private List<DetailBean> list;

    public DownloadListAdapter(Activity mContext, List<DetailBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.download_list_vertical_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final DetailBean listsBean = list.get(position);
            // A null entry returns before any view is set, so the recycled row keeps whatever it
            // showed last.
            if (listsBean == null) {
                return;
            }

            GlideUtil.loadImage(holder.book_cover, listsBean.getBook_image());
            holder.book_name.setText(listsBean.getBook_title());
            holder.book_author.setText("播音 " + listsBean.getAnnouncer());
            // The stored size is multiplied by 1024 before Util.getFormatSize formats it; for
            // example, 2048 is passed as 2097152.0.
            holder.fileSize.setText(Util.getFormatSize(listsBean.getTotal_down_size() * 1024.0F));
            // The chapter count is cast to int, so a value of 12.0 shows as 已下载12集.
            holder.downloadChapterNum.setText("已下载" + (int) listsBean.getTotal_down_chapter() + "集");
            // listsBean is final so both listeners capture this row's bean instead of looking it
            // up by position when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toDownLoadDetailActivity(mContext, listsBean.getBook_id());
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(listsBean);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms, then deletes one whole downloaded book. On confirm it first removes the bean from
     * the list and redraws all rows. It then loads every ChapterListBean with the same book id,
     * deletes them in one transaction, deletes the DetailBean, and finally deletes each chapter
     * file that exists. The chapter query must run before the deletes because the file paths come
     * from those loaded beans. Exceptions while deleting files are caught and ignored.
     */
    private void delDialog(DetailBean listBean) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.book_reader_prompt))
                .setMessage(mContext.getResources().getString(R.string.book_reader_sure_to_del_book_all))
                .setNegativeButton(mContext.getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(listBean);
                        notifyDataSetChanged();
                        dialog.dismiss();

                        // 删除所有
                        List<ChapterListBean> chapterListBeans = MyApplication.getDaoInstant()
                                .getChapterListBeanDao().queryBuilder().where(ChapterListBeanDao.Properties.Book_id
                                        .eq(listBean.getBook_id())).list();
                        MyApplication.getDaoInstant().getChapterListBeanDao().deleteInTx(chapterListBeans);
                        MyApplication.getDaoInstant().getDetailBeanDao().delete(listBean);
                        if (chapterListBeans != null) {
                            try {
                                for (ChapterListBean chapterListBean : chapterListBeans) {
                                    File file = new File(chapterListBean.getPath());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Inner, non-static holder, so it can read the adapter's mContext when sizing the cover.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView book_name;
        private TextView book_author;
        private TextView fileSize;
        private TextView downloadChapterNum;
        private ImageView book_cover;
        private ImageView del;
        private RelativeLayout cover_layout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            book_name = view.findViewById(R.id.book_name);
            book_author = view.findViewById(R.id.book_author);
            fileSize = view.findViewById(R.id.fileSize);
            downloadChapterNum = view.findViewById(R.id.downloadChapterNum);
            book_cover = view.findViewById(R.id.book_cover);
            del = view.findViewById(R.id.del);
            cover_layout = view.findViewById(R.id.cover_layout);
            // Makes the cover square a third of the screen width after 60dp is taken off. For
            // example, a deviceWidth of 1080 and dp2px returning 180 give (1080 - 180) / 3 = 300
            // px for both width and height. The cast needs cover_layout to sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cover_layout.getLayoutParams();
            layoutParams.width = layoutParams.height = (BaseActivity.deviceWidth - Util.dp2px(mContext, 60)) / 3;
            cover_layout.setLayoutParams(layoutParams);
        }
    }
}
