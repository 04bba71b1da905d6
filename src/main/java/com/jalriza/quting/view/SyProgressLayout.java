/*
 * Extends the spinner header with a pulling flag so that each pull posts at most one hide and one
 * later show on the default EventBus. This only happens while setIsSlideListerer(true) is in
 * effect. The show is posted when a release ends below full header height or when the header
 * resets.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalriza.quting.enumeration.ShowOrHideTab;

import de.greenrobot.event.EventBus;

/**
 * Home-page refresh header; when slide listening is on it posts ShowOrHideTab.hide as a pull starts
 * and ShowOrHideTab.show once the header goes back.
 */
public class SyProgressLayout extends MyProgressLayout {
    private boolean isSlideListener;
    private boolean pulling;

    public SyProgressLayout(Context context) {
        super(context);
    }

    public SyProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSlideListerer(boolean isSlideListener) {
        this.isSlideListener = isSlideListener;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        super.onPullingDown(fraction, maxHeadHeight, headHeight);
        // pulling stops repeat posts, because onPullingDown runs many times during one pull.
        if (isSlideListener && !pulling && fraction > 0) {
            pulling = true;
            EventBus.getDefault().post(ShowOrHideTab.hide);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        super.onPullReleasing(fraction, maxHeadHeight, headHeight);
        // When the release is at or past full height, the show is left to reset.
        if (fraction < 1) {
            showTab();
        }
    }

    @Override
    public void reset() {
        super.reset();
        showTab();
    }

    private void showTab() {
        if (isSlideListener && pulling) {
            pulling = false;
            EventBus.getDefault().post(ShowOrHideTab.show);
        }
    }
}
