/*
 * Implements the tkrefreshlayout header as a single 24dp indeterminate ProgressBar at the bottom
 * centre, and every IHeaderView hook only sets that bar's scale. Pulling and releasing scale it
 * with the pull fraction. startAnim shows it at full size while refreshing, and reset hides it
 * again by scaling it to zero.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Pull-to-refresh header: a spinner that grows with the pull and keeps turning while refreshing.
 */
public class MyProgressLayout extends FrameLayout implements IHeaderView {
    private final ProgressBar progressBar;

    public MyProgressLayout(Context context) {
        this(context, null);
    }

    public MyProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 24dp to pixels: at density 3 this gives 72 px, and the bottom margin below is a
        // third of that, 24 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = size / 3;
        addView(progressBar, params);
        // Starts at scale zero so nothing shows before the first pull.
        setScale(0);
    }

    private void setScale(float scale) {
        progressBar.setScaleX(scale);
        progressBar.setScaleY(scale);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // fraction can pass 1 when the user pulls beyond the header height, and clamping keeps the
        // spinner at most full size.
        setScale(Math.min(fraction, 1f));
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        setScale(Math.min(fraction, 1f));
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        setScale(1f);
    }

    @Override
    public void onFinish(OnAnimEndListener listener) {
        // There is no finishing animation, so the listener is told at once that it ended.
        listener.onAnimEnd();
    }

    @Override
    public void reset() {
        setScale(0);
    }
}
