/*
 * Wraps one lazily created Agora RTM client in a singleton and forwards its connection events,
 * peer messages, channel messages and member changes to one replaceable RtmEventListener. login is
 * the only path that calls init, so the client exists only after a first login; joinChannel and
 * the send calls do nothing until then. State shared across calls is mRtmClient, the single
 * current mRtmChannel and mUserId. logout and joinChannel both go through leaveChannel, which
 * keeps at most one channel held at a time.
 */
package com.jalriza.quting.live.manager;

import android.content.Context;
import android.util.Log;

import com.jalriza.quting.R;

import java.util.Collections;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

/**
 * Process-wide wrapper around one RtmClient: the signed-in user, at most one joined channel, text
 * messages to the channel or to one peer, and the local user's attributes. Every call is a no-op
 * while the client could not be created.
 */
public final class RtmManager {
    private final String TAG = RtmManager.class.getSimpleName();
    private static RtmManager instance;
    private final Context mContext;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private RtmEventListener mListener;
    /** The signed-in user id, null while signed out. */
    private String mUserId;

    public interface RtmEventListener {
        /** state: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted. */
        void onConnectionStateChanged(int state, int reason);

        /** A message of the joined channel or from a peer. */
        void onMessageReceived(RtmMessage message);

        void onMemberJoined(String userId);

        void onMemberLeft(String userId);

        void onMemberCountUpdated(int count);
    }

    /** Only the first call's context is used, as its application context. */
    public static RtmManager instance(Context context) {
        // The outer check skips locking once the manager exists. The inner check stops two threads
        // that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (RtmManager.class) {
                if (instance == null) {
                    instance = new RtmManager(context);
                }
            }
        }
        return instance;
    }

    private RtmManager(Context context) {
        // Holding the application context keeps this long-lived singleton from keeping an Activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public void setListener(RtmEventListener listener) {
        mListener = listener;
    }

    /** Creates the client once; if that fails, the client stays null. */
    void init() {
        if (mRtmClient != null) {
            return;
        }
        try {
            mRtmClient = RtmClient.createInstance(mContext, mContext.getString(R.string.agora_private_app_id), new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    Log.i(TAG, String.format("onConnectionStateChanged %d %d", state, reason));
                    // mListener is read when each event arrives, so a later setListener takes
                    // effect for the next event, and a null listener drops events.
                    if (mListener != null) mListener.onConnectionStateChanged(state, reason);
                }

                @Override
                public void onMessageReceived(RtmMessage message, String peerId) {
                    // peerId is dropped, so the listener cannot tell a peer message from a channel
                    // message.
                    if (mListener != null) mListener.onMessageReceived(message);
                }
            });
        } catch (Exception e) {
            // On failure mRtmClient stays null, so the check at the top of init lets the next
            // login retry creation.
            e.printStackTrace();
        }
    }

    /** Signs in as userId; already signed in as userId counts as success, another user is signed out first. */
    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        init();
        if (mRtmClient == null) {
            return;
        }
        // userId must be non-null. mUserId may be null here, and equals then simply returns false.
        if (userId.equals(mUserId)) {
            if (callback != null) callback.onSuccess(null);
            return;
        }
        // mUserId is cleared before the new login. If the login fails, a retry with the same id
        // attempts a real login again instead of short-circuiting.
        logout();
        mRtmClient.login(token, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // mUserId is set only once the client confirms. For example, login("a") while
                // signed in as "b" leaves any channel, signs "b" out, and records "a" only here.
                mUserId = userId;
                if (callback != null) callback.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.w(TAG, "login failed: " + errorInfo);
                if (callback != null) callback.onFailure(errorInfo);
            }
        });
    }

    /** Leaves the channel and signs out. */
    public void logout() {
        leaveChannel();
        if (mRtmClient != null && mUserId != null) {
            // The sign-out result is not awaited, and mUserId is cleared immediately whatever the
            // outcome.
            mRtmClient.logout(null);
        }
        mUserId = null;
    }

    /** Joins channelId, leaving the channel joined before. */
    public void joinChannel(String channelId, final ResultCallback<Void> callback) {
        if (mRtmClient == null) {
            return;
        }
        leaveChannel();
        // Every channel shares mChannelListener, and events carry no channel id, so leaving first
        // keeps events from two channels from mixing.
        final RtmChannel channel = mRtmClient.createChannel(channelId, mChannelListener);
        if (channel == null) {
            return;
        }
        // The channel is stored before the join completes, so sendMessage can reach it while the
        // join is still pending.
        mRtmChannel = channel;
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (callback != null) callback.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.w(TAG, "join failed: " + errorInfo);
                // A later joinChannel or leaveChannel may already have replaced or released this
                // channel. The identity check stops the failure path from clearing the newer
                // channel or releasing this one twice.
                if (mRtmChannel == channel) {
                    mRtmChannel = null;
                    channel.release();
                }
                if (callback != null) callback.onFailure(errorInfo);
            }
        });
    }

    public void leaveChannel() {
        if (mRtmChannel != null) {
            // No leave result is awaited. The channel is released and cleared at once, so a
            // following join starts without waiting.
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    /** Sends text to the joined channel. */
    public void sendMessage(String text, ResultCallback<Void> callback) {
        // When no client or channel exists, the message is not sent and the callback is never
        // invoked.
        if (mRtmClient != null && mRtmChannel != null) {
            mRtmChannel.sendMessage(mRtmClient.createMessage(text), callback);
        }
    }

    public void sendMessageToPeer(String peerId, String text, ResultCallback<Void> callback) {
        if (mRtmClient != null) {
            // Default SendMessageOptions are used, and the callback receives the send result
            // directly.
            mRtmClient.sendMessageToPeer(peerId, mRtmClient.createMessage(text), new SendMessageOptions(), callback);
        }
    }

    /** Publishes one attribute of the signed-in user (e.g. "userInfo" with the member as JSON). */
    public void setLocalUserAttributes(String key, String value) {
        if (mRtmClient != null) {
            // The attribute is wrapped in a one-element list, and a null callback means success or
            // failure is not reported.
            mRtmClient.setLocalUserAttributes(Collections.singletonList(new RtmAttribute(key, value)), null);
        }
    }

    private final RtmChannelListener mChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int count) {
            if (mListener != null) mListener.onMemberCountUpdated(count);
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            if (mListener != null) mListener.onMessageReceived(message);
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // Only the member's user id is passed on to the listener.
            if (mListener != null) mListener.onMemberJoined(member.getUserId());
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            if (mListener != null) mListener.onMemberLeft(member.getUserId());
        }
    };
}
