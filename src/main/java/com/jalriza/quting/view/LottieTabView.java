package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Bottom-tab icon: plays its Lottie animation when the tab is selected and returns to the first frame when not.
 */
public class LottieTabView extends LottieAnimationView {

    public LottieTabView(Context context) {
        super(context);
    }

    public LottieTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void selected() {
        setProgress(0f);
        playAnimation();
    }

    public void unSelected() {
        cancelAnimation();
        setProgress(0f);
    }
}
