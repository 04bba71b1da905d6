/*
 * Notes the looper clock's time at start. At stop it writes a WAV file of zeros whose data length
 * matches the elapsed time, at 16 bytes a millisecond. With no output path set, stop only changes
 * the recorder's state.
 */
package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's microphone: Robolectric's MediaRecorder keeps its states but writes nothing, so a
 * recording stopped here leaves, as on a device, a file at the output path as long as the recording
 * ran by the app's clock, from start to stop (silence, as 16-bit mono WAV at 8 kHz, whose header
 * gives its length). Used through @Config(shadows = Recorder.class).
 */
@Implements(MediaRecorder.class)
public class Recorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Under Robolectric, SystemClock is the looper's clock, which moves as the code idles it
        // and not as real time passes.
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (getOutputPath() == null) {
            return;
        }
        // 8000 samples a second at 2 bytes each is 16000 bytes a second, or 16 a millisecond: a
        // 1.5 s recording gives 24000 bytes.
        int bytes = (int) ((SystemClock.uptimeMillis() - started) * 16);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after the first 8 bytes: 36 header bytes plus the
            // data, so 24036 for the example.
            out.write(le(36 + bytes));
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0});
            // The sample rate, then the bytes a second.
            out.write(le(8000));
            out.write(le(16000));
            out.write(new byte[]{2, 0, 16, 0, 'd', 'a', 't', 'a'});
            out.write(le(bytes));
            out.write(new byte[bytes]);
        } catch (IOException e) {
            // A write failure surfaces as an unchecked exception, since stop declares none.
            throw new IllegalStateException("the recording could not be written", e);
        }
    }

    private static byte[] le(int v) {
        // Least significant byte first, as WAV stores its numbers.
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
