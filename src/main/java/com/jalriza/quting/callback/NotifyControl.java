/*
 * Playback commands a notification can issue: play, pause, toggle, seek, chapter jump, next,
 * previous, close, lock screen.
 */
package com.jalriza.quting.callback;

/*
 * 服务提供通知播放控制
 * */
public interface NotifyControl {

    void pause();

    void play();

    void pauseOrPlay();

    void close();

    void seekTo(long progress);

    void startLockScreen();

    void next();

    void pre();

    void initializePlayer();

    void seekToChapter(int position);
}
