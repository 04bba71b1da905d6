/*
 * Remembers the path handed to setDataSource(String). It answers only a duration request that
 * Robolectric left null, by walking the file's RIFF chunks. Any other key, any other kind of
 * source, or a file it can't read keeps Robolectric's answer or null.
 */
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's MediaMetadataRetriever reads a file's length, as a phone's does: Robolectric's
 * reads nothing from a file, so the length (METADATA_KEY_DURATION, in ms) of a WAV file at the
 * path given is read here from its header (the media library's recordings, the WAV files the app
 * writes or downloads); other keys and sources answer as Robolectric's. Every test and the start
 * use it (robolectric.properties).
 */
@Implements(MediaMetadataRetriever.class)
public class Retriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        // Only this overload records a path; the other setDataSource forms leave it null, so their
        // duration stays Robolectric's.
        this.path = path;
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        String value = super.extractMetadata(key);
        // A value Robolectric has registered for this source always wins.
        if (value != null || key != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) {
            return value;
        }
        try {
            // WAV stores its numbers little-endian; the whole file is read at once.
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
            if (wav.limit() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
                return null; // not "RIFF....WAVE"
            }
            // its chunks: "fmt " gives the bytes a second, "data" the samples' bytes
            long perSecond = 0;
            // Each chunk is an 8-byte header (id, then size) plus its body, padded to an even
            // length, so a 17-byte chunk advances 26. The walk ends when no header fits or a size
            // reads as negative.
            for (int at = 12; at + 8 <= wav.limit() && wav.getInt(at + 4) >= 0; at += 8 + wav.getInt(at + 4) + (wav.getInt(at + 4) & 1)) {
                if (wav.getInt(at) == 0x20746d66) {
                    // The byte rate sits 8 bytes into the fmt body, 16 from the chunk's start, and
                    // is read unsigned.
                    perSecond = wav.getInt(at + 16) & 0xffffffffL;
                } else if (wav.getInt(at) == 0x61746164 && perSecond > 0) {
                    // A data chunk counts only after fmt has given the rate: 24000 bytes at 16000
                    // a second give "1500".
                    return String.valueOf((wav.getInt(at + 4) & 0xffffffffL) * 1000 / perSecond);
                }
            }
        } catch (IOException | RuntimeException e) {
            // no such file, or not one a phone reads either
        }
        // Also reached when the file has no data chunk after its fmt chunk.
        return null;
    }
}
