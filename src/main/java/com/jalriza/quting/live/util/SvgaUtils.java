/*
 * Keeps a queue of animation URLs and a playing flag. startAnimator enqueues a URL and calls
 * playNext only when nothing is playing. From then on, playNext is driven by the view's onFinished
 * callback, the close button and decode errors. Each playNext takes one URL and decodes it with
 * SVGAParser, showing the view and close button once it is ready, or hides both when the queue is
 * empty.
 */
package com.jalriza.quting.live.util;

import android.view.View;
import android.widget.ImageView;

import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.LinkedList;

/**
 * Plays the room's gift animations (SVGA files by URL) one after another, each once. The user's
 * own gifts go to the front of the queue; the close button stops the one playing.
 */
public class SvgaUtils {
    private final LiveRoomActivity activity;
    private final SVGAImageView svgaImage;
    private final ImageView closeButton;
    private final LinkedList<String> queue = new LinkedList<>();
    private SVGAParser parser;
    private boolean playing;

    public SvgaUtils(LiveRoomActivity activity, SVGAImageView svgaImage, ImageView closeButton) {
        this.activity = activity;
        this.svgaImage = svgaImage;
        this.closeButton = closeButton;
    }

    /**
     * Must run before startAnimator: it creates the parser that playNext uses and installs the
     * finish callback that moves the queue on.
     */
    public void initAnimator() {
        parser = new SVGAParser(activity);
        // One loop per animation, so onFinished fires after a single play and the next queued URL
        // starts.
        svgaImage.setLoops(1);
        svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                playNext();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        closeButton.setOnClickListener(v -> {
            svgaImage.stopAnimation();
            playNext();
        });
        hide();
    }

    /** Queues the animation at url of a gift sent by userId. */
    public void startAnimator(String userId, String url) {
        // The sender's id is compared as text with the signed-in user's id; own gifts play next
        // but do not interrupt the one already playing.
        if (String.valueOf(UserInfo.getInstance().getUser_id()).equals(userId)) {
            queue.addFirst(url);
        } else {
            queue.addLast(url);
        }
        if (!playing) {
            playNext();
        }
    }

    private void playNext() {
        String url = queue.poll();
        // A finishing activity drops the polled URL and stops, leaving the rest of the queue until
        // the next startAnimator.
        if (url == null || activity.isFinishing()) {
            playing = false;
            hide();
            return;
        }
        playing = true;
        try {
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaImage.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    svgaImage.setVideoItem(videoItem);
                    svgaImage.startAnimation();
                }

                @Override
                public void onError() {
                    playNext();
                }
            });
        } catch (Exception e) {
            // A malformed URL or any other failure while starting the decode skips to the next
            // queued URL, as onError does.
            e.printStackTrace();
            playNext();
        }
    }

    private void hide() {
        svgaImage.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }
}
