/*
 * Binds a list of LocalAudioBean audio entries to rows that show number, name, duration, a
 * play/pause icon, a rotating cover while playing, a loading spinner and download/delete controls.
 * Row clicks and deletions go to the OnItemClickListener given at construction, while downloads
 * are started in the row itself through DownLoadFile. The adapter keeps the caller's list, and
 * notifyItemLoading writes loading flags into its beans, so caller and adapter share that state. A
 * duration of 0 on a bean is filled at bind time by reading the file's metadata with
 * getMediaDuration.
 */
package com.jalriza.quting.live.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.download.DownLoadFile;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.CircleProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MusicPlayAdapter extends RecyclerView.Adapter<MusicPlayAdapter.MyViewHolder> {

    /**
     * Held by reference and never copied: getItemCount reads its current size, and
     * notifyItemLoading changes its beans in place.
     */
    private List<LocalAudioBean> listData;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MusicPlayAdapter(Context context, List<LocalAudioBean> listData, OnItemClickListener onItemClickListener){
        this.context = context;
        this.listData = listData;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Clears the loading flag on every bean and sets it only on the bean at position; a position
     * outside 0..size-1 just clears all flags. Only the row at position is asked to rebind.
     */
    public void notifyItemLoading(int position){
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setLoading(false);
            if (i==position){
                listData.get(i).setLoading(true);
            }
        }
        notifyItemChanged(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

       final LocalAudioBean bean = listData.get(position);

        // Display setup is wrapped so an exception from any step, such as metadata reading, is
        // printed, and the click listeners below are still attached.
        try {
            //标题
            holder.image.setImageResource(!bean.isPlay()?R.mipmap.white_stop_icon:R.mipmap.white_start_icon);
            holder.name.setText(bean.getName());
            holder.name.setTextColor(bean.isPlay()?ContextCompat.getColor(context, R.color.community_tab_color):ContextCompat.getColor(context, R.color.white_font_color0));
            //时长
            int duration = bean.getDuration();
            // A stored duration of 0 is treated as unknown, so the file at getPath is probed. The
            // value is in milliseconds, so 185000 becomes 185 seconds before TimeUtil formats it.
            if (duration == 0) {
                duration = getMediaDuration(bean.getPath());
            }
            holder.detail.setText(""+ TimeUtil.getRunningTime(duration / 1000));
            // Shown numbering is 1-based, so index 0 displays "1".
            holder.number.setText(""+(position+1));

            //隐藏下载按钮
            long musicId = bean.getTime();
            // getTime is read as the id here. A nonzero value or a non-empty download path hides
            // the whole download area. Only a bean with time 0 and no download path shows the
            // download button, with the progress ring hidden.
            if (musicId!=0){
                holder.relative.setVisibility(View.GONE);
            }else if(!TextUtils.isEmpty(bean.getDownLoadPath())){
                holder.relative.setVisibility(View.GONE);
            }else {
                holder.relative.setVisibility(View.VISIBLE);
                holder.download_music.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
            }
            // setPlayerStatus runs after this and hides the spinner again when the bean is
            // playing.
            holder.music_loading.setVisibility(bean.isLoading()?View.VISIBLE:View.GONE);
            setPlayerStatus(bean.isPlay(),holder.image_bg,holder.music_loading);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position captured at bind time is passed unchanged to the listener.
        holder.itemView.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(holder.itemView, position);
            }
        });

        //下载
        holder.download_music.setOnClickListener(view -> {
            // A download starts only when the shared "now_start_thread" preference count is below
            // 1; otherwise a toast is shown instead. The row's progress ring replaces the button
            // and is handed to DownLoadFile.
            int count = PreferenceHelper.getInt("now_start_thread",0);
            if (count<1){
                holder.download_music.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                DownLoadFile downLoadFile = new DownLoadFile();
                downLoadFile.startDownLoadMusic(holder.progress,bean);
            }else {
                ToastUtil.showLong("请稍后");
            }
        });
        //删除
        holder.delete.setOnClickListener(view -> {
            // Deletion is refused while the bean is playing. Otherwise removal is left to
            // delRefresh, and the success toast is shown whether or not a listener exists.
            if (!bean.isPlay()){
                if (null != onItemClickListener) {
                    onItemClickListener.delRefresh(position);
                }
                ToastUtil.showLong("删除成功");
            }else {
                ToastUtil.showLong("请先暂停播放后操作");
            }
        });

    }

    /**
     * When playing, hides the spinner and starts rotate_anim with a linear interpolator, but only
     * if the cover has no animation or it has not started, so rebinding a playing row does not
     * restart the spin. When not playing, it clears an animation that has started.
     */
    public void setPlayerStatus(boolean isPlay, RoundedImageView logoImageView , ProgressBar progressBar) {
        try {
            if (isPlay) {
                progressBar.setVisibility(View.GONE);
                if (logoImageView.getAnimation() == null || logoImageView.getAnimation().hasStarted() == false) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.rotate_anim);
                    LinearInterpolator interpolator = new LinearInterpolator();
                    operatingAnim.setInterpolator(interpolator);
                    logoImageView.startAnimation(operatingAnim);
                }
            } else {
                if (logoImageView.getAnimation() != null && logoImageView.getAnimation().hasStarted()) {
                    if (logoImageView != null) {
                        logoImageView.clearAnimation();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when setDataSource
     * rejects the path with IllegalArgumentException or the duration key is absent. The retriever
     * is released in finally on every path.
     */
    public static int getMediaDuration(String musicPath) {
        // 返回媒体时长
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(musicPath);
            String time = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                duration = Integer.parseInt(time);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return duration;
    }

    /**
     * @describe 点击事件的回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
        /**
         * Called with the bound position when a non-playing row's delete button is pressed;
         * removing the entry is left to the implementer.
         */
        void delRefresh(int position);
    }

    /**
     * Looks up the row's views once per holder. relative is the download area that
     * onBindViewHolder shows or hides as a unit.
     */
    public class MyViewHolder  extends RecyclerView.ViewHolder {

        private CircleProgressBar progress;
        private RoundedImageView image;
        private RoundedImageView image_bg;
        private TextView name, detail;
        private RelativeLayout relative;
        private ImageView delete;
        private ProgressBar music_loading;
        private TextView number;
        private ImageView download_music;
        private LinearLayout linear_play_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            relative = itemView.findViewById(R.id.relative);
            linear_play_item = itemView.findViewById(R.id.linear_play_item);
            progress = itemView.findViewById(R.id.progress);
            image = (RoundedImageView) itemView.findViewById(R.id.image);
            image_bg = (RoundedImageView) itemView.findViewById(R.id.image_bg);
            name = (TextView) itemView.findViewById(R.id.name);
            detail = (TextView) itemView.findViewById(R.id.detail);
             number = itemView.findViewById(R.id.number);
            delete = itemView.findViewById(R.id.delete);
             download_music =  itemView.findViewById(R.id.download);
             music_loading =  itemView.findViewById(R.id.music_loading);
        }
    }


}
