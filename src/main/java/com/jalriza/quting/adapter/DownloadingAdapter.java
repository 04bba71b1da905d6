/*
 * Lists chapters that are waiting to download or downloading. Each row shows the title, size,
 * duration, edit time and the book cover looked up in the database. Binding always draws a row in
 * its waiting state. A holder's setProgress switches the row to the downloading icon and fills the
 * ring, and the holder is stored as the row's tag so it can be fetched from the view. Deleting a
 * row after confirmation removes the chapter from the database, cancels its download through
 * DownLoadService, drops it from the list and then notifies the OnRecycleViewItemClick callback.
 */
package com.jalriza.quting.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.download.DownLoadService;
import com.jalriza.quting.fragment.DownloadingFragment;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.CircleProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 下载中的 adapter
 */
public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingAdapter.MyViewHolder> {

    private Activity mContext;
    private List<ChapterListBean> list;
    /**
     * Optional callback; when it is null the notification after a delete is skipped.
     */
    private OnRecycleViewItemClick onRecycleViewItemClick;

    public DownloadingAdapter(Activity mContext, List<ChapterListBean> list,
                              OnRecycleViewItemClick onRecycleViewItemClick) {
        this.mContext = mContext;
        this.onRecycleViewItemClick = onRecycleViewItemClick;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.downloading_chapter_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadingAdapter.MyViewHolder holder, int position) {
        try {
            // listBean is final so the delete listener captures this chapter rather than a
            // position that may shift after removals.
            final ChapterListBean listBean = list.get(position);
            try {
                holder.chapter_name.setText(listBean.getTitle());
                // The file size is multiplied by 1024 before Util.getFormatSize formats it; 512 is
                // passed as 524288.0.
                holder.file_size.setText("" + Util.getFormatSize(listBean.getFile_size() * 1024.0F));
                holder.media_time.setText(TimeUtil.getRunningTime(listBean.getDuration()));
                // Multiplying by the long 1000L makes the product use long arithmetic, so an edit
                // time such as 1600000000 does not overflow int.
                holder.edit_time.setText(TimeUtil.getTimeDay(listBean.getEdit_time() * 1000L));
                // The cover comes from the DetailBean keyed by the chapter's book id, loaded from
                // the database on every bind. When there is no detail or no image, the cover view
                // is left as it was.
                DetailBean detailBean = MyApplication.getDaoInstant().getDetailBeanDao().load(listBean.getBook_id());
                if (detailBean != null && !TextUtils.isEmpty(detailBean.getBook_image())) {
                    GlideUtil.loadImage(holder.book_cover, detailBean.getBook_image());
                }
                // Every bind resets the icon, ring and text to waiting, so a recycled holder never
                // carries another chapter's progress; live progress comes only from setProgress.
                holder.download_status.setImageResource(R.mipmap.download_wait);
                holder.progressBar.update(0);
                holder.is_downloading.setText("待下载");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stores the holder on the row view so code that has only the view can get it back
            // with getTag.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog(listBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then deletes one pending chapter. The database row is deleted first.
     * The download is then cancelled by URL together with DownloadingFragment.isStartDownLoad.
     * Finally the chapter leaves the list and all rows redraw. If any of these steps throws, the
     * exception is printed and the remaining steps in the try are skipped.
     */
    private void delDialog(ChapterListBean listsBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.book_reader_prompt))
                .setMessage(mContext.getResources().getString(R.string.book_reader_sure_to_del))
                .setNegativeButton(mContext.getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            MyApplication.getDaoInstant().getChapterListBeanDao().delete(listsBean);
                            DownLoadService.cancle(listsBean.getUrl(), DownloadingFragment.isStartDownLoad);
                            list.remove(listsBean);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the steps above threw, and always passes position 0
                        // rather than the deleted row's index.
                        if (onRecycleViewItemClick != null) {
                            onRecycleViewItemClick.onItemClick(0);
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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView chapter_name;
        TextView file_size;
        TextView media_time;
        TextView edit_time;
        TextView is_downloading;
        ImageView download_status;
        RoundedImageView book_cover;
        CircleProgressBar progressBar;
        ImageView del;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            chapter_name = itemView.findViewById(R.id.content);
            file_size = itemView.findViewById(R.id.file_size);
            media_time = itemView.findViewById(R.id.media_time);
            edit_time = itemView.findViewById(R.id.edit_time);
            is_downloading = itemView.findViewById(R.id.is_downloading);
            download_status = itemView.findViewById(R.id.download_status);
            book_cover = itemView.findViewById(R.id.book_cover);
            progressBar = itemView.findViewById(R.id.progress);
            del = itemView.findViewById(R.id.del);
        }

        /**
         * Shows a percentage from 0 to 100 as downloading. The text uses the integer part, and the
         * ring gets progress times 3.6 cast to int, so 42.5 shows 正在下载42% and calls update(153).
         */
        public void setProgress(float progress) {
            download_status.setImageResource(R.mipmap.download_ing);
            is_downloading.setText("正在下载" + (int) progress + "%");
            // 百分比换算成圆环角度
            progressBar.update((int) (progress * 3.6));
        }

    }

    /**
     * Callback fired after a chapter is deleted; the adapter only ever passes 0.
     */
    public interface OnRecycleViewItemClick {

        void onItemClick(int position);
    }
}
