// Working replacement for TwinklingRefreshLayout: the header shown above the content while pulling and refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction is the pulled distance over headHeight; heights are in px. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** The refresh has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is over; the header must call listener.onAnimEnd() when its closing animation ends. */
    void onFinish(OnAnimEndListener listener);

    /** The header is hidden again. */
    void reset();
}
