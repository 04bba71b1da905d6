/*
 * Swipe-up-to-dismiss container: onInterceptTouchEvent leaves touches to the children until the
 * finger moves up past the touch slop, then takes the gesture. onTouchEvent moves the layout by
 * the upward distance and, on release, either slides it fully off the top and calls the listener
 * or springs it back. Both methods share downY, the raw screen Y of the press.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Layout that follows an upward swipe and reports onFinish once it is swiped up by a third of its height.
 */
public class BottomToTopFinishLayout extends RelativeLayout {
    private OnFinishListener onFinishListener;
    private float downY;
    /**
     * The system's minimum movement in pixels before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;

    public BottomToTopFinishLayout(Context context) {
        this(context, null);
    }

    public BottomToTopFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToTopFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used because the layout itself moves; view-relative Y would shift
            // with the translation.
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY - ev.getRawY() > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that no child consumes arrives here, and returning true claims the rest
                // of the gesture.
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero, so the layout never moves below its place: 150 px above the
                // press gives -150, 50 px below gives 0.
                setTranslationY(Math.min(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is a third of the height: on a 1200 px layout a drag over 400 px
                // finishes, and 400 px or less springs back.
                if (-getTranslationY() > getHeight() / 3f) {
                    // The listener runs only after the slide-out ends, with the layout a full
                    // height above its place.
                    animate().translationY(-getHeight()).withEndAction(() -> {
                        if (onFinishListener != null) {
                            onFinishListener.onFinish();
                        }
                    });
                } else {
                    animate().translationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
