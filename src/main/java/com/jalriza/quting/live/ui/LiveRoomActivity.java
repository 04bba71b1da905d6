/*
 * Runs the screen of a voice live room, for either the anchor or a listener, decided by an intent
 * flag or by an anchor id stored for the channel. Setup starts and binds LiveRoomService; once
 * bound, the service's ChatRoomManager feeds the seat, audience and chat lists and supplies the
 * room detail that fills the header. Events from the room arrive through chatRoomEventListener,
 * which packs each one into a Message for the handler, so all view updates run on the main looper.
 * Leaving, minimizing, a kick or the end of the live all go through destroy, which tears down once
 * and can leave the service running.
 */
package com.jalriza.quting.live.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.ShareBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.dialog.community.CommunityReportDialog;
import com.jalriza.quting.dialog.community.CommunityShareDialog;
import com.jalriza.quting.dialog.community.FansGroupOverdueDialog;
import com.jalriza.quting.enumeration.LoginStateEnum;
import com.jalriza.quting.enumeration.PayResultEnum;
import com.jalriza.quting.enumeration.ShareTimeEnum;
import com.jalriza.quting.live.adapter.LiveListAdapter;
import com.jalriza.quting.live.adapter.MessageListAdapter;
import com.jalriza.quting.live.adapter.SeatGridAdapter;
import com.jalriza.quting.live.dialog.AnchorInfoDialog;
import com.jalriza.quting.live.dialog.InputDialog;
import com.jalriza.quting.live.dialog.JoinFansGroupDialog;
import com.jalriza.quting.live.dialog.LiveFinishAudienceWidow;
import com.jalriza.quting.live.dialog.LiveFinishWidow;
import com.jalriza.quting.live.dialog.LiveRealNameDialog;
import com.jalriza.quting.live.dialog.MoreMenuDialog;
import com.jalriza.quting.live.dialog.MusicPlayerDialog;
import com.jalriza.quting.live.dialog.NoticeEditDialog;
import com.jalriza.quting.live.dialog.SoundEffectsDialog;
import com.jalriza.quting.live.manager.ChatRoomEventListener;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.LiveRoomShowDialog;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.manager.WrapContentLinearLayoutManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.HomePageLiveBean;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.live.service.LiveRoomService;
import com.jalriza.quting.live.util.AlertUtil;
import com.jalriza.quting.live.util.SvgaUtils;
import com.jalriza.quting.live.widget.LiveGiftView;
import com.jalriza.quting.live.widget.SpreadView;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AnimationUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.SoftKeyBoardListener;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGAImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for seat and chat item taps, the chat input's editor action, the notice
 * dialog's dismissal and touches on the drawer, besides the room dialog callbacks it registers
 * with ListenerManager.
 */
public class LiveRoomActivity extends BaseActivity implements LiveRoomShowDialog, SeatGridAdapter.OnItemClickListener, TextView.OnEditorActionListener, DialogInterface.OnDismissListener, MessageListAdapter.OnItemClickListener, View.OnTouchListener {
    private SpreadView view_anim;
    private DrawerLayout drawerLayout;
    private ChatRoomManager mManager;
    /**
     * Room detail from the server; it stays null until onRoomDetailShow runs, and many click paths
     * read it directly.
     */
    private LiveRoomDetail.DataBean bean;
    public static final String ROOM_NAME = "roomName";
    public static final String ISANCHOR = "isAnchor";
    public static final String BUNDLE_KEY_CHANNEL_ID = "channelId";
    private SeatGridAdapter mSeatAdapter;
    private SeatGridAdapter mMemberAdapter;
    private RecyclerView rv_seat_grid;
    private RecyclerView rv_audience_grid;
    private RecyclerView rv_message_list;
    private RecyclerView recommendRecycleView;
    private RoundedImageView head_image;
    private TextView viewFlipper, unReadMessage, tv_title, room_gift_num, audience_num, toDay_task, notice_button, fans_enter_anim, fans_follow, et_input;
    private AppCompatTextView text_notice;
    private LinearLayout linear_notice, ll_gift_group;
    private MessageListAdapter mMessageAdapter;
    private LiveListAdapter liveRecommendAdapter;
    private int userId;
    private String mChannelId;
    private boolean isAnchor = false, reLogin = false;
    private boolean isInFansGroup = false;
    /**
     * Online listener count; onMemberCountUpdated writes it, and the room detail seeds it only
     * while it is still 0.
     */
    private int member_num;
    /**
     * Request codes for the permission prompt: the first resumes service startup, the second
     * resumes taking a seat.
     */
    private final int PERMISSION_REQ_ID = 22;
    private final int PERMISSION_REQ_ID_TWO = 23;
    private final int LOCAL_MUSIC_CODE = 100;
    /**
     * Handler 'what' codes; they start at 101, so they stay apart from the connection states 1 to
     * 5 that onConnectionStateChanged posts as raw 'what' values.
     */
    private final int SCROLL_TO_BOTTOM = 101;
    private final int COUNT_DOWN = 102;
    private final int UPDATA_MESSAGE = 103;
    private final int UPDATA_RECHARGE_MONEY = 104;
    private final int UPDATA_JOIN_MESSAGE = 105;
    private final int GONE_JOIN_MESSAGE = 106;
    private final int SHOW_GIFT_MESSAGE = 107;
    private final int ON_MEMBER_UPDATA = 108;
    private final int ON_SEAT_UPDATED = 109;
    private final int ON_SEAT_VOLUME_UPDATED = 110;
    private final int ON_USER_STATUS_CHANGED = 111;
    private final int ON_USER_COUNT_UPDATA = 112;
    private final int ON_WHEAT_INVITED = 113;
    private final int ON_LIVE_FINISH = 114;
    private final int AUDIO_MIXING_STATE_CHANGED = 115;
    private final int NOTICE_CHANGE = 116;
    private final int BACKGROUND_IMAGE_CHANGE = 117;
    private final int ON_WHEAT_CHANGE = 118;
    private final int ON_DISABLE_INPUT = 119;
    private final int CLOSE_NOTICE_VIEW = 120;
    private final int KICK_ROOM = 121;
    private boolean seatIsOpen;
    /**
     * Seat chosen for the next toBroadcaster call, kept in a field so onRequestPermissionsResult
     * can use it after the prompt.
     */
    private int seat_position = 0;
    private AppCompatImageView cb_mixing;
    private AppCompatImageView give_gift, btn_changer, btn_mic, btn_speaker;
    private LiveGiftView liveGiftView;
    private InputDialog dialogInstance;
    private PowerManager pManager;
    private PowerManager.WakeLock mWakeLock;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private ImageView share_live, share_live_member, live_report;
    private Timer timer;
    /**
     * Seconds of live time for the anchor; COUNT_DOWN raises it by one on each tick.
     */
    private int second;
    /**
     * Label prefix, enabled flag and icon for the current connection state; the connection cases
     * of the handler set them, and COUNT_DOWN puts connect_text in front of the elapsed time.
     */
    private String connect_text = "直播中 ";
    private boolean enabled = true;
    private int connect_status_image = R.mipmap.live_connect_status3;
    private TextView live_status;

    private ImageView live_connect_status, close_anim, room_bg;
    private JoinFansGroupDialog joinFansGroupDialg;
    private NoticeEditDialog noticeEditDialog;
    private boolean isKeyBoardShow = false;
    private String from_share_channel;
    private String from_friend;
    private RelativeLayout container;
    /**
     * Index of the last chat item the user has seen; UPDATA_MESSAGE measures from it how many
     * messages are unread.
     */
    private int lastPosition = 0;
    /**
     * Set once destroy has run, which turns later destroy calls into no-ops.
     */
    private boolean isDestroyed;
    private SVGAImageView svgaImage;
    private SvgaUtils svgaUtils;
    private LiveFinishWidow liveFinishWidow;
    private LiveRealNameDialog invitedDialog;
    private List<HomePageLiveBean> list;
    private MusicPlayerDialog musicPlayerDialog;
    /**
     * Created during field setup on the thread that builds the activity, so the callback runs on
     * the main looper; each case works out one kind of UI update posted by the room listener, the
     * timer or the activity itself, and every exception is caught and printed so one bad message
     * cannot break later ones.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    // Posted once a second by MyTask for the anchor; the status text reads as the
                    // connection prefix followed by the time formatted from second.
                    case COUNT_DOWN:
                        second++;
                        live_status.setText(connect_text+TimeUtil.getHourMinuteSecondTime(second));
                        // Message 40009 goes out at second 60 and then at every multiple of 300,
                        // for example at 300, 600 and 900, which makes 60 the only off-grid send.
                        if (second == 60 || second % 300 == 0) {
                            mManager.sendMessage("", 40009);
                        }
                        if (second == 60) {
                            mManager.addHintMessage(R.string.live_one_minute);
                        }
                        // At 180 seconds a hint appears only if the room reward is still the
                        // string "0", meaning no gift has raised it yet.
                        if (second == 60 * 3 && bean.getReward().equals("0")) {
                            mManager.addHintMessage(R.string.live_three_minute_no_gift);
                        }
                        break;
                    case SCROLL_TO_BOTTOM:
                        if (rv_message_list != null) {
                            rv_message_list.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                        }
                        break;
                    case UPDATA_MESSAGE:
                        try {
                            // Position of the newly added message; a negative value instead means
                            // the whole list was replaced, and the else branch handles it.
                            int position = (int) msg.obj;
                            if (position >= 0) {
                                int visibleItemCount = linearLayoutManager.getChildCount();
                                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                // Example: lastPosition 10 and position 14 give 4 unread; if the
                                // last visible item is 9 with 8 rows on screen, 14 - 9 = 5 > 2, so
                                // the badge shows 4 and the list does not move.
                                int messageCount = position - lastPosition;
                                // The badge appears only when the reader has scrolled up by more
                                // than two items; lastPosition is left alone, so the unread count
                                // keeps growing until the user reaches the bottom.
                                if (lastVisibleItem > 0 && lastVisibleItem >= visibleItemCount - 1) {
                                    if (position - lastVisibleItem > 2) {
                                        unReadMessage.setTag(position);
                                        unReadMessage.setText(String.format(getString(R.string.unreader_msg), messageCount));
                                        unReadMessage.setVisibility(View.VISIBLE);
                                        return true;
                                    }
                                }

                                unReadMessage.setVisibility(View.GONE);
                                // A gap of more than one since the last seen item means earlier
                                // inserts were never notified, so the whole list is refreshed; a
                                // single new item is inserted with animation.
                                if (messageCount > 1) {
                                    mMessageAdapter.notifyDataSetChanged();
                                } else {
                                    mMessageAdapter.notifyItemInserted(position);
                                }
                                rv_message_list.scrollToPosition(position);
                                lastPosition = position;
                            } else {
                                // Whole-list reload: a safety hint from the room detail is
                                // appended, then the list is redrawn and scrolled to its last
                                // item, which becomes the new lastPosition.
                                if (bean != null) {
                                    mMessageAdapter.addSafeHint(bean.getSafe());
                                }
                                lastPosition = (mMessageAdapter.getItemCount() - 1);
                                mMessageAdapter.notifyDataSetChanged();
                                rv_message_list.scrollToPosition(lastPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case UPDATA_JOIN_MESSAGE:
                        Bundle data = msg.getData();
                        int follow_level = data.getInt("follow_level");
                        String content = data.getString("content");
                        boolean inFansGroup = data.getBoolean("inFansGroup");
                        if (inFansGroup) {
                            // A fans group member's join text has the plain "entered the room"
                            // phrase swapped for the fans version before styling.
                            content = content.replace(getString(R.string.into_living_room), getString(R.string.fans_into_living_room));
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        // When the text holds a tab or a double space, everything before the first
                        // of these counts as the user name and is coloured; a tab takes priority
                        // over spaces.
                        if (content.contains("\t") || content.contains("  ")) {
                            String name = content.substring(0, content.indexOf("\t") != -1 ? content.indexOf("\t") : content.indexOf("  "));
                            builder = Util.setTextColor(LiveRoomActivity.this, content, R.color.community_label_hint_color2, name);
                        }
                        if (inFansGroup) {
                            fans_enter_anim.setText(builder);
                            // Backgrounds go up one step per ten fan levels, so level 25 picks
                            // index 2; a level past the end of the table keeps the current
                            // background.
                            int index = follow_level / 10;
                            if (index < ChannelData.fans_enter_bg.length) {
                                fans_enter_anim.setBackgroundResource(ChannelData.fans_enter_bg[index]);
                            }
                            AnimationUtil.textViewScrollLeft(fans_enter_anim, true, 1800, true);
                        } else {
                            viewFlipper.setText(builder);
                            AnimationUtil.textViewScrollUp(viewFlipper, true);
                        }
                        // After 3 seconds GONE_JOIN_MESSAGE hides the same view, carrying
                        // inFansGroup so it knows which of the two views was shown.
                        Message msg1 = new Message();
                        msg1.what = GONE_JOIN_MESSAGE;
                        msg1.obj = inFansGroup;
                        handler.sendMessageDelayed(msg1, 3000);
                        break;
                    case GONE_JOIN_MESSAGE:
                        boolean show = (boolean) msg.obj;
                        if (!show) {
                            AnimationUtil.textViewScrollUp(viewFlipper, false);
                        } else {
                            AnimationUtil.textViewScrollLeft(fans_enter_anim, true, 1800, false);
                        }
                        break;
                    case UPDATA_RECHARGE_MONEY:
                        // Runs 1.8 seconds after a successful payment; while the gift panel is
                        // showing it calls setMonreyDataShow(false) on it.
                        if (liveGiftView != null) {
                            if (liveGiftView.getLiveGiftViewISVisibility()) {
                                liveGiftView.setMonreyDataShow(false);
                            }
                        }
                        break;
                    case SHOW_GIFT_MESSAGE:
                        Bundle giftData = msg.getData();
                        String contentData = giftData.getString("content");
                        String userId = giftData.getString("userId");
                        String toUserId = giftData.getString("toUserId");
                        String giftId = giftData.getString("giftId");
                        int amount = giftData.getInt("reward");
                        int num = giftData.getInt("num");
                        // The first-gift hint is tied to a stored flag and needs the room reward
                        // to still be "0"; the flag is set even when the sender or gift name
                        // cannot be resolved, so the hint is tried only once.
                        if (bean.getReward().equals("0") && !PreferenceHelper.getBoolean("get_first_gift", false)) {
                            Member giftUser = mManager.getChannelData().getMember(userId);
                            String gifName = mManager.getChannelData().getGifData(giftId).getTitle();
                            if (giftUser != null && !TextUtils.isEmpty(gifName)) {
                                mManager.addHintMessage(getString(R.string.get_first_gift, giftUser.getUser_nickname(), gifName));
                            }
                            PreferenceHelper.putBoolean("get_first_gift", true);
                        }
                        // reward is taken as the room's new total, not an increment, so it
                        // replaces both the header text and the cached detail value.
                        room_gift_num.setText("" + amount);
                        bean.setReward("" + amount);
                        mManager.showNumberGift(contentData, userId, toUserId, giftId, num);
                        showSVGAGift(contentData, userId, giftId, num);
                        break;
                    case ON_MEMBER_UPDATA:
                        String id = (String) msg.obj;
                        mSeatAdapter.notifySeatItemChanged(id, false);
                        mMemberAdapter.notifyItemMemberChanged(id, false);
                        break;
                    case ON_SEAT_UPDATED:
                        int position = (int) msg.obj;
                        mSeatAdapter.notifyItemChanged(position);
                        break;
                    case ON_SEAT_VOLUME_UPDATED:
                        String speakingUser = (String) msg.obj;
                        // The anchor has no seat cell, so their speech drives the ripple view; any
                        // other speaker's seat is refreshed with the speaking flag set.
                        if (mManager.getChannelData().isAnchor(speakingUser)) {
                            view_anim.startAnimation();
                        } else {
                            mSeatAdapter.notifySeatItemChanged(speakingUser, true);
                        }
                        break;
                    case ON_USER_STATUS_CHANGED:
                        Bundle data2 = msg.getData();
                        String state_id = data2.getString("userId");
                        Boolean mute = data2.getBoolean("muted");
                        // The seat grid and the audience strip both draw the user, so both are
                        // refreshed before any registered status listener is told about the mute
                        // change.
                        mSeatAdapter.notifySeatItemChanged(state_id, false);
                        mMemberAdapter.notifyItemMemberChanged(state_id, false);
                        if (ListenerManager.getInstance().getUserStatusChange() != null) {
                            ListenerManager.getInstance().getUserStatusChange().onUserStatusChanged(state_id, mute);
                        }
                        break;
                    case ON_USER_COUNT_UPDATA:

                        // The welcome hint shows when the count reaches 2 and the share hint when
                        // it reaches 3, each only while its stored flag is unset; the flag is
                        // written right after, so later visits skip it.
                        if (member_num == 2) {
                            if (!PreferenceHelper.getBoolean("welcome_first_friend", false)) {
                                mManager.addHintMessage(R.string.welcome_first_friend);
                            }
                            PreferenceHelper.putBoolean("welcome_first_friend", true);
                        } else if (member_num == 3) {
                            if (!PreferenceHelper.getBoolean("start_friend_share", false)) {
                                mManager.addHintMessage(R.string.start_friend_share);
                            }
                            PreferenceHelper.putBoolean("start_friend_share", true);
                        }
                        audience_num.setText(getString(R.string.now_listener_member, member_num));
                        break;
                    case ON_WHEAT_INVITED:
                        // Only one invite dialog is kept; a new invite dismisses the earlier one
                        // first.
                        if (invitedDialog != null) {
                            invitedDialog.dismiss();
                            invitedDialog = null;
                        }
                        invitedDialog = new LiveRealNameDialog(LiveRoomActivity.this, getString(R.string.invite_open_mic), getString(R.string.agree_invite), getString(R.string.refuse_invite), (dialog, which) -> {
                            if (AppUtils.isLoginDialog(LiveRoomActivity.this)) {
                                // The first empty seat is stored before the permission check so
                                // the permission result path can take the same seat.
                                seat_position = mManager.getChannelData().firstIndexOfEmptySeat();
                                if (checkPermission(true, PERMISSION_REQ_ID_TWO)) {
                                    // Accepting the invite takes the first empty seat, not the
                                    // seat named in the invite. This is skipped when permission is
                                    // missing, and the permission result path then uses the same
                                    // seat stored in seat_position.
                                    mManager.toBroadcaster(LiveRoomActivity.this.userId + "", seat_position);
                                    mManager.sendMessage(getString(R.string.invite_open_mic_success, UserInfo.getInstance().getUsername()), 20013);
                                }
                            }
                        }, null);
                        break;
                    case ON_LIVE_FINISH:
                        // The value comes from onLiveFinished's anchorFinish flag; when true,
                        // everyone is moved off the mic and a result window for the anchor is
                        // shown.
                        boolean audience = (boolean) msg.obj;
                        if (audience) {
                            mManager.toAudienceOfAll();
                            // destroy(false, true) leaves the channel and stops the service but
                            // keeps the activity open, so the popup anchored on container stays
                            // visible.
                            destroy(false, true);
                            liveFinishWidow = new LiveFinishWidow(LiveRoomActivity.this, mManager.getChannelData().getAnchorId(), mChannelId);
                            liveFinishWidow.showAtLocation(container, 0, 0, 0);
                        } else {
                            // The listener's result window shows the user's own reward from the
                            // detail, or "0" when the detail or user is missing.
                            String reward1 = "0";
                            if (bean != null && bean.getUser() != null) {
                                reward1 = bean.getUser().getReward();
                            }
                            LiveFinishAudienceWidow audienceWidow = new LiveFinishAudienceWidow(LiveRoomActivity.this, mManager.getChannelData().getAnchorId(), mManager.getChannelData().getmAnchorName(), mManager.getChannelData().getmAnchorAvatar(), reward1);
                            audienceWidow.showAtLocation(container, 0, 0, 0);
                            destroy(false, true);
                        }
                        break;
                    case AUDIO_MIXING_STATE_CHANGED:
                        int state = (int) msg.obj;
                        if (musicPlayerDialog != null) {
                            musicPlayerDialog.onAudioMixingStateChanged(state);
                        }
                        break;
                    case NOTICE_CHANGE:
                        int statusCode = msg.arg1;
                        String noticeText = (String) msg.obj;
                        switch (statusCode) {
                            // Code 60000 stores the new notice on the detail and then falls
                            // through into 60001, so both codes show the banner; 60001 alone only
                            // displays it.
                            case 60000:
                                if (bean != null) {
                                    bean.setNotice(noticeText);
                                }
                            case 60001:
                                text_notice.requestFocus();
                                text_notice.setText(noticeText);
                                AnimationUtil.textViewScrollLeft(linear_notice, false, 2500, true);
                                // The banner slides out after 60 seconds through
                                // CLOSE_NOTICE_VIEW, unless destroy clears the queue first.
                                handler.sendEmptyMessageDelayed(CLOSE_NOTICE_VIEW, 60000);
                                break;
                            case 60004:
                            case 60005:
                                // Codes 60004 and 60005 are not shown in the banner; they become
                                // chat entries through the manager, and any other code is ignored.
                                mManager.addMessage(new com.jalriza.quting.live.model.Message(statusCode, noticeText, 0));
                                break;
                            default:
                                break;
                        }
                        break;
                    case BACKGROUND_IMAGE_CHANGE:
                        String url = (String) msg.obj;
                        if (bean != null) {
                            // An empty URL clears the background and hides the shadow layer;
                            // either way the detail keeps the current value for the notice editor,
                            // and nothing changes while the detail is null.
                            if (!TextUtils.isEmpty(url)) {
                                bean.setBackground_image(url);
                                GlideUtil.loadImage(room_bg, url);
                                findViewById(R.id.live_bg_shadow).setVisibility(View.VISIBLE);
                            } else {
                                bean.setBackground_image(null);
                                room_bg.setImageResource(0);
                                findViewById(R.id.live_bg_shadow).setVisibility(View.GONE);
                            }
                        }
                        break;
                    case ON_WHEAT_CHANGE:
                        boolean isOpenWheat = (boolean) msg.obj;
                        // Acts only on a real change of the seat area state, so repeated notices
                        // of the same state leave the grid and scroll position alone.
                        if (isOpenWheat != seatIsOpen) {
                            seatIsOpen = isOpenWheat;
                            bean.setSeatIsOpen(seatIsOpen);
                            rv_seat_grid.setVisibility(seatIsOpen ? View.VISIBLE : View.GONE);
                            btn_mic.setImageResource(seatIsOpen ? R.mipmap.live_close_mai : R.mipmap.live_lian_mai);
                            rv_message_list.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                        }
                        break;
                    case ON_DISABLE_INPUT:
                        Bundle dataInput = msg.getData();
                        String disableInputText = dataInput.getString("msg");
                        boolean isOpen = dataInput.getBoolean("isOpen");
                        // isOpen true means chat is muted for listeners: their input is disabled
                        // and shows the given text, or a default hint when the text is empty; the
                        // anchor's input never changes.
                        mManager.getChannelData().setDisenableInput(isOpen);
                        if (TextUtils.isEmpty(disableInputText)) {
                            if (isOpen) {
                                disableInputText = getString(R.string.open_all_disable_input);
                            } else {
                                disableInputText = getString(R.string.placeholder);
                            }
                        }
                        if (!mManager.getChannelData().isAnchorMyself()) {
                            et_input.setEnabled(isOpen ? false : true);
                            et_input.setHint(disableInputText);
                        }
                        break;
                    case CLOSE_NOTICE_VIEW:
                        AnimationUtil.textViewScrollLeft(linear_notice, false, 2500, false);
                        break;
                    case KICK_ROOM:
                        // Kicked users must confirm the dialog, which then runs the full teardown
                        // and finishes the screen.
                        AlertUtil.showLiveFinishDialog(LiveRoomActivity.this, getString(R.string.user_kick_room), (dialog, which) -> destroy_2());
                        break;
                    // 连接状态
                    case 1:
                    case 5:
                        connect_text = "连接断开";
                        enabled = false;
                        connect_status_image = R.mipmap.live_connect_status1;
                        live_connect_status.setImageResource(connect_status_image);
                        live_status.setEnabled(enabled);
                        break;
                    case 2:
                        connect_text = "正在连接...";
                        enabled = true;
                        connect_status_image = R.mipmap.live_connect_status2;
                        live_connect_status.setImageResource(connect_status_image);
                        live_status.setEnabled(enabled);
                        break;
                    case 3:
                        connect_text = "直播中 ";
                        enabled = true;
                        connect_status_image = R.mipmap.live_connect_status3;
                        live_connect_status.setImageResource(connect_status_image);
                        live_status.setEnabled(enabled);
                        break;
                    case 4:
                        connect_text = "正在连接...";
                        enabled = false;
                        connect_status_image = R.mipmap.live_connect_status1;
                        live_connect_status.setImageResource(connect_status_image);
                        live_status.setEnabled(enabled);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    });

    @Override
    public void initViewFromXML() throws Exception {
        // Binds every view field from the room layout; the drawer's scrim is made transparent so
        // opening it does not dim the room.
        setContentView(R.layout.activity_chat_room);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        container = findViewById(R.id.container);
        view_anim = findViewById(R.id.view_anim);
        unReadMessage = findViewById(R.id.unReadMessage);
        tv_title = findViewById(R.id.room_name);
        room_gift_num = findViewById(R.id.room_gift_num);
        head_image = findViewById(R.id.head_image);
        btn_speaker = findViewById(R.id.btn_speaker);
        give_gift = findViewById(R.id.give_gift);
        svgaImage = findViewById(R.id.svgaImage);
        live_connect_status = findViewById(R.id.live_connect_status);
        close_anim = findViewById(R.id.close_anim);
        room_bg = findViewById(R.id.room_bg);
        share_live = findViewById(R.id.share_live);
        share_live_member = findViewById(R.id.share_live_member);
        live_report = findViewById(R.id.live_report);
        audience_num = findViewById(R.id.audience_num);
        toDay_task = findViewById(R.id.toDay_task);
        text_notice = findViewById(R.id.text_notice);
        notice_button = findViewById(R.id.notice_button);
        live_status = findViewById(R.id.live_status);
        fans_follow = findViewById(R.id.fans_follow);
        rv_seat_grid = findViewById(R.id.rv_seat_grid);
        rv_audience_grid = findViewById(R.id.rv_audience_grid);
        fans_enter_anim = findViewById(R.id.fans_enter_anim);
        viewFlipper = findViewById(R.id.viewFlipper);
        rv_message_list = findViewById(R.id.rv_message_list);
        recommendRecycleView = findViewById(R.id.recommendRecycleView);
        linear_notice = findViewById(R.id.linear_notice);
        cb_mixing = findViewById(R.id.cb_mixing);
        btn_changer = findViewById(R.id.btn_changer);
        btn_mic = findViewById(R.id.btn_mic);
        ll_gift_group = findViewById(R.id.ll_gift_group);
        et_input = findViewById(R.id.et_input);
    }

    @Override
    public void initData() throws Exception {
        // The EventBus registration and the wake lock taken here are both undone in destroy; the
        // wake lock keeps the screen bright for as long as the room is open.
        EventBus.getDefault().register(this);
        // Registers this activity as the dialog host for room callbacks and pauses any
        // notification control while the room is open.
        ListenerManager.getInstance().setShowDialog(this);
        if (ListenerManager.getInstance().getNotifyControl() != null) {
            ListenerManager.getInstance().getNotifyControl().pause();
        }
        pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);//电源管理服务
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LiveRoomActivity");
        mWakeLock.acquire();
        Intent intent = getIntent();
        userId = UserInfo.getInstance().getUser_id();
        from_share_channel = intent.getStringExtra("share_channel");
        from_friend = intent.getStringExtra("fd");
        // Channel id and anchor flag come from the intent; the share channel and friend extras are
        // handed to the manager once the service binds.
        mChannelId = intent.getStringExtra(BUNDLE_KEY_CHANNEL_ID);
        isAnchor = intent.getBooleanExtra(ISANCHOR, false);
        initView();
    }

    public void initView() {
        // Publishes the current user id on ChannelData through a static field, so room data code
        // can compare ids with it.
        ChannelData.member_user_id = userId;
        // Reopening a room without the anchor flag still restores anchor mode when this user's id
        // was stored as the channel's anchor; this needs a non-empty channel id and a logged-in,
        // non-zero user id.
        if (!isAnchor && !TextUtils.isEmpty(mChannelId) && userId != 0 && PreferenceHelper.getInt("live_author_id_" + mChannelId, 0) == userId) {
            isAnchor = true;
        }
        if (isAnchor) {
            // The anchor's side drawer is locked closed, their id is stored for the channel, and
            // gift sending is hidden; audience-only controls are shown in the other branch.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            PreferenceHelper.putInt("live_author_id_" + mChannelId, userId);
            //直播连接状态
            live_status.setVisibility(View.VISIBLE);
            // 任务
            toDay_task.setVisibility(View.VISIBLE);
            // 送礼
            give_gift.setVisibility(View.GONE);
            // The anchor's own avatar is not clickable.
            head_image.setEnabled(false);
        } else {
            //直播状态
            live_connect_status.setVisibility(View.GONE);
            //分享直播
            share_live.setVisibility(View.GONE);
            // 音乐
            cb_mixing.setVisibility(View.GONE);
            //变声按钮
            btn_changer.setVisibility(View.GONE);
            //上下麦按钮
            btn_mic.setVisibility(View.GONE);
            btn_speaker.setVisibility(View.GONE);

            live_status.setVisibility(View.GONE);
            share_live_member.setVisibility(View.VISIBLE);
            live_report.setVisibility(View.VISIBLE);
            give_gift.setVisibility(View.VISIBLE);
            fans_follow.setVisibility(View.VISIBLE);
        }
        // The seat and audience lists are not built here because their adapters need the manager,
        // which exists only after the service binds.
        initMessageRecyclerView();
        initRecommendRecycleView();
    }

    @Override
    public void fillView() throws Exception {
        // Service startup is the last setup step; the listeners are attached separately in
        // initListener.
        initService();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.audience_more).setOnClickListener(this);
        share_live.setOnClickListener(this);
        cb_mixing.setOnClickListener(this);
        btn_changer.setOnClickListener(this);
        btn_mic.setOnClickListener(this);
        btn_speaker.setOnClickListener(this);
        findViewById(R.id.toDay_task).setOnClickListener(this);
        findViewById(R.id.shouhu).setOnClickListener(this);
        live_report.setOnClickListener(this);
        share_live_member.setOnClickListener(this);
        fans_follow.setOnClickListener(this);
        head_image.setOnClickListener(this);
        give_gift.setOnClickListener(this);
        room_gift_num.setOnClickListener(this);
        notice_button.setOnClickListener(this);
        text_notice.setOnClickListener(this);
        unReadMessage.setOnClickListener(this);
        et_input.setOnClickListener(this);
        et_input.setOnEditorActionListener(this);
        // Any touch on the drawer hides the keyboard; onTouch returns false, so the drawer still
        // gets the event.
        drawerLayout.setOnTouchListener(this);
        // Tracks whether the keyboard is open; the InputDialog dismiss callback reads
        // isKeyBoardShow to decide whether to toggle the keyboard shut.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isKeyBoardShow = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isKeyBoardShow = false;
            }
        });
        rv_message_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the bottom by hand counts as having read everything: lastPosition moves
                // to the last item and the unread badge hides.
                if (isSlideToBottom(recyclerView)) {
                    if (mMessageAdapter != null) {
                        lastPosition = mMessageAdapter.getItemCount() - 1;
                    }
                    unReadMessage.setVisibility(View.GONE);
                }
            }
        });
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // Bottom is reached when visible extent plus scroll offset covers the full range; for
        // example 800 + 1200 >= 2000 is true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    private void initSeatRecyclerView() {
        // Change animations are turned off because seats are redrawn often, for example on every
        // volume indication, and a cross-fade would flicker.
        rv_seat_grid.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = rv_seat_grid.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The same adapter class works in two modes: mode 0 for the four-column seat grid and mode
        // 1 for the horizontal audience strip, and both send taps to onItemClick.
        mSeatAdapter = new SeatGridAdapter(this, mManager, 0);
        mSeatAdapter.setOnItemClickListener(this);
        rv_seat_grid.setAdapter(mSeatAdapter);
        rv_seat_grid.setLayoutManager(new GridLayoutManager(this, 4));
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_seat_spacing);
        rv_seat_grid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Full spacing left and right but half above and below, so two stacked rows add up
                // to one full spacing between them.
                outRect.set(spacing, spacing / 2, spacing, spacing / 2);
            }
        });

        mMemberAdapter = new SeatGridAdapter(this, mManager, 1);
        mMemberAdapter.setOnItemClickListener(this);
        rv_audience_grid.setAdapter(mMemberAdapter);
        rv_audience_grid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_audience_grid.setNestedScrollingEnabled(false);

    }

    private void initMessageRecyclerView() {
        mMessageAdapter = new MessageListAdapter(this, isAnchor);
        mMessageAdapter.setOnItemClickListener(this);
        rv_message_list.setAdapter(mMessageAdapter);
        linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rv_message_list.setLayoutManager(linearLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_message_spacing);
        rv_message_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Messages get side spacing and a gap below each item only.
                outRect.set(spacing, 0, spacing, spacing);
            }
        });
    }

    private void initRecommendRecycleView() {
        list = new ArrayList<>();
        recommendRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The recommended-rooms list starts empty; the adapter holds this list object.
        liveRecommendAdapter = new LiveListAdapter(this, list, 2);
        recommendRecycleView.setAdapter(liveRecommendAdapter);
    }

    private void initService() {
        // The loading dialog stays up until onRoomDetailShow gets a non-null detail.
        showLoadingDialog();
        svgaUtils = new SvgaUtils(this, svgaImage, close_anim);
        svgaUtils.initAnimator();
        if (ListenerManager.getInstance().getAudioPlayBarShow() != null) {
            ListenerManager.getInstance().getAudioPlayBarShow().hideBar();
        }
        // Listeners skip the check; an anchor without permissions gets a prompt, and startup
        // resumes in onRequestPermissionsResult under PERMISSION_REQ_ID.
        if (checkPermission(isAnchor, PERMISSION_REQ_ID)) {
            // The event listener is set before the service starts so early room events reach this
            // screen; starting the service before binding keeps it running after an unbind, which
            // the minimize path depends on.
            LiveRoomService.setChatRoomEventListener(chatRoomEventListener);
            ActivityUtil.toLiveRoomService(this, isAnchor, mChannelId);
            bindService(new Intent(this, LiveRoomService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Returns true for non-anchors whatever the grants are; for anchors it needs both RECORD_AUDIO
     * and WRITE_EXTERNAL_STORAGE, and if either is missing it asks for both under the given code
     * and returns false.
     */
    private boolean checkPermission(boolean isAnchor, int code) {
        if (isAnchor) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fans_follow:
                if (AppUtils.isLoginDialog(this)) {
                    // The follow call gets the follow button so the HTTP manager can update it;
                    // bean must already be loaded because its user id is parsed as an int.
                    RoomHttpManager.instance(LiveRoomActivity.this).follow(LiveRoomActivity.this, Integer.parseInt(bean.getUser_id()), fans_follow);
                }
                break;
            case R.id.share_live_member:
            case R.id.share_live:
                if (AppUtils.isLoginDialog(this)) {
                    share();
                }
                break;
            case R.id.room_gift_num:
                ActivityUtil.toWebViewActivity(this, String.format("https://live.example/live/reward/rankingservenhtml?type=2&user_id=%s", mManager.getChannelData().getAnchorId()));
                break;
            case R.id.audience_more:
                ActivityUtil.toLiveMemberListActivity(this, LiveMemberListActivity.class, seatIsOpen);
                break;
            case R.id.btn_changer:

                new SoundEffectsDialog().show(getSupportFragmentManager(), null);
                break;
            case R.id.give_gift:
                if (AppUtils.isLoginDialog(this)) {
                    showGiftDialog();
                }
                break;
            case R.id.head_image:
                if (AppUtils.isLoginDialog(this)) {
                    new AnchorInfoDialog(this, Integer.parseInt(bean.getUser_id()), mChannelId);
                }
                break;
            case R.id.notice_button:
                // Listeners with a loaded detail read the notice in a web dialog; the anchor, or
                // anyone before the detail arrives, goes to the editor, which itself does nothing
                // while the detail is null.
                if (!isAnchor && bean != null) {
                    new WebViewDialog(LiveRoomActivity.this, bean.getNotice_url());
                } else {
                    showEditNoticeDialog();
                }
                break;
            case R.id.live_report:
                if (AppUtils.isLoginDialog(this)) {
                    new CommunityReportDialog(LiveRoomActivity.this, mChannelId);
                }
                break;
            case R.id.unReadMessage:
                // Jumps to the newest message and hides the badge; the next bottom scroll callback
                // then moves lastPosition.
                if (mMessageAdapter != null) {
                    int position = mMessageAdapter.getItemCount() - 1;
                    mMessageAdapter.notifyItemChanged(position);
                    rv_message_list.scrollToPosition(position);
                    unReadMessage.setVisibility(View.GONE);
                }
                break;
            case R.id.text_notice:
                new WebViewDialog(LiveRoomActivity.this, bean.getNotice_url() + "&type=2");
                break;
            case R.id.et_input:
                if (AppUtils.isLoginDialog(this)) {
                    // The first callback runs when the input dialog closes and hides a keyboard
                    // that is still open; the second scrolls the chat to the bottom after a send.
                    dialogInstance = new InputDialog(this, isAnchor, mChannelId, userId + "", dialog -> {
                        if (isKeyBoardShow) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }, v -> handler.sendEmptyMessage(SCROLL_TO_BOTTOM));
                }
                break;
            case R.id.toDay_task:
                if (AppUtils.isLoginDialog(this)) {
                    ActivityUtil.toWebViewActivity(this, "https://live.example//user/task/index?channel_id=" + mChannelId);
                }
                break;
            case R.id.shouhu:
                ActivityUtil.toWebViewActivity(this, String.format("https://live.example/live/reward/rankingcurrenthtml?channel_id=%1s&channel_userid=%2s", mChannelId, mManager.getChannelData().getAnchorId()));
                break;
            case R.id.cb_mixing:
                // Adding music returns through onActivityResult with LOCAL_MUSIC_CODE, which
                // rebuilds this dialog.
                musicPlayerDialog = new MusicPlayerDialog(LiveRoomActivity.this, v -> ActivityUtil.toLiveAddMusicActivity(LiveRoomActivity.this, true, LOCAL_MUSIC_CODE));
                break;
            case R.id.btn_speaker:
                new MoreMenuDialog(LiveRoomActivity.this, mChannelId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.textView0:
                                share();
                                break;
                            case R.id.textView1:
                                showEditNoticeDialog();
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_exit:
                finishLive();
                break;
            case R.id.btn_mic:
                // Seat area visibility is the toggle: closing needs a confirmation and sends
                // 20005, while opening is immediate, sends 20006 and adds a local hint.
                if (rv_seat_grid.getVisibility() == View.VISIBLE) {
                    new LiveRealNameDialog(this, getString(R.string.author_close_mic), getString(R.string.sure), getString(R.string.cancel), (dialog, which) -> {
                        rv_seat_grid.setVisibility(View.GONE);
                        btn_mic.setImageResource(R.mipmap.live_lian_mai);
                        mManager.sendMessage(false, getString(R.string.close_all_seat), 20005);
                    }, null);
                } else {
                    rv_seat_grid.setVisibility(View.VISIBLE);
                    btn_mic.setImageResource(R.mipmap.live_close_mai);
                    mManager.sendMessage(false, getString(R.string.open_all_seat), 20006);
                    mManager.addHintMessage(R.string.open_free_seat);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Sends on the IME send action or an Enter key event; the text is cleared only when the
        // user is logged in and the send was made, and the method always reports the action as
        // handled.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String message = v.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                if (AppUtils.isLoginDialog(this)) {
                    mManager.sendMessage(message);
                    v.setText("");
                }
            }
        }
        return true;
    }

    @Override
    public void onItemClick(View view, int position, Seat seat) {
        if (mManager != null) {
            ChannelData data = mManager.getChannelData();
            boolean anchor = data.isAnchorMyself();
            if (seat != null) {
                if (seat.isClosed()) {
                    if (anchor) {
                        showSeatPop(view, anchor, new int[]{R.id.open_seat}, null, position);
                    }
                    return;
                }
                // This local userId hides the field only inside this block; the fallback at the
                // end of the method reads the field, which is the current user.
                String userId = seat.getUserId();
                if (data.isUserOnline(userId)) {
                    boolean isMuted = data.isUserMuted(userId);
                    // The menu offers the opposite of the current mic state: a muted user gets
                    // "turn on".
                    int drawableRes = isMuted ? R.id.turn_on_mic : R.id.turn_off_mic;
                    if (anchor) {
                        showSeatPop(view, anchor, new int[]{R.id.to_audience, drawableRes, R.id.close_seat}, userId, position);
                    } else {
                        // A listener tapping their own seat may step down or toggle their mic;
                        // tapping someone else's seat opens that user's profile.
                        if (data.isMyself(userId)) {
                            showSeatPop(view, anchor, new int[]{R.id.to_audience, drawableRes}, userId, position);
                        } else {
                            new AnchorInfoDialog(this, Integer.parseInt(userId), mChannelId);
                        }
                    }
                    return;
                }
            }
            // An empty seat, an offline occupant or a null seat leads here: the anchor may close
            // it, and a listener may take it as themselves.
            showSeatPop(view, anchor, new int[]{anchor ? R.id.close_seat : R.id.to_broadcast}, String.valueOf(userId), position);
        }
    }

    private void showSeatPop(View locationView, boolean anchor, int[] menus, String userToken, int seat_position) {
        // Stored in the field for the permission result path; the menu callback itself uses the
        // parameter.
        this.seat_position = seat_position;
        AlertUtil.showPop(this, anchor, locationView, menus, (dialog, menu) -> {
                    switch (menu.getId()) {
                        case R.id.close_seat:
                            mManager.closeSeat(seat_position);
                            break;
                        case R.id.open_seat:
                            mManager.openSeat(seat_position);
                            break;
                        case R.id.turn_on_mic:
                            mManager.muteMic(userToken, false);
                            break;
                        case R.id.turn_off_mic:
                            mManager.muteMic(userToken, true);
                            break;
                        case R.id.to_audience:
                            mManager.toAudience(userToken, null);
                            break;
                        case R.id.to_invite:
                            ActivityUtil.toLiveMemberListActivity(this, 1);
                            break;
                        case R.id.to_broadcast:
                            if (AppUtils.isLoginDialog(this)) {
                                if (checkPermission(true, PERMISSION_REQ_ID_TWO)) {
                                    // Uses the activity's userId field, the current user; without
                                    // the permission the prompt's result takes the seat later
                                    // through PERMISSION_REQ_ID_TWO.
                                    mManager.toBroadcaster(userId + "", seat_position);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                , null);
    }

    @Override
    public void showGiftDialog() {
        if (AppUtils.isLoginDialog(this)) {
            // The gift view is built once and then only re-initialised, so later opens reuse it;
            // the anchor id from the channel data must parse as an int.
            if (liveGiftView != null) {
                liveGiftView.initData(bean.getUser(), mChannelId, Integer.parseInt(mManager.getChannelData().getAnchorId()));
            } else {
                liveGiftView = new LiveGiftView(this, bean.getUser(), mChannelId, Integer.parseInt(mManager.getChannelData().getAnchorId()));
            }
        }
    }

    @Override
    public void showFansGroupDialg() {
        // The dismiss callback clears the reference, so success and payment refresh only touch a
        // dialog that is still open.
        joinFansGroupDialg = new JoinFansGroupDialog(this, isInFansGroup, mChannelId, mManager.getChannelData().getAnchorId(), dialog -> joinFansGroupDialg = null, new CallBack() {
            @Override
            public void success(String from, Object o) {
                if (joinFansGroupDialg != null) {
                    joinFansGroupDialg.dismiss();
                    joinFansGroupDialg = null;
                    if (dialogInstance != null) {
                        // After joining, the open input dialog reloads its chat data, the anchor
                        // is followed if the follow button is still showing, and a room-wide
                        // message is sent.
                        dialogInstance.getChatData();
                    }
                    if (AppUtils.isLoginDialog(LiveRoomActivity.this) && fans_follow.getVisibility() == View.VISIBLE) {
                        RoomHttpManager.instance(LiveRoomActivity.this).follow(LiveRoomActivity.this, Integer.parseInt(bean.getUser_id()), fans_follow);
                    }
                    // isInFansGroup still holds the state from before the join, so members who
                    // were already in the group send the renew text.
                    mManager.sendMessage(getString(isInFansGroup ? R.string.renew_join_fans_group_to_all : R.string.join_fans_group_to_all, UserInfo.getInstance().getUsername()), 60007);
                }
            }

            @Override
            public void fail(String from, Object o) {
                // On failure o is treated as a BaseResponse, and its message is shown as a toast
                // when not empty.
                BaseResponse response = (BaseResponse) o;
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.showShort(response.getMessage());
                }
            }
        });
    }

    public void showSVGAGift(String giftName, String userId, String giftId, int number) {
        ChannelData channelData = mManager.getChannelData();
        GiftBean.Gift giftData = channelData.getGifData(giftId);
        // Plays an SVGA animation only when the gift is known and has a non-empty animation URL;
        // other gifts only get the number display from showNumberGift.
        if (channelData != null && giftData != null) {
            String url = channelData.getGifData(giftId).getSvga();
            if (!TextUtils.isEmpty(url)) {
                svgaUtils.startAnimator(userId, url);
            }
        }
    }

    /**
     * Called both right after binding, with the manager's cached detail, and from the room
     * listener; a null detail returns early and leaves the loading dialog up for the later call.
     */
    public void onRoomDetailShow(LiveRoomDetail.DataBean bean) {
        if (bean == null) {
            return;
        }
        dismissDialog();
        this.bean = bean;
        mChannelId = this.bean.getChannel_id();
        mMessageAdapter.setData(mManager.getChannelData());
        mManager.getChannelData().setChannelId(mChannelId);
        mManager.getChannelData().setAnchorId(bean.getUser_id());
        mManager.getChannelData().setMasterAnchor(bean.getMaster_validate());
        mManager.getChannelData().setmAnchorName(bean.getUser_nickname());
        mManager.getChannelData().setmAnchorAvatar(bean.getUser_avatar());
        GlideUtil.loadImage(head_image, bean.getUser_avatar());
        tv_title.setText(bean.getUser_nickname());
        room_gift_num.setText("" + bean.getReward());
        // A guest gets the temporary user id from the detail and logs into the real-time channel
        // with the tokens it carries.
        if (!AppUtils.isLogin()) {
            userId = Integer.parseInt(bean.getTmp_user_id());
            mManager.loginRtm(userId, bean.getRtm_token(), bean.getRtc_token(), "", "");
        }
        // Seeded from the detail only while no live count has come in, so a count already
        // delivered by onMemberCountUpdated wins.
        if (member_num == 0) {
            member_num = Integer.parseInt(bean.getOnline_count());
        }
        audience_num.setText(getString(R.string.now_listener_member, member_num));
        // After a login event rejoins the channel, only the header and count are refreshed; the
        // one-time setup below (timer, share, history fetch) does not run again.
        if (reLogin) {
            reLogin = false;
            return;
        }
        if (bean.isSeatIsOpen()) {
            rv_seat_grid.setVisibility(View.VISIBLE);
            btn_mic.setImageResource(R.mipmap.live_close_mai);
        }
        PreferenceHelper.putString("live" + mChannelId, bean.getImage());


        if (!TextUtils.isEmpty(bean.getBackground_image())) {
            GlideUtil.loadImage(room_bg, bean.getBackground_image());
            findViewById(R.id.live_bg_shadow).setVisibility(View.VISIBLE);
        }
        if (PreferenceHelper.getBoolean("disableInput" + mChannelId, false)) {
            et_input.setHint(getString(R.string.user_disable_input));
            et_input.setEnabled(false);
        }
        // A finished room or one the user may not listen to shows a dialog whose confirm finishes
        // the screen; none of the setup below runs.
        if (bean.getRoomIsFinish() || bean.getNoPermissionListener()) {
            AlertUtil.showLiveFinishDialog(LiveRoomActivity.this, getString(bean.getRoomIsFinish() ? R.string.live_is_finish : R.string.live_no_permission), (dialog, which) -> finish());
        } else {
            if (bean.getUser() != null) {
                String reward = bean.getUser().getReward();
                Member member = new Member(String.valueOf(userId), UserInfo.getInstance().getUsername(), UserInfo.getInstance().getUser_avatar(), reward);
                // The local user's name, avatar and reward are published as a JSON user attribute
                // so others can show them.
                mManager.getRtmManager().setLocalUserAttributes("userInfo", member.toJsonString());
                if (!isAnchor) {
                    int days = bean.getUser().getFollow_remain_days();
                    isInFansGroup = bean.getUser().isInFansGroup();
                    // The fans group expiry reminder shows at most once per day, keyed by today's
                    // date with a default of true, and only while membership is unexpired and
                    // remaining days are within the alert window.
                    if (PreferenceHelper.getBoolean(TimeUtil.getDatetoDay(), true) && bean.getUser().getFollow_is_no_expired()) {
                        if (days <= bean.getUser().getFollow_alert_days()) {
                            new FansGroupOverdueDialog(LiveRoomActivity.this, days);
                            PreferenceHelper.putBoolean(TimeUtil.getDatetoDay(), false);
                        }
                    }
                }
            }
            if (isAnchor) {
                timer = new Timer();
                timer.schedule(new MyTask(), 0, 1000);
                // The live start time is stored per channel in elapsed-realtime seconds; on return
                // the timer goes on from it, so a start stored at 5000 and a current value of 5600
                // give second = 600.
                long time = PreferenceHelper.getLong("LiveDuration" + mChannelId, 0L);
                if (time == 0) {
                    PreferenceHelper.putLong("LiveDuration" + mChannelId, SystemClock.elapsedRealtime() / 1000);
                } else {
                    second = (int) Math.abs(SystemClock.elapsedRealtime() / 1000 - time);
                }
                // The anchor gets the share dialog as soon as the room is ready.
                share();
            }
            // Loads recent chat history, the follow state for the follow button and the gift list
            // used by SVGA lookups.
            RoomHttpManager.instance(this).getLastMessage(mChannelId);
            RoomHttpManager.instance(this).getPersonalInfo(fans_follow, Integer.parseInt(bean.getUser_id()));
            RoomHttpManager.instance(this).getGiftList(mChannelId,null);

        }
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts COUNT_DOWN and leaves the label update to
            // the handler.
            handler.sendEmptyMessage(COUNT_DOWN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls the chat to the newest message each time the screen resumes.
        handler.sendEmptyMessage(SCROLL_TO_BOTTOM);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving by finish does the full teardown: leave the channel, stop the service and
        // release the wake lock.
        if (isFinishing()) {
            destroy_2();
        }
    }


    @Override
    public void onBackPressed() {
        // After teardown, back uses the default handling before the exit dialog code below runs.
        if (isDestroyed) {
            super.onBackPressed();
        }
        finishLive();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQ_ID) {
            // Only the first result, RECORD_AUDIO, is checked; a grant repeats the startup steps
            // of initService, and a denial offers an alert that finishes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LiveRoomService.setChatRoomEventListener(chatRoomEventListener);
                ActivityUtil.toLiveRoomService(this, isAnchor, mChannelId);
                bindService(new Intent(this, LiveRoomService.class), connection, Context.BIND_AUTO_CREATE);
            } else {
                AlertUtil.showAlertDialog(this, "No permission", "finish", (dialog, which) -> LiveRoomActivity.this.finish());
            }
        } else if (requestCode == PERMISSION_REQ_ID_TWO) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Takes the seat saved in seat_position when the prompt was raised.
                mManager.toBroadcaster(userId + "", seat_position);
            } else {
                AlertUtil.showAlertDialog(this, "No permission", "finish", (dialog, which) -> LiveRoomActivity.this.finish());
            }
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                LiveRoomService.LiveBinder binder = (LiveRoomService.LiveBinder) iBinder;
                // The manager exists only from here on; the seat adapters are built before the
                // detail is shown, since both need it.
                mManager = binder.getManger();
                mManager.setFromFriend(from_share_channel, from_friend);
                mManager.setViewGroup(ll_gift_group);
                initSeatRecyclerView();
                // The cached detail may still be null; then onRoomDetailShow returns early and the
                // listener's onRoomDetail call fills the screen later.
                onRoomDetailShow(mManager.detail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Each callback packs its arguments into a Message and posts it to handler, so UI work always
     * happens on the main looper whatever thread the service calls from.
     */
    ChatRoomEventListener chatRoomEventListener = new ChatRoomEventListener() {
        @Override
        public void onRoomDetail(LiveRoomDetail.DataBean detail) {
            onRoomDetailShow(detail);
        }

        @Override
        public void onUserGivingGift(String content, String userId, String toUserId, String giftId, int reward, int num) {
            Message msg = new Message();
            msg.what = SHOW_GIFT_MESSAGE;
            Bundle bundle = new Bundle();
            bundle.putString("content", content);
            bundle.putString("userId", userId);
            bundle.putString("toUserId", toUserId);
            bundle.putString("giftId", giftId);
            bundle.putInt("reward", reward);
            bundle.putInt("num", num);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onJoinChannelMessageShow(com.jalriza.quting.live.model.Message message) {
            Message msg = new Message();
            // Without a user on the message the bundle stays empty, so the handler reads an empty
            // content string and a default level.
            if (message.user != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("follow_level", message.user.getFollow_level());
                bundle.putString("content", message.getContent());
                bundle.putBoolean("inFansGroup", message.user.getFollow_is_no_expired());
                msg.setData(bundle);
            }
            msg.what = UPDATA_JOIN_MESSAGE;
            handler.sendMessage(msg);
        }

        @Override
        public void onMessageAdded(int position) {
            Message msg = new Message();
            msg.what = UPDATA_MESSAGE;
            msg.obj = position;
            handler.sendMessage(msg);
        }

        @Override
        public void onMemberListUpdated(String userId) {
            Message msg = new Message();
            msg.what = ON_MEMBER_UPDATA;
            msg.obj = userId;
            handler.sendMessage(msg);
        }

        @Override
        public void onMemberCountUpdated(int count) {
            // The count is written here, before posting, and the handler reads the field when it
            // runs.
            member_num = count;
            handler.sendEmptyMessage(ON_USER_COUNT_UPDATA);
        }

        @Override
        public void onSeatUpdated(int position) {
            Message msg = new Message();
            msg.what = ON_SEAT_UPDATED;
            msg.obj = position;
            handler.sendMessage(msg);
        }

        @Override
        public void onAudioVolumeIndication(String userId, int volume) {
            Message msg = new Message();
            msg.what = ON_SEAT_VOLUME_UPDATED;
            msg.obj = userId;
            handler.sendMessage(msg);
        }

        @Override
        public void onUserStatusChanged(String userId, Boolean muted) {
            Message msg = new Message();
            msg.what = ON_USER_STATUS_CHANGED;
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putBoolean("muted", muted);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onAudioMixingStateChanged(int state) {
            Message msg = new Message();
            msg.what = AUDIO_MIXING_STATE_CHANGED;
            msg.obj = state;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // The state goes out as the raw 'what' value and reason is dropped; only states 1 to 5
            // have cases in the handler.
            handler.sendEmptyMessage(state);
        }

        @Override
        public void onWheatChange(boolean isOpen) {
            Message msg = new Message();
            msg.what = ON_WHEAT_CHANGE;
            msg.obj = isOpen;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisableInput(boolean isOpen, String text) {
            Message msg = new Message();
            msg.what = ON_DISABLE_INPUT;
            Bundle bundle = new Bundle();
            bundle.putString("msg", text);
            bundle.putBoolean("isOpen", isOpen);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void setRoomBg(String url) {
            Message msg = new Message();
            msg.obj = url;
            msg.what = BACKGROUND_IMAGE_CHANGE;
            handler.sendMessage(msg);
        }

        @Override
        public void setNotice(int code, String notice) {
            Message msg = new Message();
            msg.arg1 = code;
            msg.obj = notice;
            msg.what = NOTICE_CHANGE;
            handler.sendMessage(msg);
        }

        @Override
        public void onLiveFinished(boolean anchorFinish) {
            Message msg = new Message();
            msg.what = ON_LIVE_FINISH;
            msg.obj = anchorFinish;
            handler.sendMessage(msg);
        }

        @Override
        public void onInviteOpenMic(int userId, int seat) {
            // Only a signal is posted; the accept path takes the first empty seat, not the given
            // seat, and the user id is not used.
            handler.sendEmptyMessage(ON_WHEAT_INVITED);
        }

        @Override
        public void onKickRoom(int code) {
            Message msg = new Message();
            msg.what = KICK_ROOM;
            // The kick code goes along as the object, but the KICK_ROOM case does not read it.
            msg.obj = code;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCAL_MUSIC_CODE:
                    // After music is added the player is rebuilt, opening at the old dialog's list
                    // size; if it held 3 tracks it opens at index 3, where newly added tracks
                    // would begin if they are appended.
                    if (mManager.getChannelData().getMusicList().size() > 0) {
                        int position = 0;
                        if (musicPlayerDialog != null) {
                            position = musicPlayerDialog.getListDataSize();
                            musicPlayerDialog.dismiss();
                            musicPlayerDialog = null;
                        }
                        musicPlayerDialog = new MusicPlayerDialog(LiveRoomActivity.this, position, (v) -> ActivityUtil.toLiveAddMusicActivity(LiveRoomActivity.this, true, LOCAL_MUSIC_CODE));
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        if (selectList.size() != 0) {
                            // GIFs keep their original path instead of the compressed one, and the
                            // compressed flag is cleared.
                            if (selectList.get(i).getCompressPath() != null && PictureMimeType.isGif(selectList.get(i).getCompressPath())) {
                                selectList.get(i).setCompressed(false);
                                selectList.get(i).setCompressPath(selectList.get(i).getPath());
                            }
                        }
                        // Each non-empty path goes to the open notice editor as the room
                        // background, so with several picks the last one stays.
                        String path = selectList.get(i).getCompressPath();
                        if (!TextUtils.isEmpty(path)) {
                            if (noticeEditDialog != null) {
                                noticeEditDialog.setRoomBgShow(path);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public void showEditNoticeDialog() {
        // Only one editor exists at a time; onDismiss clears the field so the next tap can open a
        // new one.
        if (noticeEditDialog == null && bean != null) {
            noticeEditDialog = new NoticeEditDialog(LiveRoomActivity.this, bean.getNotice(), bean.getBackground_image());
            noticeEditDialog.setOnDismissListener(this);
        }
    }

    public void share() {
        // Sharing needs the room detail for its title, text, URL and image; before the detail
        // arrives this does nothing.
        if (bean == null) {
            return;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setDesc(bean.getShare_description());
        shareBean.setShare_title(bean.getShare_title());
        shareBean.setUrl(bean.getShare_url());
        shareBean.setImg(bean.getImage());
        new CommunityShareDialog(LiveRoomActivity.this, shareBean, 3, isAnchor);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the notice editor registers this listener, so the field is cleared and the next
        // showEditNoticeDialog call builds a new editor.
        noticeEditDialog = null;
    }

    @Override
    public void onItemClick(View view, int position, String userId) {
        // The fans group button inside a chat item opens the join dialog; any other tap on a
        // message opens the sender's profile.
        if (view.getId() == R.id.add_fans_group) {
            showFansGroupDialg();
        } else {
            new AnchorInfoDialog(LiveRoomActivity.this, Integer.parseInt(userId), mChannelId);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Util.hideSoftInput(this, et_input);
        return false;
    }

    public void onEvent(LoginStateEnum stateEnum) {
        // After logging in mid-room, the guest session is left and the channel rejoined under the
        // real id; reLogin makes the next onRoomDetailShow stop after the header update.
        if (stateEnum == LoginStateEnum.SUCCESS) {
            userId = UserInfo.getInstance().getUser_id();
            mManager.leaveChannelofRtmAndRtc();
            reLogin = true;
            mManager.joinChannel(false, true, mChannelId, userId, UserInfo.getInstance().getUsername(), UserInfo.getInstance().getUser_avatar(), null);
        }
    }

    public void onEvent(PayResultEnum resultEnum) {
        if (resultEnum == PayResultEnum.SUCCESS) {
            if (joinFansGroupDialg != null) {
                // The fans group dialog reloads 1.5 seconds after payment succeeds, and the gift
                // panel's balance updates at 1.8 seconds through UPDATA_RECHARGE_MONEY.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinFansGroupDialg.refreshData();
                    }
                }, 1500);
            }
            handler.sendEmptyMessageDelayed(UPDATA_RECHARGE_MONEY, 1800);
        }
    }

    public void onEvent(ShareTimeEnum shareTimeEnum) {
        // Reports a completed share to the room as message 40007 with the manager's stored share
        // type, then clears that type.
        com.jalriza.quting.live.model.Message.ContentBean shareMessage = new com.jalriza.quting.live.model.Message.ContentBean(0, mManager.getShareType(), "分享");
        mManager.sendMessage(40007, shareMessage);
        mManager.setShareType(null);
    }

    public void finishLive() {
        // The mini live flag is cleared first and set again only when the user chooses to
        // minimize.
        PreferenceHelper.setMiniLive(false);
        AlertUtil.showExitDialog(LiveRoomActivity.this, isAnchor, (dialog, which) -> {
            // Confirming sends a leave message with a separate code for the anchor and for a
            // listener; only a listener is torn down at once.
            mManager.sendMessage(null, isAnchor ? 40005 : 40001);
            if (!isAnchor) {
                destroy_2();
                if (ListenerManager.getInstance().getAudioPlayBarShow() != null) {
                    ListenerManager.getInstance().getAudioPlayBarShow().hideBar();
                }
            }
        }, (dialogInterface, i) -> {
            if (!isAnchor) {
                PreferenceHelper.setMiniLive(true);
                // A listener who minimizes finishes the screen but keeps the service and channel
                // running (destroy with state false), and the audio bar shows the room as a mini
                // player.
                destroy(true, false);
                if (ListenerManager.getInstance().getAudioPlayBarShow() != null) {
                    ListenerManager.getInstance().getAudioPlayBarShow().onLiveBarShow(mChannelId, bean != null ? bean.getName() : null, bean != null ? bean.getImage() : null, bean != null ? bean.getCategoryStr() : null, member_num);
                }
            }
        });
    }

    private void destroy_2() {
        destroy(true, true);
    }

    /**
     * finish decides whether the activity closes, and state decides whether the channel is left
     * and the service stopped; the isDestroyed guard makes any second call a no-op.
     */
    private void destroy(boolean finish, boolean state) {
        try {
            if (isDestroyed) {
                return;
            }
            try {
                // unbindService throws IllegalArgumentException when the service was never bound,
                // for example after a denied permission, so that case is caught and teardown goes
                // on.
                unbindService(connection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().unregister(this);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (dialogInstance != null) {
                dialogInstance.dismiss();
                dialogInstance = null;
            }
            if (liveGiftView != null) {
                liveGiftView.setLiveGiftViewVisibility(View.GONE);
            }
            if (musicPlayerDialog != null) {
                musicPlayerDialog.stopPlay(0);
            }
            // Clears all pending messages and runnables, so delayed hides, notice closes and
            // payment refreshes never run after teardown.
            handler.removeCallbacksAndMessages(null);
            if (state) {
                if (mManager != null) {
                    mManager.leaveChannel();
                }
                stopService(new Intent(this, LiveRoomService.class));
            }
            // The wake lock from initData is released only if still held, so a second release
            // cannot throw.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            isDestroyed = true;
            if (finish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
