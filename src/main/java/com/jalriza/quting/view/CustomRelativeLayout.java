/*
 * Calls its single listener only when the layout's height grows, as when the space below it frees
 * up; shrinking and width-only changes are ignored.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports when it grows taller again, i.e. when the soft keyboard above which it sat closes.
 */
public class CustomRelativeLayout extends RelativeLayout {
    private OnResizeListener onResizeListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so initial sizing never fires; 1400 to 2200 px fires,
        // 2200 to 1400 does not.
        if (oldh != 0 && h > oldh && onResizeListener != null) {
            onResizeListener.OnResize();
        }
    }

    public interface OnResizeListener {
        void OnResize();
    }
}
