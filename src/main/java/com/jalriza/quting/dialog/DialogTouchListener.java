/*
 * Contract for handing a dialog's raw touch events and key presses to a handler.
 */
package com.jalriza.quting.dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface DialogTouchListener {
    void touchHandle(MotionEvent motionEvent);
    boolean keyHandle(int keyCode, KeyEvent event);
}
