/*
 * Handler bound to the main looper in its constructor, so messages sent to it from any thread are
 * handled on the main thread.
 */
package com.jalriza.quting.wxapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the answer of a WeChat login on the main thread: the screen that asked sets its
 * subclass on MyApplication, and the WeChat reply is handed to it with the auth code as msg.obj.
 */
public class WXEntryHandler extends Handler {

    public WXEntryHandler() {
        super(Looper.getMainLooper());
    }
}
