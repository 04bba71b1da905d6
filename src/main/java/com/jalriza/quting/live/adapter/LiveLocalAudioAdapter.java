/*
 * Lists locally saved audio recordings, showing a cover, a play-state icon, name, duration, save
 * time and an upload button. The upload state and cover URL are read from PreferenceHelper: the
 * state is keyed by the file path, and the cover by a key built from the file name. Row taps and
 * upload-button taps both go to the OnItemClickListener with the bound position. A long press asks
 * for confirmation, then removes the entry, deletes the file and removes its MediaStore record.
 */
package com.jalriza.quting.live.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveLocalAudioAdapter extends RecyclerView.Adapter<LiveLocalAudioAdapter.MyViewHolder> {

    /**
     * Upload states stored in preferences under each file's path; an absent value reads as 0,
     * meaning not uploaded.
     */
    public static final int NOUPLOAD = 0;
    public static final int ONUPLOADOVER = 1;
    public static final int ONUPLOADING = 2;
    public static final int ONUPLOADERROR = 3;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image, cover;
        private TextView name, duration, time, upLoad;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.image);
            cover = (RoundedImageView) itemView.findViewById(R.id.cover);
            name = (TextView) itemView.findViewById(R.id.name);
            duration = (TextView) itemView.findViewById(R.id.duration);
            time = (TextView) itemView.findViewById(R.id.time);
            upLoad = (TextView) itemView.findViewById(R.id.upLoad);
        }

        /**
         * The float is truncated, so 42.7 displays as 42 percent.
         */
        public void setProgress(float progress){
            upLoad.setText("上传中"+(int)progress+"%");
        }
    }

    private Context context;
    /**
     * The constructor replaces this list with its argument, and getItemCount calls size on it
     * directly.
     */
    private List<LocalAudioBean> listData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public LiveLocalAudioAdapter(Context context, List<LocalAudioBean> listData,OnItemClickListener onItemClickListener) {
        this.context = context;
        this.listData = listData;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_local_audio_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        LocalAudioBean audioBean = listData.get(position);
        try {
            String path = audioBean.getPath();
            // The cover key is "live" plus the path text between the first "_" and the first ".".
            // For example "/sdcard/rec_123.aac" gives "live123". A path without "." makes
            // substring throw, and the catch then skips the rest of this binding.
            String coverPath = "live"+path.substring(path.indexOf("_")+1,audioBean.getPath().indexOf("."));
            String coverUrl = PreferenceHelper.getString(coverPath,null);
            if(!TextUtils.isEmpty(coverUrl)){
                GlideUtil.loadImage(holder.cover,coverUrl);
            }else{
                // Resource 0 clears any cover left from a recycled holder.
                holder.cover.setImageResource(0);
            }
            holder.image.setImageResource(audioBean.isPlay() ? R.mipmap.white_start_icon : R.mipmap.white_stop_icon);
            holder.name.setText(audioBean.getName());
            // The stored duration is in milliseconds and is converted to whole seconds, e.g. 95000
            // becomes 95.
            holder.duration.setText("音频时长： " + TimeUtil.getRunningTime(audioBean.getDuration() / 1000));
            holder.time.setText("保存时间：" + TimeUtil.getNowTime(audioBean.getTime()));
            int flag = PreferenceHelper.getInt(audioBean.getPath(),0);
            String data = null;
            boolean enable = true;
            // An unknown flag leaves data null, so the button shows empty text and stays enabled.
            switch (flag){
                case NOUPLOAD:
                    data = "上传";
                    break;
                case ONUPLOADOVER:
                    data = "已上传";
                    enable = false;
                    break;
                case ONUPLOADING:
                    data = "上传中";
                    break;
                case ONUPLOADERROR:
                    data = "重试";
                    break;
            }
            holder.upLoad.setText(data);
            holder.upLoad.setEnabled(enable);
            // The upload button only gets a listener in the not-uploaded and retry states; in other
            // states any listener kept from an earlier binding of a recycled holder is cleared.
            if(flag == NOUPLOAD || flag == ONUPLOADERROR){
                holder.upLoad.setOnClickListener(v -> {
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }else{
                holder.upLoad.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tags let code that holds only the item view recover its holder and the position it was
        // bound to.
        holder.itemView.setTag(holder);
        holder.itemView.setTag(R.id.now_up_load_position, position);
        // The row click passes itemView and the upload click passes the button, so the listener
        // can tell them apart by view.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the ordinary click does not also fire.
                delDialog(audioBean);
                return true;
            }
        });
    }

    /**
     * 删除提示框
     */
    private void delDialog(LocalAudioBean audioItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.book_reader_prompt))
                .setMessage(context.getResources().getString(R.string.book_reader_sure_to_del))
                .setNegativeButton(context.getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The entry is removed and the list fully refreshed before the file is
                            // touched. The toast appears only if a regular file was actually
                            // there. The MediaStore record is removed in either case.
                            if (audioItem.getPath() != null) {
                                LiveLocalAudioAdapter.this.listData.remove(audioItem);
                                LiveLocalAudioAdapter.this.notifyDataSetChanged();
                                File file = new File(audioItem.getPath());
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                    ToastUtil.showLong(context.getString(R.string.live_audio_del_over));
                                }
                                //更新媒体库
                                LiveLocalAudioAdapter.this.updateMedia(LiveLocalAudioAdapter.this.context, audioItem.getPath());
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Deletes every external audio MediaStore row whose DATA column equals the given path.
     */
    public void updateMedia(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }

    /**
     * 回调方法
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onItemClick(View view, int position);
    }

}
