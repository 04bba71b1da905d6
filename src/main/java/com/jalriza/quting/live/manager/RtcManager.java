/*
 * Wraps one process-wide RtcEngine for a live audio room. It creates and configures the engine
 * once, passes channel, role, recording and music-mixing calls through to it, and turns engine
 * callbacks into the smaller RtcEventListener interface. Each engine call is guarded by a null
 * check, so nothing reaches the engine until init() has created it. The channel id stored by
 * joinChannel or switchChannel and the uid captured on join are shared with the event handler. The
 * handler uses them to fetch fresh tokens through RoomHttpManager and to label local-user events.
 */
package com.jalriza.quting.live.manager;

import android.content.Context;
import android.util.Log;

import com.jalriza.quting.R;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.FileHelper;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public final class RtcManager {
    private final String TAG = RtcManager.class.getSimpleName();
    private Context mContext;
    private static RtcManager instance;
    /**
     * Uid the engine assigned on the last successful join. It is 0 until then, and it labels local
     * mute, role and volume events.
     */
    private int mUserId;
    private RtcEngine mRtcEngine;
    /**
     * Last channel passed to joinChannel or switchChannel, read later by the token callbacks. It
     * stays null before the first join and is not cleared by leaveChannel.
     */
    private String channel_id = null;
    private RtcEventListener mListener;
    public static final String mediaType1 = ".wav";

    /**
     * Creates the instance lazily under a class lock. Later calls ignore their context argument
     * and return the first instance.
     */
    public static RtcManager instance(Context context) {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if (instance == null) {
                    instance = new RtcManager(context);
                }
            }
        }
        return instance;
    }
    private RtcManager(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single screen.
        mContext = context.getApplicationContext();
    }
    public interface RtcEventListener {

        void onUserOnlineStateChanged(int uid, boolean online);

        void onJoinChannelSuccess(String channel);

        void onUserMuteAudio(int uid, boolean muted);

        void onAudioVolumeIndication(int uid, int volume);

        void onAudioMixingStateChanged(int state);
    }

    /**
     * Holds only one listener, so setting a new one replaces the previous one. Passing null
     * silences all forwarding.
     */
    public void setListener(RtcEventListener listener) {
        mListener = listener;
    }
    /**
     * If RtcEngine.create throws, the error is only printed and mEngine stays null, so every later
     * call does nothing. Calling init again reuses the existing engine but reapplies the profile
     * and volume settings.
     */
    public void init() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_private_app_id), mEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mRtcEngine != null) {
            // live broadcasting channel profile
            mRtcEngine.setChannelProfile(1);

            // high quality music profile, game streaming scenario
            mRtcEngine.setAudioProfile(4, 3);

            // Asks for speaker volume reports every 500 ms with a smoothing factor of 3; these
            // arrive in onAudioVolumeIndication.
            mRtcEngine.enableAudioVolumeIndication(500, 3, false);

            // Reads the stored music volume (default 15), applies it, and writes it back so the
            // key always exists. The publish volume key is reset to 100 on each init but is not
            // applied to the engine here.
            int mLive_AudioMixingVolume = PreferenceHelper.getInt("AudioMixingVolume", 15);
            mRtcEngine.adjustAudioMixingVolume(mLive_AudioMixingVolume);
            PreferenceHelper.putInt("AudioMixingVolume", mLive_AudioMixingVolume);
            PreferenceHelper.putInt("AudioMixingPublishVolume", 100);
        }
    }

    /**
     * Stores the channel before switching so that a token request during the switch targets the
     * new channel.
     */
    void switchChannel(String token, final String channel_id) {
        if (mRtcEngine != null) {
            this.channel_id = channel_id;
            mRtcEngine.switchChannel(token, channel_id);
        }
    }

    void joinChannel(final String accessToken, final String channel_id, final int uid) {
        if (mRtcEngine != null) {
            this.channel_id = channel_id;
            mRtcEngine.joinChannel(accessToken, channel_id, null, uid);
        }
    }

    void startAudioRecording(String name, String title) {
        if (mRtcEngine != null) {
            FileHelper._createSaveDir(Constants.SDPath_Live_Audio);
            // Builds the file name as directory + name + "_" + title + ".wav"; for example, name
            // "abc" and title "show" give abc_show.wav. It records at 32000 Hz with quality level
            // 1.
            mRtcEngine.startAudioRecording(Constants.SDPath_Live_Audio + name + "_" + title + mediaType1, 32000, 1);
        }
    }

    void setClientRole(int role) {
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(role);
        }
    }

    public void muteAllRemoteAudioStreams(boolean muted) {
        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudioStreams(muted);
        }
    }

    /**
     * Notifies the listener even when no engine exists, using mUserId, which is 0 before any join.
     */
    void muteLocalAudioStream(boolean muted) {
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(muted);
        }

        if (mListener != null) {
            mListener.onUserMuteAudio(mUserId, muted);
        }
    }

    public void resumeAudioMixing() {
        if (mRtcEngine != null) mRtcEngine.resumeAudioMixing();
    }

    public void startAudioMixing(String filePath) {
        if (mRtcEngine != null) {
            // Reapplies the stored volume before each start. The arguments request no loopback, no
            // replacement of the microphone, and a single play-through.
            int volume = PreferenceHelper.getInt("AudioMixingVolume", 15);
            mRtcEngine.adjustAudioMixingVolume(volume);
            mRtcEngine.startAudioMixing(filePath, false, false, 1);
        }
    }

    public void adjustAudioMixingVolume(int volume) {
        if (mRtcEngine != null) mRtcEngine.adjustAudioMixingVolume(volume);
    }

    public void adjustPlaybackSignalVolume(int volume) {
        if (mRtcEngine != null) mRtcEngine.adjustPlaybackSignalVolume(volume);
    }

    public void adjustAudioMixingPublishVolume(int volume) {
        // This changes the volume of the mixed music published to the channel.
        if (mRtcEngine != null) mRtcEngine.adjustAudioMixingPublishVolume(volume);
    }

    public void stopAudioMixing() {
        if (mRtcEngine != null) mRtcEngine.stopAudioMixing();
    }

    public void pauseAudioMixing() {
        if (mRtcEngine != null) mRtcEngine.pauseAudioMixing();
    }

    /**
     * Returns 0 without an engine, which a caller cannot tell apart from a zero-length track.
     */
    public int getAudioMixingDuration() {
        if (mRtcEngine != null) return mRtcEngine.getAudioMixingDuration();
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        if (mRtcEngine != null) return mRtcEngine.getAudioMixingCurrentPosition();
        return 0;
    }

    public void setVoiceChanger(int voiceChanger) {
        if (mRtcEngine != null) mRtcEngine.setLocalVoiceChanger(voiceChanger);
    }

    public void setReverbPreset(int reverbPreset) {
        if (mRtcEngine != null) mRtcEngine.setLocalVoiceReverbPreset(reverbPreset);
    }

    /**
     * After leaving, the role is forced back to audience, which also triggers onClientRoleChanged
     * with role 2.
     */
    void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // back to audience role
            setClientRole(2);
        }
    }

    /**
     * event listener
     */
    private IRtcEngineEventHandler mEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onRequestToken() {
            super.onRequestToken();
            // Fetches a token for the remembered channel and rejoins with the last known uid. A
            // failed fetch is ignored, so the engine stays without a valid token.
            RoomHttpManager.instance(mContext).getChannelToken(channel_id, new CallBack() {
                @Override
                public void success(String message, Object obj) {
                    // Assumes the callback object is a LiveRoomDetail. getData() is dereferenced
                    // without its own null check.
                    LiveRoomDetail channelToken = (LiveRoomDetail) obj;
                    if (channelToken != null) {
                        final String new_access_token = channelToken.getData().getRtc_token();
                        if (new_access_token != null) {
                            joinChannel(new_access_token, channel_id, mUserId);
                        }
                    }
                }

                @Override
                public void fail(String message, Object obj) {
                }
            });
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            // Fetches a token the same way as onRequestToken, but renews it on the live connection
            // instead of rejoining.
            RoomHttpManager.instance(mContext).getChannelToken(channel_id, new CallBack() {
                @Override
                public void success(String message, Object obj) {
                    LiveRoomDetail channelToken = (LiveRoomDetail) obj;
                    if (channelToken != null) {
                        final String new_access_token = channelToken.getData().getRtc_token();
                        if (new_access_token != null && mRtcEngine != null) mRtcEngine.renewToken(new_access_token);
                    }
                }

                @Override
                public void fail(String message, Object obj) {
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            Log.i(TAG, String.format("onJoinChannelSuccess %s %d", channel, uid));

            // Stored here so that later local events, and rejoins after a token request, use the
            // uid the engine assigned.
            mUserId = uid;

            if (mListener != null) {
                mListener.onJoinChannelSuccess(channel);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);

            Log.i(TAG, String.format("onClientRoleChanged %d %d", oldRole, newRole));

            // Maps the local user's role to online state: becoming broadcaster (1) reports online,
            // becoming audience (2) reports offline, and any other role is ignored.
            if (mListener != null) {
                // 1 = broadcaster, 2 = audience
                if (newRole == 1)
                    mListener.onUserOnlineStateChanged(mUserId, true);
                else if (newRole == 2)
                    mListener.onUserOnlineStateChanged(mUserId, false);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            Log.i(TAG, String.format("onUserJoined %d", uid));

            if (mListener != null) {
                mListener.onUserOnlineStateChanged(uid, true);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);

            Log.i(TAG, String.format("onUserOffline %d", uid));

            if (mListener != null) {
                mListener.onUserOnlineStateChanged(uid, false);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);

            Log.i(TAG, String.format("onUserMuteAudio %d %b", uid, muted));

            if (mListener != null) {
                mListener.onUserMuteAudio(uid, muted);
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Speakers with volume 0 are skipped. Uid 0 in these reports stands for the local user
            // and is replaced with mUserId; for example, {uid 0, volume 40} reaches the listener
            // as (mUserId, 40).
            for (AudioVolumeInfo speaker : speakers) {
                if (speaker.volume > 0) {
                    int uid = speaker.uid == 0 ? mUserId : speaker.uid;
                    if (mListener != null)
                        mListener.onAudioVolumeIndication(uid, speaker.volume);
                }
            }
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            // 714 = audio mixing failed
            if (state == 714)
                ToastUtil.showLong("播放错误：errorCode = " + errorCode);
            // The listener receives only the state, not the error code; code 714 additionally
            // shows a long toast that includes the error code.
            if (mListener != null)
                mListener.onAudioMixingStateChanged(state);
        }
    };
}
