// Working replacement for TwinklingRefreshLayout: pulling the content down past the header height fires onRefresh,
// pulling it up at its end or scrolling to its end fires onLoadMore; finishRefreshing()/finishLoadmore() end them.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private float headerHeight, maxHeadHeight;
    private boolean enableRefresh = true, enableLoadmore = true, enableOverScroll = true, overScrollTopShow = true;
    private boolean floatRefresh, pureScrollMode, refreshing, loadingMore;
    private IHeaderView headerView;
    private RefreshListenerAdapter listener = new RefreshListenerAdapter() {
    };
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private float downY, offset;
    private ValueAnimator animator;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        View c = content();
        if (enableLoadmore && !pureScrollMode && !refreshing && !loadingMore && c != null
                && c.canScrollVertically(-1) && !c.canScrollVertically(1)) {
            loadingMore = true;
            listener.onLoadMore(this);
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        maxHeadHeight = dp(120);
    }

    /** In dp. */
    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = dp(headerHeight);
    }

    /** In dp. */
    public void setMaxHeadHeight(float maxHeadHeight) {
        this.maxHeadHeight = dp(maxHeadHeight);
        if (headerView != null) {
            headerView.getView().getLayoutParams().height = (int) this.maxHeadHeight;
            moveTo(offset);
        }
    }

    /** The header floats over the content instead of pushing it down. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    public void setOverScrollTopShow(boolean overScrollTopShow) {
        this.overScrollTopShow = overScrollTopShow;
    }

    /** The content only bounces when pulled; no refresh or load-more fires. */
    public void setPureScrollModeOn() {
        pureScrollMode = true;
        enableRefresh = false;
        enableLoadmore = false;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (this.headerView != null) {
            removeView(this.headerView.getView());
        }
        this.headerView = headerView;
        View v = headerView.getView();
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) maxHeadHeight, Gravity.TOP));
        moveTo(offset);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(() -> animateTo(0, headerView::reset));
        } else {
            animateTo(0, null);
        }
    }

    /**
     * Only clears the flag, because there is no footer to hide, whereas the library's
     * finishLoadmore animates its bottom view away.
     */
    public void finishLoadmore() {
        loadingMore = false;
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
                    return true;
                }
                float dy = (ev.getY() - downY) / 2;
                moveTo(dragging > 0 ? Math.max(0, Math.min(dy, maxHeadHeight)) : Math.min(0, Math.max(dy, -maxHeadHeight)));
                if (dragging > 0 && !pureScrollMode) {
                    float fraction = offset / headerHeight;
                    if (headerView != null) {
                        headerView.onPullingDown(fraction, maxHeadHeight, headerHeight);
                    }
                    listener.onPullingDown(this, fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float dy) {
        View c = content();
        if (c == null || refreshing) {
            return;
        }
        boolean bounce = pureScrollMode && enableOverScroll;
        if (dy > touchSlop && (enableRefresh || bounce && overScrollTopShow) && !c.canScrollVertically(-1)) {
            dragging = 1;
        } else if (dy < -touchSlop && (enableLoadmore && !loadingMore || bounce) && !c.canScrollVertically(1)) {
            dragging = -1;
        } else {
            return;
        }
        downY += dragging * touchSlop;
        if (animator != null) {
            animator.cancel();
        }
    }

    private void release() {
        if (dragging > 0 && !pureScrollMode && offset >= headerHeight) {
            refreshing = true;
            animateTo(headerHeight, null);
            if (headerView != null) {
                headerView.startAnim(maxHeadHeight, headerHeight);
            }
            listener.onRefresh(this);
        } else {
            if (dragging > 0 && !pureScrollMode && headerView != null) {
                headerView.onPullReleasing(offset / headerHeight, maxHeadHeight, headerHeight);
            }
            // The content springs back at once and no loading footer stays in view, whereas the
            // library holds its bottom view open until finishLoadmore.
            if (dragging < 0 && !pureScrollMode && -offset >= headerHeight) {
                loadingMore = true;
                listener.onLoadMore(this);
            }
            animateTo(0, null);
        }
        dragging = 0;
    }

    private void animateTo(float target, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(a -> moveTo((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void moveTo(float offset) {
        this.offset = offset;
        View c = content();
        if (c != null && !(floatRefresh && offset > 0)) {
            c.setTranslationY(offset);
        }
        if (headerView != null) {
            View h = headerView.getView();
            if (floatRefresh && indexOfChild(h) != getChildCount() - 1) {
                h.bringToFront();
            }
            h.setTranslationY(Math.max(offset, 0) - h.getLayoutParams().height);
        }
    }

    /** The first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (headerView == null || c != headerView.getView()) {
                return c;
            }
        }
        return null;
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
