/*
 * Runs one shared ExoPlayer for one audio clip at a time and keeps its play icon, Lottie progress
 * view and listener bars in step with it. A play call either toggles the clip already loaded, or
 * releases it, pauses the notification playback, shows a spinning icon and builds a new player.
 * The player's state callbacks post PLAY_START and PLAY_END to mHandler. On PLAY_START it seeks to
 * a saved fraction, swaps icons, posts AudioPlayStatus on EventBus and starts a once-a-second
 * progress tick. PLAY_END calls the completion listener and releases everything, while horizontal
 * swipes on the progress view choose a new fraction of the duration to seek to.
 */
package com.jalriza.quting.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.enumeration.AudioPlayStatus;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.luck.picture.lib.tools.ScreenUtils;

import de.greenrobot.event.EventBus;

/**
 * Implements OnTouchListener so that play can set this instance on each progress view it receives
 * and turn swipes there into seeks.
 */
public class PlayRecordManager implements View.OnTouchListener {
    /**
     * Message codes for mHandler; code 0, which has no constant, is the progress tick.
     */
    private final int PLAY_START = 0x01;
    private final int PLAY_END = 0x02;
    private static PlayRecordManager playRecordManager;
    private Context context;
    /**
     * Static and public, so it is shared beyond this class; pause, stop and the handler write it.
     */
    public static boolean isPlaying;
    private SimpleExoPlayer player;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private LottieAnimationView recordProgressView;
    private ImageView play_icon;
    /**
     * Id of the loaded clip; 0 means there is none or that the clip is matched by url through the
     * icon tag. release resets it to 0.
     */
    private int id;
    /**
     * Anchor of the current touch gesture, in raw screen coordinates, set on ACTION_DOWN.
     */
    private float lastX, lastY;
    private float offsetX, offsetY;
    private float bufferPosition;//获取缓存播放位置
    /**
     * Fraction of the duration to seek to: 0.25 with a 200000 ms clip seeks to 50000 ms. It is set
     * by play or by swiping, and read on PLAY_START and ACTION_UP.
     */
    private float currentPosition;//当前播放的位置
    String name;
    String cover;
    String url;
    int index;
    /**
     * Whether each progress tick drives the shared play bar; the main play overload sets it true
     * and some overloads turn it off afterwards.
     */
    public boolean showPlayControllerBar = true;
    /**
     * Set when play paused the notification playback, so that release resumes it once.
     */
    public boolean pausePlay = false;
    /**
     * In comment mode each tick hides the play bar instead of updating it.
     */
    private boolean isComment = false;


    /**
     * Not synchronized; the first call must come from a thread with a Looper, because mHandler is
     * created together with the instance.
     */
    public static PlayRecordManager getInstance() {
        if (playRecordManager == null) {
            playRecordManager = new PlayRecordManager();
        }
        return playRecordManager;

    }

    public void play(Context context, String url, float currentPosition, ImageView play_icon,
                     LottieAnimationView recordProgressView, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Delegates first and only then clears the two flags, because the main overload sets
        // showPlayControllerBar to true; reversing the order would leave the bar shown. Id 0 means
        // toggling relies on the icon tag.
        play(context, 0, url, null, null, currentPosition, play_icon, recordProgressView, onCompletionListener);
        isComment = false;
        showPlayControllerBar = false;
    }

    public void play(Context context, int id, String url, String name, String cover, ImageView play_icon, LottieAnimationView recordProgressView,
                     MediaPlayer.OnCompletionListener onCompletionListener) {
        // Keeps the bar on and starts from the beginning.
        play(context, id, url, name, cover, 0, play_icon, recordProgressView, onCompletionListener);
        isComment = false;
    }

    public void play(Context context, int id, String url, String name, String cover, ImageView play_icon, LottieAnimationView recordProgressView,
                     MediaPlayer.OnCompletionListener onCompletionListener, boolean isComment) {
        // Switches to comment mode and hides the controller bar, again after delegating so the
        // main overload cannot undo it.
        play(context, id, url, name, cover, 0, play_icon, recordProgressView, onCompletionListener);
        this.isComment = true;
        showPlayControllerBar = false;
    }

    public void play(Context context, int id, String url, String name, String cover, float currentPosition, ImageView play_icon,
                     LottieAnimationView recordProgressView, MediaPlayer.OnCompletionListener onCompletionListener) {
        // These assignments happen before the empty-url check, so even an ignored call replaces
        // the position, context and completion listener.
        showPlayControllerBar = true;
        this.currentPosition = currentPosition;
        this.context = context;
        this.onCompletionListener = onCompletionListener;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The clip counts as the same if a positive id matches or the icon's tag holds this url,
        // and then the call only toggles pause and resume. Example: with id 7 playing, play with
        // id 7 pauses it.
        if (player != null && ((id > 0 && id == this.id) || (play_icon != null && play_icon.getTag() != null && play_icon.getTag().equals(url)))) {
            pause();
        } else {
            // For any other clip the old player is released first, which also resets the old icon
            // and, if pausePlay was set, resumes the notification playback.
            release();
            // If the preference reports playback elsewhere, pause it and remember to resume it in
            // release.
            if (PreferenceHelper.getIsPlay()) {
                if (ListenerManager.getInstance().getNotifyControl() != null) {
                    ListenerManager.getInstance().getNotifyControl().pause();
                }
                pausePlay = true;
            }
            if (play_icon != null) {
                // The tag is what the toggle check compares against on the next call.
                play_icon.setTag(url);
                // The icon spins with a loading image until PLAY_START swaps it for the stop icon.
                Animation operatingAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.loading_anim);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                play_icon.setImageResource(R.mipmap.progress_loading_image);
                play_icon.startAnimation(operatingAnim);
            }
            if (recordProgressView != null) {
                this.recordProgressView = recordProgressView;
                // This manager becomes the view's touch handler for seeking.
                recordProgressView.setOnTouchListener(this);
            }
            this.id = id;
            this.play_icon = play_icon;
            this.name = name;
            this.cover = cover;
            this.url = url;
            // The fields above must be set first, because initPlayer reads context and url.
            initPlayer();
        }
    }


    /**
     * Created with the instance, so its callbacks run on the looper of the thread that first
     * called getInstance. The player listener posts here instead of touching views directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Progress tick: reports position and duration to the listeners, then reschedules
                // itself every 1000 ms.
                case 0:
                    if (player != null) {
                        long total = player.getDuration();
                        long current = player.getCurrentPosition();
                        if (isComment) {
                            if (ListenerManager.getInstance().getAudioPlayBarShow() != null) {
                                ListenerManager.getInstance().getAudioPlayBarShow().hideBar();
                            }
                        } else {
                            if (showPlayControllerBar && ListenerManager.getInstance().getAudioPlayBarShow() != null) {
                                ListenerManager.getInstance().getAudioPlayBarShow().onPlayBarController(player.getPlayWhenReady(), id, recordProgressView,
                                        play_icon, player.getCurrentPosition(), player.getDuration(), url, name, cover);
                            }
                            if (ListenerManager.getInstance().getCommunityDetailPlayShow() != null) {
                                ListenerManager.getInstance().getCommunityDetailPlayShow().onPlayBarController(player.getPlayWhenReady(), id);
                            }
                        }

                        // The tick stops once playback is paused or the position reaches the
                        // duration; the next PLAY_START restarts it.
                        if (player.getPlayWhenReady() && current < total) {
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    break;
                case PLAY_START:
                    // Posted each time the listener sees state 3, so isPlaying is refreshed from
                    // playWhenReady every time.
                    isPlaying = player.getPlayWhenReady();
                    if (isPlaying) {
                        // Seeks once to the saved fraction, then zeroes it so a later PLAY_START
                        // does not seek again.
                        if (currentPosition != 0) {
                            player.seekTo((long) (player.getDuration() * currentPosition));
                            currentPosition = 0;
                        }
                        if (play_icon != null) {
                            play_icon.clearAnimation();
                            play_icon.setImageResource(R.mipmap.community_stop_icon);
                        }
                        if (recordProgressView != null) {
                            recordProgressView.playAnimation();
                        }
                    }
                    EventBus.getDefault().post(new AudioPlayStatus(id, isPlaying));
                    // Starts the progress tick right away.
                    mHandler.sendEmptyMessage(0);
                    break;

                case PLAY_END:
                    // The listener type comes from MediaPlayer, so it receives null for the
                    // player.
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(null);
                    }
                    isPlaying = false;
                    EventBus.getDefault().post(new AudioPlayStatus(id, isPlaying));
                    // Releasing here resets the icon, drops pending ticks and resumes any
                    // notification playback that play paused.
                    release();
                    break;


            }
            return false;
        }
    });


    /**
     * Builds a fresh player for url using context; any older player must be released first, as
     * play does. Playback starts as soon as the player is prepared, because playWhenReady is set
     * true.
     */
    public void initPlayer() {
        //测量带宽
        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "MyApplication"), BANDWIDTH_METER);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        //根据Url生成对应的资源
        MediaSource videoSource = buildMediaSource(Uri.parse(url), dataSourceFactory);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // State changes are forwarded to mHandler rather than acted on inside the listener.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                System.out.println("onTimelineChanged");
            }

            //当前播放的状态
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only four values act: 3 posts PLAY_START, 4 clears playWhenReady and posts
                // PLAY_END, and 1 and 7 post PLAY_END; every other value only logs.
                switch (playbackState) {
                    case 0:
                        System.out.println("播放状态: 无 STATE_NONE");
                        break;
                    case 1:
                        System.out.println("播放状态: 停止的 STATE_STOPPED");
                        mHandler.sendEmptyMessage(PLAY_END);
                        break;
                    case 2:
                        System.out.println("播放状态: 暂停 PAUSED");
                        break;
                    case 3:
                        System.out.println("播放状态: 准备 playing");
                        mHandler.sendEmptyMessage(PLAY_START);
                        break;
                    case 4:
                        System.out.println("播放状态: 快速传递");
                        // Clearing playWhenReady also stops the progress tick.
                        player.setPlayWhenReady(false);
                        mHandler.sendEmptyMessage(PLAY_END);
                        break;
                    case 5:
                        System.out.println("播放状态: 倒回 REWINDING");
                        break;
                    case 6:
                        System.out.println("播放状态: 缓存完成 playing");
                        break;
                    case 7:
                        System.out.println("播放状态: 错误 STATE_ERROR");
                        mHandler.sendEmptyMessage(PLAY_END);
                        break;
                    case 8:
                        System.out.println("播放状态: 连接 CONNECTING");
                        break;
                    case 9:
                        System.out.println("播放状态: 跳到上一个");
                        break;
                    case 10:
                        System.out.println("播放状态: 跳到下一个");
                        break;
                    case 11:
                        System.out.println("播放状态: 跳到指定的Item");
                        break;

                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // An error ends playback the same way as completion, so the completion listener
                // still runs.
                ToastUtil.show("抱歉，无法播放!", 0);
                mHandler.sendEmptyMessage(PLAY_END);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {
                System.out.println("onSeekProcessed");

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }
        });
    }

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        // Util.inferContentType looks at the uri; for example, a path ending in .m3u8 gives
        // TYPE_HLS. Every other type, DASH and SmoothStreaming included, is loaded as a
        // progressive stream.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(
                        dataSourceFactory).createMediaSource(uri);

            default: {
                return new ProgressiveMediaSource.Factory(
                        dataSourceFactory).createMediaSource(uri);
            }
        }
    }


    /**
     * 开始/暂停播放
     */
    public void pause() {
        // Toggles rather than only pausing: a paused player resumes. Exceptions are only printed.
        try {
            if (player != null) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                    isPlaying = false;
                    if (play_icon != null) {
                        play_icon.setImageResource(R.mipmap.community_play_icon);
                    }
                } else {
                    isPlaying = true;
                    player.setPlayWhenReady(true);
                    if (play_icon != null) {
                        play_icon.setImageResource(R.mipmap.community_stop_icon);
                    }
                }
            }
            // The animation follows the static isPlaying even when there is no player, so it shows
            // whatever state isPlaying last held.
            if (recordProgressView != null) {
                if (isPlaying) {
                    recordProgressView.playAnimation();
                } else {
                    recordProgressView.pauseAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止播放
     */
    public void stop() {
        try {
            // Pauses only and keeps the player loaded so pause() can resume it; if the player is
            // already paused, only the animation is synced.
            if (player != null && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                isPlaying = false;
                if (play_icon != null) {
                    play_icon.setImageResource(R.mipmap.community_play_icon);
                }
            }
            if (recordProgressView != null) {
                if (isPlaying) {
                    recordProgressView.playAnimation();
                } else {
                    recordProgressView.pauseAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出后清除消息
     */
    public void release() {
        try {
            if (mHandler != null) {
                // Drops pending ticks and PLAY_START and PLAY_END messages so none of them run
                // against the released player.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (player != null) {
                player.release();
            }
            if (play_icon != null) {
                play_icon.clearAnimation();
                play_icon.setImageResource(R.mipmap.community_play_icon);
                // Clearing the tag keeps the toggle check in play from matching this icon.
                play_icon.setTag("");
            }
            if (id != 0) {
                id = 0;
            }
            if (recordProgressView != null) {
                recordProgressView.pauseAnimation();
            }
            // Resumes the notification playback only if play paused it, then clears the flag so
            // this happens once.
            if (pausePlay) {
                if (ListenerManager.getInstance().getNotifyControl() != null) {
                    ListenerManager.getInstance().getNotifyControl().pauseOrPlay();
                }
                pausePlay = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are relative to the screen, which matches the division by screen width
        // below.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                offsetX = 0;
                offsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = x - lastX;
                offsetY = y - lastY;
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    // Only mostly horizontal drags set the fraction, taken from the finger's
                    // absolute x over the screen width: x 270 on a 1080-wide screen gives 0.25.
                    currentPosition = (lastX + offsetX) / ScreenUtils.getScreenWidth(context);
                }
                break;
            case MotionEvent.ACTION_UP:
                // offsetX/offsetY are reset on ACTION_DOWN, so a tap with no move does not seek.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    // Seeks when the finger lifts: a fraction of 0.25 with a 200000 ms duration
                    // seeks to 50000 ms.
                    if (player != null)
                        player.seekTo((long) (player.getDuration() * currentPosition));
                }
                break;
        }

        // Consumes every event so the view keeps receiving the whole gesture.
        return true;
    }
}
