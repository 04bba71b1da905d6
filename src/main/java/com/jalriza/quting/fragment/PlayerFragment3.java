/*
 * Plays a list of recorded audio items through a bound PlayService and keeps the screen in sync
 * with the player. The list comes from the fragment arguments, or is fetched from the server
 * (audio detail, then the host's works) when the arguments carry none. Either way startPlayService
 * hands the list to the service and binds to it; the connection callback takes the service's
 * ExoPlayer, attaches it to the player view and registers this fragment as its listener. Player
 * events then map the current period index onto the shared list, position and itemBean to refresh
 * the title, host and covers. Speed, sleep timer (via EventBus), favourites, sharing, a
 * mobile-data reminder and a live-room entry hang off that same state.
 */
package com.jalriza.quting.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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
import com.jalriza.quting.adapter.AudioItemAdapter;
import com.jalriza.quting.adapter.TimeSelectAdapter;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.LiveAudioListDialog;
import com.jalriza.quting.dialog.NetworkReminderDialog;
import com.jalriza.quting.dialog.PlaySpeedDialog;
import com.jalriza.quting.dialog.community.CommunityShareDialog;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.AppointmentTimeBean;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.popwindow.TimingStopPopWidow;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.MyPalyerView;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment3 extends BaseFragment implements Player.EventListener, PlayerControlView.VisibilityListener,
        TimeSelectAdapter.OnGridItemClickListener, PlaySpeedDialog.OnPlaySpeedSelect, NetworkReminderDialog.OnNetWorkCheck, AudioItemAdapter.OnItemClick {

    private Activity activity;
    /**
     * Speed steps offered by the speed dialog; index 2 (1x) is the default applied in initData and
     * initPlayerView, and labels drop ".0", so 1f shows as "1x" and 1.25f as "1.25x".
     */
    private final float[] speedList = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2.0f, 2.5f};
    private MyPalyerView exoPlayerView;
    private SimpleExoPlayer player;
    private List<LiveAudio.ListsBean> list = new ArrayList<>();
    /**
     * Set only by the connection callbacks; onDetach unbinds only while this is true.
     */
    boolean isConnected = false;
    /**
     * Receives the binder once bindService succeeds and takes the player from it. The period index
     * it reads is used directly as an index into list, so list must be in the same order as the
     * service's playlist.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnected = true;
            playBinder = (PlayService.PlayBinder) service;
            player = playBinder.getPlayer();
            position = player.getCurrentPeriodIndex();
            if (list == null) {
                list = playBinder.getLiveAudioList();
                initBindServiceData();
            }
            if (list != null && list.size() > 0) {
                itemBean = list.get(position);
                setDataShow(itemBean);
                initPlayerView(playBinder);
            }
        }
    };
    private int channel_id;
    private PlayService.PlayBinder playBinder;
    private ImageView title_leftIco, title_rightIco;
    private TextView title_text, book_chapter_name, author_name, live_title, tv_speed_num, play_speed,
            play_collect, play_dingshi, play_mulu;
    private LiveAudio.ListsBean itemBean;
    private RoundedImageView live_cover, live_cover_bg, book_cover;
    private RelativeLayout relative_live_entry;
    private LinearLayout linear_layout;
    private int now_live_channel_id;
    private boolean isCollect = false;
    /**
     * Index of the shown item in list; it stays -1 until the arguments or the player supply it,
     * and list.get(-1) would throw.
     */
    private int position = -1;
    private OKhttpRequest request;
    private TimingStopPopWidow timingStopPopWidow;
    NetworkReminderDialog networkReminderDialog;
    private int currentPosition;
    private ImageView player_top_bg;
    private View view;

    /**
     * Inflates with no parent; if inflation throws, the trace is printed and null is returned.
     */
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        try {
            view = inflater.inflate(R.layout.fragment3_player, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The list must be a Serializable List such as ArrayList, or the cast throws
     * ClassCastException. bookId later becomes channel_id, position the chapter index and current
     * the value passed to the service as currentPosition.
     */
    public static PlayerFragment3 newInstance(int position, int current, int bookId, List<LiveAudio.ListsBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_bean", (Serializable) list);
        bundle.putInt("chapter_index", position);
        bundle.putInt("book_id", bookId);
        bundle.putInt("currentPosition", current);
        PlayerFragment3 fragment = new PlayerFragment3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up the views and routes their clicks to onClick; the cover doubles as a resume button.
     */
    @Override
    public void initView() throws Exception {
        title_leftIco = view.findViewById(R.id.title_leftIco);
        title_text = view.findViewById(R.id.title_text);
        title_rightIco = view.findViewById(R.id.title_rightIco);
        linear_layout = view.findViewById(R.id.linear_layout);
        exoPlayerView = view.findViewById(R.id.exoPlayer);
        relative_live_entry = view.findViewById(R.id.relative_live_entry);
        book_chapter_name = view.findViewById(R.id.book_chapter_name);
        author_name = view.findViewById(R.id.author_name);
        live_title = view.findViewById(R.id.live_title);
        live_cover = view.findViewById(R.id.live_cover);
        live_cover_bg = view.findViewById(R.id.live_cover_bg);
        book_cover = view.findViewById(R.id.book_cover);
        player_top_bg = view.findViewById(R.id.player_top_bg);
        book_cover.setOnClickListener(this);
        play_speed = view.findViewById(R.id.play_speed);
        tv_speed_num = view.findViewById(R.id.tv_speed_num);
        play_mulu = view.findViewById(R.id.play_mulu);

        title_leftIco.setOnClickListener(this);
        title_rightIco.setOnClickListener(this);
        view.findViewById(R.id.relative_speed).setOnClickListener(this);
        play_speed.setOnClickListener(this);
        play_mulu.setOnClickListener(this);
        relative_live_entry.setOnClickListener(this);
    }

    /**
     * Registration lets onEvent receive timer PlayActions; onDetach unregisters.
     */
    @Override
    public void initData() throws Exception {
        EventBus.getDefault().register(this);
        request = new OKhttpRequest(this);
        tv_speed_num.setText((speedList[2] + "x").replace(".0", ""));
    }

    /**
     * With a non-empty argument list, playback starts at once and the host's live status is
     * queried. Otherwise the audio detail is fetched by the absolute channel id, so a book_id of
     * -7 sends "7", and handleActionSuccess continues the chain from there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            channel_id = bundle.getInt("book_id", 0);
            currentPosition = bundle.getInt("currentPosition", -1);
            position = bundle.getInt("chapter_index", -1);
            List<LiveAudio.ListsBean> temp = (List<LiveAudio.ListsBean>) bundle.getSerializable("live_bean");
            if (temp != null) {
                list.addAll(temp);
            }
            if (list != null && list.size() > 0) {
                startPlayService();
                itemBean = list.get(position);
                getLiveInfo(itemBean.getUser_id());
            } else {
                getAudioInfo("" + Math.abs(channel_id));
            }

        }
    }

    /**
     * Passes the list and indices to the service, binds with BIND_AUTO_CREATE so the service is
     * created if needed, then shows the selected item from the local list without waiting for the
     * connection.
     */
    public void startPlayService() {
        ActivityUtil.toPlayService(activity, channel_id, list, currentPosition, position);
        activity.bindService(new Intent(activity, PlayService.class), connection,
                Context.BIND_AUTO_CREATE);
        initBindServiceData();
    }

    /**
     * Shows list[position], so position must already be a valid index here.
     */
    public void initBindServiceData() {
        if (list != null)
            setDataShow(list.get(position));
    }

    /**
     * 显示选中音频的信息
     */
    public void setDataShow(LiveAudio.ListsBean bean) {
        book_chapter_name.setText(bean.getName());
        author_name.setText("主播：" + bean.getUser_nickname());
        title_rightIco.setAlpha(!bean.isUploadSuccess() ? 0.3f : 1f);
        // A null resource leaves the current cover in place; a failed load swaps in the default
        // icon.
        GlideUtil.loadImage(book_cover, bean.getImage(), new ImageViewTarget<Drawable>(book_cover) {
            @Override
            protected void setResource(@Nullable Drawable resource) {
                if (resource != null) {
                    book_cover.setImageDrawable(resource);
                }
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
        // The same image also fills the top background, with both numeric arguments passed
        // straight to GlideUtil.
        GlideUtil.loadImg(player_top_bg, bean.getImage(), 20, 5);
    }

    /**
     * 初始化播放器界面
     */
    private void initPlayerView(PlayService.PlayBinder playBinder) {
        if (player != null) {
            player.addListener(PlayerFragment3.this);
            player.setPlaybackParameters(new PlaybackParameters(speedList[2], 1));
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(true);
            exoPlayerView.setControllerHideOnTouch(false);
            exoPlayerView.setControllerAutoShow(true);
            exoPlayerView.setControllerShowTimeoutMs(Integer.MAX_VALUE);
            // The data-usage reminder needs three things: a reachable network, a user-started play
            // as reported by the binder, and Wi-Fi off.
            if (NetUtils.checkNetworkUnobstructed()
                    && playBinder.getResetPlay() && !NetUtils.isWifiOpen()) {//用流量进行播放提醒,并且是用户主动播放
                long savePlayNetwork = PreferenceHelper.getLong("play_network_hint", 0);
                // 604800000 ms is 7 × 24 × 3600 × 1000, seven days. For example, a confirmation
                // stored 8 days ago gives 691200000 > 604800000, so playback pauses and the dialog
                // is shown again. A stored 0 means it was never confirmed.
                if (savePlayNetwork == 0 || (savePlayNetwork > 0 && ((System.currentTimeMillis() - savePlayNetwork) > 604800000L)) ) {//时间间隔在7天之外的话，就得需要再提示
                    player.setPlayWhenReady(false);
                    // Any earlier reminder is dismissed first, so at most one stays open.
                    if (networkReminderDialog != null) {
                        networkReminderDialog.dismiss();
                        networkReminderDialog = null;
                    }
                    networkReminderDialog = new NetworkReminderDialog(activity, 1, this);
                    networkReminderDialog.show();
                }
            }

        }
    }

    /**
     * The host activity is cached for dialogs, services and drawables; onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * The listener and view are detached before unbinding. The service is stopped only when the
     * player is paused, so audio that is playing keeps going after the screen closes. Any
     * exception is printed rather than thrown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (player != null) {
                player.removeListener(this);
                exoPlayerView.setPlayer(null);
            }
            if (isConnected) activity.unbindService(connection);
            EventBus.getDefault().unregister(this);
            if (player != null && !player.getPlayWhenReady()) {
                activity.stopService(new Intent(activity, PlayService.class));
            }
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接收定时事件
    public void onEvent(PlayAction action) {
        if (action.getAction() == 3) {
            if (action.isStopAlarm()) {//停止计时
                dingshiImage(false);
            } else {
                String text = action.getAlarmText();
                if (timingStopPopWidow != null) {
                    timingStopPopWidow.getTimeShowView().setText(Util.setTextColor(activity, text, R.color.white_pink_color, text.substring(0, text.length() - 7)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_leftIco:
                ((MyPlayerActivity) activity).onBack();
                break;
            // Sharing works only for an uploaded item and builds the share data from its name,
            // share URL and image.
            case R.id.title_rightIco://分享
                if (((itemBean != null) && (itemBean.isUploadSuccess()))) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setShare_title(itemBean.getName());
                    shareBean.setUrl(itemBean.getShare_url());
                    shareBean.setImg(itemBean.getImage());
                    CommunityShareDialog share = new CommunityShareDialog(activity, shareBean, 3);
                }

                break;
            case R.id.relative_speed://速度
                new PlaySpeedDialog(activity, this).show();
                break;
            // Tapping here resumes a paused player and never pauses it.
            case R.id.book_cover:
            case R.id.play_right_view://点击继续播放

                if (player != null) {
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                }
                break;
            // The playlist dialog receives the current position, the item's channel id parsed as
            // int (a non-numeric id throws NumberFormatException), the playing state, the list and
            // this fragment as the item callback.
            case R.id.play_mulu://播放列表
                if (list != null && itemBean != null) {
                    LiveAudioListDialog audioDialog = new LiveAudioListDialog(getActivity(), position, Integer.parseInt(itemBean.getChannel_id()), player.getPlayWhenReady(), list, this);
                }
                break;
            case R.id.play_collect://收藏
                collectStation();
                break;

            case R.id.play_dingshi://定时
                timingStopPopWidow = new TimingStopPopWidow(activity, 1, this);
                timingStopPopWidow.showAsDropDown(linear_layout);
                break;

            // now_live_channel_id stays 0 until the live-status request returns a channel, so the
            // tap does nothing until then.
            case R.id.relative_live_entry://跳正在直播
                if (now_live_channel_id != 0) {
                    ActivityUtil.toLiveRoomActivity(activity, now_live_channel_id + "");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Buffering shows the loading dialog only while the network is reachable; otherwise it tells
     * the user to check the connection. READY re-reads the period index so the shown item follows
     * the player. Exceptions, such as an index outside list, are printed rather than thrown.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    if (NetUtils.checkNetworkUnobstructed()) {
                        showLoadingDialog();
                    } else {
                        dismissDialog();
                        ToastUtil.showLong("请检查网络连接");
                    }
                    break;
                case Player.STATE_ENDED:
                    if (book_cover != null)
                        book_cover.clearAnimation();
                    ToastUtil.showShort( "已经全部听完啦！");
                    break;
                case Player.STATE_READY:
                    dismissDialog();
                    position = player.getCurrentPeriodIndex();
                    itemBean = list.get(position);
                    setDataShow(itemBean);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A specific message is built only for renderer failures caused by decoder initialisation.
     * These split into a failed decoder query, a missing secure decoder, no decoder for the MIME
     * type, or a named codec that failed to start. Any other error shows "Source error". Either
     * way playback is paused.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        dismissDialog();
        String errorString = null;
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = error.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString =
                                getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            getString(
                                    R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (errorString != null) {
            showToast(error.type + ":" + errorString);
        } else {
            ToastUtil.showShort("Source error");
        }
        player.setPlayWhenReady(false);
        isBehindLiveWindow(error);
    }

    /**
     * Returns false for non-source errors; otherwise it walks the source exception's cause chain
     * and returns true as soon as any link is a BehindLiveWindowException.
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

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only automatic moves to the next item refresh the display here. The local variable shadows
     * the field, so the field position is updated later, in the READY branch of
     * onPlayerStateChanged.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            int position = player.getCurrentPeriodIndex();
            itemBean = list.get(position);
            setDataShow(itemBean);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * isCollect picks the request: the delete endpoint with key "radio_ids" when already
     * collected, the add endpoint with "radio_id" otherwise. Nothing is sent when not logged in or
     * when no item is selected. The "collect" branch of handleActionSuccess flips the flag.
     */
    public void collectStation() {
        if (AppUtils.isLogin(activity)) {
            Map<String, String> params = new HashMap<>();
            String key = isCollect ? "radio_ids" : "radio_id";
            String url = isCollect ? "voicedradio_delCollect" : "voicedradio_addCollect";
            if (itemBean != null) {
                params.put(key, itemBean.getChannel_id());
                request.get("collect", url, params);
            }
        }
    }

    /**
     * 查询是否收藏
     */
    public void checkCollect() {
        if (AppUtils.isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("channelId", itemBean.getChannel_id());
            request.get("checkCollect", "voicedradio_checkChannelCollect", params);
        }
    }

    /**
     * Closes the timer popup so it does not stay over a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timingStopPopWidow != null) {
            timingStopPopWidow.dismiss();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Dispatches on the request name given in each get call. AudioInfo fetches the host's works
     * only while list is empty and then asks for live status. AudioList appends the works and
     * starts playback. live/channel/current shows the live entry and stores its channel id.
     * collect flips the favourite state, and checkCollect loads it from JSON.
     */
    @Override
    public void handleActionSuccess(String name, Object result) {
        super.handleActionSuccess(name, result);
        dismissDialog();
        if (name.equals("AudioInfo")) {
            LiveRoomDetail detail = (LiveRoomDetail) result;
            LiveRoomDetail.DataBean dataBean = detail.getData();
            if (dataBean != null) {
                if (list.size() == 0) {
                    getLiveAudioListData(dataBean.getUser_id());
                }
                getLiveInfo(dataBean.getUser_id());
            }
        } else if (name.equals("AudioList")) {
            LiveAudio liveAudio = (LiveAudio) result;
            if (liveAudio != null) {
                list.addAll(liveAudio.getLists());
                startPlayService();
            }
        } else if (name.equals("live/channel/current")) {//正在直播
            AppointmentTimeBean bean = (AppointmentTimeBean) result;
            AppointmentTimeBean.DataBean live_dataBean = bean.getData();
            if (live_dataBean != null) {
                now_live_channel_id = Integer.parseInt(bean.getData().getChannel_id());
                relative_live_entry.setVisibility(View.VISIBLE);
                live_title.setText(live_dataBean.getName());
                GlideUtil.loadImage(live_cover, live_dataBean.getImage());
                GlideUtil.loadImg(live_cover_bg, live_dataBean.getImage(), 20, 5);
            }
        } else if (name.equals("collect")) {
            isCollect = !isCollect;
            collectStatus(true);
        } else if (name.equals("checkCollect")) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                isCollect = jsonObject.getBoolean("is_collect");
                collectStatus(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the icon and label from isCollect. A toast appears only when isToast is true: after the
     * user toggles, not after the initial check.
     */
    public void collectStatus(boolean isToast) {
        Drawable drawable = isCollect ? ContextCompat.getDrawable(activity, R.mipmap.collection_after_icon) : ContextCompat.getDrawable(activity, R.mipmap.while_add_collect);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        play_collect.setCompoundDrawables(null, drawable, null, null);
        play_collect.setText(isCollect ? "已收藏" : "收藏");
        String toastText = isCollect ? "收藏成功" : "取消成功";
        if (isToast) {
            ToastUtil.showShort(toastText);

        }
    }

    /**
     * Saves whether audio is playing and tells the registered floating player button (if any) to
     * take over, passing false, the playing state and the cover image.
     */
    public void back() {
        if (player != null && itemBean != null) {
            PreferenceHelper.putBoolean("is_play", player.getPlayWhenReady());
            if (ListenerManager.getInstance().getPlayerButtonShow() != null)
                ListenerManager.getInstance().getPlayerButtonShow().onShow(false, player.getPlayWhenReady(), itemBean.getImage());
        }

    }

    /**
     * position indexes speedList. For example, 4 gives 1.5f and "1.5x", and 5 gives "2.0x", shown
     * as "2x". Pitch stays at 1.
     */
    @Override
    public void speed(int position) {
        // 设置播放器播放速度
        String speed = (speedList[position] + "x").replace(".0", "");
        tv_speed_num.setText(speed);
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speedList[position], 1));
        }
    }

    /**
     * Type 0 counts minutes and sends seconds with action code 2, so 15 becomes 900. Type 1 counts
     * items and sends the number unchanged with code 4. Any other type posts a null action.
     */
    @Override
    public void onGridItemClickListener(View view, int type, int minute, boolean isStopAlarm) {

        PlayAction action = null;
        if (type == 0) {
            action = new PlayAction(2, isStopAlarm, minute * 60);
        } else if (type == 1) {//集
            action = new PlayAction(4, isStopAlarm, minute);
        }
        EventBus.getDefault().post(action);
        dingshiImage(isStopAlarm);

    }

    /**
     * A true flag shows the "timer set" icon and label.
     */
    public void dingshiImage(boolean isStopAlarm) {
        // fragment3_player has no timer button, so play_dingshi stays null here.
        if (play_dingshi == null) return;
        Drawable drawable = isStopAlarm ? ContextCompat.getDrawable(activity, R.mipmap.white_dingshi_true) : ContextCompat.getDrawable(activity, R.mipmap.while_dingshi);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        play_dingshi.setCompoundDrawables(null, drawable, null, null);
        play_dingshi.setText(isStopAlarm ? "已定时" : "定时");
    }

    /**
     * Called when the user agrees to play over mobile data; the stored time restarts the seven-day
     * window checked in initPlayerView.
     */
    @Override
    public void check(long timeInMillis) {
        player.setPlayWhenReady(true);
        PreferenceHelper.putLong("play_network_hint", timeInMillis);
    }

    /**
     * The "AudioInfo" tag routes the reply to the matching branch of handleActionSuccess.
     */
    public void getAudioInfo(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", id);
        request.get(LiveRoomDetail.class, "AudioInfo", "https://voice.app.example/live/works/detail", params);
    }

    /**
     * The reply, tagged "live/channel/current", drives the live-room entry.
     */
    public void getLiveInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        request.get(AppointmentTimeBean.class, "live/channel/current", "https://voice.app.example/live/channel/current", params);
    }

    /**
     * Requests up to 50 of the host's works, which become the play list in the "AudioList" branch.
     */
    public void getLiveAudioListData(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("row_count", "50");
        request.get(LiveAudio.class, "AudioList", "https://voice.app.example/user/works/index", params);

    }

    /**
     * Only groupPosition is used, to seek to that chapter through the registered notify control;
     * nothing happens if none is registered.
     */
    @Override
    public void itemClick(int partPosition, int groupPosition, int childPosition) {
        if (ListenerManager.getInstance().getNotifyControl() != null)
            ListenerManager.getInstance().getNotifyControl().seekToChapter(groupPosition);
    }
}
