// Stand-in for Agora RTC's engine (the served SDK cannot load its native library on the host's JVM): a local channel of one, no remote audio; it mixes WAV files, local or at an address, and records the channel's sound.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a voice channel with the local user alone in it: joining and leaving it, the client role
 * and muting take effect locally and are reported to the handler on the main thread, as the SDK
 * does. No audio is captured, sent or received, so no remote user ever joins.
 * <p>
 * Audio mixing opens the PCM WAV file it is given, or fetches the one at an http(s) address off
 * the main thread first (its length is 0 and no state comes until it is fetched), and plays it once
 * on the device's clock (SystemClock), as the SDK's mixer does, though nothing is heard: its length
 * and the position reached are answered, pause holds the position and resume goes on from it. The
 * states reach the handler as the SDK reports them: 710 playing, 711 paused, 713 stopped (at the
 * file's end, by stopAudioMixing or on leaving the channel) and 714 with 701 for a file it can't
 * open or fetch. Starting another file replaces the one mixed (or being fetched), without a state
 * for it.
 * <p>
 * Recording writes the channel's sound as a 16-bit mono WAV file at the sample rate asked, from the
 * call until stopAudioRecording or leaving the channel, as the SDK ends a recording. With no
 * microphone and no one else in the channel, that sound is silence.
 */
public class RtcEngine {
    public static final int ERR_NOT_SUPPORTED = -4;
    private static final int ERR_FAILED = -1, ERR_NOT_READY = -3;
    private static final int AUDIO_MIXING_STATE_PLAYING = 710, AUDIO_MIXING_STATE_PAUSED = 711, AUDIO_MIXING_STATE_STOPPED = 713,
            AUDIO_MIXING_STATE_FAILED = 714;
    private static final int ERR_AUDIO_MIXING_OPEN = 701;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = 2;
    private boolean localMuted, remoteMuted;
    private int mixingVolume = 100, playbackVolume = 100, publishVolume = 100;
    /** The mixed file's length and the time played before the last start or resume (ms); since is -1 while paused. */
    private long mixLength, mixPlayed, mixSince = -1;
    /** Counts the starts and stops of mixing, so a fetched file plays only if no other came since. */
    private int mixStarts;
    private final Runnable mixEnd = this::mixEnd;
    private String recording;
    private int recordingRate;
    private long recordingSince;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are needed");
        }
        return new RtcEngine(handler);
    }

    /**
     * The profile is ignored and 0 returned, where the SDK switches the channel between
     * communication and live broadcasting.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /**
     * No volume is ever reported, so onAudioVolumeIndication never fires, where the SDK calls it
     * every interval ms once this is enabled.
     */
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
        // The token is ignored and elapsed is always 0; the SDK checks the token and reports the
        // milliseconds the join took.
        main.post(() -> handler.onJoinChannelSuccess(joined, me, 0));
        return 0;
    }

    /**
     * No role is checked here, though the SDK lets only an audience member in live broadcasting
     * switch channels.
     */
    public int switchChannel(String token, String channelName) {
        if (channel == null) {
            return -3;
        }
        channel = null;
        return joinChannel(token, channelName, null, uid);
    }

    /**
     * Nothing is reported to the handler here, unlike the SDK, which calls onLeaveChannel once the
     * channel is left.
     */
    public int leaveChannel() {
        channel = null;
        stopAudioRecording();
        stopAudioMixing();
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

    /** Records to filePath, a .wav file (the AAC the SDK also writes is not supported), in the channel joined. */
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        // Any positive rate is taken and quality is ignored; the SDK accepts only 16000, 32000,
        // 44100 or 48000 Hz.
        if (!filePath.toLowerCase().endsWith(".wav") || sampleRate <= 0) {
            return ERR_NOT_SUPPORTED;
        }
        stopAudioRecording();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wavHeader(sampleRate, 0));
        } catch (IOException e) {
            return ERR_FAILED;
        }
        recording = filePath;
        recordingRate = sampleRate;
        recordingSince = SystemClock.elapsedRealtime();
        return 0;
    }

    /** Ends the recording: the silence heard since it started follows the header, which then gives its length. */
    public int stopAudioRecording() {
        if (recording == null) {
            return 0;
        }
        long bytes = (SystemClock.elapsedRealtime() - recordingSince) * recordingRate / 1000 * 2;
        try (RandomAccessFile file = new RandomAccessFile(recording, "rw")) {
            file.write(wavHeader(recordingRate, bytes));
            byte[] silence = new byte[65536];
            for (long left = bytes; left > 0; left -= silence.length) {
                file.write(silence, 0, (int) Math.min(left, silence.length));
            }
        } catch (IOException e) {
            return ERR_FAILED;
        } finally {
            recording = null;
        }
        return 0;
    }

    /** Mixes the file (an address's once fetched) in from its start, once (the app's cycle); a file that is no readable PCM WAV fails with 714 / 701. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // loopback, replace and cycle are ignored and the file plays once; the SDK also takes MP3,
        // AAC and other formats and repeats the file cycle times, or for ever with -1.
        main.removeCallbacks(mixEnd);
        mixLength = mixPlayed = 0;
        mixSince = -1;
        final int start = ++mixStarts;
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            new Thread(() -> {
                String file = fetch(filePath);
                main.post(() -> {
                    if (start == mixStarts) {
                        mix(file);
                    }
                });
            }).start();
            return 0;
        }
        return mix(filePath);
    }

    private int mix(String filePath) {
        mixLength = filePath == null ? -1 : wavLength(filePath);
        if (mixLength <= 0) {
            mixLength = 0;
            return mixState(AUDIO_MIXING_STATE_FAILED, ERR_AUDIO_MIXING_OPEN);
        }
        return resumeAudioMixing();
    }

    public int pauseAudioMixing() {
        if (mixSince < 0) {
            return ERR_NOT_READY;
        }
        mixPlayed = getAudioMixingCurrentPosition();
        mixSince = -1;
        main.removeCallbacks(mixEnd);
        return mixState(AUDIO_MIXING_STATE_PAUSED, 0);
    }

    public int resumeAudioMixing() {
        if (mixLength == 0 || mixSince >= 0) {
            return ERR_NOT_READY;
        }
        mixSince = SystemClock.elapsedRealtime();
        main.postDelayed(mixEnd, mixLength - mixPlayed);
        return mixState(AUDIO_MIXING_STATE_PLAYING, 0);
    }

    public int stopAudioMixing() {
        mixStarts++;
        if (mixLength == 0) {
            return 0;
        }
        main.removeCallbacks(mixEnd);
        mixLength = mixPlayed = 0;
        mixSince = -1;
        return mixState(AUDIO_MIXING_STATE_STOPPED, 0);
    }

    public int getAudioMixingDuration() {
        return (int) mixLength;
    }

    public int getAudioMixingCurrentPosition() {
        return (int) (mixSince < 0 ? mixPlayed : Math.min(mixLength, mixPlayed + SystemClock.elapsedRealtime() - mixSince));
    }

    /** The file has played to its end, or its end is still ahead when the clock was moved. */
    private void mixEnd() {
        long left = mixLength - getAudioMixingCurrentPosition();
        if (left > 0) {
            main.postDelayed(mixEnd, left);
        } else {
            stopAudioMixing();
        }
    }

    private int mixState(int state, int error) {
        main.post(() -> handler.onAudioMixingStateChanged(state, error));
        return 0;
    }

    /** The file at url, fetched to a temporary file, or null if it can't be. */
    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            File file = File.createTempFile("mixing", ".wav");
            file.deleteOnExit();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                out.write(in.readAllBytes());
            } finally {
                connection.disconnect();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The length (ms) of a PCM WAV file's sound, or -1 for a file that can't be read as one. */
    private static long wavLength(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] chunk = new byte[12];
            file.readFully(chunk);
            if (!new String(chunk, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") || !new String(chunk, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                return -1;
            }
            int byteRate = 0;
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk, 0, 8);
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("data") && byteRate > 0) {
                    return Math.min(size, file.length() - file.getFilePointer()) * 1000 / byteRate;
                }
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    file.readFully(fmt);
                    ByteBuffer b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    if (b.getShort(0) != 1) {
                        return -1;
                    }
                    byteRate = b.getInt(8);
                    size -= 16;
                }
                file.seek(file.getFilePointer() + size + (size & 1));
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        return -1;
    }

    /** The 44-byte header of a 16-bit mono PCM WAV file with that much sound data. */
    private static byte[] wavHeader(int rate, long dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataBytes);
        return b.array();
    }

    /**
     * The volume is stored unchecked and changes nothing, as no sound is made; the SDK takes 0-100
     * and sets the mixing level.
     */
    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return 0;
    }

    public int adjustAudioMixingPublishVolume(int volume) {
        publishVolume = volume;
        return 0;
    }

    /**
     * This and setLocalVoiceReverbPreset return 0 and apply nothing, where the SDK alters the
     * local voice.
     */
    public int setLocalVoiceChanger(int voiceChanger) {
        return 0;
    }

    public int setLocalVoiceReverbPreset(int preset) {
        return 0;
    }
}
