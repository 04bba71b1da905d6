/*
 * Receives notification-bar control broadcasts and headset media-button events, and turns each
 * into a call on the NotifyControl held by ListenerManager. Notification actions go through two
 * switches: the action string becomes an int code, and the code picks the control method. Play,
 * pause and headset-hook key-ups are counted in a static clickCount. The first click schedules a
 * verdict message one second later. The handler then maps one, two, or three or more clicks to
 * pause-or-play, next or previous, and resets the count.
 */
package com.jalriza.quting.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.callback.NotifyControl;
import com.jalriza.quting.utils.Util;

import java.util.Timer;

/**
 * @description 通知栏广播接收器
 */
public class MyNotifyBroadcast extends BroadcastReceiver {

    public static final String PLAY_PRE = "pre"; //上一首音乐
    public static final String PLAY_ACTION = "play"; //播放音乐
    public static final String PLAY_PAUSE = "pause"; //暂停音乐
    public static final String PLAY_NEXT = "next"; //下一首音乐
    public static final String PLAY_CLOSE = "close";//关闭通知栏

    private NotifyControl notifyControl;
    private Timer timer = new Timer();
    /**
     * Static, so it is shared by every instance of this receiver; only the handler's verdict
     * message sets it back to zero.
     */
    private static int clickCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // Fetched again on every broadcast; with no control registered, every intent is
            // dropped, media keys included.
            notifyControl = ListenerManager.getInstance().getNotifyControl();
            if (notifyControl == null) {
                return;
            }
            /**
             * 以下拦截由蓝牙耳机的多功能面板发起的控制指令
             */
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK ||
                        event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY ||
                        event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {

                    //双击/单击暂停键，仅在键抬起时计数
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Example: two key-ups within a second make the count 1, which schedules
                        // the verdict, then 2, so after 1000 ms the handler sends message 2 and
                        // next() runs.
                        clickCount++;
                        //1秒后判断用户操作如何
                        if (clickCount == 1) handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    //下一首，过滤快速重复触发
                    if (Util.isFastClick(300)) notifyControl.next();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    //上一首，过滤快速重复触发
                    if (Util.isFastClick(300)) notifyControl.pre();
                }
                // Media-button intents end here and never reach the action switches below.
                return;
            }
            int controInt = -1;
            // An action that matches no constant leaves controInt at -1, which matches no case in
            // the next switch, so nothing is called.
            switch (action) {
                case PLAY_PRE:
                    controInt = 3;
                    break;
                case PLAY_ACTION:
                    controInt = 0;
                    break;
                case PLAY_PAUSE:
                    controInt = 1;
                    break;
                case PLAY_NEXT:
                    controInt = 2;
                    break;
                case PLAY_CLOSE:
                    controInt = 4;
                    break;
            }
            switch (controInt) {
                case 0:
                    notifyControl.play();
                    break;
                case 1:
                    notifyControl.pauseOrPlay();
                    break;
                case 2:
                    notifyControl.next();
                    break;
                case 3:
                    notifyControl.pre();
                    break;
                case 4:
                    notifyControl.close();
                    break;
            }
        }
    }

    /**
     * Message 0 is the one-second verdict on clickCount; messages 1 to 3 carry the chosen action
     * and are posted as separate messages to the same handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {

                if (msg.what == 0) {//用户在1000毫秒内，点击次数
                    if (clickCount == 1) {//单击
                        handler.sendEmptyMessage(1);
                    } else if (clickCount == 2) {//双击事件
                        handler.sendEmptyMessage(2);
                    } else if (clickCount >= 3) {//三击事件
                        handler.sendEmptyMessage(3);
                    }
                    // Reset right after the verdict so the next key-up starts a new one-second
                    // window.
                    clickCount = 0;

                } else if (msg.what == 1) {//单击事件
                    notifyControl.pauseOrPlay();
                } else if (msg.what == 2) {//双击事件
                    notifyControl.next();
                } else if (msg.what == 3) {//三击事件
                    notifyControl.pre();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets Handler go on to its own handleMessage, which this class does
            // not override.
            return false;
        }
    });
}
