/*
 * setListener attaches a global layout listener to the activity's decor view. Each call keeps the
 * last visible height in its own fresh SoftKeyBoardListener. The listener is never removed, so it
 * stays active as long as the view tree exists.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the height of the window's visible part.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private int visibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener state = new SoftKeyBoardListener();
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // The first layout only records the baseline height and reports nothing.
            if (state.visibleHeight == 0) {
                state.visibleHeight = height;
                return;
            }
            // A change of more than 200 px is the keyboard; smaller ones are bars appearing.
            if (state.visibleHeight - height > 200) {
                // Example: the baseline is 2000 px and the keyboard shrinks the visible part to
                // 1200 px, so keyBoardShow(800) fires and the baseline becomes 1200. Growing back
                // to 2000 px reports keyBoardHide(800). A change of 200 px or less leaves the
                // baseline as it is.
                listener.keyBoardShow(state.visibleHeight - height);
                state.visibleHeight = height;
            } else if (height - state.visibleHeight > 200) {
                listener.keyBoardHide(height - state.visibleHeight);
                state.visibleHeight = height;
            }
        });
    }
}
