/*
 * Drives the audiobook player screen. It starts PlayService through ActivityUtil with the book,
 * chapter, index, position and play type from its arguments, and binds to the service when an
 * EventBus PlayAction with code 10 arrives. On connection it takes the service's ExoPlayer, book
 * details and chapter list. From then on, player callbacks keep the title, cover rotation,
 * per-second listening tick and paid-chapter buy check in step with the player's index into list.
 * Request replies come back through handleActionSuccess keyed by tag, and purchases or VIP
 * payments end in paySuccessRefresh, which restarts the service at the chapter last saved to
 * preferences.
 */
package com.jalriza.quting.fragment;

import android.annotation.SuppressLint;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.ImageViewTarget;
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
import com.jalriza.quting.activity.MainActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.adapter.ChapterAdapter;
import com.jalriza.quting.adapter.TimeSelectAdapter;
import com.jalriza.quting.bean.AnnouncerList;
import com.jalriza.quting.bean.AnnouncerListBean;
import com.jalriza.quting.bean.ChapterBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.ListBean;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.bean.PlayData;
import com.jalriza.quting.bean.RewardRankBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.SingleBuyBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.BottomShareDialog;
import com.jalriza.quting.dialog.BuyChapterDialog;
import com.jalriza.quting.dialog.LivingHintPop;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.dialog.NetworkReminderDialog;
import com.jalriza.quting.dialog.PlayChapterListDialog;
import com.jalriza.quting.dialog.PlaySpeedDialog;
import com.jalriza.quting.dialog.PlayerAddCollectDialog;
import com.jalriza.quting.dialog.PlayerMoreDialog;
import com.jalriza.quting.dialog.RewardDialog;
import com.jalriza.quting.dialog.SingleBuyDialog;
import com.jalriza.quting.dialog.SkipBeginDialog;
import com.jalriza.quting.enumeration.GetUserInfoEnum;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.enumeration.PlayAction;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.MyViewPagerAdapter;
import com.jalriza.quting.live.model.LivingRecommendBean;
import com.jalriza.quting.live.widget.SpreadViewGray;
import com.jalriza.quting.popwindow.TimingStopPopWidow;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.url.NetUtils;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AnimationUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PlayerUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.utils.VideoAdUtils;
import com.jalriza.quting.view.MyPalyerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 听书播放页面
 */
public class PlayerFragment extends BaseFragment
        implements Player.EventListener, PlayerControlView.VisibilityListener, CallBack,
        TimeSelectAdapter.OnGridItemClickListener, PlaySpeedDialog.OnPlaySpeedSelect, NetworkReminderDialog.OnNetWorkCheck,
        ChapterAdapter.OnItemClick {
    /**
     * Playback rates the speed dialog picks from by index; the saved index defaults to 2, which is
     * 1x. The label is the value plus "x" with ".0" removed, so 2 prints as "2x", 1f as "1x" and
     * 1.25f as "1.25x".
     */
    private final float speedList[] = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2, 2.5f};
    private ImageView title_leftIco, title_rightIco;
    private ImageView player_top_bg, play_right_view, liveCover, livingLogo;
    private RoundedImageView book_cover, ad_image;
    private TextView book_chapter_name, play_collect, play_dingshi, play_speed, play_mulu, play_more, play_bookdetail,
            vip_listener_hint, download_hint, tv_speed_num, title_text, tv_reward, share_remind;
    private View view, player_null_view;
    private ViewPager liveInfoViewPager;
    private RelativeLayout liveRecommendLayout, player_ad_view;
    private LinearLayout linear_layout, linear_reward_rank_view;
    private ImageView exo_prev, close_banner_ad;
    private RoundedImageView head_cover1, head_cover2, head_cover3;
    private MyPalyerView exoPlayerView;
    private ViewFlipper rank_text;
    /**
     * Mobile-data reminder opened by initPlayerView. It is kept so a later show, or a PlayAction 9
     * reporting WIFI, can close it first; it is nulled whenever it is closed here.
     */
    NetworkReminderDialog networkReminderDialog;
    /**
     * pay_type records which payment the user-info poll is waiting on: 100 after a recharge, 101
     * after opening VIP.
     */
    private int bookId, pay_type;
    /**
     * What codes for mHandler: 0 repeats the user-info poll, 1 hides the share hint, 2 is the
     * per-second listening tick and 3 reloads the points summary.
     */
    private final int UPDATA_PAYRESULT = 0, UPDATA_SHARE_HINT = 1, LOCAL_TIME_ADD = 2, REFRESH_INTEGER = 3;
    /**
     * Seconds listened today as counted by the tick. The points reply raises it to the server
     * figure when that is larger, and it is always displayed in whole minutes.
     */
    private int now_listen_time = 0;
    /**
     * Mirrors onVisibleToUserChanged. The login event and PlayAction codes 11, 9, 8, 7 and 3 are
     * ignored while this is false.
     */
    private boolean isVisibleToUser = false;
    private DetailBean detailBean;
    /**
     * Host activity, set in onAttach and set to null at the end of onDetach. Dialogs, service
     * calls, resources and toasts all go through it.
     */
    private Activity activity;
    /**
     * Chapters of the loaded book in player order. The player's current window or period index is
     * used directly as an index into this list, so it must match the service's playlist.
     */
    private List<ChapterListBean> list = new ArrayList<>();
    /**
     * Chapter now playing, re-read from list whenever position changes. Its paid and bought flags
     * decide what showBuyDialog does.
     */
    private ChapterListBean chapterBean;
    private boolean isCollect = false;
    private PlayChapterListDialog playChapterListDialog;
    /**
     * chapterId, chapter_index and currentPosition are the start point handed to the service.
     * playType is the service's play mode: 1 for a chapter tap, 3 after a purchase, and the
     * reset_play argument at creation.
     */
    private int chapterId, chapter_index, currentPosition, page = 1, playType = 1;
    private OKhttpRequest request;
    private SimpleExoPlayer player;
    /**
     * Binder from the bound service. It supplies the player, book data, chapter list, download
     * state and the chapter list's load-more listener.
     */
    private PlayService.PlayBinder playBinder;
    private RewardDialog rewardDialog;
    /**
     * Banner views for the author live pager, rebuilt on each announcer reply.
     */
    private List viewPagerList;
    private RewardRankBean rankBean;
    private TimingStopPopWidow timingStopPopWidow;
    /**
     * Channel of the recommended live room chosen at random. A tap on liveCover opens it; when it
     * is empty, the tap does nothing.
     */
    private String live_room_id;
    /**
     * isConnected is true between onServiceConnected and an unbind. inErrorState is set by
     * PlayAction 8 and blocks the mobile-data reminder on the rebind that follows.
     */
    boolean isConnected = false, inErrorState = false;
    /**
     * position is the current chapter's index in list. selectBuyButton is passed to
     * BuyChapterDialog: it becomes 1 after a recharge completes and 0 after VIP opens. result_num
     * counts user-info replies during a payment poll.
     */
    private int position, selectBuyButton = 0, result_num;
    private LinearLayout mExpressContainer;
    /**
     * isVipListener lets the VIP listening toast appear once after initData sets it.
     * goneRecommendLive turns true once an author is live and then blocks the recommended-room
     * display.
     */
    private boolean isVipListener = false, goneRecommendLive = false;
    private LivingHintPop pop;

    /**
     * Inflates the player layout with no parent and keeps it in view. That root serves every
     * lookup in initView and the rank-arrow lookup in handleActionSuccess.
     */
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        try {
            view = inflater.inflate(R.layout.fragment_player, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Packs the start point into arguments under the keys onActivityCreated reads back. reset_play
     * becomes playType there.
     */
    public static PlayerFragment newInstance(int bookId, int chapterId, int chapter_index, int currentPosition, int reset_play) {
        Bundle bundle = new Bundle();
        bundle.putInt("book_id", bookId);
        bundle.putInt("chapter_id", chapterId);
        bundle.putInt("chapter_index", chapter_index);
        bundle.putInt("currentPosition", currentPosition);
        bundle.putInt("reset_play", reset_play);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() throws Exception {
        // Every clickable widget gets this fragment as its listener, so onClick routes by view id;
        // view must already be inflated.
        player_null_view = view.findViewById(R.id.player_null_view);
        title_leftIco = (ImageView) view.findViewById(R.id.title_leftIco);
        title_text = (TextView) view.findViewById(R.id.title_text);
        share_remind = (TextView) view.findViewById(R.id.share_remind);
        title_rightIco = (ImageView) view.findViewById(R.id.title_rightIco);
        view.findViewById(R.id.title_leftIco0).setVisibility(View.GONE);
        //谷歌账号下隐藏分享
        if (MainActivity.loginAccount == LoginAccount.GOOGLE) {
            // Accounts signed in with Google never see the share button or hint. For others the
            // hint shakes now and is hidden five seconds after the service data loads.
            title_rightIco.setVisibility(View.INVISIBLE);
            share_remind.setVisibility(View.INVISIBLE);
        } else {
            AnimationUtil.shakeAnimation(share_remind);
        }
        mExpressContainer = (LinearLayout) view.findViewById(R.id.mExpressContainer);
        close_banner_ad = (ImageView) view.findViewById(R.id.close_banner_ad);
        linear_reward_rank_view = (LinearLayout) view.findViewById(R.id.linear_reward_rank_view);
        head_cover1 = (RoundedImageView) view.findViewById(R.id.head_cover1);
        head_cover2 = (RoundedImageView) view.findViewById(R.id.head_cover2);
        head_cover3 = (RoundedImageView) view.findViewById(R.id.head_cover3);
        play_bookdetail = (TextView) view.findViewById(R.id.play_bookdetail);
        linear_layout = (LinearLayout) view.findViewById(R.id.linear_layout);
        player_ad_view = (RelativeLayout) view.findViewById(R.id.player_ad_view);
        ad_image = (RoundedImageView) view.findViewById(R.id.ad_image);
        vip_listener_hint = (TextView) view.findViewById(R.id.vip_listener_hint);
        download_hint = (TextView) view.findViewById(R.id.download_hint);
        rank_text = (ViewFlipper) view.findViewById(R.id.rank_text);
        liveInfoViewPager = (ViewPager) view.findViewById(R.id.liveInfoViewPager);
        exoPlayerView = (MyPalyerView) view.findViewById(R.id.exoPlayer);
        exo_prev = (ImageView) view.findViewById(R.id.exo_prev);
        book_chapter_name = (TextView) view.findViewById(R.id.book_chapter_name);
        book_cover = (RoundedImageView) view.findViewById(R.id.book_cover);
        player_top_bg = (ImageView) view.findViewById(R.id.player_top_bg);
        tv_reward = (TextView) view.findViewById(R.id.tv_reward);
        play_right_view = (ImageView) view.findViewById(R.id.play_right_view);
        PlayerUtils.shakeAnimation(play_right_view, 0, 0, -25);
        book_cover.setOnClickListener(this);
        play_right_view.setOnClickListener(this);
        linear_reward_rank_view.setOnClickListener(this);
        play_collect = (TextView) view.findViewById(R.id.play_collect);
        play_dingshi = (TextView) view.findViewById(R.id.play_dingshi);
        play_speed = (TextView) view.findViewById(R.id.play_speed);
        tv_speed_num = (TextView) view.findViewById(R.id.tv_speed_num);
        play_mulu = (TextView) view.findViewById(R.id.play_mulu);
        play_more = (TextView) view.findViewById(R.id.play_more);
        //作者直播
        liveRecommendLayout = (RelativeLayout) view.findViewById(R.id.liveRecommendLayout);
        liveCover = (ImageView) view.findViewById(R.id.liveCover);
        viewAnim = (SpreadViewGray) view.findViewById(R.id.viewAnim);
        livingLogo = (ImageView) view.findViewById(R.id.livingLogo);
        liveCover.setOnClickListener(this);
        close_banner_ad.setOnClickListener(this);
        title_leftIco.setOnClickListener(this);
        title_rightIco.setOnClickListener(this);
        play_bookdetail.setOnClickListener(this);
        play_collect.setOnClickListener(this);
        play_dingshi.setOnClickListener(this);
        view.findViewById(R.id.relative_speed).setOnClickListener(this);
        play_speed.setOnClickListener(this);
        play_mulu.setOnClickListener(this);
        play_more.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        ad_image.setOnClickListener(this);
        view.findViewById(R.id.ad_close).setOnClickListener(this);
        view.findViewById(R.id.play_skip).setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        // Arms the one-time VIP toast in showBuyDialog.
        isVipListener = true;
        // Registration routes the onEvent overloads below; onDetach unregisters.
        EventBus.getDefault().register(this);
        ListenerManager.getInstance().setPlaySpeedSelect(this);
        // Replies to requests made through this object come back to handleActionSuccess and
        // handleActionError with the tag given at each call.
        request = new OKhttpRequest(this);
        // Shows the saved rate as the label only; the player rate itself is set in speed().
        String str = speedList[PreferenceHelper.getInt("select_speed", 2)] + "x";
        tv_speed_num.setText(str.replace(".0", ""));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Reads the start point and starts the service. The loading dialog shows only when the
        // network is up and closes on service connection or on any request reply. Binding is left
        // to the PlayAction 10 event.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            bookId = bundle.getInt("book_id", 0);
            chapterId = bundle.getInt("chapter_id", 0);
            chapter_index = bundle.getInt("chapter_index", 0);
            currentPosition = bundle.getInt("currentPosition", 0);
            // A missing reset_play gives 0 here, not the field's initial 1.
            playType = bundle.getInt("reset_play", 0);
            if (Util.getNetConnectState(activity)) {
                showLoadingDialog();
            }
            startPlayService();
        }
    }

    /**
     * Hands the current start fields to the service. It is used at creation, after a chapter list
     * reply, after a login and after purchases.
     */
    public void startPlayService() {
        ActivityUtil.toPlayService(activity, bookId, chapterId, chapter_index, currentPosition, playType);
    }

    /**
     * Unbinds first when already connected, so a rebind from PlayAction 10 or 8 runs
     * onServiceConnected again with the service's current player and data. BIND_AUTO_CREATE
     * creates the service if it is not running.
     */
    public void bindPlayService() {
        if (isConnected) {
            activity.unbindService(connection);
            isConnected = false;
        }
        Intent intent = new Intent(activity, PlayService.class);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes here; the held player and binder stay set.
            isConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Order matters here. The player and book data must be set before initBindServiceData
            // reads them, and initPlayerView attaches the listener last. Book data from the binder
            // is taken only when none is held, so an earlier catalogue reply is kept.
            try {
                dismissDialog();
                isConnected = true;
                playBinder = (PlayService.PlayBinder) service;
                player = playBinder.getPlayer();
                if (detailBean == null) {
                    detailBean = playBinder.getBookData();
                }
                // A book taken off the shelf gets a notice and is paused. The screen is then left
                // without a player attached or data filled in.
                if (detailBean != null && detailBean.getBook_lower_shelf()) {
                    new LoginHintDialog(activity, R.string.book_is_down_hint, R.string.button_text_hint, true);
                    player.setPlayWhenReady(false);
                    return;
                }
                list = playBinder.getChapter_list();
                initBindServiceData();
                initPlayerView(playBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fills the screen from detailBean. It sets the collect icon without a toast, the current
     * chapter's title from the window index, the buy check, the VIP hint, the cover and the
     * blurred header. Nothing happens when detailBean is null.
     */
    @SuppressLint("CheckResult")
    public void initBindServiceData() {
        try {
            if (detailBean != null) {
                bookId = detailBean.getBook_id();
                isCollect = detailBean.getIs_collect();
                collectStatus(false);
                if (player != null) {
                    position = player.getCurrentWindowIndex();
                    chapterBean = list.get(position);
                    title_text.setText(chapterBean.getTitle());
                    // A paid chapter not bought has no address and never gets ready: check it here,
                    // once (the player's first report of this chapter is no move to another one), and
                    // not dropped by the tap that opened the page just before.
                    opening = true;
                    showBuyDialog(position);
                    opening = false;
                }
                vip_listener_hint.setVisibility(UserInfo.getInstance().getIs_year_vip() ? View.VISIBLE : View.GONE);
                // When the cover image arrives, setPlayerStatus starts the rotation unless one is
                // running, so an image that loads after playback began still spins.
                GlideUtil.loadImage(book_cover, detailBean.getBook_image(), new ImageViewTarget<Drawable>(book_cover) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        if (resource != null) {
                            book_cover.setImageDrawable(resource);
                            if (book_cover.getAnimation() == null || !book_cover.getAnimation().hasStarted()) {
                                setPlayerStatus();
                            }
                        }
                    }
                });
                GlideUtil.loadImg(player_top_bg, detailBean.getBook_image(), 20, 5);
                // Hides the share hint five seconds after loading.
                mHandler.sendEmptyMessageDelayed(UPDATA_SHARE_HINT, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches this fragment as player listener and the view as controller, then fires the side
     * requests whose replies land in handleActionSuccess by tag. Touch does not hide the
     * controller and its timeout is Integer.MAX_VALUE ms, so it stays on screen.
     */
    private void initPlayerView(PlayService.PlayBinder playBinder) throws Exception {
        if (player != null) {
            player_null_view.setVisibility(View.GONE);
            player.addListener(this);
            exoPlayerView.setPlayer(player);
            exoPlayerView.setUseController(true);
            exoPlayerView.setControllerHideOnTouch(false);
            exoPlayerView.setControllerAutoShow(true);
            exoPlayerView.setControllerShowTimeoutMs(Integer.MAX_VALUE);
            getRewardRankList(); //打赏排名
            getIntegral();
            getPlayAd();
            getBookAuthorLiveinfo();//作者直播
            getLiveRecommend();//直播推荐
            //视频中插页横幅广告选择
            VideoAdUtils.getVideoAdUtils(activity).getCenterBannerAd(2, mExpressContainer, close_banner_ad);
            // The mobile-data reminder needs every condition: a working network, a reset play, a
            // chapter not downloaded, Wi-Fi off, and no error rebind under way.
            if (NetUtils.checkNetworkUnobstructed()
                    && playBinder.getResetPlay()
                    && playBinder.getChapterNotDownLoad()//判断章节是否下载
                    && !NetUtils.isWifiOpen()//判断wifi是否开启
                    && !inErrorState) {//判断当前是否处于错误状态
                long lastTime = PreferenceHelper.getLong("play_network_hint", 0);
                // Shown when check() has never stored a time (0), or when the stored one is more
                // than 7*24*60*60*1000 = 604,800,000 ms old, which is seven days. That product
                // still fits in an int before it is widened for the long comparison.
                if (lastTime == 0 || (lastTime > 0 && System.currentTimeMillis() - lastTime > 7 * 24 * 60 * 60 * 1000)) {
                    // Playback stays paused until check() resumes it. The return also skips
                    // saveLastPlayBookId for this connection.
                    player.setPlayWhenReady(false);
                    if (networkReminderDialog != null) {
                        networkReminderDialog.dismiss();
                        networkReminderDialog = null;
                    }
                    networkReminderDialog = new NetworkReminderDialog(activity, 1, this);
                    networkReminderDialog.show();
                    return;
                }
            }
            saveLastPlayBookId();
        }
    }

    /**
     * 播放状态设置
     */
    public void setPlayerStatus() {
        // Brings the visuals in line with getPlayWhenReady: cover rotation, the shake of
        // play_right_view, the banner ad and the listening tick, then the activity title and the
        // download label. Checking whether the rotation has started makes repeated calls harmless.
        try {
            if (player != null && player.getPlayWhenReady()) {
                if (book_cover.getAnimation() == null || !book_cover.getAnimation().hasStarted()) {
                    PlayerUtils.shakeAnimation(play_right_view, -25, 0);
                    Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.rotate_anim2);
                    animation.setInterpolator(new LinearInterpolator());
                    book_cover.startAnimation(animation);
                }
                // The banner requested in initPlayerView survives the first play, because
                // isFirstshowAd is still true then. After any pause it is false, so the pause
                // banner is removed on resume.
                if (!isFirstshowAd) {
                    mExpressContainer.removeAllViews();
                    close_banner_ad.setVisibility(View.GONE);
                    VideoAdUtils.getVideoAdUtils(activity).closeCenterBannerAd();
                }
                // Removing before sending keeps one tick pending, since each tick posts the next
                // one. Two calls without the remove would count two seconds per second.
                mHandler.removeMessages(LOCAL_TIME_ADD);
                mHandler.sendEmptyMessageDelayed(LOCAL_TIME_ADD, 1000);
            } else {
                if (book_cover.getAnimation() != null && book_cover.getAnimation().hasStarted()) {
                    PlayerUtils.shakeAnimation(play_right_view, 0, -25);
                    if (book_cover != null) {
                        book_cover.clearAnimation();
                    }
                }
                // A pause clears isFirstshowAd and loads the pause banner with type 1.
                isFirstshowAd = false;
                //视频中插页横幅广告选择
                VideoAdUtils.getVideoAdUtils(activity).getCenterBannerAd(1, mExpressContainer, close_banner_ad);
                mHandler.removeMessages(LOCAL_TIME_ADD);
            }
            if (player != null && detailBean != null && chapterBean != null) {
                ((MyPlayerActivity) activity).setTitleShow(detailBean.getBook_title(), chapterBean.getTitle(), player.getPlayWhenReady());
            }
            //设置文字
            download_hint.setVisibility(View.VISIBLE);
            // A streamed chapter shows the connection type, or no label when the device is on
            // neither Wi-Fi nor mobile. A downloaded chapter shows the downloaded label.
            // playBinder has to be set, which holds once the service is bound.
            if (playBinder.getChapterNotDownLoad()) {
                if (Util.getNetWorkIsWIFI(activity)) {
                    download_hint.setText("WIFI");
                } else if (Util.getNetWorkIsMobile(activity)) {
                    download_hint.setText("流量");
                } else {
                    download_hint.setVisibility(View.GONE);
                }
            } else {
                download_hint.setText("已下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True until the first pause; see setPlayerStatus.
     */
    boolean isFirstshowAd = true;
    private SpreadViewGray viewAnim;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean triggeredByDebounce) {
        // Hiding the screen also closes the live-room hint popup, so it does not float over
        // another page.
        super.onVisibleToUserChanged(isVisibleToUser, triggeredByDebounce);
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser && pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // activity is taken here, before onActivityCreated uses it to start the service.
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        // Setup is undone in reverse. The event subscription goes, then pending messages, then the
        // player listener, and the bind is released. The service is stopped only when paused, so a
        // playing book keeps going after the screen closes.
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
            // Dropping all messages stops the tick, the share-hint timer and any pending payment
            // poll, none of which should touch views after detach.
            mHandler.removeCallbacksAndMessages(null);
            if (player != null) {
                player.removeListener(this);
                if (!player.getPlayWhenReady()) {//停止播放
                    activity.stopService(new Intent(activity, PlayService.class));
                }
            }
            if (isConnected) {
                activity.unbindService(connection);
                isConnected = false;
            }
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取login登陆后的消息
    public void onEvent(GetUserInfoEnum enums) {
        // After a login that completes while visible, the service restarts at the saved chapter
        // and subscribe data is fetched.
        if (enums == GetUserInfoEnum.SUCCESS && isVisibleToUser) {
            paySuccessRefresh();
            AppUtils.getSubscribeData(activity, true);
        }
    }

    //购买结果通知
    public void onEvent(SingleBuyBean buyBean) {
        if (buyBean == null) {
            return;
        }
        // Pos -1 is what the whole-book SingleBuyDialog gets from showBuyDialog and the recharge
        // path. Only that purchase restarts playback here.
        if (buyBean.getPos() == -1) {
            paySuccessRefresh();
        }
    }

    //获取播放状态信息
    public void onEvent(PlayAction action) {
        // Each code is tested in turn: 11, 9, 8, 7 and 3 act only while visible, 10 and 6 always.
        // Code 11 gives the open chapter dialog the binder's longer list.
        if (action.getAction() == 11 && isVisibleToUser) {//刷新章节列表
            if (playChapterListDialog != null && playBinder != null) {
                playChapterListDialog.refreshChapterList(playBinder.getChapter_list());
            }
        }
        if (action.getAction() == 10) {
            bindPlayService();
        }
        if (action.getAction() == 9 && isVisibleToUser) {
            download_hint.setVisibility(View.VISIBLE);
            if (playBinder != null && !playBinder.getChapterNotDownLoad()) {
                download_hint.setText("已下载");
            } else {
                // An empty network name means no connection, so the label is hidden.
                if (TextUtils.isEmpty(action.getNetwork())) {
                    download_hint.setVisibility(View.GONE);
                } else {
                    download_hint.setText(action.getNetwork());
                }
            }
            //关闭网络提示框
            if (action.getNetwork().equals("WIFI")) {
                // Moving to Wi-Fi with the data reminder open closes it and resumes playback, the
                // same outcome as confirming it.
                if (networkReminderDialog != null) {
                    networkReminderDialog.dismiss();
                    networkReminderDialog = null;
                    if (player != null && !player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                }
            }
        }
        if (action.getAction() == 8 && isVisibleToUser) {
            // The flag stops the rebind that follows from raising the mobile-data reminder again.
            inErrorState = true;
            bindPlayService();
        }
        // Code 6 offers to collect the book; it is skipped when the book is already collected.
        if (action.getAction() == 6 && !isCollect) {
            new PlayerAddCollectDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addcollect();
                }
            });
        }
        if (action.getAction() == 7 && isVisibleToUser) {
            if (MainActivity.loginAccount != LoginAccount.GOOGLE) {
                share_remind.setVisibility(View.VISIBLE);
                AnimationUtil.shakeAnimation(share_remind);
                mHandler.sendEmptyMessageDelayed(UPDATA_SHARE_HINT, 5000); //5秒后隐藏分享提示
            }
        }
        if (action.getAction() == 3 && isVisibleToUser) {
            if (action.isStopAlarm()) {
                // A stopped alarm resets the timer button; otherwise the open timer popup shows
                // the countdown text.
                dingshiImage(false);
            } else {
                String time = action.getAlarmText();
                if (timingStopPopWidow != null) {
                    // Passes the alarm text, and that text minus its last 7 characters, to
                    // Util.setTextColor. For a 12-character text the second argument is its first
                    // 5 characters.
                    timingStopPopWidow.getTimeShowView().setText(Util.setTextColor(activity, time, R.color.white_pink_color, time.substring(0, time.length() - 7)));
                }
            }
        }
    }

    //获取是否支付成功
    public void onEvent(PayResultEnum payResultEnum) {
        // Each result starts the user-info poll with its own code, which handleActionSuccess uses
        // to know what to wait for.
        if (payResultEnum == PayResultEnum.SUCCESS) {
            getRechargeUserInfo(100);
        } else if (payResultEnum == PayResultEnum.OPEN_VIP_SUCCESS) {
            getRechargeUserInfo(101);
        }
    }

    //控件事件处理
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Reached only from upcoming-live banners, because banners for a live room get
                // their own listener in showAuthorLiveInfo. After a login check it sends the
                // WeChat SDK subscribe request and stores the banner's channel id in Constants.
                case R.id.relative_live_banner:
                    if (!AppUtils.isLoginDialog(activity)) {
                        return;
                    }
                    if (MyApplication.mWxApiSubscribLiveMsg != null) {
                        if (MyApplication.mWxApiSubscribLiveMsg.isWXAppInstalled()) {
                            SubscribeMessage.Req req = new SubscribeMessage.Req();
                            req.scene = Constants.scene_Live;
                            req.templateID = Constants.templateID_Live;
                            req.reserved = "2";
                            Constants.subscribe_live_channel_id = (String) v.getTag();
                            MyApplication.mWxApiSubscribLiveMsg.sendReq(req);
                        } else {
                            ToastUtil.showShort("请安装微信");
                        }
                    } else {
                        // With no SDK instance, subscribe data is fetched instead.
                        AppUtils.getSubscribeData(activity, false);
                    }
                    break;
                case R.id.play_right_view:
                case R.id.book_cover:
                    // A tap on the cover or the arm only starts playback; pausing is left to the
                    // controller.
                    if (player != null && !player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                    break;
                //左
                case R.id.title_leftIco:
                    ((MyPlayerActivity) activity).onBack();
                    break;
                //右
                case R.id.title_rightIco:
                    share();
                    break;
                case R.id.close_banner_ad:
                    close_banner_ad.setVisibility(View.GONE);
                    mExpressContainer.removeAllViews();
                    break;
                case R.id.liveCover:
                    if (TextUtils.isEmpty(live_room_id)) {
                        return;
                    }
                    // The hint popup is closed before leaving for the live room.
                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }
                    ActivityUtil.toLiveRoomActivity(getActivity(), live_room_id);
                    break;
                case R.id.close_live_banner://关闭直播
                    liveInfoViewPager.setVisibility(View.GONE);
                    break;
                case R.id.play_skip:
                    if (detailBean != null) {
                        new SkipBeginDialog(activity, bookId, detailBean.getBefore_time(), detailBean.getAfter_time());
                    }
                    break;
                case R.id.play_bookdetail://书籍详情
                    // Opens the book details and then closes the player.
                    ActivityUtil.toBookDetailsActivity(activity, bookId + "", false);
                    ((MyPlayerActivity) activity).onBack();
                    break;
                case R.id.play_collect://书籍收藏
                    addcollect();
                    break;
                case R.id.play_dingshi:
                    timingStopPopWidow = new TimingStopPopWidow(activity, this);
                    timingStopPopWidow.showAsDropDown(linear_layout);
                    break;
                case R.id.relative_speed:
                case R.id.play_speed://书籍倍速
                    new PlaySpeedDialog(activity, this).show();
                    break;
                case R.id.play_mulu://书籍章节列表
                    // The dialog gets the current chapter id, the play state, the list and the
                    // binder's load-more listener. It is kept so PlayAction 11 can refresh its
                    // list.
                    if (detailBean != null && list != null) {
                        playChapterListDialog = new PlayChapterListDialog(getActivity(), bookId, (int) chapterBean.getChapter_id(), player.getPlayWhenReady(), detailBean, list, this, playBinder.getLoadMoreChapterListener());
                    }
                    break;
                case R.id.play_more://更多
                    new PlayerMoreDialog(activity, bookId, isCollect, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.horizontal_player:
                                    if (detailBean != null) {
                                        ActivityUtil.toDazePatternActivity(activity, position,detailBean);
                                    }
                                    break;
                                case R.id.skip_begin:
                                    new SkipBeginDialog(activity, bookId, detailBean.getBefore_time(), detailBean.getAfter_time());
                                    break;
                            }
                        }
                    }).show();
                    break;
                case R.id.linear_reward_rank_view:
                    // The reward ranking page opens only when at least to_list_num rewarders are
                    // listed.
                    if (rankBean != null && rankBean.getData() != null && rankBean.getData().size() >= rankBean.getTo_list_num()) {
                        ActivityUtil.toWebViewActivity(activity, UrlUtils.REQUEST_INTERFACE + "voicedreward_index?book_id=" + bookId, bookId + "");
                    }
                    break;
                case R.id.ad_close://关闭广告
                    player_ad_view.setVisibility(View.GONE);
                    break;
                case R.id.ad_image://跳转广告页面
                    // The tag holds the link of the ad picked at random by the playAd reply.
                    if (player_ad_view.getTag() != null) {
                        ActivityUtil.toWebViewActivity(getActivity(), (String) player_ad_view.getTag());
                    }
                    break;
                case R.id.tv_reward://打赏小说
                    if (detailBean != null && chapterBean != null) {
                        // A finished reward reloads the ranking avatars.
                        rewardDialog = new RewardDialog(getActivity(), bookId, (int) chapterBean.getChapter_id(), detailBean.getAnnouncer_id(), new CallBack() {
                            @Override
                            public void success(final String tag, Object result) {
                                getRewardRankList();
                            }

                            @Override
                            public void fail(String tag, Object result) {
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放状态变化
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering with a network shows the loading dialog; without one, the dialog is dropped
        // and a connection toast shown.
        try {
            switch (playbackState) {
                case Player.STATE_BUFFERING: {
                    if (NetUtils.checkNetworkUnobstructed()) {
                        showLoadingDialog();
                    } else {
                        dismissDialog();
                        ToastUtil.showLong("请检查网络连接");
                    }
                }
                break;
                case Player.STATE_READY: {
                    dismissDialog();
                    // The period index doubles as the index into list.
                    position = player.getCurrentPeriodIndex();
                    // At the first chapter the previous button is dimmed to 30% and disabled.
                    if (position == 0) {
                        exo_prev.setAlpha(0.3f);
                        exo_prev.setEnabled(false);
                    }
                    //处理章节名称
                    chapterBean = list.get(position);
                    title_text.setText(chapterBean.getTitle());
                    // The buy check runs before setPlayerStatus, so a paid chapter can pause the
                    // player before the visuals read its state.
                    showBuyDialog(position);
                    setPlayerStatus();
                }
                break;
                case Player.STATE_ENDED: {
                    if (book_cover != null) {
                        book_cover.clearAnimation();
                    }
                    // When the last chapter ends, clearing messages also stops the tick and any
                    // pending timers.
                    mHandler.removeCallbacksAndMessages(null);
                    player.setPlayWhenReady(false);
                    ToastUtil.showShort("已经全部听完啦！");
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only renderer failures to start a decoder produce a message. Without codec info it is a
        // failed decoder query, no secure decoder, or no decoder for the MIME type; with codec
        // info, the named decoder failed to start. Other errors show nothing here.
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
                        errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (errorString != null) {
            // The toast text is the numeric error type, a colon, then the message.
            showToast(error.type + ":" + errorString);
        }
        isBehindLiveWindow(error);
    }

    /**
     * Walks the cause chain of a source error and looks for BehindLiveWindowException; any other
     * error type returns false at once.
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
    public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
        // Moves to another chapter, automatic or by a seek (next, previous, the ending skipped),
        // update the title and the buy check here; seeks within a chapter do not.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION || player.getCurrentPeriodIndex() != position) {
            position = player.getCurrentPeriodIndex();
            chapterBean = list.get(position);
            title_text.setText(chapterBean.getTitle());
            // After the player's move to loading (加载中), so that the buy dialog opens above it;
            // on a move (automatic or a seek) the service buys the chapter itself (PlayService.checkBuy).
            int i = position;
            mHandler.post(() -> showBuyDialog(i, true));
            // Saving here keeps the stored chapter current, so paySuccessRefresh resumes at the
            // chapter just reached.
            saveLastPlayBookId();
        }
    }

    /**
     * This screen uses none of the remaining Player.EventListener callbacks.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }


    /**
     * 打赏排名
     */
    public void getRewardRankList() {
        // Asks for the top 10 rewarders; the reply fills up to three avatars. When bookId is still
        // 0 it falls back to the saved now_book_id, as the other side requests do.
        Map<String, String> params = new HashMap<>();
        bookId = bookId == 0 ? PreferenceHelper.getInt("now_book_id", 0) : bookId;
        params.put("book_id", bookId + "");
        params.put("pagesize", "10");
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.get(RewardRankBean.class, "voicedbook_rewardranking", "voicedbook_rewardranking", params);
    }

    /**
     * 获取播放广告内容
     */
    public void getPlayAd() {
        // The chapter id is sent only once a chapter is known; the reply may show a random ad and
        // stores whether player ads are enabled.
        Map<String, String> params = new HashMap<>();
        bookId = bookId == 0 ? PreferenceHelper.getInt("now_book_id", 0) : bookId;
        params.put("book_id", bookId + "");
        if (chapterBean != null) {
            params.put("chapter_id", chapterBean.getChapter_id() + "");
        }
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.get(PlayData.class, "playAd", UrlUtils.VOICEDBOOK_PLAY, params);
    }

    /**
     * 修改提示签到消息
     */
    public void getIntegral() {
        // Uses request as created in initData, without the null check the other request methods
        // have.
        Map<String, String> params = new HashMap<>();
        params.put("username", UserInfo.getInstance().getUsername() + "");
        request.getDemo(MissionBean.class, "voicedintegral_index", "voicedintegral_index", params);
    }

    /**
     * 支付成功后刷新
     */
    public void getRechargeUserInfo(int pay_type) {
        // One step of the payment poll. The loading dialog stays up until the reply, and
        // UPDATA_PAYRESULT calls back here with the same pay_type.
        this.pay_type = pay_type;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("format", "json");
        showLoadingDialog();
        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", map);
    }

    /**
     * 获取推荐直播列表
     */
    private void getLiveRecommend() {
        // No recommended rooms are requested while the saved live_state is 3.
        if (PreferenceHelper.getInt("live_state", 0) == 3) {
            return;
        }
        bookId = bookId == 0 ? PreferenceHelper.getInt("now_book_id", 0) : bookId;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("related", bookId + "");//根据书id
        request.get(LivingRecommendBean.class, "live/channel/related", "https://voice.example/live/channel/related", map);
    }

    /**
     * 获取作者直播
     */
    private void getBookAuthorLiveinfo() {
        bookId = bookId == 0 ? PreferenceHelper.getInt("now_book_id", 0) : bookId;
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", bookId + "");
        request.get(AnnouncerList.class, "voiced_getAnnouncer", "voiced_getAnnouncer", map);
    }

    /**
     * 分享布局显示
     */
    public void share() {
        // The share content carries the current chapter's id beside the book's share fields.
        if (detailBean != null) {
            new BottomShareDialog(getActivity(), 1, new ShareBean(detailBean.getShare_url(), detailBean.getBook_intro(), detailBean.getBook_image(), detailBean.getShare_img(), detailBean.getBook_id()
                    , (int) chapterBean.getChapter_id(), detailBean.getBook_title())).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The timer popup is closed when the screen pauses, so it is not left attached.
        super.onPause();
        if (timingStopPopWidow != null) {
            timingStopPopWidow.dismiss();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    private BuyChapterDialog buyChapterDialog;
    private SingleBuyDialog singleBuyDialog;
    private boolean opening;

    /**
     * 单章购买，购买开启
     */
    public void showBuyDialog(int i) {
        // The form used on STATE_READY and on connection, where this fragment sends any automatic
        // purchase itself.
        showBuyDialog(i, false);
    }

    /** As showBuyDialog(i), where serviceBuys says the service sends the auto-subscribe purchase itself. */
    public void showBuyDialog(int i, boolean serviceBuys) {
        // Drops calls that come within 300 ms of the last one, since STATE_READY and period moves
        // can both call this for one chapter; the check on opening always passes (and is recorded).
        if (!Util.isFastClick(opening ? 0 : 300)) {
            return;
        }
        if (activity == null) {
            return;
        }
        // A decision is needed only for a paid chapter not yet bought; any other chapter just
        // closes a chapter buy dialog left open.
        if (chapterBean != null && chapterBean.getIs_vipB() && !chapterBean.getIs_payB()) {
            chapterId = (int) chapterBean.getChapter_id();
            // When not logged in, the paid chapter is paused and nothing else is shown.
            if (!AppUtils.isLogin(activity)) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                return;
            }
            // Logged in without VIP time: the chapter is paused, then bought automatically or
            // offered for sale.
            if (AppUtils.isLogin(activity) && !UserInfo.getInstance().getVip_end_time()) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                //开启自动订阅且余额充足时，直接购买本章
                if (detailBean.getRemain_time() == 0
                        && PreferenceHelper.getBoolean("is_subscribe", true)
                        && UserInfo.getInstance().getUser_money() > 20) {
                    // The automatic purchase needs auto subscribe on (on when unset), no
                    // whole-book offer, and a balance over 20. When serviceBuys is true,
                    // PlayService buys, so this side does not send a second purchase.
                    if (!serviceBuys) PlayerUtils.buyChapter(bookId, chapterId, 1, false, this);
                    return;
                }
                if (buyChapterDialog != null) {
                    buyChapterDialog.dismiss();
                }
                if (singleBuyDialog != null) {
                    singleBuyDialog.dismiss();
                }
                // remain_time above 0 means a whole-book offer is running, so the book-wide
                // discount dialog opens with pos -1. Otherwise the chapter dialog opens for list
                // index i.
                if (detailBean.getRemain_time() > 0) {//全本购买中
                    singleBuyDialog = new SingleBuyDialog(activity, new ListBean(detailBean.getBook_id(), detailBean.getDiscount_price(), detailBean.getBook_title()), -1);
                } else {//点击了购买中
                    buyChapterDialog = new BuyChapterDialog(activity, detailBean, list.get(i), i, selectBuyButton, this);
                    buyChapterDialog.show();
                }
            } else {
                // A VIP user gets the toast once, 50 dp below the top, and any buy dialog is
                // closed.
                if (isVipListener) {
                    Toast toast = Toast.makeText(activity, "会员畅听中", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, Util.dp2px(activity, 50));
                    toast.show();
                    isVipListener = false;
                }
                if (buyChapterDialog != null) {
                    buyChapterDialog.dismiss();
                }
                if (singleBuyDialog != null) {
                    singleBuyDialog.dismiss();
                }
            }
        } else {
            if (buyChapterDialog != null) {
                buyChapterDialog.dismiss();
            }
        }
    }

    public BuyChapterDialog getBuyChapterDialog() {
        return buyChapterDialog;
    }

    /**
     * Closing and forgetting the dialog makes the next finished recharge open a new one instead of
     * refreshing this one.
     */
    public void dismissBugDialog() {
        if (buyChapterDialog != null) {
            buyChapterDialog.dismiss();
            buyChapterDialog = null;
        }
    }

    //支付成功后刷新
    public void paySuccessRefresh() {
        // Restarts the service in mode 3 at the chapter and index saved in preferences;
        // saveLastPlayBookId keeps now_chapter_id current.
        playType = 3;
        chapterId = PreferenceHelper.getInt("now_chapter_id", 0);
        chapter_index = PreferenceHelper.getInt("chapter_index", 0);
        startPlayService();
    }

    @Override
    public void handleActionError(String tag, Object obj) {
        // A failed request only clears the loading dialog.
        super.handleActionError(tag, obj);
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String tag, Object obj) {
        // Each reply first drops the loading dialog, then branches on the tag given to the
        // request.
        super.handleActionSuccess(tag, obj);
        dismissDialog();
        if (tag.equals(UrlUtils.NOVEL_CATALOGUE)) {
            detailBean = (DetailBean) obj;
        } else if (tag.equals(UrlUtils.VOICED_CHAPTERLIST)) {
            ChapterBean chapterBean = (ChapterBean) obj;
            if (chapterBean != null && chapterBean.getChapterList() != null && chapterBean.getChapterList().size() > 0) {
                list = chapterBean.getChapterList();
                // A non-empty chapter list replaces list and restarts the service with it.
                startPlayService();
            }
        } else if (tag.equals("voiceduser_index")) {
            UserAuthorBean userInfoBean = (UserAuthorBean) obj;
            UserInfo userInfo = userInfoBean.getData();
            // Counts replies so the poll gives up after 20.
            result_num++;
            //点击购买
            if (pay_type == 100) {
                // Recharge poll: while the balance still reads 0, ask again a second later. The
                // first reply has result_num 1 and the 20th ends the wait, whether money arrived
                // or not.
                if (userInfo.getUser_money() == 0 && result_num < 20) {
                    mHandler.sendEmptyMessageDelayed(UPDATA_PAYRESULT, 1000);
                } else {
                    // Once the recharge lands, the user info is saved. The reward dialog gets the
                    // data if one was opened; otherwise a paid, unbought chapter gets the book
                    // offer or a refreshed or new chapter dialog.
                    selectBuyButton = 1;//点击购买确认
                    result_num = 0;
                    userInfo.commit();
                    if (rewardDialog != null) {
                        rewardDialog.setData();
                    } else if (chapterBean != null && chapterBean.getIs_vipB() && !chapterBean.getIs_payB()) {
                        if (detailBean.getRemain_time() > 0) {
                            singleBuyDialog = new SingleBuyDialog(activity, new ListBean(detailBean.getBook_id(), detailBean.getDiscount_price(), detailBean.getBook_title()), -1);
                        } else {
                            if (buyChapterDialog != null) {
                                buyChapterDialog.refreshUserMoney();
                            } else {
                                buyChapterDialog = new BuyChapterDialog(activity, detailBean, list.get(position), position, selectBuyButton, this);
                                buyChapterDialog.show();
                            }
                        }
                    }
                }
            } else if (pay_type == 101) {  //点击开通
                // VIP poll: repeats each second until VIP time shows, with the same 20-reply
                // limit.
                if (!userInfo.getVip_end_time() && result_num < 20) {
                    mHandler.sendEmptyMessageDelayed(UPDATA_PAYRESULT, 1000);
                } else {
                    // Gated by Util.isFastClick(500), the same way showBuyDialog gates its check
                    // with 300 ms. On completion the info is saved, the service restarts and the
                    // VIP hint is redrawn.
                    if (Util.isFastClick(500)) {
                        selectBuyButton = 0;
                        result_num = 0;
                        userInfo.commit();
                        paySuccessRefresh();
                        vip_listener_hint.setVisibility(UserInfo.getInstance().getIs_year_vip() ? View.VISIBLE : View.GONE);
                    }
                }
            }
            //收藏成功与取消成功，切换状态
        } else if (tag.equals("collect")) {
            // Any reply under this tag flips the local flag, whether it came from adding or
            // removing, and then redraws with a toast.
            isCollect = !isCollect;
            collectStatus(true);
        } else if (tag.equals("playAd")) {
            PlayData playData = (PlayData) obj;
            if (playData != null) {
                //播放页广告设置
                if (playData.getAd_list() != null && playData.getAd_list().size() > 0) {
                    //产生随机数，控制广告位置数据
                    Random random = new Random();
                    // nextInt(size) picks an index from 0 to size-1; with 3 ads, one of 0, 1 or 2.
                    int num = random.nextInt(playData.getAd_list().size());
                    GlideUtil.loadImage(ad_image, playData.getAd_list().get(num).getImg());
                    player_ad_view.setTag(playData.getAd_list().get(num).getLink());
                    player_ad_view.setVisibility(View.VISIBLE);
                }
                //是否开启播放器广告
                PreferenceHelper.putBoolean("player_ad_open", playData.getAd_open());
            }
        } else if (tag.equals("voicedintegral_index")) {
            MissionBean bean = (MissionBean) obj;
            // The larger of the local and server counts is kept, so a local count ahead of the
            // server is not set back.
            if (now_listen_time < bean.getToady_read_duration()) {
                now_listen_time = bean.getToady_read_duration();
            }
            // Shown in whole minutes; 125 seconds gives 2.
            int read_duration = now_listen_time / 60;
            int jifen = bean.getGet_integral();
            if (rank_text == null) {
                return;
            }
            // The flipper is rebuilt: minutes first when above 0, which also restarts the tick,
            // then points when above 0.
            rank_text.removeAllViews();
            if (read_duration > 0) {
                addRankShow(1, read_duration);
                mHandler.removeMessages(LOCAL_TIME_ADD);
                mHandler.sendEmptyMessageDelayed(LOCAL_TIME_ADD, 1000);
            }
            if (jifen > 0) {
                addRankShow(2, jifen);
                rank_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toTaskActivity(activity, 97);
                    }
                });
            }
        } else if (tag.equals("voicedbook_rewardranking")) {
            RewardRankBean rewardRankBean = (RewardRankBean) obj;
            rankBean = rewardRankBean;
            if (rewardRankBean != null && rewardRankBean.getData() != null) {
                // Only the first three rankers are shown. The first makes the row visible, the
                // second adds its avatar, and the third also shows the arrow to the full list.
                for (int i = 0; i < rankBean.getData().size(); i++) {
                    if (i == 0) {
                        GlideUtil.loadImage(head_cover1, rankBean.getData().get(0).getUser_avatar());
                        linear_reward_rank_view.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        head_cover2.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(head_cover2, rankBean.getData().get(1).getUser_avatar());
                    } else if (i == 2) {
                        view.findViewById(R.id.toRight).setVisibility(View.VISIBLE);
                        head_cover3.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(head_cover3, rankBean.getData().get(2).getUser_avatar());
                    }
                }
            }
        } else if (tag.equals("live/channel/related")) {//显示直播推荐
            // An empty or missing list leaves the recommendation hidden.
            LivingRecommendBean livingRecommendBean = (LivingRecommendBean) obj;
            if (livingRecommendBean.getLists() == null || livingRecommendBean.getLists().size() == 0) {
                return;
            }
            showLivingRoom(livingRecommendBean.getLists());
        } else if (tag.equals("voiced_getAnnouncer")) {
            AnnouncerList announcerListBean = (AnnouncerList) obj;
            if (announcerListBean.getAnnouncer_list() != null) {//显示作者直播
                showAuthorLiveInfo(announcerListBean.getAnnouncer_list());
            }
        }
    }

    /**
     * 显示正在直播的直播间
     */
    private void showLivingRoom(List<LivingRecommendBean.ListsBean> lists) {
        // Once an author is live, no recommendation is shown. A recommendation already on screen
        // is hidden by showAuthorLiveInfo instead.
        if (goneRecommendLive) {
            return;
        }
        // Picks one room at random from the non-empty list, the same way the ad is chosen.
        LivingRecommendBean.ListsBean livingBookData = lists.get(new Random().nextInt(lists.size()));
        if (livingBookData == null) {
            return;
        }
        GlideUtil.loadImage(liveCover, livingBookData.getUser_avatar());
        liveRecommendLayout.setVisibility(View.VISIBLE);
        live_room_id = livingBookData.getChannel_id();
        pop = new LivingHintPop(getActivity());
        viewAnim.startAnimation();
        AnimationUtil.titleAnimation(livingLogo);
        // The hint popup opens below the recommendation layout, shifted 6 dp right and 6 dp up,
        // aligned to the start.
        PopupWindowCompat.showAsDropDown(pop, liveRecommendLayout, Util.dp2px(getActivity(), 6f),
                Util.dp2px(getActivity(), -6f), Gravity.START);
    }

    /**
     * 显示顶部栏数据
     */
    public void addRankShow(int num, int value) {
        // num 1 adds a minutes-listened line and num 2 a points line. Any other num adds nothing.
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.play_flipper_layout, null);
            TextView scroll_text = (TextView) view.findViewById(R.id.scroll_text);
            if (rank_text.getVisibility() == View.INVISIBLE) {
                rank_text.setVisibility(View.VISIBLE);
            }
            //数字有颜色变化的文字，写代码实现方式
            if (num == 1) {
                view.findViewById(R.id.listen_image).setVisibility(View.VISIBLE);
                String msg1 = "已收听" + value + "分";
                SpannableString msp1 = new SpannableString(msg1);
                // The colour span starts at index 3, after the three-character prefix. For value
                // 12 the text has 6 characters and indices 3 to 5 ("12" and the unit) are
                // coloured.
                msp1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.sign_in_bg)), 3, msp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的颜色
                scroll_text.setText(msp1);
                rank_text.addView(view);
            } else if (num == 2) {
                view.findViewById(R.id.jifen_text).setVisibility(View.VISIBLE);
                String msg2 = "积分 +" + value;
                SpannableString msp2 = new SpannableString(msg2);
                // The span starts at index 2, so for value 5 the last three characters, " +5", are
                // coloured.
                msp2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white_pink_color)), 2, msp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置textview的颜色
                scroll_text.setText(msp2);
                rank_text.addView(view);
            }
            // The flipper cycles only with two lines; a single line stays still.
            if (rank_text.getChildCount() > 1) {
                rank_text.startFlipping();
            } else {
                rank_text.stopFlipping();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示作者直播信息
     */
    public void showAuthorLiveInfo(List<AnnouncerListBean> list) {
        // The parameter hides the list field. The pager views are rebuilt from scratch, and the
        // pager stays unchanged when no view is made.
        viewPagerList = new ArrayList<>();
        if (list == null) {
            return;
        }
        for (AnnouncerListBean bookAuthorLiveBean : list) {
            AnnouncerListBean.ChannelDataBean channelDataBean = bookAuthorLiveBean.getChannel_data();
            if (channelDataBean == null) {
                continue;
            }
            TextView enter, live_time;
            RoundedImageView live_cover;
            TextView live_title;
            View view;
            RelativeLayout relative_live_banner;
            // is_pre 1 builds an upcoming-live banner with a reminder button and start date.
            // is_pre 0 builds a live banner with an enter button and online count. Any other value
            // hides the pager.
            switch (channelDataBean.getIs_pre()) {
                case 1:
                    view = LayoutInflater.from(activity).inflate(R.layout.live_banner_book_player, null);
                    live_cover = (RoundedImageView) view.findViewById(R.id.live_cover);
                    live_title = (TextView) view.findViewById(R.id.live_title);
                    live_time = (TextView) view.findViewById(R.id.live_time);
                    view.findViewById(R.id.living_gif).setVisibility(View.GONE);
                    enter = (TextView) view.findViewById(R.id.enter);
                    view.findViewById(R.id.close_live_banner).setOnClickListener(this);
                    relative_live_banner = (RelativeLayout) view.findViewById(R.id.relative_live_banner);
                    relative_live_banner.setBackground(ContextCompat.getDrawable(activity, R.mipmap.live_bar_player_bg));
                    relative_live_banner.setOnClickListener(this);
                    viewPagerList.add(view);
                    enter.setText("开播时提醒我");
                    enter.setBackgroundResource(R.drawable.subscribe_live_btn2);
                    relative_live_banner.setTag(channelDataBean.getChannel_id() + "");
                    live_title.setText(channelDataBean.getChannel_name());
                    live_title.setTextColor(ContextCompat.getColor(activity, R.color.white_black_color));
                    live_time.setText(TimeUtil.getMonthAndDay(channelDataBean.getStart_time()));
                    live_time.setTextColor(ContextCompat.getColor(activity, R.color.voice_bg_color));
                    GlideUtil.loadImage(live_cover, bookAuthorLiveBean.getAvatar());
                    break;
                case 0:
                    // A live author hides the recommended room and blocks later recommendations.
                    goneRecommendLive = true;
                    liveRecommendLayout.setVisibility(View.GONE);
                    view = LayoutInflater.from(activity).inflate(R.layout.live_banner_book_player, null);
                    live_cover = (RoundedImageView) view.findViewById(R.id.live_cover);
                    live_title = (TextView) view.findViewById(R.id.live_title);
                    live_time = (TextView) view.findViewById(R.id.live_time);
                    enter = (TextView) view.findViewById(R.id.enter);
                    view.findViewById(R.id.living_gif).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.close_live_banner).setOnClickListener(this);
                    relative_live_banner = (RelativeLayout) view.findViewById(R.id.relative_live_banner);
                    relative_live_banner.setBackground(ContextCompat.getDrawable(activity, R.mipmap.live_bar_player_bg2));
                    // This banner goes to the room directly instead of through onClick's subscribe
                    // path.
                    relative_live_banner.setOnClickListener(v -> {
                        ActivityUtil.toLiveRoomActivity(activity, channelDataBean.getChannel_id() + "");
                    });
                    viewPagerList.add(view);
                    enter.setText("立即进入");
                    enter.setBackgroundResource(R.drawable.white_search_play_btn_bg);
                    relative_live_banner.setTag(channelDataBean.getChannel_id() + "");
                    live_title.setText(channelDataBean.getChannel_name());
                    live_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    live_time.setText(channelDataBean.getOnline_count() + "");
                    live_time.setTextColor(ContextCompat.getColor(activity, R.color.yellow_color));
                    GlideUtil.loadImage(live_cover, bookAuthorLiveBean.getAvatar());
                    break;
                default:
                    liveInfoViewPager.setVisibility(View.GONE);
                    break;
            }
        }
        if (viewPagerList != null && viewPagerList.size() > 0) {
            liveInfoViewPager.setVisibility(View.VISIBLE);
            MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(viewPagerList);
            liveInfoViewPager.setAdapter(myViewPagerAdapter);
        }
    }

    /**
     * Built with the looper of the thread that creates the fragment. Every delayed message is
     * dropped in onDetach, and the tick also stops when playback ends.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case REFRESH_INTEGER:
                    getIntegral();
                    break;
                case LOCAL_TIME_ADD:
                    // One tick is one second. At each whole minute the flipper shows the minutes.
                    // At each whole hour, for example when 3599 becomes 3600 (60 minutes),
                    // PlayAction 5 is posted and the points reload two seconds later.
                    now_listen_time++;
                    if (now_listen_time > 0 && now_listen_time % 60 == 0) {
                        rank_text.removeAllViews();
                        addRankShow(1, now_listen_time / 60);
                        if (now_listen_time / 60 % 60 == 0) {
                            EventBus.getDefault().post(new PlayAction(5));
                            mHandler.sendEmptyMessageDelayed(REFRESH_INTEGER, 2000);//每收听60分钟，延时2秒刷新积分
                        }
                    }
                    //直播图切换显示
                    if (now_listen_time % 2 == 0 && liveInfoViewPager.getChildCount() > 1) {
                        // Every two seconds the live pager moves one page, wrapping to the first.
                        // With 3 children the order is 0, 1, 2, 0.
                        int viewPosition = liveInfoViewPager.getCurrentItem() < liveInfoViewPager.getChildCount() - 1 ?
                                liveInfoViewPager.getCurrentItem() + 1 : 0;
                        liveInfoViewPager.setCurrentItem(viewPosition, true);
                    }
                    mHandler.sendEmptyMessageDelayed(LOCAL_TIME_ADD, 1000);
                    break;
                case UPDATA_PAYRESULT:
                    getRechargeUserInfo(pay_type);
                    break;
                case UPDATA_SHARE_HINT:
                    share_remind.clearAnimation();
                    share_remind.setVisibility(View.GONE);
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    /**
     * 书籍收藏状态
     */
    public void collectStatus(boolean isShowToast) {
        // Redraws the collect icon and label from isCollect. The toast runs only when the change
        // came from a collect reply.
        try {
            Drawable collectDraw = ContextCompat.getDrawable(activity, isCollect ? R.mipmap.book_new_collect : R.mipmap.book_new_no_collect);
            collectDraw.setBounds(0, 0, collectDraw.getIntrinsicWidth(), collectDraw.getIntrinsicHeight());
            play_collect.setCompoundDrawables(null, collectDraw, null, null);
            play_collect.setText(isCollect ? "已收藏" : "收藏");
            String msg = isCollect ? "收藏成功" : "取消成功";
            if (isShowToast) {
                ToastUtil.showShort(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String tag, Object obj) {
        // Called by the buy dialogs and by PlayerUtils.buyChapter, which get this fragment as
        // CallBack. After logging the event, the bought chapter restarts from its beginning.
        Util.eventMethod(activity, "listener_vip_chapter");
        currentPosition = 0;
        paySuccessRefresh();
    }

    @Override
    public void fail(String tag, Object obj) {

    }

    //保存当前播放的书籍及章节ID
    public void saveLastPlayBookId() {
        // These saved ids are what paySuccessRefresh and the bookId fallbacks read back.
        if (detailBean != null) {
            PreferenceHelper.putInt("now_book_id", detailBean.getBook_id());
        }
        if (chapterBean != null) {
            PreferenceHelper.putInt("now_chapter_id", (int) chapterBean.getChapter_id());
        }
    }

    //回退
    public void back() {
        // Posts PlayAction 5 with 0, saves the play state, and passes cover, chapter, sort and
        // collect state to the mini-player listeners that are registered.
        if (player != null && chapterBean != null && detailBean != null) {
            EventBus.getDefault().post(new PlayAction(5, 0));
            PreferenceHelper.putBoolean("is_play", player.getPlayWhenReady());
            if (ListenerManager.getInstance().getPlayerButtonShow() != null) {
                ListenerManager.getInstance().getPlayerButtonShow().onShow(false, player.getPlayWhenReady(), detailBean.getBook_image());
            }
            if (ListenerManager.getInstance().getPlayerButtonDetailShow() != null) {
                ListenerManager.getInstance().getPlayerButtonDetailShow().onShow((int) chapterBean.getChapter_id(), player.getPlayWhenReady(), chapterBean.getSort(), isCollect);
            }
        }
    }

    @Override
    public void speed(int position) {
        // position is an index into speedList; the pitch stays at 1.
        String str = speedList[position] + "x";
        tv_speed_num.setText(str.replace(".0", ""));
        if (player != null) {
            PlaybackParameters playbackParameters = new PlaybackParameters(speedList[position], 1f);
            player.setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public void onGridItemClickListener(View view, int position, int minute, boolean isStart) {
        // Timer grid position 0 sends PlayAction 2 with minutes turned into seconds (30 becomes
        // 1800). Position 1 sends PlayAction 4 with the value unchanged.
        PlayAction action = null;
        if (position == 0) {
            action = new PlayAction(2, isStart, minute * 60);
        } else if (position == 1) {
            action = new PlayAction(4, isStart, minute);
        }
        EventBus.getDefault().post(action);
        dingshiImage(isStart);
    }

    /**
     * Shows the timer icon and label as set or unset; PlayAction 3 with a stopped alarm resets it.
     */
    public void dingshiImage(boolean isOpen) {
        Drawable collectDraw = ContextCompat.getDrawable(activity, isOpen ? R.mipmap.white_dingshi_true : R.mipmap.while_dingshi);
        collectDraw.setBounds(0, 0, collectDraw.getIntrinsicWidth(), collectDraw.getIntrinsicHeight());
        play_dingshi.setCompoundDrawables(null, collectDraw, null, null);
        play_dingshi.setText(isOpen ? "已定时" : "定时");
    }

    /**
     * The delete call takes book_ids and the add call takes book_id. Nothing is sent unless
     * AppUtils.isLogin passes, and the reply toggles isCollect.
     */
    public void addcollect() {
        if (detailBean == null) {
            return;
        }
        if (AppUtils.isLogin(activity)) {
            Map<String, String> params = new HashMap<>();
            params.put(isCollect ? "book_ids" : "book_id", detailBean.getBook_id() + "");
            request.get("collect", isCollect ? "voiced_delCollect" : "voiced_addCollect", params);
        }
    }


    @Override
    public void check(long time) {
        // Confirming the data reminder resumes playback and stores the time, so the next seven
        // days pass without a reminder.
        player.setPlayWhenReady(true);
        PreferenceHelper.putLong("play_network_hint", time);
    }

    @Override
    public void itemClick(int chapterId, int sort, int position) {
        // A chapter picked in the list dialog restarts the service in mode 1 with that chapter,
        // its sort as index, and the given position.
        try {
            ActivityUtil.toPlayService(activity, bookId, chapterId, sort, position, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
