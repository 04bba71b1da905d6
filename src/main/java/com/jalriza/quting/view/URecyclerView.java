/*
 * All reporting happens in onScrolled, which runs on each scroll step. The scroll-offset listeners
 * come first and fire even when dx and dy are both 0. The edge checks come after and need an
 * adapter and real movement. The end is found from the last visible position with a
 * LinearLayoutManager, or otherwise from whether the list can scroll further. Edge callbacks fire
 * on every step near an edge, not once, so a listener gets repeated calls.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports reaching its end (load more), reaching either end for two-way
 * paging, and how far it has scrolled.
 */
public class URecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private LoadMoreListener loadMoreListener;
    private ShowOrHideListener showOrHideListener;
    private ShowOrHideListener2 showOrHideListener2;
    private boolean monitorSlidingDistance, changeAlpha;
    //距离最后一项多少项时开始加载更多
    private int startLoadMorePos = 0;
    /**
     * The last state sent to ShowOrHideListener. It starts at 0, so only changes are reported.
     */
    private int showState = 0;

    public URecyclerView(Context context) {
        super(context);
    }

    public URecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public URecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadingListener2(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setShowOrHideListener(ShowOrHideListener showOrHideListener) {
        this.showOrHideListener = showOrHideListener;
    }

    public void setShowOrHideListener2(ShowOrHideListener2 showOrHideListener2) {
        this.showOrHideListener2 = showOrHideListener2;
    }

    /**
     * With 0, loading starts only when the last item is visible. With 3 and 20 items, it starts
     * once position 16 is visible.
     */
    public void setStartLoadMorePos(int startLoadMorePos) {
        this.startLoadMorePos = startLoadMorePos;
    }

    /** With true, ShowOrHideListener hears 1 once the list is scrolled past its own height and 0 when back above it. */
    public void isMonitorSlidingDistance(boolean monitor) {
        this.monitorSlidingDistance = monitor;
    }

    /** With true, ShowOrHideListener2 hears the scrolled distance in pixels on every scroll. */
    public void isChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The total vertical scroll in pixels, as computed through the layout manager.
        int offset = computeVerticalScrollOffset();
        if (monitorSlidingDistance && showOrHideListener != null) {
            // The threshold is the view's own height: a list 1000 px tall reports 1 once it has
            // scrolled more than 1000 px.
            int state = offset > getHeight() ? 1 : 0;
            if (state != showState) {
                showState = state;
                showOrHideListener.onShowOrHide(state);
            }
        }
        if (changeAlpha && showOrHideListener2 != null) {
            showOrHideListener2.onShowOrHideAlpha(offset);
        }
        // Calls with no movement, such as the one RecyclerView makes after a layout, stop here so
        // they are not taken as reaching an edge.
        if (getAdapter() == null || (dx == 0 && dy == 0)) {
            return;
        }
        int count = getAdapter().getItemCount();
        LayoutManager layoutManager = getLayoutManager();
        boolean linear = layoutManager instanceof LinearLayoutManager;
        // Without a LinearLayoutManager, -1 means "not at the edge". count-1 and 0 stand for the
        // end and the start once the list can't scroll any further that way.
        int last = linear ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : (canScrollVertically(1) ? -1 : count - 1);
        int first = linear ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : (canScrollVertically(-1) ? -1 : 0);
        // Scrolling forward near the end notifies both listeners. The count > 0 test keeps an
        // empty list from triggering.
        if ((dy > 0 || dx > 0) && count > 0 && last >= count - 1 - startLoadMorePos) {
            if (loadingListener != null) {
                loadingListener.onLoadMore();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(true);
            }
        } else if ((dy < 0 || dx < 0) && first == 0 && loadMoreListener != null) {
            // Scrolling backward while the first item is visible tells only LoadMoreListener, with
            // false, that the top was reached.
            loadMoreListener.onLoadMore(false);
        }
    }

    public interface LoadingListener {
        void onLoadMore();
    }

    public interface LoadMoreListener {
        /** true: the bottom was reached; false: the top was reached. */
        void onLoadMore(boolean isLoadBottom);
    }

    public interface ShowOrHideListener {
        void onShowOrHide(int state);
    }

    public interface ShowOrHideListener2 {
        void onShowOrHideAlpha(int alpha);
    }
}
