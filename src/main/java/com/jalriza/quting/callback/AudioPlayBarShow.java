/*
 * Listener for a bottom play bar: one call passes visibility, product type, animation and
 * play/pause views with progress and chapter data; others hide it or pass live-room details.
 */
package com.jalriza.quting.callback;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 底部控制播放条的接口
 */
public interface AudioPlayBarShow {
    void onPlayBarController(boolean show, int productType, LottieAnimationView animationView, ImageView playPause, long current, long duration, String chapterId, String chapterName, String heard);

    void hideBar();

    void onLiveBarShow(String roomId, String heard, String anchor, String liveStatus, int liveChat);
}
