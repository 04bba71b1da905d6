/*
 * Runs a playback screen for a list of radio-style stations, using the ExoPlayer owned by
 * PlayService. On creation it reads a channel id, a type id and a type from its arguments, falling
 * back to saved preferences. With both ids known it fetches the station list, starts and binds the
 * service, and fills the UI. Otherwise it binds to the service and takes the service's station
 * data. Once the binder arrives, initPlayerView attaches this fragment as the player's listener.
 * Player callbacks then keep the title, cover, saved position, history and EventBus listeners in
 * step with the current station. The timer popup, speed dialog and network reminder report back
 * through the interface callbacks at the end.
 */
package com.jalriza.quting.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.adapter.TimeSelectAdapter;
import com.jalriza.quting.bean.StationBean;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.LivingHintPop;
import com.jalriza.quting.dialog.NetworkReminderDialog;
import com.jalriza.quting.dialog.PlaySpeedDialog;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LivingRecommendBean;
import com.jalriza.quting.live.widget.SpreadViewGray;
import com.jalriza.quting.popwindow.TimingStopPopWidow;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AnimationUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MyPalyerView;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment2 extends BaseFragment implements Player.EventListener, PlayerControlView.VisibilityListener, TimeSelectAdapter.OnGridItemClickListener,
        PlaySpeedDialog.OnPlaySpeedSelect, NetworkReminderDialog.OnNetWorkCheck {
    /**
     * Playback rates chosen by index through speed(int); index 2 (1.0) is the default used by
     * initData and initPlayerView.
     */
    private final float[] speedList = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Message code handled by mHandler to write the current station into play history.
     */
    private final int UPDATA_DB = 1;
    private final int UPDATA_PAYRESULT = 0;
    private final int delayMillis = 2000;
    private Activity activity;
    private SimpleExoPlayer player;
    private OKhttpRequest request;
    private LinearLayout linear_layout;
    private View view;
    private StationBean stationBean;
    private StationBean.Station itemBean;
    private List<StationBean.Station> stationList;
    /**
     * Index of the station matching channelId, found by initBindServiceData; STATE_READY uses it
     * once and then resets it to 0.
     */
    private int pos;
    /**
     * Index of the station shown after the player last became ready, sent to other listeners in
     * PlayAction(1, position).
     */
    private int position;
    private TextView title_text;
    private ImageView title_leftIco, title_rightIco, play_right_view, player_top_bg, livingLogo;
    private RoundedImageView book_cover;
    private TextView book_chapter_name, play_collect, play_dingshi, play_speed, play_mulu, tv_speed_num;
    /**
     * Local collect flag: set from the checkCollect response and flipped only after a collect
     * request succeeds.
     */
    private boolean isCollect = false;
    /**
     * Both ids stay -1 only when the argument key is absent; a passed 0 makes onActivityCreated
     * fall back to the values saved by saveLastPlayBookId.
     */
    private int channelId = -1;
    private int typeId = -1;
    private LivingHintPop pop;
    private TimingStopPopWidow timingStopPopWidow;
    private String channelType;
    private MyPalyerView exoPlayerView;
    private RelativeLayout liveRecommendLayout;
    private ImageView liveCover;
    private String live_room_id;
    private SpreadViewGray viewAnim;
    /**
     * Guards unbindService in onDetach, so only a live connection is unbound.
     */
    boolean isConnected = false;
    private PlayService.PlayBinder playBinder;
    /**
     * At most one reminder is kept; initPlayerView dismisses an existing one before creating
     * another.
     */
    NetworkReminderDialog networkReminderDialog;

    /**
     * Inflates without a parent; if inflation throws, the exception is printed and the existing
     * value of view is returned, which is null on first use.
     */
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        try {
            view = inflater.inflate(R.layout.fragment2_player, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The keys written here are read back in onActivityCreated: book_id becomes channelId and
     * chapter_id becomes typeId. Passing 0 for both and an empty type resumes the station saved in
     * preferences.
     */
    public static PlayerFragment2 newInstance(String bookName, int bookId, int chapterId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("book_name", bookName);
        bundle.putInt("book_id", bookId);
        bundle.putInt("chapter_id", chapterId);
        bundle.putString("type", type);
        PlayerFragment2 fragment = new PlayerFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds every view the fragment uses. play_more, title_rightIco, play_mulu and play_speed are
     * drawn at half opacity. play_more gets no click listener, and onClick has no case for
     * title_rightIco, play_speed or play_mulu, so their clicks reach only super.onClick.
     */
    @Override
    public void initView() throws Exception {
        title_leftIco = view.findViewById(R.id.title_leftIco);
        title_text = view.findViewById(R.id.title_text);
        title_rightIco = view.findViewById(R.id.title_rightIco);
        linear_layout = view.findViewById(R.id.linear_layout);
        exoPlayerView = view.findViewById(R.id.exoPlayer);
        book_chapter_name = view.findViewById(R.id.book_chapter_name);
        book_cover = view.findViewById(R.id.book_cover);
        player_top_bg = view.findViewById(R.id.player_top_bg);
        play_right_view = view.findViewById(R.id.play_right_view);
        PlayerUtils.shakeAnimation(play_right_view, 0, 0, -25);
        play_right_view.setOnClickListener(this);
        book_cover.setOnClickListener(this);
        play_collect = view.findViewById(R.id.play_collect);
        play_dingshi = view.findViewById(R.id.play_dingshi);
        play_speed = view.findViewById(R.id.play_speed);
        tv_speed_num = view.findViewById(R.id.tv_speed_num);
        play_mulu = view.findViewById(R.id.play_mulu);
        view.findViewById(R.id.play_more).setAlpha(0.5f);
        liveRecommendLayout = view.findViewById(R.id.liveRecommendLayout);
        liveCover = view.findViewById(R.id.liveCover);
        viewAnim = view.findViewById(R.id.viewAnim);
        livingLogo = view.findViewById(R.id.livingLogo);
        //listener
        liveCover.setOnClickListener(this);
        title_rightIco.setAlpha(0.5f);
        play_mulu.setAlpha(0.5f);
        play_speed.setAlpha(0.5f);
        title_leftIco.setOnClickListener(this);
        title_rightIco.setOnClickListener(this);
        play_collect.setOnClickListener(this);
        play_dingshi.setOnClickListener(this);
        play_speed.setOnClickListener(this);
        play_mulu.setOnClickListener(this);
    }

    /**
     * Registration here is paired with the unregister in onDetach; onEvent only receives timer
     * events while registered.
     */
    @Override
    public void initData() throws Exception {
        EventBus.getDefault().register(this);
        request = new OKhttpRequest(this);
        // Builds the label from the float text: "1.0x" with ".0" removed becomes "1x", while 1.25
        // stays "1.25x".
        tv_speed_num.setText((speedList[2] + "x").replace(".0", ""));
    }

    /**
     * Example: newInstance(name, 0, 0, null) gives channelId from now_book_id and typeId from
     * now_chapter_id. The type falls back to channel_type, or "type" if unsaved. Missing
     * preferences give 0, not -1, so the fetch branch is still taken.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            channelId = bundle.getInt("book_id", -1);
            typeId = bundle.getInt("chapter_id", -1);
            channelType = bundle.getString("type");
            if (channelId == 0)
                channelId = PreferenceHelper.getInt("now_book_id", 0);
            if (typeId == 0)
                typeId = PreferenceHelper.getInt("now_chapter_id", 0);
            if (TextUtils.isEmpty(channelType))
                channelType = PreferenceHelper.getString("channel_type", "type");
            // With both ids known, the station list is fetched and the service is started later
            // from handleActionSuccess. Otherwise the fragment just binds, with auto-create, and
            // reads the station data from the binder in onServiceConnected.
            if (channelId != -1 && typeId != -1) {
                getStationData();
                checkCollect();
            } else {
                activity.bindService(new Intent(activity, PlayService.class), connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Receives the service's player. stationBean is still null here only on the bind-only path, so
     * only that path takes data from the binder and fills the UI. The fetch path has already
     * filled it in startPlayService. Both paths then set up the player view.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }

        //绑定成功后取得播放器
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnected = true;
            playBinder = (PlayService.PlayBinder) service;
            player = playBinder.getPlayer();
            if (stationBean == null) {
                stationBean = playBinder.getStationData();
                initBindServiceData();
            }
            initPlayerView(playBinder);
        }
    };

    /**
     * Order matters: the service is handed the fetched stations and channel id before binding, and
     * the UI is filled at once instead of waiting for onServiceConnected.
     */
    public void startPlayService() {
        ActivityUtil.toPlayService(activity, stationBean, channelId);
        activity.bindService(new Intent(activity, PlayService.class), connection, Context.BIND_AUTO_CREATE);
        initBindServiceData();
    }

    /**
     * Picks the station whose channel id equals channelId; with duplicates the last match wins.
     * Example: ids [11, 42, 7] with channelId 42 give pos 1. With no match, or channelId 0, pos
     * keeps its previous value, initially 0. A null or empty list shows a toast and closes the
     * activity; a null stationBean does nothing.
     */
    public void initBindServiceData() {
        if (stationBean != null) {
            stationList = stationBean.getLists();
            if (stationList != null && stationList.size() != 0) {
                for (int i = 0; i < stationList.size(); i++) {
                    if (channelId != 0 && stationList.get(i).getChannelId() == (channelId))
                        pos = i;
                }
                itemBean = stationList.get(pos);
                setDataShow(stationList.get(pos));
            } else {
                ToastUtil.showShort("抱歉，暂时无法播放");
                activity.finish();
            }
        }
    }

    /**
     * Shows the station name and cover. The custom Glide target calls setPlayerStatus each time a
     * resource is set, so the cover's spin starts or stops only after the image is in place. A
     * failed load shows the default icon instead.
     */
    public void setDataShow(StationBean.Station obj) {
        title_text.setText(obj.getChannelName());
        GlideUtil.loadImage(book_cover, obj.getChannelImage(), new ImageViewTarget<Drawable>(book_cover) {

            @Override
            protected void setResource(@Nullable Drawable resource) {
                if (resource != null)
                    book_cover.setImageDrawable(resource);
                setPlayerStatus();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                book_cover.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.white_default_icon));
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
            }
        });
        // The same image also goes into the top background view through GlideUtil.loadImg with the
        // extra arguments 20 and 5.
        GlideUtil.loadImg(player_top_bg, obj.getChannelImage(), 20, 5);
    }

    /**
     * Runs on every service connection. It adds this fragment as a listener, resets speed to 1.0,
     * attaches the player to the view with a controller that stays shown, and resumes playback. It
     * then asks for a live recommendation and may pause again to show the network reminder.
     */
    private void initPlayerView(PlayService.PlayBinder playBinder) {
        if (player != null) {
            player.addListener(this);
//          默认播放速度
            player.setPlaybackParameters(new PlaybackParameters(speedList[2], 1.0f));
            player.setPlayWhenReady(false);
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(true);
            exoPlayerView.setControllerHideOnTouch(false);
            exoPlayerView.setControllerAutoShow(true);
            //控制栏不自动隐藏
            exoPlayerView.setControllerShowTimeoutMs(Integer.MAX_VALUE);
            player.setPlayWhenReady(true);
//            获取直播推荐
            getLiveRecommend();
            // The reminder applies only when the network is reachable, the binder reports
            // getResetPlay, and Wi-Fi is off.
            if (NetUtils.checkNetworkUnobstructed() && playBinder.getResetPlay() && !NetUtils.isWifiOpen()) {
                long millis = PreferenceHelper.getLong("play_network_hint", 0);
                // Shown if the user never confirmed, or confirmed more than 7*24*3600*1000 =
                // 604,800,000 ms (7 days) ago. This fits in an int, so no long arithmetic is
                // needed. Playback stays paused until check() resumes it.
                if (millis == 0 || (millis > 0 && System.currentTimeMillis() - millis > 7 * 24 * 3600 * 1000)) {
                    player.setPlayWhenReady(false);
                    if (null != this.networkReminderDialog) {
                        this.networkReminderDialog.dismiss();
                        this.networkReminderDialog = null;
                    }
                    networkReminderDialog = new NetworkReminderDialog(activity, 1, this);
                    networkReminderDialog.show();
                }
            }
        }
    }

    /**
     * Mirrors the player's play-when-ready flag in the UI. When playing, the side view is animated
     * and the cover spins with a linear interpolator. When paused, the side view is animated with
     * the reverse arguments and the cover's animation is cleared. Any exception is only printed.
     */
    public void setPlayerStatus() {
        try {
            if (player != null && player.getPlayWhenReady()) {
                PlayerUtils.shakeAnimation(play_right_view, -25, 0);
                Animation mLoadingAnimation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.rotate_anim2);
                //匀速旋转
                mLoadingAnimation.setInterpolator(new LinearInterpolator());
                //设置焦点
                book_cover.setFocusable(true);
                book_cover.setClickable(true);
                //启动动画
                book_cover.startAnimation(mLoadingAnimation);
            } else {
                PlayerUtils.shakeAnimation(play_right_view, 0, -25);
                if (book_cover != null)
                    book_cover.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the host activity for the many activity-based calls below; onDetach clears it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * The order is: unbind if connected, stop EventBus delivery, drop any pending history message,
     * and detach the player listener. Only then is the service stopped, and only when playback is
     * paused, so audio that is playing keeps going after the screen closes.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (isConnected)
                activity.unbindService(connection);
            EventBus.getDefault().unregister(this);
            //移除handler消息
            mHandler.removeCallbacksAndMessages(null);
            // The service's player outlives this screen: it stops calling back here.
            if (player != null)
                player.removeListener(this);
            if (player != null && !player.getPlayWhenReady())
                activity.stopService(new Intent(activity, PlayService.class));
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles timer events with action 3. A stop resets the timer icon. Otherwise the alarm text
     * goes into the open timer popup, with its part minus the last 7 characters passed for
     * coloring; a 12-character text passes its first 5. The text must be at least 7 characters
     * long or substring throws.
     */
    public void onEvent(PlayAction event) {
        if (event.getAction() == 3) {
            if (event.isStopAlarm())
                dingshiImage(false);
            else {
                String mTime = event.getAlarmText();
                if (timingStopPopWidow != null)
                    timingStopPopWidow.getTimeShowView().setText(Util.setTextColor(activity, mTime, R.color.white_pink_color, mTime.substring(0, mTime.length() - 7)));
            }
        }
    }

    /**
     * The cover and side view only resume a paused player; neither pauses playback.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_leftIco:
                // The cast assumes the host activity is a MyPlayerActivity.
                MyPlayerActivity playFragmentActivity = (MyPlayerActivity) activity;
                playFragmentActivity.onBack();
                break;
            case R.id.play_right_view:
            case R.id.book_cover:
                if (player != null && !player.getPlayWhenReady())
                    player.setPlayWhenReady(true);
                break;
            case R.id.liveCover:
                // Ignores taps until showLivingRoom has stored a room id, then closes the hint
                // popup before opening the room.
                if (TextUtils.isEmpty(live_room_id))
                    return;
                if (pop != null && pop.isShowing())
                    pop.dismiss();
                ActivityUtil.toLiveRoomActivity(getActivity(), live_room_id);
                break;
            case R.id.play_collect:
                collectStation();
                break;
            case R.id.play_dingshi:
                // A new timer popup is built on each tap, with this fragment as its grid listener,
                // and kept so onEvent and onPause can reach it.
                timingStopPopWidow = new TimingStopPopWidow(activity, 1, this);
                timingStopPopWidow.showAsDropDown(linear_layout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    //实现Player.EventListener各个方法
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Exceptions are only printed; for example, a null stationList when the player becomes
        // ready fails silently here.
        try {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_BUFFERING:
                    // Buffering shows the loading dialog only when the network is reachable;
                    // otherwise it closes the dialog and asks the user to check the connection.
                    if (NetUtils.checkNetworkUnobstructed()) {
                        showLoadingDialog();
                    } else {
                        dismissDialog();
                        ToastUtil.showLong("请检查网络连接");
                    }
                    break;
                case Player.STATE_READY:
                    dismissDialog();
                    // The startup index from initBindServiceData is used once. Example: pos 1
                    // gives position 1 and pos becomes 0, so the next READY uses the player's
                    // current period index. A startup pos of 0 already means using the player's
                    // index.
                    if (pos != 0) {
                        position = pos;
                    } else
                        position = player.getCurrentPeriodIndex();
                    pos = 0;
                    itemBean = stationList.get(position);
                    channelId = itemBean.getChannelId();
                    setDataShow(itemBean);
                    saveLastPlayBookId();
                    // A zero delay still posts to the handler queue, so the history write runs
                    // after this callback returns and can be cancelled by
                    // removeCallbacksAndMessages.
                    mHandler.sendEmptyMessageDelayed(UPDATA_DB, 0);
                    EventBus.getDefault().post(new PlayAction(1, position));
                    break;
                // At the end of the list the spin stops and any pending history write is dropped.
                case Player.STATE_ENDED:
                    if (book_cover != null)
                        book_cover.clearAnimation();
                    mHandler.removeCallbacksAndMessages(null);
                    ToastUtil.showShort("已经全部听完啦！");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        dismissDialog();
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            getString(
                                    R.string.error_instantiating_decoder,
                                    decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (errorString != null) {
            showToast(e.type + ":" + errorString);
        } else
            ToastUtil.showShort("Source error");
        player.setPlayWhenReady(false);
        isBehindLiveWindow(e);
    }

    /**
     * Skipped when the saved live_state is 3. The request is created lazily because this can run
     * from a service connection before initData. The response arrives in handleActionSuccess under
     * the tag live/channel/related.
     */
    private void getLiveRecommend() {
        if (PreferenceHelper.getInt("live_state", 0) == 3)
            return;
        if (request == null)
            request = new OKhttpRequest(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("related", channelId + "");
        request.get(LivingRecommendBean.class, "live/channel/related", "https://live-api.example/live/channel/related", map);
    }

    /**
     * Walks the source exception's cause chain and returns true at the first
     * BehindLiveWindowException; non-source errors return false at once.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Only automatic moves to the next item update the screen. The current period index selects
     * the station, after checking that it is within stationList. The collect state is then
     * re-queried for the new channel.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            int currentWindowIndex = player.getCurrentPeriodIndex();
            if (stationList != null && currentWindowIndex < stationList.size()) {
                itemBean = stationList.get(currentWindowIndex);
                channelId = itemBean.getChannelId();
                setDataShow(itemBean);
                checkCollect();
            }
        }
    }

    /**
     * Requests up to 1000 stations of this type. The loading dialog shown here is closed in
     * handleActionSuccess, where the StationData result starts the service.
     */
    public void getStationData() {
        Map<String, String> map = new HashMap<>();
        map.put("typeId", typeId + "");
        map.put("type", channelType);
        map.put("pagesize", 1000 + "");
        map.put("format", "json");
        showLoadingDialog();
        request.get(StationBean.class, "StationData", "voiced_radioListv1", map);
    }

    /**
     * Picks the endpoint and parameter key from the current flag: removal sends radio_ids and
     * adding sends radio_id. The flag changes only when the response succeeds, and nothing is sent
     * if no station is selected yet.
     */
    public void collectStation() {
        if (AppUtils.isLogin(activity)) {
            Map<String, String> map = new HashMap<>();
            String url = isCollect ? "voicedradio_delCollect" : "voicedradio_addCollect";
            String key = isCollect ? "radio_ids" : "radio_id";
            if (itemBean != null) {
                map.put(key, itemBean.getChannelId() + "");
                request.get("collect", url, map);
            }
        }
    }

    /**
     * Uses the channelId field, so it reflects the station requested or last shown, even before
     * itemBean is set.
     */
    public void checkCollect() {
        if (AppUtils.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("channelId", channelId + "");
            request.get("checkCollect", "voicedradio_checkChannelCollect", map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Closes the timer popup so it does not stay attached to a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timingStopPopWidow != null)
            timingStopPopWidow.dismiss();
    }

    /**
     * Dispatches responses by tag and closes the loading dialog for every tag. A checkCollect body
     * that is not valid JSON, or lacks is_collect, is printed and leaves the flag unchanged. An
     * empty live list shows nothing.
     */
    @Override
    public void handleActionSuccess(String tag, Object obj) {
        super.handleActionSuccess(tag, obj);
        dismissDialog();
        if (tag.equals("StationData")) {
            stationBean = (StationBean) obj;
            startPlayService();
        } else if (tag.equals("collect")) {
            isCollect = !isCollect;
            collectStatus(true);
        } else if (tag.equals("checkCollect")) {
            try {
                JSONObject jsonObject = new JSONObject(obj.toString());
                isCollect = jsonObject.getBoolean("is_collect");
                collectStatus(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("live/channel/related")) {
            LivingRecommendBean livingRecommendBean = (LivingRecommendBean) obj;
            if (livingRecommendBean.getLists() == null || livingRecommendBean.getLists().size() == 0)
                return;
            showLivingRoom(livingRecommendBean.getLists());
        }
    }

    /**
     * Picks one recommendation at random; the caller guarantees a non-empty list, so nextInt gets
     * a positive bound. It shows the avatar and layout, stores the room id used by onClick, starts
     * both animations, and opens the hint 6 dp right of and 6 dp above the layout's start edge.
     */
    private void showLivingRoom(List<LivingRecommendBean.ListsBean> livingRecommendBeans) {
        int randomInt = new Random().nextInt(livingRecommendBeans.size());
        LivingRecommendBean.ListsBean listsBean = livingRecommendBeans.get(randomInt);
        if (listsBean == null)
            return;
        GlideUtil.loadImage(liveCover, listsBean.getUser_avatar());
        liveRecommendLayout.setVisibility(View.VISIBLE);
        live_room_id = listsBean.getChannel_id();
        pop = new LivingHintPop(getActivity());
        viewAnim.startAnimation();
        AnimationUtil.titleAnimation(livingLogo);
        PopupWindowCompat.showAsDropDown(pop, liveRecommendLayout, Util.dp2px(getActivity(), 6f), Util.dp2px(getActivity(), -6f), Gravity.START);
    }

    /**
     * Updates the collect icon and label from isCollect. The toast is wanted only after a user
     * action, so handleActionSuccess passes true for collect and false for checkCollect.
     */
    public void collectStatus(boolean toast) {
        Drawable drawable = ContextCompat.getDrawable(activity, isCollect ? R.mipmap.collection_after_icon : R.mipmap.while_add_collect);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        play_collect.setCompoundDrawables(null, drawable, null, null);
        play_collect.setText(isCollect ? "已收藏" : "收藏");
        String s = isCollect ? "收藏成功" : "取消成功";
        if (toast)
            ToastUtil.showShort(s);
    }

    /**
     * Runs only once player, stations and current item exist. It saves the play-when-ready state
     * and, if a listener is registered with ListenerManager, shows the floating button with the
     * current cover.
     */
    public void back() {
        if (player != null && stationBean != null && itemBean != null) {
            PreferenceHelper.putBoolean("is_play", player.getPlayWhenReady());//触发悬浮按钮
//            显示悬浮球
            if (ListenerManager.getInstance().getPlayerButtonShow() != null)
                ListenerManager.getInstance().getPlayerButtonShow().onShow(true, player.getPlayWhenReady(), itemBean.getChannelImage());
        }
    }

    /**
     * Writes the three preferences that onActivityCreated reads back when it is given 0 ids or an
     * empty type.
     */
    public void saveLastPlayBookId() {
        if (itemBean != null) {
            PreferenceHelper.putInt("now_book_id", itemBean.getChannelId());
            PreferenceHelper.putInt("now_chapter_id", typeId);
            PreferenceHelper.putString("channel_type", channelType);
        }
    }

    /**
     * Writes history only while a station and player exist. Returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_DB:
                    if (itemBean != null && player != null)
                        PlayerUtils.addStationHistory(itemBean, channelType, typeId);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * The index comes from PlaySpeedDialog and must be in range 0 to 5. Example: 4 shows "1.5x",
     * and 5 shows "2.0x" trimmed to "2x". The pitch factor stays 1.0.
     */
    @Override
    public void speed(int type) {
        String s = speedList[type] + "x";
        tv_speed_num.setText(s.replace(".0", ""));
        if (player != null)
            player.setPlaybackParameters(new PlaybackParameters(speedList[type], 1.0f));//设置播放的速度
    }

    /**
     * A grid choice with check 0 posts PlayAction(2) with time multiplied by 60, so 30 becomes
     * 1800. Check 1 posts PlayAction(4) with time unchanged. The timer icon then follows isSelect.
     */
    @Override
    public void onGridItemClickListener(View view, int check, int time, boolean isSelect) {
        PlayAction event = null;
        if (check == 0)
            event = new PlayAction(2, isSelect, time * 60);
        else if (check == 1)
            event = new PlayAction(4, isSelect, time);
        EventBus.getDefault().post(event);
        dingshiImage(isSelect);
    }

    /**
     * Switches the timer icon and label between the set and unset states; onEvent also calls it
     * with false when a timer stop arrives.
     */
    public void dingshiImage(boolean isSelect) {
        Drawable drawable2 = ContextCompat.getDrawable(activity, isSelect ? R.mipmap.white_dingshi_true : R.mipmap.while_dingshi);
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        play_dingshi.setCompoundDrawables(null, drawable2, null, null);
        play_dingshi.setText(isSelect ? "已定时" : "定时");
    }

    /**
     * 播放提醒回调
     */
    @Override
    public void check(long time) {
        // Called after the user confirms the network reminder. It resumes playback and stores the
        // given time, which initPlayerView compares with the current time for its 7-day rule.
        player.setPlayWhenReady(true);
        PreferenceHelper.putLong("play_network_hint", time);
    }
}
