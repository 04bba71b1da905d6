/*
 * Plays audiobook chapters, radio stations or recorded live audio as a bound and started Android
 * service, through one ExoPlayer built over a concatenated media source with one window per
 * chapter or channel. onStartCommand reads the launch extras and then either rebuilds the player
 * through preparePlay or, for books, first fetches the book detail and 50-chapter catalogue pages
 * over HTTP, falling back to the local database when offline. A Handler drives the per-second
 * history save loop, the sleep-timer and chapter-countdown messages, and the rebuilding of the
 * foreground notification. Player callbacks and EventBus PlayAction events feed the same fields.
 * Controls arrive through the NotifyControl methods, and the binder hands the player and the
 * current lists to bound activities.
 */
package com.jalriza.quting.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.Receiver.MyNotifyBroadcast;
import com.jalriza.quting.Receiver.NetWorkChangReceiver;
import com.jalriza.quting.Receiver.ScreenBroadcastReceiver;
import com.jalriza.quting.activity.LockScreenActivity;
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.bean.ChapterBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.StationBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.MyEventListener;
import com.jalriza.quting.callback.NotifyControl;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.greendao.DetailBeanDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.player.PlayRecordManager;
import com.jalriza.quting.player.SoundPlayUtils;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.URecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 听书、电台、直播录播的播放服务
 */
public class PlayService extends Service implements NotifyControl, URecyclerView.LoadMoreListener {

    /**
     * Message codes handled by mHandler: STOP_PLAY pauses and plays a prompt sound, UPDATA_DB is
     * the self-rescheduling save loop, UPDATA_TIME carries the sleep-timer value and
     * UPDATA_CHAPTER_NUM polls the chapter countdown.
     */
    private final int UPDATA_NOTIFICATION = 0;
    private final int UPDATA_CHAPTER_NUM = 1;
    private final int UPDATA_DB = 2;
    private final int UPDATA_TIME = 3;
    private final int STOP_PLAY = -1;
    /**
     * Tick period in ms for the save loop and the sleep timer; the chapter-countdown poll uses
     * this plus 500, so it runs every 1500 ms.
     */
    private final int delayMillis = 1000;
    private final int notify_id = 100;
    /**
     * Counts UPDATA_DB ticks during book playback, roughly the seconds listened since the last
     * upload; addPlayTime uploads once it reaches 300 and clears it only for logged-in users.
     */
    private int real_duration = 0;
    private int bookId, chapter_index;
    /**
     * currentPosition is a resume position in seconds, since preparePlay multiplies it by 1000;
     * playType picks the source kind: 2 is radio, 4 is recorded live audio and the other values
     * take the book paths.
     */
    private int currentPosition,playType;
    /**
     * 播放倍速
     */
    private final float[] speedList = new float[]{0.5f, 0.75F, 1.0F, 1.25f, 1.5f, 2.0F, 2.5F};
    private SimpleExoPlayer player;
    private DefaultHttpDataSource dataSourceFactory;
    private DataSource.Factory factory;
    private ConcatenatingMediaSource concatenatingMediaSource;
    /**
     * pos is the window index preparePlay seeks to; chapterId is the requested chapter (or channel
     * id, or live index) used to find pos, and currentChapterId is the id of the item playing now.
     */
    private int pos, currentChapterId, chapterId;
    /**
     * Catalogue page numbers, 50 chapters per page. topPage and bottomPage are the lowest and
     * highest pages requested, and firstLoadPage and lastLoadPage move one past them when a
     * request succeeds, which is what lets onLoadMore ask for the next page. They are doubles
     * because the start page comes from Math.ceil.
     */
    private double topPage = 1, bottomPage = 1, lastLoadPage = 1, firstLoadPage = 1;
    /**
     * Set only when a playback error happens with no working network; initializePlayer rebuilds
     * the player and clears it.
     */
    private boolean inErrorState;
    private String chapterName = null, bookName = null, bookImage = null;
    private List<ChapterListBean> list = new ArrayList<>();
    private DetailBean detailBean;
    /** True while the purchase check runs for a seek in a book whose whole-book offer runs. */
    private boolean seekInOffer;
    private ChapterListBean chapterBean;
    private boolean isStation = false, isCallStop = false;
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * countDown is shared by two modes: the sleep timer lowers it once per second, and automatic
     * moves between chapters lower it as chapters remaining. collect_time counts save-loop ticks
     * for the collection reminder and is parked at -1 once the reminder has fired.
     */
    private int countDown = 0, collect_time;
    private StationBean stationBean;
    private PlayBinder mBinder = new PlayBinder();
    private List<StationBean.Station> stationList;
    private RemoteViews remoteViews;
    private Bitmap coverBitmap;
    /**
     * Starts at -1, becomes 0 in onCreate and grows by one on each start command, so getResetPlay
     * is true only for the first start after creation; onDestroy sets it back to -1.
     */
    private int isResetPlay = -1;
    private ScreenBroadcastReceiver screenBroadcastReceiver;
    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Set when an unpaid VIP chapter is reached without login and cleared when the current chapter
     * needs no purchase; it is passed on to the progress listener.
     */
    private boolean needBuy = false;
    private List<LiveAudio.ListsBean> liveAudioList;
    private LiveAudio.ListsBean listsBean;

    /**
     * Gives bound activities the player and the lists this service plays from; each getter returns
     * the field's current value, which preparePlay and the page loads replace or mutate.
     */
    public class PlayBinder extends Binder {
        public SimpleExoPlayer getPlayer() {
            return player;
        }

        public DetailBean getBookData() {
            return detailBean;
        }

        public List<ChapterListBean> getChapter_list() {
            return list;
        }

        public StationBean getStationData() {
            return stationBean;
        }

        public List<LiveAudio.ListsBean> getLiveAudioList() {
            return liveAudioList;
        }

        /**
         * @return 是否重新设置播放源
         */
        public boolean getResetPlay() {
            return isResetPlay == 1;
        }

        /**
         * @return 当前章节是否未下载
         */
        public boolean getChapterNotDownLoad() {
            // Uses the current period index as an index into list, which relies on window order
            // matching list order; getBookChapterList keeps them aligned by adding each page at
            // the same end of both. Reports true when there is no list or no player.
            if (list != null && list.size() > 0 && player != null) {
                ChapterListBean bean = list.get(player.getCurrentPeriodIndex());
                return TextUtils.isEmpty(bean.getPath());
            }
            return true;
        }

        /**
         * 加载更多章节的监听
         */
        public URecyclerView.LoadMoreListener getLoadMoreChapterListener() {
            // Hands out onLoadMore itself so a chapter list view can page the catalogue through
            // this service.
            return PlayService.this::onLoadMore;
        }
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * service, the main thread; messages posted from the Timer thread in startTimer are therefore
     * handled there too.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by checkBuy when a VIP chapter cannot be played: it pauses and plays a
                // prompt sound.
                case STOP_PLAY:
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    }
                    SoundPlayUtils.init(MyApplication.getInstance()).play(R.raw.vip_prompt);
                    break;
                case UPDATA_NOTIFICATION:
                    try {
                        // Builds a fresh RemoteViews on each update and binds the cover, titles
                        // and a play or pause icon chosen from playWhenReady; setNotification then
                        // attaches the click intents and posts it.
                        remoteViews = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.custom_notice_layout);
                        if (coverBitmap != null) {
                            remoteViews.setImageViewBitmap(R.id.widget_album, coverBitmap);
                        }
                        remoteViews.setTextViewText(R.id.widget_title, chapterName);
                        remoteViews.setTextViewText(R.id.widget_artist, bookName);
                        remoteViews.setImageViewResource(R.id.widget_play, player.getPlayWhenReady() ? R.mipmap.notify_pause_icon : R.mipmap.notify_play_icon);
                        setNotification();
                        notifyLockScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // countDown is lowered in onPositionDiscontinuity on each non-seek transition.
                // This case polls it every 1500 ms and posts the remaining count as action 3; at
                // zero it pauses and posts action 3 with true.
                case UPDATA_CHAPTER_NUM:
                    if (countDown == 0) {
                        player.setPlayWhenReady(false);
                        PreferenceHelper.putBoolean("start_alarm1", false);
                        mHandler.removeMessages(UPDATA_CHAPTER_NUM);
                        EventBus.getDefault().post(new PlayAction(3, "", true));
                    } else {
                        String time = countDown + "集" + "\t\t后停止播放";
                        EventBus.getDefault().post(new PlayAction(3, time, false));
                        mHandler.sendEmptyMessageDelayed(UPDATA_CHAPTER_NUM, delayMillis + 500);
                    }
                    break;
                case UPDATA_DB:
                    // Recorded live audio has no detailBean or chapterBean. This branch saves
                    // history for listsBean and updates the mini-player progress, but it does not
                    // count real_duration.
                    if (detailBean == null || chapterBean == null) {
                        if (listsBean == null) break;
                        long currentPosition = player.getCurrentPosition();
                        if (currentPosition > 0){
                            PlayerUtils.saveHistoryDB(listsBean, currentPosition, real_duration, false);
                        }
                        // Progress is sent as a fraction of the duration scaled to 0–360; for
                        // example, 30000 ms of 120000 ms gives 0.25 × 360 = 90.
                        float playSeekBar = (float) currentPosition / player.getDuration();
                        playSeekBar = playSeekBar * 360;
                        PreferenceHelper.putInt("now_progress",(int) playSeekBar);
                        if (ListenerManager.getInstance().getPlayerButtonShow() != null) {
                            ListenerManager.getInstance().getPlayerButtonShow().onPlayProgress(player.getPlayWhenReady(),listsBean.getImage(),playSeekBar);
                        }
                        // The loop re-posts itself only while playing, so pausing ends it; onEvent
                        // action 1 starts it again.
                        if (player.getPlayWhenReady()){
                            mHandler.sendEmptyMessageDelayed(UPDATA_DB, delayMillis);
                        }
                        addPlayTime(false);
                        break;
                    }
                    // Book playback: one tick is about one second. collect_time stops counting
                    // once it has been set to -1.
                    if (collect_time >= 0){
                        ++collect_time;
                    }
                    ++real_duration;
                    //保存时长到数据库
                    long currentPosition = player.getCurrentPosition();
                    if (currentPosition > 0){
                        PlayerUtils.saveHistoryDB(detailBean, chapterBean, currentPosition, real_duration);
                    }

                    // intervals[1] is an outro length in seconds: with a 600 s chapter and
                    // intervals[1] = 20, any position at or past 580000 ms jumps to the next
                    // window. This branch does not re-post UPDATA_DB; when the next item reaches
                    // STATE_READY, onEvent action 1 restarts the loop.
                    int[] intervals = PreferenceHelper.getBookSkipTime(bookId);
                    if (intervals[1] > 0 && currentPosition > 0 && (currentPosition >= (player.getDuration() - (intervals[1] * 1000)))) {
                        // 当跳过片尾时间大于0时 并且当前播放进度大于总时长减去片尾时间，播放下一首节目
                        int nextWindowIndex = player.getNextWindowIndex();
                        if (nextWindowIndex != C.INDEX_UNSET) {
                            player.seekToDefaultPosition(nextWindowIndex);
                        }
                    } else {
                        if (player.getPlayWhenReady()){
                            mHandler.sendEmptyMessageDelayed(UPDATA_DB, delayMillis);
                        }
                        float playSeekBar = (float) currentPosition / player.getDuration();
                        playSeekBar = playSeekBar * 360;
                        PreferenceHelper.putInt("now_progress",(int) playSeekBar);
                        if (ListenerManager.getInstance().getPlayerButtonShow() != null) {
                            ListenerManager.getInstance().getPlayerButtonShow().onPlayProgress(player.getPlayWhenReady(), detailBean.getBook_image(), playSeekBar);
                        }
                        if (ListenerManager.getInstance().getProgress() != null) {
                            ListenerManager.getInstance().getProgress().showProgress(false,currentChapterId,chapterName,player.getPlayWhenReady(), player.getDuration(), player.getCurrentPosition(),needBuy);
                        }
                        // After 180 ticks, and only while the per-book preference is still true,
                        // action 6 is posted once, the preference is cleared and collect_time is
                        // parked at -1. Otherwise action 7 is posted when the whole seconds
                        // remaining equal 180: with a duration of 600000, position 420000 gives
                        // 180000/1000 = 180, while 419000 gives 181.
                        if (collect_time >= 180 && PreferenceHelper.getBoolean("reminderCollection" + bookId,true)){
                            collect_time = -1;
                            PreferenceHelper.putBoolean("reminderCollection" + bookId,false);
                            EventBus.getDefault().post(new PlayAction(6));
                        }else if ((player.getDuration() - currentPosition) / 1000 == 180){
                            EventBus.getDefault().post(new PlayAction(7));
                        }
                        addPlayTime(false);
                    }
                    break;
                case UPDATA_TIME:
                    try {
                        // msg.obj is the countDown value from before the timer's decrement, so a
                        // start of 3 delivers 3, 2, 1, 0. At 0 playback pauses and the timer
                        // stops. The remaining-time text is still posted on every tick, including
                        // the last.
                        int chapterNum = (int) msg.obj;
                        if (chapterNum == 0) {
                            EventBus.getDefault().post(new PlayAction(3, "", true));
                            player.setPlayWhenReady(false);
                            ToastUtil.showLong("已为您定时关闭播放");
                            stopTimer();
                        }
                        String time = TimeUtil.getRunningTime(chapterNum) + "\t\t后停止播放";
                        EventBus.getDefault().post(new PlayAction(3, time, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * EventBus 播放事件处理
     */
    public void onEvent(PlayAction action) {
        // Action 1, which carries a window index, syncs the current item. For books it picks
        // chapterBean, runs the purchase check and restarts the save loop; UPDATA_DB is removed
        // first so only one loop stays alive, since each tick re-posts itself. An index error
        // anywhere here is caught by the surrounding try.
        if (action.getAction() == 1) {
            try {
                if (detailBean != null && list != null) {
                    chapterBean = list.get(action.getPos());
                    checkBuy();
                    mHandler.removeMessages(UPDATA_DB);
                    mHandler.sendEmptyMessageDelayed(UPDATA_DB, delayMillis);
                }
                // Recorded live audio uses liveAudioList, and list is null there, so the book
                // block above is skipped and the id, name and image come from listsBean.
                if (playType==4){
                    listsBean = liveAudioList.get(action.getPos());
                    currentChapterId = Integer.parseInt(listsBean.getChannel_id());
                    chapterName = listsBean.getName();
                    bookImage = listsBean.getImage();
                    mHandler.removeMessages(UPDATA_DB);
                    mHandler.sendEmptyMessageDelayed(UPDATA_DB, delayMillis);
                }else {
                    currentChapterId = isStation ? stationList.get(action.getPos()).getChannelId() : (int) list.get(action.getPos()).getChapter_id();
                    chapterName = isStation ? stationList.get(action.getPos()).getChannelName() : list.get(action.getPos()).getTitle();
                    bookImage = isStation ? stationList.get(action.getPos()).getChannelImage() : detailBean.getBook_image();
                }
                mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.getAction() == 2) {
            //设置关闭播放集数
            mHandler.removeMessages(UPDATA_CHAPTER_NUM);
            // countDown becomes the sleep-timer value; startTimer(false) cancels a running timer
            // instead of starting one.
            countDown = action.getAlarmTime();
            startTimer(action.isStartAlarm());
        } else if (action.getAction() == 4) {
            // Action 4 switches to chapter counting. The sleep timer is cancelled first so the two
            // modes don't both lower countDown.
            stopTimer();
            countDown = action.getAlarmTime();
            mHandler.sendEmptyMessage(UPDATA_CHAPTER_NUM);
        } else if (action.getAction() == 5) {
            // Action 5 forces a history upload. It then stores the current position, in whole
            // seconds, as the chapter's read_duration so preparePlay can resume from it.
            addPlayTime(true);
            ChapterListBeanDao chapterListBeanDao = MyApplication.getDaoInstant().getChapterListBeanDao();
            ChapterListBean bean = chapterListBeanDao.queryBuilder()
                    .where(ChapterListBeanDao.Properties.Book_id.eq(bookId))
                    .where(ChapterListBeanDao.Properties.Chapter_id.eq(chapterBean.getChapter_id()))
                    .unique();

            if (bean != null) {
                bean.setRead_duration((int) (player.getCurrentPosition() / 1000));
                chapterListBeanDao.update(bean);
            }
        } else if (action.getAction() == 12) {
            // Only touches the collection flag when the event concerns the book being played.
            if (detailBean == null || bookId != action.getBookId()) return;
            detailBean.setIs_collect(action.isCollect() ? 1 : 0);
        }
    }

    @Override
    public void onCreate() {
        // Each registration here is undone in onDestroy: both receivers, the EventBus subscription
        // and the media button receiver.
        super.onCreate();
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        // Moves isResetPlay from -1 to 0, so the first onStartCommand makes it 1.
        isResetPlay += 1;
        registerHeadsetReceiver();
        registerListener();
        EventBus.getDefault().register(this);
        ListenerManager.getInstance().setNotifyControl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 获取intent传来的基本数据
     *
     * @param intent 解析intent 获取数据
     */
    public void getMyIntent(Intent intent) {
        // Missing extras become 0. Later code reads chapterId 0 as no chapter requested, and
        // currentPosition 0 as no saved position.
        bookId = intent.getIntExtra("book_id", 0);
        chapter_index = intent.getIntExtra("chapter_index", 0);
        currentPosition = intent.getIntExtra("currentPosition", 0);
        playType = intent.getIntExtra("reset_play", 0);
        chapterId = intent.getIntExtra("chapter_id", 0);
    }

    public void getIntentData(Intent intent) {
        // Same book as last played, with chapters loaded: the list is reused if the requested
        // chapter's sort lies inside the loaded range (for example sorts 51–100 and chapter_index
        // 70); otherwise the page holding it is fetched. playType 3 always fetches.
        if (bookId == PreferenceHelper.getInt("now_book_id", 0) && list != null && list.size() > 0) {
            if (playType != 3
                    && chapter_index >= list.get(0).getSort() && chapter_index <= list.get(list.size() - 1).getSort()) {
                preparePlay(true);
                EventBus.getDefault().post(new PlayAction(10));
            } else {
                getBookChapterList();
            }
        } else {
            // Different book: when online, the detail is fetched and then the chapters; when
            // offline, both are rebuilt from the local database.
            if (Util.getNetConnectState(this)) {
                getBookData();
            } else {
                ToastUtil.showLong(getResources().getString(R.string.no_net_work));
                detailBean = MyApplication.getDaoInstant().getDetailBeanDao().queryBuilder()
                        .where(DetailBeanDao.Properties.Book_id.eq(bookId))
                        .unique();
                if (detailBean == null) return;
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.clear();
                // Without a stored chapter list, only chapters with a downloaded path are used,
                // sorted by CurrentTime. When the user is not logged in, or getVip_end_time() is
                // false, they are limited to free or already paid chapters.
                if (detailBean.getChapterList() == null) {
                    QueryBuilder<ChapterListBean> queryBuilder = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                            .where(ChapterListBeanDao.Properties.Book_id.eq(bookId), ChapterListBeanDao.Properties.Path.isNotNull());
                    //未登录 vip过期 需要筛选VIP章节
                    if ((AppUtils.isLogin() && !UserInfo.getInstance().getVip_end_time()) || !AppUtils.isLogin()) {
                        queryBuilder.whereOr(ChapterListBeanDao.Properties.Is_vip.eq(0), ChapterListBeanDao.Properties.Is_pay.eq(1));
                    }
                    list.addAll(queryBuilder.orderAsc(ChapterListBeanDao.Properties.CurrentTime).list());
                } else {
                    list.addAll(detailBean.getChapterList());
                }
                preparePlay(true);
                EventBus.getDefault().post(new PlayAction(10));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start removes a pending STOP_PLAY so a stale purchase prompt cannot pause the new
        // playback.
        PlayRecordManager.getInstance().release();
        mHandler.removeMessages(STOP_PLAY);
        isResetPlay += 1;
        //系统重建服务时 intent 可能为空
        if (flags == START_FLAG_REDELIVERY || intent == null) return START_STICKY;
        // Reached only with a fresh intent. A null intent, possible after a sticky restart, or a
        // redelivery returns above with the current state kept.
        getMyIntent(intent);
        // Flushes the listening time of whatever was playing before the new request replaces it.
        addPlayTime(true);
        //防止数据库未获取成功，重置播放时，直接发送数据
        if (playType == 2) {
            /* 电台重新开始播放。 */
            stationBean = (StationBean) intent.getSerializableExtra("player_data");
            // Radio: the station list comes from the intent and the player is rebuilt at once.
            preparePlay(true);
        } else if (playType==4){
            /* 直播录播重新开始播放。 */
            Bundle bundleExtra = intent.getBundleExtra("live_bean");
            // Live entries are stored with a negative id (see saveLastPlayBookId), hence Math.abs.
            // If the same channel is already loaded, only action 10 is posted and playback goes
            // on.
            if (listsBean != null && Integer.parseInt(listsBean.getChannel_id()) == Math.abs(bookId)) {
                EventBus.getDefault().post(new PlayAction(10));
            }else if (bundleExtra != null){
                liveAudioList = (List<LiveAudio.ListsBean>) bundleExtra.getSerializable("live_bean");
                preparePlay(true);
            }
        } else if (playType == 3 || playType == 1) {
            getIntentData(intent);
        } else if (concatenatingMediaSource == null) {
            // Any other type rebuilds only when no source exists yet; otherwise action 10 is
            // posted and the running player is left as it is.
            getIntentData(intent);
        } else {
            EventBus.getDefault().post(new PlayAction(10));
        }
        /*
            START_NOT_STICKY：“非粘性”。在这种模式下，如果系统在onStartCommand返回后终止服务,
                则除非有挂起Intent要传递，否则系统不会重建服务。这是最安全的选项，可以避免在不需要时运行服务。
            START_STICKY：在这种模式下，如果系统在onStartCommand返回后终止服务，则会重建服务并调用onStartCommand，
                但不会重新传递最后一个Intent。相反，除非有挂起Intent要启动服务（在这种情况下，将传递这些Intent），
                系统会通过空Intent调用onStartCommand。这适用于不执行命令、但无限期运行并等待作业的媒体播放器（或类似服务）。
            START_REDELIVER_INTENT：在这种模式下，如果系统在onStartCommand返回后终止服务，则会重建服务，并通过传递给服务的最后一个Intent调用onStartCommand。
                任何挂起Intent均依次传递。这适用于主动执行应该立即恢复的作业（例如下载文件）的服务。
         */
        return START_STICKY;
    }

    private void preparePlay(boolean needInitAction) {
        // A new data source factory is made on each build. addChapterUrlToPlayer reuses this field
        // for pages loaded later, so it must be set before a page load adds sources.
        factory = new DefaultDataSourceFactory(this,
                com.google.android.exoplayer2.util.Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        try {
            MediaSource[] mediaSources = {};
            // Each branch clears the other kinds' state so the binder getters and the save loop
            // see a single kind. For live audio, the chapter_id extra is used directly as an index
            // into liveAudioList.
            if (playType==4 && liveAudioList !=null){
                isStation = false;
                stationBean = null;
                detailBean = null;
                chapterBean = null;
                list = null;
                pos = this.chapterId;
                mediaSources = new MediaSource[liveAudioList.size()];
                for (int i = 0; i < liveAudioList.size(); i++) {
                    mediaSources[i] = buildMediaSource(Uri.parse(liveAudioList.get(i).getPath()), factory);
                }
                listsBean = liveAudioList.get(pos);
                bookImage = listsBean.getImage();
                chapterName = listsBean.getName();
                bookName = listsBean.getUser_nickname();
            }else if (playType == 2 && stationBean != null) {
                isStation = true;
                detailBean = null;
                chapterBean = null;
                list = null;
                pos = currentPosition = 0;
                stationList = stationBean.getLists();
                // A station with no channels returns before a player is built, so the previous
                // player stays in place.
                if (stationList == null || stationList.size() == 0) return;
                mediaSources = new MediaSource[stationList.size()];
                for (int i = 0; i < stationList.size(); i++) {
                    // If no channel id matches, playback starts at channel 0.
                    if (this.chapterId != 0 && stationList.get(i).getChannelId() == this.chapterId) {
                        //如果是点击通知栏开始重置播放应用之前章节所在位置
                        pos = i;
                    }
                    mediaSources[i] = buildMediaSource(Uri.parse(stationList.get(i).getChannelUrl()), factory);
                }
                bookImage = stationList.get(pos).getChannelImage();
                chapterName = stationList.get(pos).getChannelName();
                bookName = "电台";
            } else if (list != null && list.size() > 0) {
                isStation = false;
                PreferenceHelper.putInt("now_book_id", bookId);
                //打开新书 播放第一章
                if (this.chapterId == 0) pos = 0;
                // addChapterUrlToPlayer resets pos when a chapter id matches chapterId; with
                // chapterId 0, the first loaded chapter plays.
                mediaSources = addChapterUrlToPlayer(list);
                bookName = detailBean.getBook_title();
                chapterName = list.get(pos).getTitle();
                currentChapterId = (int) list.get(pos).getChapter_id();
                bookImage = detailBean.getBook_image();
            }
            DefaultLoadControl loadControl = new DefaultLoadControl();
            //创建带宽测量，用于自适应轨道选择
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // 轨道选择工厂
            ExoTrackSelection.Factory  TrackSelector = new AdaptiveTrackSelection.Factory();
            //创建轨道选择器
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(TrackSelector);
            //创建ExoPlayer
            if (player != null) {
                // The old player is released before the new one is built, and the listener below
                // is attached only to the new instance.
                player.stop();
                player.release();
            }
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                    .setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
            concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources);
            player.prepare(concatenatingMediaSource);

            //判断是否跳转到当前播放进度和首次暂停时
            if (list != null && list.size() > 0) {
                // Resumes from the stored read_duration (seconds) when no position was passed and
                // the chapter was not finished: read_duration 95 in an 1800 s chapter seeks to
                // 95000 ms. A value equal to the duration, as addPlayChapterFinishTime writes,
                // starts the chapter from the beginning.
                int read_duration = list.get(pos).getRead_duration();
                //断点续播
                if (currentPosition == 0 && read_duration > 0 && read_duration < list.get(pos).getDuration()) {
                    currentPosition = read_duration;
                }
            } else {
                // 设置重复播放模式
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }

            // C.TIME_UNSET starts the window at its default position. Stations and live lists loop
            // through REPEAT_MODE_ALL, set just above; book chapters stop at the end. The speed
            // preference below is an index into speedList, and its default 2 gives 1.0×.
            if (pos != C.INDEX_UNSET) {
                player.seekTo(pos, currentPosition != 0 ? currentPosition * 1000 : C.TIME_UNSET);
            }
            // 设置播放速度
            player.setPlaybackParameters(new PlaybackParameters(speedList[PreferenceHelper.getInt("select_speed", 2)], 1f));
            // 加载完毕就开始播放
            player.setPlayWhenReady(true);
            player.addListener(new MyEventListener() {
                @Override
                public void onPositionDiscontinuity(int reason) {
                    //播放一集自动播放下一集（或者下一首）的时候，增加播放时间
                    if (reason != Player.DISCONTINUITY_REASON_SEEK) {
                        // Non-seek discontinuities, such as one chapter ending and the next
                        // starting, lower the chapter countdown and close out the finished
                        // chapter.
                        --countDown;
                        addPlayChapterFinishTime(reason);
                    } else {
                        // a seek into another chapter (next, previous): a paid one not bought never gets ready;
                        // as on the player page, nothing is bought on a seek while a whole-book offer runs
                        seekInOffer = detailBean != null && detailBean.getRemain_time() > 0;
                        onEvent(new PlayAction(1, player.getCurrentPeriodIndex()));
                        seekInOffer = false;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    super.onPlayerError(error);
                    // Only errors with no usable network are handled. The position in seconds and
                    // the current chapter id are kept so initializePlayer can rebuild at the same
                    // point.
                    if (!NetUtils.checkNetworkUnobstructed()) {
                        ToastUtil.showShort("请检查网络连接！");
                        inErrorState = true;
                        player.setPlayWhenReady(false);
                        currentPosition = (int) player.getCurrentPosition() / 1000;
                        chapterId = currentChapterId;
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_READY:
                            // Audio focus is requested each time the player becomes ready while
                            // set to play.
                            if (audioManager != null && playWhenReady) {
                                audioManager.requestAudioFocus(onAudioFocusChangeListener,
                                        AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
                            }
                            // 跳过片头
                            int[] intervals = PreferenceHelper.getBookSkipTime(bookId);
                            // intervals[0] is an intro length in seconds: with 15, a chapter that
                            // becomes ready at 3000 ms jumps to 15000 ms. Positions already past
                            // it are left alone.
                            if (intervals[0] > 0 && player.getCurrentPosition() < intervals[0] * 1000) {
                                player.seekTo((intervals[0] * 1000));
                            }
                            // Reaching READY saves what is playing and re-runs action 1, which
                            // also restarts the save loop.
                            saveLastPlayBookId();
                            if (player != null) {
                                PreferenceHelper.putBoolean("is_play", player.getPlayWhenReady());
                                onEvent(new PlayAction(1, player.getCurrentPeriodIndex()));
                            }
                            // Prefetch: when the previous or next window is the first or last
                            // chapter held in list (compared by sort), the neighbouring catalogue
                            // page is requested, so paging stays one chapter ahead of either edge.
                            // With no previous or next window, the current window stands in.
                            if (!isStation && list != null && list.size() > 0 && Util.getNetConnectState(PlayService.this)) {
                                int preIndex = player.getPreviousWindowIndex();
                                int nextIndex = player.getNextWindowIndex();
                                if (preIndex == C.INDEX_UNSET) {
                                    preIndex = player.getCurrentWindowIndex();
                                }
                                if (nextIndex == C.INDEX_UNSET) {
                                    nextIndex = player.getCurrentWindowIndex();
                                }
                                if (preIndex >= 0 && preIndex < list.size() && (list.get(preIndex).getSort() == list.get(0).getSort())) {
                                    onLoadMore(false);
                                }
                                if (nextIndex > 0 && nextIndex < list.size() && (list.get(nextIndex).getSort() == list.get(list.size() - 1).getSort())) {
                                    onLoadMore(true);
                                }
                            }
                            break;
                    }
                }
            });
            GlideUtil.loadImageBitmap(bookImage, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Message 0 is UPDATA_NOTIFICATION, so the notification is rebuilt once the
                    // cover bitmap arrives.
                    coverBitmap = resource;
                    if (coverBitmap != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaSource buildMediaSource(Uri uri, DataSource.Factory factory) {
        // 这是识别type值
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        // inferContentType classifies the URI, for example a .m3u8 path as HLS; anything else is
        // played as a progressive stream or local file.
        if (type != C.TYPE_HLS) {
            ProgressiveMediaSource.Factory factory1 = new ProgressiveMediaSource.Factory(factory);
            return factory1.createMediaSource(uri);
        } else {
            HlsMediaSource.Factory factory1 = new HlsMediaSource.Factory(factory);
            return factory1.createMediaSource(uri);
        }
    }

    //记录收听时长(确认是否更新)防止不必要的更新操作
    public void addPlayTime(boolean flag) {
        // Uploads only when flag forces it or 300 ticks have built up; a call with false at
        // real_duration 120 does nothing. Live audio uses a separate history call. For guests the
        // counter is not cleared, so once it passes 300 each call uploads.
        try {
            if (real_duration >= 300  || flag) {
                if (player != null) {
                    if (playType==4){
                        PlayerUtils.addAudioHistory(listsBean,
                                player.getCurrentPosition(), real_duration);
                    }else {
                        PlayerUtils.addListerHistory(detailBean, chapterBean,
                                player.getCurrentPosition(), real_duration);
                    }

                    // 只有登陆用户清零收听时长
                    if (AppUtils.isLogin()) {
                        real_duration = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPlayChapterFinishTime(int reason) {
        //获取上一首播放时间，并把时间存到数据库
        if (reason == 0) {
            // Reason 0 is the player's automatic move to the next item, so after it the current
            // index is the new chapter and index − 1 is the one just finished. That chapter is
            // recorded at its full length (1800 s gives 1800000 ms), and its stored read_duration
            // is set to the full length so the resume check in preparePlay starts it from zero
            // next time.
            int pos = player.getCurrentPeriodIndex();
            onEvent(new PlayAction(1, pos));
            --pos;
            if (pos >= 0 && list != null && pos < list.size()) {
                ChapterListBean bean = list.get(pos);
                PlayerUtils.addListerHistory(detailBean, bean, bean.getDuration() * 1000, real_duration);
                real_duration = 0;
                ChapterListBeanDao chapterListBeanDao = MyApplication.getDaoInstant().getChapterListBeanDao();
                ChapterListBean updataBean = chapterListBeanDao.queryBuilder()
                        .where(ChapterListBeanDao.Properties.Book_id.eq(bookId))
                        .where(ChapterListBeanDao.Properties.Chapter_id.eq(bean.getChapter_id()))
                        .unique();
                if (updataBean != null) {
                    updataBean.setRead_duration(bean.getDuration());
                    chapterListBeanDao.update(updataBean);
                }
            }
        }
    }

    /**
     * 锁屏通知栏
     */
    private void setNotification() {
        try {
            // Tapping the notification body opens the player screen, with a radio marker added
            // when the stored preference says so.
            Intent startSystem = new Intent(this, MyPlayerActivity.class);
            if (PreferenceHelper.getIs_radio_station()) {
                startSystem.putExtra("book_name","RadioStation");
            }

            // Each button has its own request code (0, 1, 3, 4, and 5 or 6 for pause and play),
            // and FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent that already exists.
            PendingIntent piSystem = PendingIntent.getActivity(this, 0, startSystem, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.notice, piSystem);
            //关闭
            Intent closeIntent = new Intent(this, MyNotifyBroadcast.class).setAction("close");
            PendingIntent closePI = PendingIntent.getBroadcast(this, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_close, closePI);
            //暂停播放
            if (null != player) {
                boolean b = player.getPlayWhenReady();
                // The button sends "pause" while playing and "play" while paused, matching the
                // icon the handler set.
                Intent playIntent = new Intent(this, MyNotifyBroadcast.class).setAction(b ? "pause" : "play");
                PendingIntent playPI = PendingIntent.getBroadcast(this, b ? 5 : 6, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_play, playPI);
            }
            //上一首
            Intent preIntent = new Intent(this, MyNotifyBroadcast.class).setAction("pre");
            PendingIntent prePI = PendingIntent.getBroadcast(this, 3, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_prev, prePI);
            //下一首
            Intent nextIntent = new Intent(this, MyNotifyBroadcast.class).setAction("next");
            PendingIntent nextPI = PendingIntent.getBroadcast(this, 4, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_next, nextPI);

            Notification notification;
            // Android 8.0 and later need a notification channel; creating the same id on each
            // update keeps one channel. It has low importance and no sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("my_channel_client-id", "web",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null,null);
                manager.createNotificationChannel(channel);
                notification = new NotificationCompat.Builder(this, "my_channel_client-id")
                        .setChannelId("my_channel_client-id")
                        .setContentTitle("通知")
                        .setContent(remoteViews)
                        .setSmallIcon(!MainActivity.isHw ? R.mipmap.app_icon : R.mipmap.app_icon2).build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_client-id");
                builder.setSmallIcon(MainActivity.isHw ? R.mipmap.app_icon2 : R.mipmap.app_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        MainActivity.isHw ? R.mipmap.app_icon2 : R.mipmap.app_icon));
                notification = builder.build();
                // Older releases get the custom view assigned directly as both the normal and the
                // expanded content.
                notification.contentView = remoteViews;
                notification.bigContentView = remoteViews;
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                notification.icon = !MainActivity.isHw ? R.mipmap.app_icon : R.mipmap.app_icon2;
            }
            // Reusing the same id on each call replaces the one foreground notification instead of
            // adding more.
            startForeground(notify_id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知锁屏等界面更新播放信息
     * receive play or pause
     */
    private void notifyLockScreen() {
        // Pushes the current state to each registered UI listener and skips null ones; the
        // book-specific listeners also need detailBean. Radio (playType 2) gets no progress
        // update.
        if (null == player) return;
        if (ListenerManager.getInstance().getNotifyLockScreen() != null) {
            ListenerManager.getInstance().getNotifyLockScreen().play(bookImage, chapterName, player.getPlayWhenReady());
        }
        if (ListenerManager.getInstance().getPlayerButtonShow() != null && detailBean != null) {
            ListenerManager.getInstance().getPlayerButtonShow().onShow(playType==2,player.getPlayWhenReady(), detailBean.getBook_image());
        }
        if (ListenerManager.getInstance().getPlayerButtonDetailShow() != null && detailBean != null) {
            ListenerManager.getInstance().getPlayerButtonDetailShow().onShow(currentChapterId,player.getPlayWhenReady(),
                    chapterBean != null ? chapterBean.getSort() : 0, detailBean.getIs_collect());
        }
        if (ListenerManager.getInstance().getProgress() != null && playType != 2) {
            ListenerManager.getInstance().getProgress().showProgress(true,currentChapterId,chapterName,player.getPlayWhenReady(), player.getDuration(), player.getCurrentPosition(), needBuy);
        }
    }

    @Override
    public void play() {
        // play, pause and stop change only playWhenReady, then rebuild the notification so its
        // icon follows; pause and stop also save is_play as false.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
    }

    @Override
    public void pauseOrPlay() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                PreferenceHelper.putBoolean("is_play", false);
            } else {
                player.setPlayWhenReady(true);
            }
        }
        mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
    }

    @Override
    public void pause() {
        if (player != null && (player.getPlayWhenReady())) {
            player.setPlayWhenReady(false);
            PreferenceHelper.putBoolean("is_play", false);
        }
        mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
    }

    public void stop(){
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            PreferenceHelper.putBoolean("is_play", false);
        }
        mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
    }

    @Override
    public void next() {
        try {
            // Works on player windows. The bounds check uses stationList for radio, liveAudioList
            // for live recordings and list otherwise.
            int nextIndex = player.getNextWindowIndex();
            // No next window, such as the end of a book list that does not loop, means nothing to
            // do.
            if (nextIndex == C.INDEX_UNSET) return;
            List<?> playList = isStation ? this.stationList : (playType == 4 ? liveAudioList : list);
            if (nextIndex < playList.size()) {
                player.seekToDefaultPosition(nextIndex);
            } else {
                return;
            }
            mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pre() {
        try {
            int preIndex = player.getPreviousWindowIndex();
            // C.INDEX_UNSET is negative, so at the first item there is nowhere to go.
            if (preIndex < 0) return;
            player.seekToDefaultPosition(preIndex);
            mHandler.sendEmptyMessage(UPDATA_NOTIFICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            // The position is in ms within the current window.
            player.seekTo(position);
        }
    }

    @Override
    public void seekToChapter(int sort) {
        if (player != null) {
            // The argument is used directly as a window index in the concatenated source, starting
            // at its beginning; playback resumes if it was paused.
            player.seekTo(sort, 0);
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void close() {
        // Removes the notification and the foreground state, but the service and the player keep
        // running.
        stopForeground(true);
    }

    /**
     * 判断是否当前章节是VIP章节  未购买
     */
    public void checkBuy() {
        try {
            // Only VIP chapters not yet paid are checked. Logged in with getVip_end_time() false:
            // the chapter is bought automatically when no whole-book-offer seek is under way, the
            // subscribe preference (default true) is on and the balance exceeds 20; otherwise
            // playback pauses through STOP_PLAY. Not logged in: pause and set needBuy. Logged in
            // with getVip_end_time() true: playback goes on.
            if (chapterBean != null && chapterBean.getIs_vipB() && !chapterBean.getIs_payB()) {
                if (AppUtils.isLogin() && !UserInfo.getInstance().getVip_end_time()) {
                    if (!seekInOffer && PreferenceHelper.getBoolean("is_subscribe", true)
                            && UserInfo.getInstance().getUser_money() > 20) {
                        // chapterId is set to the bought chapter, so the reload after a purchase
                        // (a page fetch for chapter_index with needPlay true) rebuilds the player
                        // at that chapter through the id match in addChapterUrlToPlayer.
                        chapterId = (int) chapterBean.getChapter_id();
                        PlayerUtils.buyChapter(bookId, chapterId, 1, false, new CallBack() {
                            @Override
                            public void success(String message, Object code) {
                                getBookChapterList();
                            }

                            @Override
                            public void fail(String error, Object code) {

                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(STOP_PLAY);
                    }
                } else if (!AppUtils.isLogin()) {
                    mHandler.sendEmptyMessage(STOP_PLAY);
                    needBuy = true;
                }
            } else {
                needBuy = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startLockScreen() {
        try {
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK. The lock
            // screen gets the cover, the play state and the chapter name, and it is skipped when
            // the preference is off.
            if (player != null && PreferenceHelper.getBoolean("open_lock_screen", true)) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bookImg", bookImage);
                intent.putExtra("book_play", player.getPlayWhenReady());
                intent.putExtra("book_name", chapterName);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initializePlayer() {
        // Acts only after onPlayerError has recorded a network failure: preparePlay then seeks to
        // the saved second in the saved chapter, and action 8 is posted.
        if (inErrorState) {
            preparePlay(PreferenceHelper.getIsPlay());
            EventBus.getDefault().post(new PlayAction(8));
            inErrorState = false;
        }
    }

    public void startTimer(boolean flag) {
        try {
            // false cancels the timer. A start while a timer exists is ignored, so a new duration
            // takes effect only through countDown, which the caller sets before calling.
            if (!flag) {
                stopTimer();
                return;
            }
            if (timer != null || timerTask != null) return;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    // Post-decrement: the handler receives the value from before this tick's
                    // decrement.
                    message.obj = countDown--;
                    message.what = UPDATA_TIME;
                    mHandler.sendMessage(message);
                }
            };
            // The first tick fires at once, then one every 1000 ms on the Timer's own thread; the
            // Handler moves each tick to its looper.
            timer.schedule(timerTask, 0, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTimer() {
        try {
            // Also clears the stored start_alarm0 flag, even when no timer was running.
            PreferenceHelper.putBoolean("start_alarm0", false);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerHeadsetReceiver() {
        // Routes hardware media buttons to MyNotifyBroadcast and listens for connectivity changes;
        // unregisterHeadsetReceiver undoes both.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName receiver = new ComponentName(getPackageName(), MyNotifyBroadcast.class.getName());
        audioManager.registerMediaButtonEventReceiver(receiver);

        /*需要响应网络变化的 在此注册广播*/
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkChangReceiver = new NetWorkChangReceiver();

        //注册广播
        registerReceiver(netWorkChangReceiver, filter);
    }

    public void unregisterHeadsetReceiver() {
        if (audioManager != null) {
            ComponentName receiver = new ComponentName(getPackageName(), MyNotifyBroadcast.class.getName());
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            audioManager.unregisterMediaButtonEventReceiver(receiver);
        }
        //Receiver not registered异常 unregisterReceiver时可以先解除注册 处理
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded.
            unregisterReceiver(netWorkChangReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener() {
        // Called from onDestroy and pairs with registerListener in onCreate.
        unregisterReceiver(screenBroadcastReceiver);
    }

    private void registerListener() {

        // Screen on and off, unlock, audio becoming noisy (such as headphones being unplugged) and
        // Bluetooth headset connection changes all go to ScreenBroadcastReceiver.
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(Intent.ACTION_USER_PRESENT);
        intent.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(screenBroadcastReceiver, intent);
    }

    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            // isCallStop marks a pause caused by a transient focus loss, so only that pause is
            // undone when focus comes back. Permanent loss and ducking pause without setting it,
            // so playback does not resume on its own after them.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (isCallStop) {
                        play();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    try {
                        if (player != null && player.getPlayWhenReady()) {
                            stop();
                            isCallStop = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A second transient loss while already paused by this listener, or while not
                    // playing, clears the flag instead of pausing.
                    if (!isCallStop && player != null &&
                            (player.getPlayWhenReady())) {
                        isCallStop = true;
                        stop();
                    } else {
                        isCallStop = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    stop();
                    isCallStop = false;
                    break;
            }
        }
    };

    public void saveLastPlayBookId() {
        // Stores what is playing for the next start: the book id, chapter id and sort for books,
        // and the negated channel id for live audio, which onStartCommand matches with Math.abs.
        if (detailBean != null) {
            PreferenceHelper.putInt("now_book_id", bookId);
        }
        if (chapterBean != null) {
            PreferenceHelper.putInt("now_chapter_id", (int) chapterBean.getChapter_id());
        }
        if (chapterBean != null) {
            PreferenceHelper.putInt("chapter_index", chapterBean.getSort());
        }
        if (listsBean != null) {
            PreferenceHelper.putInt("now_book_id", -Integer.parseInt(listsBean.getChannel_id()));
        }
    }

    //加载更多章节  如果是点击了广播 需要播放上一首或者下一首时，有可能会把要播放的章节从新加入到播放器
    //这时就需播放上一首或者下一首
    @Override
    public void onLoadMore(boolean isLoadBottom) {
        // Proceeds only when lastLoadPage is past bottomPage, that is, when the previous bottom
        // request succeeded. Starting at page 3, success makes lastLoadPage 4, so a call raises
        // bottomPage to 4 and requests it; another call before that answer finds 4 > 4 false.
        if (isLoadBottom) {
            if (lastLoadPage > bottomPage) {
                bottomPage++;
                getBookChapterList(isLoadBottom, false);
            }
        } else {
            // Proceeds while there are pages below topPage and the last top request has succeeded.
            // From page 3, firstLoadPage starts at 1, so page 2 is requested; success makes
            // firstLoadPage 1, page 1 follows, and then topPage 1 stops further requests.
            if (!isLoadBottom && topPage > 1 && firstLoadPage < topPage) {
                //过滤请求0和1页的结果
                topPage--;
                getBookChapterList(isLoadBottom, false);
            }
        }
    }

    public void getBookData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", bookId + "");
        // On success, stores non-zero intro and outro times for the book and then loads the
        // chapter page for chapter_index. A failure is ignored and playback is left unchanged.
        new OKhttpRequest().get(
                DetailBean.class, UrlUtils.NOVEL_CATALOGUE, UrlUtils.NOVEL_CATALOGUE, map, new CallBack() {
                    @Override
                    public void success(String goToUrl, Object data) {
                        detailBean = (DetailBean) data;
                        if (detailBean != null) {
                            int startTime = detailBean.getBefore_time();
                            int endTime = detailBean.getAfter_time();
                            if (startTime != 0) {
                                PreferenceHelper.putInt("skip_bookbefore" + bookId, startTime);
                            }
                            if (endTime != 0) {
                                PreferenceHelper.putInt("skip_bookafter" + bookId, endTime);
                            }
                            getBookChapterList();
                        }
                    }

                    @Override
                    public void fail(String s, Object o) {

                    }
                }
        );
    }

    public void getBookChapterList() {
        // Reload for playback: the page is computed from chapter_index, the list is replaced and
        // the player is rebuilt.
        getBookChapterList(true, true);
    }

    public void getBookChapterList(boolean isBottomLoad, boolean needPlay) {
        Map<String, String> map = new HashMap<>();
        if (needPlay) {
            // Pages hold 50 chapters: chapter_index 120 gives ceil(2.4) = 3, 50 gives 1, and 0
            // gives 0, which is raised to 1.
            topPage = bottomPage = Math.ceil((double) chapter_index / 50);
            bottomPage = bottomPage == 0 ? 1 : bottomPage;
            topPage = topPage == 0 ? 1 : topPage;
        }
        if (isBottomLoad) {
            // Marks the page as in flight. The success handler moves lastLoadPage or firstLoadPage
            // one further, and onLoadMore reads that as permission for the next request.
            lastLoadPage = bottomPage;
        } else {
            firstLoadPage = topPage;
        }
        map.put("id", bookId + "");
        map.put("page", isBottomLoad ? (bottomPage + "") : (topPage + ""));
        map.put("sort", "asc");
        map.put("pagesize", "50");
        new OKhttpRequest().get(ChapterBean.class, UrlUtils.VOICED_CHAPTERLIST, UrlUtils.VOICED_CHAPTERLIST, map, new CallBack() {
            @Override
            public void success(String goToUrl, Object data) {
                ChapterBean bean = (ChapterBean) data;
                // In playback mode the old list is cleared before the result is checked, so an
                // empty or null page leaves list empty and the player is not rebuilt.
                if (needPlay) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.clear();
                }
                if (bean != null) {
                    List<ChapterListBean> cbList = bean.getChapterList();
                    if (cbList == null || cbList.size() <= 0) return;
                    // In paging mode the new sources go into the live concatenated source at the
                    // same end the chapters go into list, which keeps window index and list index
                    // aligned; adding at the front shifts the playing window's index.
                    if (concatenatingMediaSource != null){
                        List<MediaSource> mediaSources = Arrays.asList(addChapterUrlToPlayer(cbList));
                        if (isBottomLoad) {
                            concatenatingMediaSource.addMediaSources(mediaSources);
                        } else {
                            concatenatingMediaSource.addMediaSources(0, mediaSources);
                        }
                    }
                    if (isBottomLoad) {
                        lastLoadPage++;
                        list.addAll(cbList);
                    } else {
                        firstLoadPage--;
                        list.addAll(0, cbList);
                    }
                    // A rebuild posts action 10; a page appended to the running player posts
                    // action 11.
                    if (needPlay) {
                        preparePlay(true);//设置播放器源数据
                        EventBus.getDefault().post(new PlayAction(10));
                    } else {
                        EventBus.getDefault().post(new PlayAction(11));
                    }
                }
            }

            @Override
            public void fail(String s, Object o) {

            }
        });
    }

    /**
     * 处理数据
     * 目的：是否已经下载，修改将要播放的地址
     */
    public MediaSource[] addChapterUrlToPlayer(List<ChapterListBean> list) {
        // Also sets pos when a chapter id equals chapterId, so building the sources also finds the
        // chapter to start at. Uses the factory field that preparePlay set.
        MediaSource[] mediaSources = new MediaSource[list.size()];
        for (int i = 0; i < list.size(); i++) {
            //首次进入播放 带着chapterID参数 根据id查找当前需要播放的章节在集合中的位置
            if (this.chapterId != 0 && list.get(i).getId() == this.chapterId) {
                pos = i;
            }
            //判断在数据库中是否已经下载了该章节
            ChapterListBean chapter = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                    .where(ChapterListBeanDao.Properties.Book_id.eq(bookId))
                    .where(ChapterListBeanDao.Properties.Chapter_id.eq(list.get(i).getId()))
                    .unique();
            String url;
            // A downloaded copy recorded in the database takes precedence over the remote URL, and
            // its path is written onto the chapter so getChapterNotDownLoad sees it.
            if (chapter == null || TextUtils.isEmpty(chapter.getPath())) {
                url = list.get(i).getUrl();
            } else {
                url = chapter.getPath();
                list.get(i).setPath(url);
            }
            mediaSources[i] = buildMediaSource(Uri.parse(url), factory);
        }

        return mediaSources;
    }

    @Override
    public void onDestroy() {
        // Pauses first and calls notifyLockScreen so listeners get the paused state before the
        // player is stopped and released.
        super.onDestroy();
        if (player!=null){
            player.setPlayWhenReady(false);
        }
        notifyLockScreen();
        isResetPlay = -1;
        unregisterHeadsetReceiver();
        unregisterListener();
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
