/*
 * Lists audio items in a RecyclerView, drawing rows from either a main list or a search-result
 * list, depending on isSearch. Each row can preview-play through PlayRecordManager. It can also
 * add the track to the music store via MusicUtil, after which the row is dropped. In local mode,
 * set only by the four-argument constructor, a row can delete its file from disk and from
 * MediaStore. Both lists are the caller's own references and are changed in place by row actions.
 */
package com.jalriza.quting.live.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.live.util.MusicUtil;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐适配器
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MyHolder> {
    private Context context;
    private List<LocalAudioBean> lists = new ArrayList<>();
    /**
     * Read only while isSearch is true. The three-argument constructor leaves it as an empty list.
     */
    private List<LocalAudioBean> listSrarch = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private boolean isSearch;
    /**
     * True only through the four-argument constructor. It shows the delete button and shows the
     * item's time instead of its duration.
     */
    private boolean isLocal;

    public MusicListAdapter(Context context, List<LocalAudioBean> lists, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        this.lists = lists;
    }

    public MusicListAdapter(Context context, List<LocalAudioBean> lists, List<LocalAudioBean> listSrarch,OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
        this.lists = lists;
        isLocal = true;
        this.listSrarch = listSrarch;
    }


    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Switches which list supplies rows and the item count. The caller must notify the adapter
     * afterwards.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public int getItemCount() {
        return (isSearch ? listSrarch : lists).size();
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myHolder = new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_music_item_layout, parent, false));
        return myHolder;
    }

    /**
     * Position of the row last started playing. Tapping play on another row rebinds this one so
     * that its icon resets.
     */
    int lastPosition = 0;

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        try {
            // The whole bind runs in a try block, so any exception is logged and the row is left
            // partly bound.
            final LocalAudioBean item = isSearch ? listSrarch.get(position) : lists.get(position);
            holder.image.setImageResource(R.mipmap.white_stop_icon);

            holder.name.setText(item.getName());
            String size = item.getSize();
            String size1 = TextUtils.isEmpty(size) ? "0" : size;
            // Checked once per bind. The add button uses this captured value, not a fresh lookup.
            final boolean isDbHas = MusicUtil.getDbHasMusic(item);
            holder.delete.setVisibility(isLocal ? View.VISIBLE : View.GONE);
            // In local mode the row shows TimeUtil.getNowTime of the item time. Otherwise it shows
            // the duration in seconds, so 185000 ms gives 185. An empty size is shown as "0".
            holder.detail.setText((isLocal ? TimeUtil.getNowTime(item.getTime()) : TimeUtil.getRunningTime(item.getDuration() / 1000)) + "\t\t大小:" + Util.formatFileSize(size1));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getPath() != null) {
                        // The item is removed from both lists so the row disappears in either
                        // mode. The file is then deleted only if it is a regular file, and its
                        // MediaStore entry is removed by path.
                        lists.remove(item);
                        if(isSearch){
                            listSrarch.remove(item);
                        }
                        File file = new File(item.getPath());
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        updateMedia(context, item.getPath());
                        notifyDataSetChanged();
                    }
                }
            });
            holder.addMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Stores the track and drops its row only if it was not stored at bind
                        // time. Otherwise a toast appears. Nothing happens without a listener.
                        if (!isDbHas) {
                            MusicUtil.saveOrUpdateMusic(item);
                            lists.remove(item);
                            if(isSearch){
                                listSrarch.remove(item);
                            }
                            notifyDataSetChanged();
                            onItemClickListener.onItemClick(v, position);
                        } else {
                            ToastUtil.showLong("已经添加过了");
                        }
                    }
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastPosition != position) {
                        notifyItemChanged(lastPosition);
                    }
                    // Any current playback is paused, even if another row started it. Otherwise
                    // this item plays, and the completion callback restores this holder's stop
                    // icon.
                    if (PlayRecordManager.getInstance().isPlaying) {
                        holder.image.setImageResource(R.mipmap.white_stop_icon);
                        PlayRecordManager.getInstance().pause();
                    } else {
                        lastPosition = position;
                        holder.image.setImageResource(R.mipmap.white_start_icon);
                        PlayRecordManager.getInstance().play(context, item.getResId(), item.getPath(), null, null, null, null, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.image.setImageResource(R.mipmap.white_stop_icon);
                            }
                        });
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the external audio rows in MediaStore whose DATA column equals path. The deleted-row
     * count returned by ContentResolver.delete is not used.
     */
    public void updateMedia(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri mediaUrl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = {path};
        contentResolver.delete(mediaUrl, where, selectionArgs);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView name;
        private TextView detail;
        private ImageView addMusic, delete;
        private CheckBox checkBox;


        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            detail = itemView.findViewById(R.id.detail);
            addMusic = itemView.findViewById(R.id.addMusic);
            delete = itemView.findViewById(R.id.delete);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the added row's bind-time position, and that row has already been removed
         * from the list.
         */
        void onItemClick(View view, int position);
    }

}
