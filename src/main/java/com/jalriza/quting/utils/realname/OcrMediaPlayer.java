/*
 * Holds at most one MediaPlayer for short asset sounds: setMediaSource frees the previous player
 * before building, preparing and starting a new one; stop halts playback but keeps the player;
 * release frees it and clears the field, so each method is harmless when nothing is playing.
 */
package com.jalriza.quting.utils.realname;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays the liveness check's spoken hints from the assets.
 */
public class OcrMediaPlayer {

    private MediaPlayer mediaPlayer;

    /** Plays the asset fileName, replacing any hint that is playing; looping repeats it. */
    public void setMediaSource(Context context, String fileName, boolean looping) {
        // Freeing first means two hints never overlap and the old player is not left allocated.
        release();
        // The descriptor closes when this block ends; the player has already taken its offset and
        // length from it by then.
        try (AssetFileDescriptor fd = context.getAssets().openFd(fileName)) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // After a missing asset or failed prepare the half-built player is freed and the field
            // is null, so later stop and release calls do nothing.
            release();
        }
    }

    public void stop() {
        // After stop the player stays allocated until setMediaSource or release frees it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
