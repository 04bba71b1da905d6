/*
 * Plays a video on a MyVideoView muted and looping for ever; looping and zero volume are set in
 * the prepared listener, once the underlying player exists, and every playback error is swallowed.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.net.Uri;

import com.jalriza.quting.view.MyVideoView;

/**
 * The silent looping background video of the login pages.
 */
public class VideoUtils {

    public static void startBgVideo(MyVideoView videoView, Context context, String uri) {
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVolume(0f, 0f);
        });
        // Returning true reports each error as handled.
        videoView.setOnErrorListener((mp, what, extra) -> true);
        videoView.start();
    }
}
