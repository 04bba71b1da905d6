/*
 * Singleton behind the live room screens. RTC and RTM callbacks are reposted through one
 * main-looper Handler before ChannelData or the listener is touched. Joining takes two steps:
 * joinChannel resets state and fetches the room detail, and only then does loginRtm join voice,
 * log in to RTM, join the RTM channel and announce the user. Every message, whether received or
 * sent, ends in onMessage, which updates members, seats, mute and input state and the message
 * list, then tells the listener. leaveChannel undoes all of this, including Handler posts still
 * pending.
 */
package com.jalriza.quting.live.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.model.MessageBean;
import com.jalriza.quting.live.model.Seat;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;

import java.util.List;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

/**
 * Process-wide live room: joins one channel on RTC (voice, RtcManager) and RTM (messages,
 * RtmManager), keeps the room's state in ChannelData (seats, users on the mic, members, messages)
 * and reports changes to one ChatRoomEventListener, always on the main thread.
 * <p>
 * A message goes either to the server first (sendMessageToHttp), which stores it and answers with
 * the full message, or straight to RTM (sendMessageToRtm); either way it is sent to the channel as
 * JSON and handled locally as if received, because RTM does not echo one's own messages. Seat
 * commands carry the target user in params.user_id and the seat index in params.type.
 */
public final class ChatRoomManager implements MessageManager {
    private final String TAG = ChatRoomManager.class.getSimpleName();
    /**
     * Created lazily by instance() and never set back to null, so one manager serves every room in
     * turn.
     */
    private static ChatRoomManager instance;
    /**
     * Role values handed to RtcManager.setClientRole; seat commands switch this user between them.
     */
    private static final int ROLE_BROADCASTER = 1;
    private static final int ROLE_AUDIENCE = 2;

    private final Context mContext;
    private final RtcManager mRtcManager;
    private final RtmManager mRtmManager;
    /**
     * leaveChannel empties this handler's queue, dropping posts still pending from the old room,
     * gift-banner removals included.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ChatRoomEventListener mListener;
    private ChannelData mChannelData;
    /** The room's detail from the server; null until the join has loaded it. */
    public LiveRoomDetail.DataBean detail;
    private String mChannelId;
    /**
     * Set by joinChannel and cleared by leaveChannel; the detail reply checks it to drop late
     * answers, and leaveChannel uses it to run only once.
     */
    private boolean joined;
    /**
     * Also replaced by loginRtm, so a guest who signs in later is tracked under the new id; isMe
     * compares against it.
     */
    private int mUserId;
    private String mUserName;
    private String mUserAvatar;
    /** The channel the user shared the room to, until its share message is sent. */
    private String mShareType;
    private String mFromShareChannel;
    private String mFromFriend;
    private LinearLayout mGiftGroup;

    /** Only the first call's context is used, as its application context. */
    public static ChatRoomManager instance(Context context) {
        if (instance == null) {
            synchronized (ChatRoomManager.class) {
                // Checked again inside the lock, so two threads racing on the first call create
                // only one manager.
                if (instance == null) {
                    instance = new ChatRoomManager(context);
                }
            }
        }
        return instance;
    }

    private ChatRoomManager(Context context) {
        // Keeps the application context so the singleton never holds an Activity.
        mContext = context.getApplicationContext();
        mChannelData = new ChannelData();
        // The room's music list is the one kept in the database; release() keeps it.
        mChannelData.getMusicList().addAll(MyApplication.getDaoInstant().getLocalAudioBeanDao().loadAll());
        mRtcManager = RtcManager.instance(mContext);
        mRtcManager.setListener(new RtcManager.RtcEventListener() {
            @Override
            public void onUserOnlineStateChanged(int uid, boolean online) {
                // RTC reports the uid as an int while ChannelData keys users by string, so it is
                // converted here.
                mHandler.post(() -> onUserOnline(String.valueOf(uid), online));
            }

            @Override
            public void onJoinChannelSuccess(String channel) {
                // The anchor's live is recorded as "<room name>_<channel id>.wav": its draft reads the
                // name and the channel it uploads under from there (LiveLocalAudioActivity).
                mHandler.post(() -> {
                    // detail is set before joinChannel calls loginRtm, but loginRtm is public and
                    // may run earlier, in which case no recording starts.
                    if (isAnchor() && detail != null) {
                        mRtcManager.startAudioRecording(detail.getName(), mChannelId);
                    }
                });
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                mHandler.post(() -> {
                    String userId = String.valueOf(uid);
                    // ChannelData changes before the listener runs, so a rebind triggered by the
                    // listener sees the new mute state.
                    mChannelData.updateUserStatus(userId, muted);
                    if (mListener != null) mListener.onUserStatusChanged(userId, muted);
                });
            }

            @Override
            public void onAudioVolumeIndication(int uid, int volume) {
                mHandler.post(() -> {
                    if (mListener != null) mListener.onAudioVolumeIndication(String.valueOf(uid), volume);
                });
            }

            @Override
            public void onAudioMixingStateChanged(int state) {
                mHandler.post(() -> {
                    if (mListener != null) mListener.onAudioMixingStateChanged(state);
                });
            }
        });
        mRtmManager = RtmManager.instance(mContext);
        mRtmManager.setListener(new RtmManager.RtmEventListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                mHandler.post(() -> {
                    if (mListener != null) mListener.onConnectionStateChanged(state, reason);
                });
            }

            @Override
            public void onMessageReceived(RtmMessage message) {
                // Not posted here, because processMessage does its own post to the main thread.
                processMessage(message);
            }

            @Override
            public void onMemberJoined(String userId) {
                mHandler.post(() -> {
                    // The user is listed at once without a name, then the server is asked about
                    // them; on success the listener is told again.
                    addOrUpdateMember(userId, null, null);
                    RoomHttpManager.instance(mContext).getMembersInfo(userId, mChannelId, new CallBack() {
                        @Override
                        public void success(String key, Object o) {
                            if (mListener != null) mListener.onMemberListUpdated(userId);
                        }

                        @Override
                        public void fail(String key, Object o) {
                        }
                    });
                });
            }

            @Override
            public void onMemberLeft(String userId) {
                mHandler.post(() -> removeMember(userId));
            }

            @Override
            public void onMemberCountUpdated(int count) {
                mHandler.post(() -> {
                    if (mListener != null) mListener.onMemberCountUpdated(count);
                });
            }
        });
    }

    public void setListener(ChatRoomEventListener listener) {
        mListener = listener;
    }

    public ChannelData getChannelData() {
        return mChannelData;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public RtmManager getRtmManager() {
        return mRtmManager;
    }

    public String getShareType() {
        return mShareType;
    }

    public void setShareType(String shareType) {
        mShareType = shareType;
    }

    /** How the user came into the room (share channel and sharing friend), told in the join message. */
    public void setFromFriend(String shareChannel, String friend) {
        mFromShareChannel = shareChannel;
        mFromFriend = friend;
    }

    /** The room's area for gift banners (showNumberGift). */
    public void setViewGroup(LinearLayout viewGroup) {
        mGiftGroup = viewGroup;
    }

    private boolean isMe(String userId) {
        // Compares as strings because message and seat ids are strings; a null userId never
        // matches.
        return String.valueOf(mUserId).equals(userId);
    }

    private boolean isAnchor() {
        return mChannelData.isAnchor(String.valueOf(mUserId));
    }

    /**
     * Loads the room's detail, then (for a signed-in user; a guest signs in later with the detail's
     * temporary id, through loginRtm) joins RTC and RTM. callBack gets the anchor's name. With
     * reLogin the room's messages and members are kept.
     */
    public void joinChannel(boolean isAnchor, boolean reLogin, String channelId, int userId, String userName, String userAvatar, CallBack callBack) {
        // Only a reLogin into the same channel skips this reset, which also keeps the detail
        // already loaded.
        if (!reLogin || !TextUtils.equals(channelId, mChannelId)) {
            mChannelData.release();
            detail = null;
        }
        // Set before the request so its reply can tell whether the room was left in the meantime.
        joined = true;
        mChannelId = channelId;
        mUserId = userId;
        mUserName = userName;
        mUserAvatar = userAvatar;
        mChannelData.setChannelId(channelId);
        // RTC is initialised and given its role up front; the actual channel join waits for the
        // tokens in the detail reply.
        mRtcManager.init();
        mRtcManager.setClientRole(isAnchor ? ROLE_BROADCASTER : ROLE_AUDIENCE);
        RoomHttpManager.instance(mContext).getChannelDetail(channelId, new CallBack() {
            @Override
            public void success(String key, Object o) {
                LiveRoomDetail.DataBean data = ((LiveRoomDetail) o).getData();
                // Dropped when the room was left or changed meanwhile.
                if (data == null || !joined || !TextUtils.equals(channelId, mChannelId)) {
                    return;
                }
                detail = data;
                mChannelData.setAnchorId(data.getUser_id());
                if (AppUtils.isLogin()) {
                    loginRtm(userId, data.getRtm_token(), data.getRtc_token(), userName, userAvatar);
                }
                if (callBack != null) callBack.success(key, data.getUser_nickname());
                if (mListener != null) mListener.onRoomDetail(data);
            }

            @Override
            public void fail(String key, Object o) {
                if (callBack != null) callBack.fail(key, o);
            }
        });
    }

    /** Joins the room's voice (RTC) and messages (RTM) as userId; RTM then announces the user. */
    public void loginRtm(int userId, String rtmToken, String rtcToken, String userName, String userAvatar) {
        mUserId = userId;
        // An empty name, as for a guest, keeps the name and avatar already held; when a name is
        // given, both are replaced together.
        if (!TextUtils.isEmpty(userName)) {
            mUserName = userName;
            mUserAvatar = userAvatar;
        }
        // Captured now so the RTM callbacks join the channel that was current at login, even if
        // mChannelId changes before they run.
        final String channelId = mChannelId;
        // The RTC join and the RTM login are started independently; a failure of one does not stop
        // the other.
        mRtcManager.joinChannel(rtcToken, channelId, userId);
        mRtmManager.login(rtmToken, String.valueOf(userId), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                mRtmManager.joinChannel(channelId, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        // Posted so the join message is built and applied on the main thread with
                        // the rest of the room state.
                        mHandler.post(() -> sendJoinMessage());
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.w(TAG, "RTM channel not joined: " + errorInfo);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.w(TAG, "RTM login failed: " + errorInfo);
            }
        });
    }

    /** "name\tentered the room", with how the user came in; a guest is not announced. */
    private void sendJoinMessage() {
        if (TextUtils.isEmpty(mUserName)) {
            return;
        }
        // Sent through the server path, so it is stored before it reaches the channel.
        String content = mUserName + "\t" + mContext.getString(R.string.into_living_room);
        sendMessage(Message.MESSAGE_TYPE_JOIN_CHANNEL, new Message.ContentBean(content, mFromFriend, mFromShareChannel, null));
    }

    /** Leaves voice and messages but stays in the room (used to join again as another user). */
    public void leaveChannelofRtmAndRtc() {
        // Unlike leaveChannel, this keeps ChannelData, detail and the listener, and the server is
        // not told.
        mRtcManager.leaveChannel();
        mRtmManager.logout();
    }

    /** Leaves the room: the server is told, and the room's data and listener are dropped. */
    public void leaveChannel() {
        if (!joined) {
            return;
        }
        // Cleared first so a repeated call, or a detail reply arriving later, finds the room
        // already left.
        joined = false;
        // The server's answer is ignored either way; leaving goes on locally whatever it says.
        RoomHttpManager.instance(mContext).getChannelLeave(mChannelId, String.valueOf(mUserId), new CallBack() {
            @Override
            public void success(String key, Object o) {
            }

            @Override
            public void fail(String key, Object o) {
            }
        });
        leaveChannelofRtmAndRtc();
        RoomHttpManager.instance(mContext).release();
        // Cancels queued work for this room, such as unprocessed messages and gift banners still
        // waiting to be removed.
        mHandler.removeCallbacksAndMessages(null);
        mChannelData.release();
        detail = null;
        // The listener is dropped so the departing screen is not called back; the next room must
        // set it again.
        mListener = null;
        mGiftGroup = null;
        mShareType = null;
    }

    // ---------------------------------------------------------------- messages

    @Override
    public void sendMessage(String message) {
        sendMessage(message, Message.MESSAGE_TYPE_TEXT);
    }

    @Override
    public void sendMessage(String message, int type) {
        // Plain sends default to the HTTP path, so the server stores them first.
        sendMessage(true, message, type);
    }

    @Override
    public void sendMessage(boolean isHttp, String message, int type) {
        if (isHttp) {
            sendMessageToHttp(type, new Message.ContentBean(message, mUserId));
        } else {
            // This path skips the server: the message is built locally and reaches the room only
            // through RTM.
            sendMessageToRtm(type, new Message(type, message, mUserId));
        }
    }

    public void sendMessage(int type, Message.ContentBean content) {
        sendMessageToHttp(type, content);
    }

    /** Stores the message on the server, then sends the server's message to the room. */
    public void sendMessageToHttp(int type, Message.ContentBean content) {
        RoomHttpManager.instance(mContext).sendMessage(mChannelId, type, content.toJsonString(), new CallBack() {
            @Override
            public void success(String key, Object o) {
                Message message = ((MessageBean) o).getData();
                // If the reply carries no message, one is built from what was sent, so the room
                // still receives it.
                sendMessageToRtm(type, message != null ? message : new Message(type, content, mUserId));
            }

            @Override
            public void fail(String key, Object o) {
                // On failure nothing goes to RTM and nothing is added locally; only the server's
                // message, if any, is toasted.
                showFail(o);
            }
        });
    }

    public void sendMessageToRtm(int type, Message message) {
        send(type, message, null);
    }

    private void send(int type, Message message, ResultCallback<Void> callback) {
        // Type and channel are always overwritten, so a server message is tagged with the type the
        // caller gave.
        message.setType(type);
        message.setChannel_id(mChannelId);
        // A missing or "0" sender is taken to be this user.
        if (TextUtils.isEmpty(message.getUser_id()) || "0".equals(message.getUser_id())) {
            message.setUser_id(String.valueOf(mUserId));
        }
        // Own messages with no nickname get the local name and avatar so receivers can show them;
        // a server message that already has a nickname keeps it.
        if (isMe(message.getUser_id()) && TextUtils.isEmpty(message.getUser_nickname())) {
            message.setUser_nickname(mUserName);
            message.setUser_avatar(mUserAvatar);
        }
        // The RTM send is started and the message is applied locally right away, without waiting
        // for the send result.
        mRtmManager.sendMessage(message.toJsonString(), callback);
        onMessage(message);
    }

    @Override
    public void sendOrder(String channelId, int type, String message, ResultCallback<Void> resultCallback) {
        // Unlike send, this neither fills in the sender's name nor applies the order locally, and
        // it goes to channelId, which may differ from the current room.
        Message order = new Message(type, message, mUserId);
        order.setChannel_id(channelId);
        mRtmManager.sendMessage(order.toJsonString(), resultCallback);
    }

    /** A message kept by the server for one user only; nothing goes to the room. */
    @Override
    public void sendMessageOneyToHttp(int userId, String message) {
        RoomHttpManager.instance(mContext).sendMessage(mChannelId, Message.MESSAGE_TYPE_TEXT, userId,
                new Message.ContentBean(message, userId).toJsonString(), new CallBack() {
                    @Override
                    public void success(String key, Object o) {
                    }

                    @Override
                    public void fail(String key, Object o) {
                        showFail(o);
                    }
                });
    }

    private void showFail(Object o) {
        // Toasts only a BaseResponse whose message is non-empty; any other failure object stays
        // silent.
        if (o instanceof BaseResponse && !TextUtils.isEmpty(((BaseResponse) o).getMessage())) {
            ToastUtil.showShort(((BaseResponse) o).getMessage());
        }
    }

    /** Sends count of gift giftId (from tab giftTab) to the comma-separated users; callBack gets the server's message. */
    public void givingGift(String giftId, int giftTab, int count, StringBuffer toUserIds, CallBack callBack) {
        Message.ContentBean content = new Message.ContentBean(giftId, giftTab, count, toUserIds, null, null);
        RoomHttpManager.instance(mContext).sendMessage(mChannelId, Message.MESSAGE_TYPE_GIFT, content.toJsonString(), new CallBack() {
            @Override
            public void success(String key, Object o) {
                Message message = ((MessageBean) o).getData();
                if (message == null) {
                    // As in sendMessageToHttp, a missing server message is rebuilt locally so the
                    // gift still reaches the room.
                    message = new Message(Message.MESSAGE_TYPE_GIFT, content, mUserId);
                }
                sendMessageToRtm(Message.MESSAGE_TYPE_GIFT, message);
                // callBack receives the message that went to the room, whether the server returned
                // it or it was built locally.
                if (callBack != null) callBack.success(key, message);
            }

            @Override
            public void fail(String key, Object o) {
                showFail(o);
                if (callBack != null) callBack.fail(key, o);
            }
        });
    }

    @Override
    public void addMessage(Message message) {
        List<Message> list = mChannelData.getMessageList();
        // Messages are only appended, so the new one is always at the last index, which is what
        // the listener gets.
        list.add(message);
        if (mListener != null) mListener.onMessageAdded(list.size() - 1);
    }

    /** A tip shown to this user only. */
    public void addHintMessage(int resId) {
        addHintMessage(mContext.getString(resId));
    }

    public void addHintMessage(String text) {
        // User id 0 and this hint type keep it local: it is added straight to the list and never
        // goes through RTM or the server.
        addMessage(new Message(Message.CODE_CHANNEL_NOVICE_HINT, text, 0));
    }

    @Override
    public void processMessage(final RtmMessage rtmMessage) {
        // Parsing and handling both run on the main thread; a message that fails to parse or
        // throws while being applied is logged and skipped, so later messages still get through.
        mHandler.post(() -> {
            try {
                onMessage(Message.fromJsonString(rtmMessage.getText()));
            } catch (Exception e) {
                Log.w(TAG, "bad message: " + rtmMessage.getText(), e);
            }
        });
    }

    /** Applies a message of the room, received or sent by this user. */
    private void onMessage(Message message) {
        if (message == null) {
            return;
        }
        int type = message.getMessageType();
        String sender = message.getUser_id();
        Message.ContentBean params = message.getParams();
        String target = params != null ? params.getUser_id() : null;
        String content = message.getContent();
        // Any message carrying a nickname adds or refreshes its sender in the member list before
        // its type is handled.
        if (!TextUtils.isEmpty(message.getUser_nickname())) {
            addOrUpdateMember(sender, message.getUser_nickname(), message.getUser_avatar());
        }
        switch (type) {
            case Message.MESSAGE_TYPE_GIFT:
                addMessage(message);
                if (params != null) {
                    // The room's total reward grows by what this gift cost.
                    int reward = toInt(detail != null ? detail.getReward() : null) + message.getConsume_price();
                    if (detail != null) detail.setReward(String.valueOf(reward));
                    if (mListener != null) mListener.onUserGivingGift(content, sender, target, params.getGift_id(), reward, params.getAmount());
                }
                break;
            case Message.MESSAGE_TYPE_INVITE_WHEAT:
                // Only the invited user reacts; the seat index comes from params.type.
                if (isMe(target) && mListener != null) mListener.onInviteOpenMic(seatIndex(params), type);
                break;
            case Message.MESSAGE_TYPE_UPPER_WHEAT:
                // The seat is filled on every device, the sender's included, since send applies
                // its own message locally.
                setSeatUser(seatIndex(params), target);
                break;
            case Message.MESSAGE_TYPE_LOWER_WHEAT:
                clearSeatOf(target);
                break;
            case Message.MESSAGE_TYPE_MANNER_LOWER_WHEAT:
                // A user sent off stops sending voice before the seat is cleared.
                if (isMe(target)) mRtcManager.setClientRole(ROLE_AUDIENCE);
                clearSeatOf(target);
                break;
            case Message.MESSAGE_TYPE_WHEAT_BAN:
            case Message.MESSAGE_TYPE_JIE_MAI:
                // open is true only for JIE_MAI; on WHEAT_BAN, a non-anchor user who is still
                // seated leaves the seat through toAudience.
                boolean open = type == Message.MESSAGE_TYPE_JIE_MAI;
                if (!open && !isAnchor() && mChannelData.indexOfSeatArray(String.valueOf(mUserId)) >= 0) {
                    toAudience(String.valueOf(mUserId), null);
                }
                if (mListener != null) mListener.onWheatChange(open);
                addMessage(message);
                break;
            case Message.MESSAGE_TYPE_SEALING_WHEAT:
                // A closed seat is a Seat with no user and the closed flag set; reopening stores
                // null, which stands for an open empty seat.
                setSeat(seatIndex(params), new Seat(null, null, true));
                break;
            case Message.MESSAGE_TYPE_UNSEALING:
                setSeat(seatIndex(params), null);
                break;
            case Message.MESSAGE_TYPE_WHEAT_MUTE_ANTHOR:
            case Message.MESSAGE_TYPE_WHEAT_MUTE_USER:
            case Message.MESSAGE_TYPE_RELIEVE_MUTE_ANTHOR:
            case Message.MESSAGE_TYPE_RELIEVE_MUTE_USER:
                // Only the targeted user changes its stream: the two mute types mute it and the
                // two relieve types unmute it.
                if (isMe(target)) {
                    mRtcManager.muteLocalAudioStream(type == Message.MESSAGE_TYPE_WHEAT_MUTE_ANTHOR || type == Message.MESSAGE_TYPE_WHEAT_MUTE_USER);
                }
                break;
            case Message.MESSAGE_TYPE_JOIN_CHANNEL:
                if (mListener != null) mListener.onJoinChannelMessageShow(message);
                addMessage(message);
                break;
            case Message.MESSAGE_TYPE_LEAVE_CHANNEL:
            case Message.MESSAGE_TYPE_LEAVE_CHANNEL_DROP_LINE:
                // Leave messages remove the sender, while kicks below remove the target.
                removeMember(sender);
                break;
            case Message.MESSAGE_TYPE_LEAVE_CHANNEL_AUTHOR_KICK:
            case Message.MESSAGE_TYPE_LEAVE_CHANNEL_SYSTEM_KICK:
                addMessage(message);
                removeMember(target);
                if (isMe(target) && mListener != null) mListener.onKickRoom(type);
                break;
            case Message.MESSAGE_TYPE_LIVE_END:
            case Message.MESSAGE_TYPE_MANNER_CLOSE_LIVE:
                // Anchor and audience both get this callback, and the flag tells them apart.
                if (mListener != null) mListener.onLiveFinished(isAnchor());
                break;
            case Message.MESSAGE_TYPE_FORBIDDEN_WORDS_AUTHOR:
            case Message.MESSAGE_TYPE_FORBIDDEN_WORDS_SYSTEM:
                // params.type "1" mutes, "0" lifts it; target "0" is everyone.
                boolean muted = params != null && "1".equals(params.getType());
                // E.g. target "0" with params.type "1" disables input for everyone; for another
                // user's target, only the anchor records it, under a key suffixed with that user's
                // id.
                if (TextUtils.isEmpty(target) || "0".equals(target) || isMe(target)) {
                    // Only a mute aimed at this user is persisted per channel; a room-wide one is
                    // only passed to the listener.
                    if (isMe(target)) PreferenceHelper.putBoolean("disableInput" + mChannelId, muted);
                    if (mListener != null) mListener.onDisableInput(muted, content);
                } else if (isAnchor()) {
                    PreferenceHelper.putBoolean("disableInput" + mChannelId + target, muted);
                }
                addMessage(message);
                break;
            case Message.MESSAGE_TYPE_UPDATA_NOTICE:
            case Message.CODE_NOTICE_STSTEM:
            case Message.CODE_SAFE_MASTER:
            case Message.CODE_SAFE_STSTEM:
                if (mListener != null) mListener.setNotice(type, content);
                break;
            case Message.MESSAGE_TYPE_UPDATA_ROOM_BG:
                if (mListener != null) mListener.setRoomBg(content);
                break;
            default:
                // Chat, share, anchor tips, follows, fans group, and anything newer.
                addMessage(message);
                break;
        }
    }

    /**
     * Any parse failure, null included, gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int seatIndex(Message.ContentBean params) {
        // Missing params give -1, which setSeat rejects as out of range; a non-numeric type gives
        // 0, the first seat.
        return params != null ? toInt(params.getType()) : -1;
    }

    // ---------------------------------------------------------------- members

    private void addOrUpdateMember(String userId, String name, String avatar) {
        // Ids that are empty or "0", like the 0 on hint messages, are not real users and never
        // enter the member list.
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }
        Member member = mChannelData.getMember(userId);
        if (member == null) {
            mChannelData.getMemberList().add(new Member(userId, name, avatar, null));
        } else if (!TextUtils.isEmpty(name)) {
            member.setUser_nickname(name);
            member.setUser_avatar(avatar);
        }
        if (mListener != null) mListener.onMemberListUpdated(userId);
    }

    private void removeMember(String userId) {
        // Unknown users are ignored and the listener is not called.
        if (mChannelData.indexOfMemberList(userId) >= 0) {
            mChannelData.removeMember(userId);
            if (mListener != null) mListener.onMemberListUpdated(userId);
        }
    }

    // ---------------------------------------------------------------- seats and voice

    /** A user started (a broadcaster) or stopped sending voice; a user other than the anchor takes a seat. */
    private void onUserOnline(String userId, boolean online) {
        if (online) {
            // A user coming online starts out unmuted.
            mChannelData.updateUserStatus(userId, false);
            // A non-anchor who is not yet seated gets the first empty seat; an out-of-range index
            // leaves them unseated, because setSeat rejects it.
            if (!mChannelData.isAnchor(userId) && mChannelData.indexOfSeatArray(userId) < 0) {
                setSeatUser(mChannelData.firstIndexOfEmptySeat(), userId);
            }
        } else {
            mChannelData.removeUserStatus(userId);
            clearSeatOf(userId);
        }
        // The listener always receives muted false here, whether the user came online or left.
        if (mListener != null) mListener.onUserStatusChanged(userId, false);
    }

    private void setSeat(int index, Seat seat) {
        Seat[] seats = mChannelData.getSeatArray();
        // Every seat change passes this bounds check, so bad indexes from messages are ignored
        // without notice.
        if (index < 0 || index >= seats.length) {
            return;
        }
        mChannelData.updateSeat(index, seat);
        if (mListener != null) mListener.onSeatUpdated(index);
    }

    /** Puts userId on seat index, leaving the seat it had. */
    private void setSeatUser(int index, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        int old = mChannelData.indexOfSeatArray(userId);
        // Moving frees the old seat first, so a user never sits on two seats.
        if (old >= 0 && old != index) {
            setSeat(old, null);
        }
        Member member = mChannelData.getMember(userId);
        // The seat keeps the member's avatar when known; otherwise it is null, and the grid falls
        // back to the member's avatar when it draws.
        setSeat(index, new Seat(userId, member != null ? member.getUser_avatar() : null, false));
    }

    private void clearSeatOf(String userId) {
        int index = mChannelData.indexOfSeatArray(userId);
        if (index >= 0) {
            setSeat(index, null);
        }
    }

    private void sendSeatOrder(int type, String userId, int index, ResultCallback<Void> callback) {
        // The target user goes as a number and the seat index as the params type string; closeSeat
        // and openSeat pass "0" for no user.
        Message.ContentBean content = new Message.ContentBean(toInt(userId), String.valueOf(index), "");
        // Goes through send, so the command is also applied locally at once.
        send(type, new Message(type, content, mUserId), callback);
    }

    /** This user takes seat position; another user is invited to it. */
    public void toBroadcaster(String userId, int position) {
        Seat[] seats = mChannelData.getSeatArray();
        Seat seat = position >= 0 && position < seats.length ? seats[position] : null;
        // A closed seat or one with a user is refused; a null entry is an open empty seat.
        if (position < 0 || position >= seats.length || (seat != null && (seat.isClosed() || !TextUtils.isEmpty(seat.getUserId())))) {
            ToastUtil.showShort("没有空闲的麦位");
            return;
        }
        if (isMe(userId)) {
            // The role switches to broadcaster before the seat is announced, so voice is ready
            // when others see the seat taken.
            mRtcManager.setClientRole(ROLE_BROADCASTER);
            sendSeatOrder(Message.MESSAGE_TYPE_UPPER_WHEAT, userId, position, null);
        } else {
            sendSeatOrder(Message.MESSAGE_TYPE_INVITE_WHEAT, userId, position, null);
        }
    }

    /** invite: userId is asked to take the seat, otherwise as toBroadcaster(userId, position). */
    public void toBroadcaster(boolean invite, String userId, int position) {
        if (invite) {
            sendSeatOrder(Message.MESSAGE_TYPE_INVITE_WHEAT, userId, position, null);
        } else {
            toBroadcaster(userId, position);
        }
    }

    /** This user leaves the mic, or the anchor sends userId off it. */
    public void toAudience(String userId, ResultCallback<Void> callback) {
        // For a user with no seat the index is -1, which does no harm because both leave handlers
        // find the seat by user id.
        int index = mChannelData.indexOfSeatArray(userId);
        if (isMe(userId)) {
            mRtcManager.setClientRole(ROLE_AUDIENCE);
            sendSeatOrder(Message.MESSAGE_TYPE_LOWER_WHEAT, userId, index, callback);
        } else {
            sendSeatOrder(Message.MESSAGE_TYPE_MANNER_LOWER_WHEAT, userId, index, callback);
        }
    }

    public void toAudienceOfAll() {
        for (Seat seat : mChannelData.getSeatArray()) {
            if (seat != null && !TextUtils.isEmpty(seat.getUserId())) {
                toAudience(seat.getUserId(), null);
            }
        }
    }

    /** Closes the seat, sending its user off first. */
    public void closeSeat(int position) {
        Seat seat = mChannelData.getSeatArray()[position];
        if (seat != null && !TextUtils.isEmpty(seat.getUserId())) {
            toAudience(seat.getUserId(), null);
        }
        // The user is sent off before the seal, so every device clears the seat and then marks it
        // closed.
        sendSeatOrder(Message.MESSAGE_TYPE_SEALING_WHEAT, "0", position, null);
    }

    public void openSeat(int position) {
        sendSeatOrder(Message.MESSAGE_TYPE_UNSEALING, "0", position, null);
    }

    /** This user's own mic is muted at once; another user's is muted by a command to that user. */
    public void muteMic(String userId, boolean muted) {
        if (isMe(userId)) {
            // Muting oneself changes only the local stream and sends no message; others learn it
            // through the RTC mute callback.
            mRtcManager.muteLocalAudioStream(muted);
        } else {
            sendSeatOrder(muted ? Message.MESSAGE_TYPE_WHEAT_MUTE_USER : Message.MESSAGE_TYPE_RELIEVE_MUTE_USER,
                    userId, mChannelData.indexOfSeatArray(userId), null);
        }
    }

    // ---------------------------------------------------------------- gift banner

    /** Shows "sender gave gift to user xnum" in the gift area for 3 s, at most 3 at a time. */
    public void showNumberGift(String content, String userId, String toUserId, String giftId, int num) {
        if (mGiftGroup == null) {
            return;
        }
        LinearLayout group = mGiftGroup;
        // Inflated against the group for its layout params but not attached; addView attaches it
        // below.
        View item = LayoutInflater.from(group.getContext()).inflate(R.layout.chat_room_manager_gift_item, group, false);
        Member sender = mChannelData.getMember(userId);
        GiftBean.Gift gift = mChannelData.getGifData(giftId);
        GlideUtil.loadImage((ImageView) item.findViewById(R.id.gift_user_avatar), sender != null ? sender.getUser_avatar() : null);
        ((TextView) item.findViewById(R.id.gift_user_name)).setText(sender != null ? sender.getUser_nickname() : userId);
        // Only the first of several comma-separated recipients is named, e.g. "12,34" names user
        // 12.
        String receiver = nameOf(toUserId != null ? toUserId.split(",")[0] : null);
        ((TextView) item.findViewById(R.id.gift_content)).setText(gift != null ? "送给" + receiver + " " + gift.getTitle() : content);
        if (gift != null) {
            GlideUtil.loadImage((ImageView) item.findViewById(R.id.gift_icon), gift.getIcon2X());
        }
        ((TextView) item.findViewById(R.id.gift_num)).setText("x" + num);
        // At most three banners are shown: adding a fourth first drops the oldest.
        if (group.getChildCount() >= 3) {
            group.removeViewAt(0);
        }
        group.addView(item);
        // Removal targets this exact view, so a banner already pushed out is simply not found.
        mHandler.postDelayed(() -> group.removeView(item), 3000);
    }

    private String nameOf(String userId) {
        // The anchor's name comes from ChannelData; anyone else's from the member list, or an
        // empty string when unknown.
        if (mChannelData.isAnchor(userId)) {
            return mChannelData.getmAnchorName();
        }
        Member member = mChannelData.getMember(userId);
        return member != null && member.getUser_nickname() != null ? member.getUser_nickname() : "";
    }
}
