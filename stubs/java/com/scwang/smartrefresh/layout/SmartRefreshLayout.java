// Working replacement for SmartRefreshLayout 1.x: pulling the content down fires onRefresh, pulling it up at its end
// or scrolling to its end fires onLoadMore; finishRefresh()/finishLoadMore() end them.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Drags only its first child by translationY and draws no header or footer, where the real layout
 * shows them while pulling.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float triggerHeight;
    private boolean loadMoreWhenContentNotFull = true, refreshing, loadingMore;
    private OnRefreshLoadMoreListener listener;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private float downY;
    private ValueAnimator animator;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View c = content();
        if (c != null && !c.canScrollVertically(1) && c.canScrollVertically(-1)) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Only clears the flag, as the content slid back on release; the real layout also hides
        // its footer here.
        loadingMore = false;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDrag(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(ev.getY() - downY);
                } else {
                    float dy = (ev.getY() - downY) / 2;
                    moveTo(dragging > 0 ? Math.max(0, Math.min(dy, 2 * triggerHeight)) : Math.min(0, Math.max(dy, -2 * triggerHeight)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content() == null ? 0 : content().getTranslationY();
                if (dragging > 0 && offset >= triggerHeight) {
                    refreshing = true;
                    animateTo(triggerHeight);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    animateTo(0);
                    if (dragging < 0 && -offset >= triggerHeight) {
                        startLoadMore();
                    }
                }
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float dy) {
        View c = content();
        if (c == null || refreshing) {
            return;
        }
        if (dy > touchSlop && !c.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && !loadingMore && !c.canScrollVertically(1)) {
            dragging = -1;
        } else {
            return;
        }
        downY += dragging * touchSlop;
        if (animator != null) {
            animator.cancel();
        }
    }

    /** A content that cannot scroll at all is "not full". */
    private void startLoadMore() {
        View c = content();
        if (refreshing || loadingMore || listener == null
                || !loadMoreWhenContentNotFull && !c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(this);
    }

    private void animateTo(float target) {
        View c = content();
        if (c == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(c.getTranslationY(), target).setDuration(200);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(float offset) {
        if (content() != null) {
            content().setTranslationY(offset);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
