/*
 * Overrides setVisibility so a change from hidden or gone to visible starts at alpha 0 and
 * animates to full opacity over 300 ms.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that fades in whenever it becomes visible.
 */
public class AnimaLinlayout extends LinearLayout {

    public AnimaLinlayout(Context context) {
        super(context);
    }

    public AnimaLinlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimaLinlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real transition fades: setting VISIBLE on an already visible layout keeps its
        // alpha, and hiding is instant.
        if (visibility == VISIBLE && getVisibility() != VISIBLE) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
        // Alpha is zeroed before the view turns visible, so its first visible frame is already
        // transparent.
        super.setVisibility(visibility);
    }
}
