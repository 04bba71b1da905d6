// Stand-in for Agora RTC's engine (the served SDK cannot load its native library on the host's JVM): a local channel of one, no remote audio.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a voice channel with the local user alone in it: joining and leaving it, the client role
 * and muting take effect locally and are reported to the handler on the main thread, as the SDK
 * does. No audio is captured, sent or received, so no remote user ever joins; recording and
 * audio mixing are refused (ERR_NOT_SUPPORTED), and a mix reports the failed state.
 */
public class RtcEngine {
    public static final int ERR_NOT_SUPPORTED = -4;
    private static final int AUDIO_MIXING_STATE_FAILED = 714;
    private static final int ERR_AUDIO_MIXING_OPEN = 701;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = 2;
    private boolean localMuted, remoteMuted;
    private int mixingVolume = 100, playbackVolume = 100, recordingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are needed");
        }
        return new RtcEngine(handler);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    /** Joins the channel alone; uid 0 lets the engine pick one. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        final String joined = channel;
        final int me = uid;
        main.post(() -> handler.onJoinChannelSuccess(joined, me, 0));
        return 0;
    }

    public int switchChannel(String token, String channelName) {
        if (channel == null) {
            return -3;
        }
        channel = null;
        return joinChannel(token, channelName, null, uid);
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int renewToken(String token) {
        return channel == null ? -3 : 0;
    }

    /** 1 broadcaster, 2 audience; a change is reported to the handler. */
    public int setClientRole(int newRole) {
        if (newRole != 1 && newRole != 2) {
            return -2;
        }
        final int old = role;
        role = newRole;
        if (old != newRole && channel != null) {
            main.post(() -> handler.onClientRoleChanged(old, newRole));
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        return ERR_NOT_SUPPORTED;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        main.post(() -> handler.onAudioMixingStateChanged(AUDIO_MIXING_STATE_FAILED, ERR_AUDIO_MIXING_OPEN));
        return ERR_NOT_SUPPORTED;
    }

    public int pauseAudioMixing() {
        return ERR_NOT_SUPPORTED;
    }

    public int resumeAudioMixing() {
        return ERR_NOT_SUPPORTED;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return 0;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return 0;
    }
}
