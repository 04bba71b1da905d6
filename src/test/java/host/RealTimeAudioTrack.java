/*
 * Keeps two pieces of state, played and since, so the head position grows with elapsed wall time
 * only between play and pause, and never passes what Robolectric counts as written. Every write is
 * cut to the room left in the buffer. room works that out from the same two counts, so a player
 * that runs ahead gets partial writes, as on a device.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;

/**
 * The device's AudioTrack plays in real time, as a phone's does: its playback head follows the
 * wall clock (which the player's position smoothing reads; the looper's clock runs ahead of it
 * while the start settles a screen) from play() on, up to the frames written (Robolectric's counts
 * every frame written as played at once, so a player's position would run ahead of the clock).
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /**
     * played counts the frames played so far. since holds the wall-clock milliseconds of the last
     * advance, or -1 while the track is not playing.
     */
    private long played, since = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long written = super.getPlaybackHeadPosition();
        if (since >= 0) {
            long now = System.nanoTime() / 1000000;
            // Elapsed milliseconds times frames per second, over 1000: at 44100 Hz, 20 ms adds 882
            // frames.
            played += (now - since) * track.getSampleRate() / 1000;
            since = now;
        }
        // Capped at the frames written, so the head waits at the end of the data when the player
        // falls behind; time spent waiting there is not carried over.
        played = Math.min(played, written);
        return (int) played;
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
        // A write larger than the free room is shortened. The return is what Robolectric reports
        // for the shortened size, and the caller writes the rest later.
        return super.native_write_byte(data, offset, Math.min(size, room()), format, blocking);
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        return super.native_write_native_bytes(data, position, Math.min(size, room()), format, blocking);
    }

    /** The bytes the buffer has room for: its size less the frames written and not yet played. */
    private int room() {
        // pending is the written frames less the played ones; the second call also advances
        // played. Example: a 4096-frame buffer with 1000 pending and 4-byte frames (16-bit stereo)
        // leaves 3096 × 4 = 12384 bytes.
        long pending = super.getPlaybackHeadPosition() - getPlaybackHeadPosition();
        return (int) Math.max(0, track.getBufferSizeInFrames() - pending) * track.getFormat().getFrameSizeInBytes();
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        // The clock starts only after Robolectric's play has run.
        since = System.nanoTime() / 1000000;
    }

    @Implementation
    protected void pause() {
        // Banks the time played up to this moment before the clock stops, so the paused stretch is
        // never counted.
        getPlaybackHeadPosition();
        since = -1;
        // Calls AudioTrack's own pause through the reflector, not this shadow's method again.
        reflector(AudioTrackReflector.class, track).pause();
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        // played returns to 0 after a flush; since is left as it was.
        played = 0;
    }

    @ForType(AudioTrack.class)
    interface AudioTrackReflector {
        @Direct
        void pause();
    }
}
