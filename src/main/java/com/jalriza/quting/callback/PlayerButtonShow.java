/*
 * Listener for bottom-button visibility with title, and playing state with float progress.
 */
package com.jalriza.quting.callback;

public interface PlayerButtonShow {

    // 是否显示底下按钮
    void onShow(boolean show, boolean isLast, String title);

    // 同步播放进度和状态
    void onPlayProgress(boolean isPlaying, String title, float progress);
}
