/*
 * Translates screen, audio-route and Bluetooth headset broadcasts into calls on the NotifyControl
 * from ListenerManager. Screen-off starts the lock screen, while audio-becoming-noisy and headset
 * disconnection pause playback. Screen-on and user-present are accepted but do nothing. Each call
 * is skipped when no control is registered.
 */
package com.jalriza.quting.Receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.jalriza.quting.callback.ListenerManager;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every delivery and read only inside onReceive.
     */
    private String action = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            if (ListenerManager.getInstance().getNotifyControl() != null) ListenerManager.getInstance().getNotifyControl().startLockScreen();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) { // 拔出耳机改变音频输出设备
            if (ListenerManager.getInstance().getNotifyControl() != null) ListenerManager.getInstance().getNotifyControl().pause();
        } else if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)){// 蓝牙耳机连接状态变化
            // -1 when the extra is missing, which matches no case, so only STATE_DISCONNECTED
            // pauses playback.
            int extra = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            switch (extra) {
                case BluetoothHeadset.STATE_DISCONNECTED:
                    // 断开连接时暂停播放
                    if (ListenerManager.getInstance().getNotifyControl() != null) ListenerManager.getInstance().getNotifyControl().pause();
                    break;
            }
        }
    }

}
