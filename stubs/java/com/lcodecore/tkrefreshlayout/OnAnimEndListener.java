// Working replacement for TwinklingRefreshLayout: tells the layout that a header's finishing animation is over.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
