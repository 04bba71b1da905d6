/*
 * Listener receiving playing state, product type, content, last-item flag, duration, position and
 * finish flag.
 */
package com.jalriza.quting.callback;

/*
 * 获取播放进度实时刷新
 * */
public interface HorizontalScreenPlayProgress {
    void showProgress(boolean isPlaying, int productType, String content, boolean isLast, long duration, long current, boolean hasFinish);
}
