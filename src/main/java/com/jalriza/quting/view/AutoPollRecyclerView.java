/*
 * Self-scrolling RecyclerView: start posts a runnable to the view's queue, and each run scrolls by
 * two pixels and reposts itself every 16 ms while running is true. stop clears the flag and
 * removes the pending runnable, and setReverse flips the direction of the runs that follow.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that scrolls itself slowly between start() and stop().
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * 16 ms is about one frame at 60 Hz, giving roughly 2 px per frame, about 125 px per second.
     */
    private static final long TIME_AUTO_POLL = 16;
    private static final int STEP = 2;
    private boolean running;
    //反向滚动
    private boolean reverse;

    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                int step = reverse ? -STEP : STEP;
                // Both axes get the same step; RecyclerView drops the one its layout manager
                // cannot scroll, so horizontal and vertical lists both work.
                scrollBy(step, step);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void start() {
        // Stopping first removes any pending task, so repeated start calls never run two loops at
        // once and double the speed.
        stop();
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }
}
