/*
 * Caps the WebView's measured height at maxHeight pixels while letting shorter content measure
 * smaller; 0, the default, disables the cap.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that is never measured taller than its maximum height.
 */
public class MaxHeightWebView extends WebView {
    private int maxHeight;

    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout remeasures so a changed limit takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced, not combined: AT_MOST maxHeight lets content
            // pick any height up to it, even when the parent offered an exact or smaller height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
