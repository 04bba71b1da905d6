/*
 * Extends the AppBarLayout behaviour so that a fling, which arrives as a non-touch nested scroll,
 * is cut off the moment the bar reaches either end. Both nested-scroll callbacks first let the
 * parent move the bar. Only then do they check its offset, so the check sees the position after
 * this step's movement.
 */
package com.jalriza.quting.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behaviour that ends a fling of the list once the bar is fully open or closed, so
 * the bar does not bounce or keep moving after the fling.
 */
public class FixedBehavior2 extends AppBarLayout.Behavior {

    public FixedBehavior2() {
    }

    /**
     * CoordinatorLayout builds behaviours named in a layout attribute through this (Context,
     * AttributeSet) constructor; both arguments go straight to the parent.
     */
    public FixedBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    /**
     * Only flings are stopped; touch scrolls pass through. Offset 0 means the bar is fully open
     * and minus the total scroll range means fully closed. A downward fling (dy < 0) is ended at
     * the open end and an upward one (dy > 0) at the closed end. Example: with a total range of
     * 300, an offset of -300 and a dy of 12, the fling stops.
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if ((dy < 0 && offset == 0) || (dy > 0 && offset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
