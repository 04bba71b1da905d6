/*
 * Single call passing a cover url, a title and a playing flag.
 */
package com.jalriza.quting.callback;

/*
 * 通知锁屏界面
 * */
public interface NotifyLockScreen {

    void play(String coverUrl, String title, boolean isPlay);
}
