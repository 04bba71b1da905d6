/*
 * A bottom music-player dialog for a live room. It copies the room's music list into listData,
 * shows it through MusicPlayAdapter, and drives playback with RtcManager's audio-mixing calls,
 * while ChatRoomManager's channel data holds the shared is-playing flag. The current index, play
 * mode and mixing volume are saved in PreferenceHelper, so reopening the dialog restores them. Row
 * taps and the prev/next buttons go through onItemClick, which runs stopPlay before play, and
 * mixing state codes passed to onAudioMixingStateChanged update the row and advance the track. A
 * Handler loop polls the mixing position once a second to refresh the progress bar, the times and
 * the title.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.enumeration.PlayModeEnum;
import com.jalriza.quting.live.adapter.MusicPlayAdapter;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RtcManager;
import com.jalriza.quting.live.util.MusicUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayerDialog extends BaseDialog implements View.OnClickListener, MusicPlayAdapter.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private Activity mContext;
    private RecyclerView musicList;
    private MusicPlayAdapter adapter;
    private SeekBar play_progress, voice_progress;
    private TextView current_time, total_duration, music_name, textViewNullData, playWay, addMusicHint, addMusicButton;
    private ImageView voice_big, voice_samll, music_prev, music_play, music_next, music_pause;
    private LinearLayout linear_play_controller;
    /**
     * Index into listData of the current track, or -1 when none is selected. It is restored from
     * the "musicPlayPosition" preference and checked against listData.size() before each use,
     * because a saved index can outlive a shorter list.
     */
    private int playPosition = -1;
    /**
     * Index read by PlayModeEnum.getPlayMode; the playWay button cycles it and saves it as
     * "playMode".
     */
    private int playModeIndex;
    /**
     * Title of the track that play last chose. The tick copies it into play_progress's tag, which
     * lets play tell whether the bar's partial progress belongs to this same track.
     */
    private String musicName = "";
    /**
     * List size the caller passed in. When listData has grown past it, setDataShow shows how many
     * tracks were added; a value of 0, as the first constructor passes, turns that hint off.
     */
    private int lastListNum;
    private List<LocalAudioBean> listData = new ArrayList<>();

    public MusicPlayerDialog(Activity mContext, View.OnClickListener onClick) {
        initDialog(mContext, 0, onClick);
    }

    public MusicPlayerDialog(Activity mContext, int size, View.OnClickListener onClick) {
        initDialog(mContext, size, onClick);
    }

    /**
     * Sets up the window, wires the views, then loads data. setPlayModeStatus and setDataShow run
     * last because they read the views, the adapter and the restored playPosition.
     */
    public void initDialog(Activity mContext, int size, View.OnClickListener onClick) {
        this.mContext = mContext;
        this.lastListNum = size;
        initDialog(mContext, null, R.layout.music_play_dialog_layout, 0, true);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            //设置背景透明
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0.0f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        mDialog.show();
        mDialog.findViewById(R.id.setVolume).setOnClickListener(this);
        mDialog.findViewById(R.id.deleteAll).setOnClickListener(this);
        playWay = mDialog.findViewById(R.id.playWay);
        play_progress = mDialog.findViewById(R.id.play_progress);
        // The bar is disabled, so the user can't drag it; it only shows the percentage the handler
        // tick writes. Only voice_progress gets the SeekBar listener.
        play_progress.setEnabled(false);
        voice_progress = mDialog.findViewById(R.id.voice_progress);
        textViewNullData = mDialog.findViewById(R.id.textViewNullData);
        addMusicHint = mDialog.findViewById(R.id.addMusicHint);
        addMusicButton = mDialog.findViewById(R.id.addMusicButton);
        // Both add-music controls go to the caller's listener, because picking files happens
        // outside this dialog.
        addMusicButton.setOnClickListener(onClick);
        linear_play_controller = mDialog.findViewById(R.id.linear_play_controller);
        current_time = mDialog.findViewById(R.id.current_time);
        total_duration = mDialog.findViewById(R.id.total_duration);
        music_name = mDialog.findViewById(R.id.music_name);
        voice_big = mDialog.findViewById(R.id.voice_big);
        voice_samll = mDialog.findViewById(R.id.voice_samll);
        music_prev = mDialog.findViewById(R.id.music_prev);
        music_next = mDialog.findViewById(R.id.music_next);
        music_play = mDialog.findViewById(R.id.music_play);
        music_pause = mDialog.findViewById(R.id.music_pause);
        voice_big.setOnClickListener(this);
        voice_samll.setOnClickListener(this);
        music_prev.setOnClickListener(this);
        music_next.setOnClickListener(this);
        music_play.setOnClickListener(this);
        music_pause.setOnClickListener(this);
        playWay.setOnClickListener(this);
        mDialog.findViewById(R.id.addMusic).setOnClickListener(onClick);
        musicList = mDialog.findViewById(R.id.musicList);
        musicList.setLayoutManager(new LinearLayoutManager(mContext));
        // listData is this dialog's own ArrayList filled from the room's list, so removals below
        // edit this list and MusicUtil storage.
        listData.addAll(ChatRoomManager.instance(mContext).getChannelData().getMusicList());
        adapter = new MusicPlayAdapter(mContext, listData, this);
        musicList.setAdapter(adapter);
        playPosition = PreferenceHelper.getInt("musicPlayPosition", -1);
        // Mode index 1 is used when no mode has been saved.
        playModeIndex = PreferenceHelper.getInt("playMode", 1);
        setPlayModeStatus();
        setDataShow();
    }

    public int getListDataSize() {
        return listData.size();
    }

    private void setDataShow() {
        //显示上次播放的位置
        if (playPosition != -1 && playPosition < listData.size()) {
            //将列表滑动至当前播放的音乐
            LinearLayoutManager layoutManager = (LinearLayoutManager) musicList.getLayoutManager();
            // Scrolls so the saved track sits at the top of the list (offset 0).
            layoutManager.scrollToPositionWithOffset(playPosition, 0);
            //给播放时长做赋值
            musicName = listData.get(playPosition).getName();
            // Starts the one-second refresh loop so the time, progress and title show any mixing
            // already in progress.
            handler.sendEmptyMessage(0);
        }

        if (listData != null && listData.size() > 0) {
            textViewNullData.setVisibility(View.GONE);
            addMusicButton.setVisibility(View.GONE);
            linear_play_controller.setVisibility(View.VISIBLE);
        } else {
            textViewNullData.setVisibility(View.VISIBLE);
            addMusicButton.setVisibility(View.VISIBLE);
            linear_play_controller.setVisibility(View.GONE);
        }
        // Example: the caller passed 3 and the list now holds 5, so addNum is 2. Message 3 shows
        // that count and schedules message 4 to hide it 2.5 s later.
        if (lastListNum > 0 && listData.size() > lastListNum) {
            int addNum = listData.size() - lastListNum;
            Message message = new Message();
            message.obj = addNum;
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_big:
                // Steps the saved mixing volume up by 5, capped at 100 (98 becomes 100). The value
                // is saved and applied so the bar, the preference and the mixer agree.
                int voice_big_progress = PreferenceHelper.getInt("AudioMixingVolume", 0);
                voice_big_progress += 5;
                if (voice_big_progress > 100) {
                    voice_big_progress = 100;
                }
                voice_progress.setProgress(voice_big_progress);
                //记录音量
                PreferenceHelper.putInt("AudioMixingVolume", voice_big_progress);
                // 控制音乐文件本地播放时的音量大小
                RtcManager.instance(mContext).adjustAudioMixingVolume(voice_big_progress);
                break;
            case R.id.voice_samll:
                // Same as above but stepping down by 5, floored at 0 (3 becomes 0).
                int voice_small_progress = PreferenceHelper.getInt("AudioMixingVolume", 0);
                voice_small_progress -= 5;
                if (voice_small_progress < 0) {
                    voice_small_progress = 0;
                }
                voice_progress.setProgress(voice_small_progress);
                //记录音量
                PreferenceHelper.putInt("AudioMixingVolume", voice_small_progress);
                // 控制音乐文件本地播放时的音量大小
                RtcManager.instance(mContext).adjustAudioMixingVolume(voice_small_progress);
                break;
            case R.id.music_prev:
                // The play mode chooses the target index. With an empty list getPlayModeOfPosition
                // returns -1, which play ignores.
                onItemClick(null, getPlayModeOfPosition(false, playPosition));
                break;
            case R.id.music_next:
                onItemClick(null, getPlayModeOfPosition(true, playPosition));
                break;
            case R.id.music_pause:
                // Pauses rather than stops the mix. Passing the current index makes stopPlay reset
                // playPosition to -1.
                stopPlay(playPosition);
                break;
            case R.id.music_play:
                // After a pause playPosition is -1, so the saved preference index picks the same
                // track again. play then resumes the mix when the progress tag still matches that
                // title.
                int play = playPosition;
                if (play == -1) {
                    play = PreferenceHelper.getInt("musicPlayPosition", 0);
                }
                play(play);
                break;
            case R.id.playWay:
                //播放模式
                PlayModeEnum playModeEnum = PlayModeEnum.getPlayMode(playModeIndex);
                if (playModeEnum == PlayModeEnum.sequence) {
                    playModeEnum = PlayModeEnum.random;
                } else if (playModeEnum == PlayModeEnum.random) {
                    playModeEnum = PlayModeEnum.single;
                } else if (playModeEnum == PlayModeEnum.single) {
                    playModeEnum = PlayModeEnum.sequence;
                }
                playModeIndex = playModeEnum.getIndex();
                PreferenceHelper.putInt("playMode", playModeIndex);
                setPlayModeStatus();
                break;
            case R.id.deleteAll:
                // Only on confirm does it stop the mix, wipe the stored list and empty listData.
                LiveRealNameDialog realNameDialog = new LiveRealNameDialog(mContext, mContext.getString(R.string.local_music_to_del_all),
                        mContext.getString(R.string.sure), mContext.getString(R.string.cancel),
                        (dialog, which) -> {
                            //先停止播放
                            RtcManager.instance(mContext).stopAudioMixing();
                            //将手机存储的列表数据删除
                            MusicUtil.deleteAllMusic();
                            listData.clear();
                            adapter.notifyDataSetChanged();
                        },
                        null);
                break;
            case R.id.setVolume:
                VolumeDialog dialog = new VolumeDialog(mContext);
                break;
        }
    }

    @Override
    public void delRefresh(int position) {
        try {
            if (ChatRoomManager.instance(mContext).getChannelData().isPlay()) {
                setPlayViewStatus(false);
            }
            LocalAudioBean localAudio = listData.get(position);
            //将手机存储的列表数据删除
            MusicUtil.deleteMusic(localAudio);
            listData.remove(localAudio);
            // Keeps playPosition on the same track: if playing index 4 and index 1 is deleted, it
            // becomes 3. If the index now runs past the end, it becomes -1.
            if (position < playPosition) {
                playPosition--;
            } else if (playPosition >= listData.size()) {
                playPosition = -1;
            }
            adapter.notifyDataSetChanged();
            if (listData != null && listData.size() > 0) {
                textViewNullData.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.GONE);
                linear_play_controller.setVisibility(View.VISIBLE);
            } else {
                textViewNullData.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.VISIBLE);
                linear_play_controller.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // stopPlay returns false only when the tapped row is the one playing, so a tap on that row
        // pauses it and a tap on any other row starts it.
        if (stopPlay(position)) {
            play(position);
        }
    }

    /**
     * Built with the no-looper Handler constructor, so messages run on the thread that created the
     * dialog and may touch views. Message 0 refreshes playback, 1 shows the play button, 3 shows
     * the added-count hint and 4 hides it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int type = message.what;
            switch (type) {
                case 0:
                    int totle_musch_time, current_time_num;
                    try {
                        // RtcManager reports milliseconds; dividing by 1000 gives whole seconds
                        // for both the percentage and the labels.
                        totle_musch_time = (int) (RtcManager.instance(mContext).getAudioMixingDuration() / 1000);
                        current_time_num = (int) (RtcManager.instance(mContext).getAudioMixingCurrentPosition() / 1000);
                        double currentTime = current_time_num;
                        double totleTime = totle_musch_time;
                        //显示进度条
                        int pro = (int) ((currentTime / totleTime) * 100);
                        play_progress.setProgress(pro);
                        play_progress.setTag(musicName);

                        current_time.setText(TimeUtil.getRunningTime(current_time_num));
                        String getRunningTime = TimeUtil.getRunningTime(totle_musch_time);
                        // Labels are rewritten only when their text differs.
                        if (TextUtils.isEmpty(total_duration.getText()) || !total_duration.getText().toString().equals(getRunningTime)) {
                            total_duration.setText(getRunningTime);
                        }
                        if (!TextUtils.isEmpty(musicName) && !music_name.getText().toString().equals(musicName)) {
                            music_name.setText(musicName);
                        }
                        // Switches to the pause button once the room's flag says it is playing.
                        if (music_play.getVisibility() == View.VISIBLE && ChatRoomManager.instance(mContext).getChannelData().isPlay()) {
                            music_play.setVisibility(View.GONE);
                            music_pause.setVisibility(View.VISIBLE);
                        }
                        // The tick keeps rescheduling itself while the dialog is showing, so every
                        // extra sendEmptyMessage(0) starts another parallel loop.
                        if (mDialog.isShowing()) {
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    music_play.setVisibility(View.VISIBLE);
                    music_pause.setVisibility(View.GONE);
                    break;
                case 3:
                    // obj is the boxed Integer count put there by setDataShow.
                    int num = (int) message.obj;
                    addMusicHint.setText(mContext.getString(R.string.local_music_add_num, num));
                    addMusicHint.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(4, 2500);
                    break;
                case 4:
                    addMusicHint.setVisibility(View.GONE);
                    break;
            }
            return true;
        }

    });

    public void onAudioMixingStateChanged(int playerState) {//播放状态回调
        // State 710 marks the current row as playing; any other code clears it. Code 713 also
        // moves to the index the play mode picks, so single mode plays the same index again.
        setPlayViewStatus(playerState == 710);
        if (playerState == 713) {
            onItemClick(null, getPlayModeOfPosition(true, playPosition));
        }
    }

    public void setPlayViewStatus(boolean status) {
        // No current track, or a stale index, means there is no row to update.
        if (playPosition == -1 || playPosition >= listData.size()) {
            return;
        }
        LocalAudioBean localAudio = listData.get(playPosition);
        // Storage and the adapter are touched only when the flag actually changes; a row that
        // starts playing also stops showing as loading.
        if (localAudio.getIsPlay() != status) {
            localAudio.setPlay(status);
            if (status) {
                localAudio.setLoading(false);
            }
            listData.set(playPosition, localAudio);
            adapter.notifyItemChanged(playPosition);
            //列表存储手机
            MusicUtil.saveOrUpdateMusic(localAudio);
        }
    }

    /**
     * Restores the volume bar from "AudioMixingVolume" (default 15), attaches the SeekBar listener
     * and shows the mode's name and icon. setCompoundDrawables uses the drawable's bounds as
     * given, so they are set to its intrinsic size first.
     */
    public void setPlayModeStatus() {
        try {
            int volume = PreferenceHelper.getInt("AudioMixingVolume", 15);
            voice_progress.setProgress(volume);
            voice_progress.setOnSeekBarChangeListener(this);
            playWay.setText(PlayModeEnum.getPlayModeName(playModeIndex));
            Drawable drawable = ContextCompat.getDrawable(mContext, PlayModeEnum.getPlayMode(playModeIndex).getDrawable());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            playWay.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the next or previous index. Sequence wraps at both ends (next of the last is 0,
     * previous of 0 is the last), random may return the current index again, and single or any
     * other mode returns position unchanged. From -1, next in sequence gives 0.
     */
    public int getPlayModeOfPosition(boolean isNext, int position) {
        if (listData.size() == 0) {
            return -1;
        }
        PlayModeEnum playModeEnum = PlayModeEnum.getPlayMode(playModeIndex);
        if (playModeEnum == PlayModeEnum.sequence) {
            if (isNext) {
                if (position < listData.size() - 1) {
                    position++;
                } else {
                    position = 0;
                }
            } else {
                if (position == 0) {
                    position = listData.size() - 1;
                } else {
                    position--;
                }
            }
        } else if (playModeEnum == PlayModeEnum.random) {
            Random rand = new Random();
            position = rand.nextInt(listData.size());
        } else if (playModeEnum == PlayModeEnum.single) {

        }
        return position;
    }

    /**
     * Does nothing if position is out of range. Otherwise it marks the row as loading, sets the
     * room's play flag, saves the index and kicks the refresh loop.
     */
    public void play(int position) {
        if (position >= 0 && position <= listData.size() - 1) {
            this.playPosition = position;
            LocalAudioBean localAudio = listData.get(position);
            localAudio.setLoading(true);
            musicName = localAudio.getName();
            listData.set(playPosition, localAudio);
            adapter.notifyItemChanged(playPosition);
            ChatRoomManager.instance(mContext).getChannelData().setPlay(true);
            PreferenceHelper.putInt("musicPlayPosition", playPosition);
            String audioMixingFile = listData.get(playPosition).getDownLoadPath();
            // Resumes only when the bar shows a partial run (1–98) and its tag equals the title
            // just set. Otherwise the file starts from its download path, or from its path when
            // the download path is empty.
            if (play_progress.getProgress() > 0 && play_progress.getProgress() < 99 && play_progress.getTag() != null && play_progress.getTag().toString().equals(musicName)) {
                RtcManager.instance(mContext).resumeAudioMixing();
            } else {
                RtcManager.instance(mContext).startAudioMixing(TextUtils.isEmpty(audioMixingFile) ? listData.get(playPosition).getPath() : audioMixingFile);
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears the current row's loading mark. If that row is playing, it also pauses the mix,
     * clears the room flag and shows the play button. It returns false only when position is the
     * row that was playing. Otherwise it returns true and resets a valid playPosition to -1, so
     * the caller may start position.
     */
    public boolean stopPlay(int position) {
        if (playPosition != -1 && playPosition <= listData.size() - 1) {
            LocalAudioBean localAudio = listData.get(playPosition);
            localAudio.setLoading(false);
            listData.set(playPosition, localAudio);
            adapter.notifyItemChanged(playPosition);
            if (playPosition != -1 || position == playPosition) {
                localAudio = listData.get(playPosition);
                if (localAudio.isPlay()) {
                    localAudio.setPlay(false);
                    listData.set(playPosition, localAudio);
                    adapter.notifyItemChanged(playPosition);
                    //列表存储手机
                    MusicUtil.saveOrUpdateMusic(localAudio);
                    RtcManager.instance(mContext).pauseAudioMixing();
                    ChatRoomManager.instance(mContext).getChannelData().setPlay(false);
                    music_play.setVisibility(View.VISIBLE);
                    music_pause.setVisibility(View.GONE);
                    if (position == playPosition) {
                        playPosition = -1;
                        return false;
                    }
                }
                playPosition = -1;
            }
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is saved and applied when the finger lifts, not on every change while dragging.
        if (seekBar.getId() == R.id.voice_progress) {
            int voice = seekBar.getProgress();
            //记录音量
            PreferenceHelper.putInt("AudioMixingVolume", voice);
            // 控制音乐文件本地播放时的音量大小
            RtcManager.instance(mContext).adjustAudioMixingVolume(voice);
            voice_progress.setProgress(voice);
        }
    }

}
