/*
 * Keeps the ExoPlayer PlayerView's controls on screen: the three constructors pass straight to the
 * parent, and only hiding is changed.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Player view of the audio player pages: its controls are the page's play controls, so they never hide.
 */
public class MyPalyerView extends PlayerView {

    public MyPalyerView(Context context) {
        super(context);
    }

    public MyPalyerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPalyerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty, so any call to this view's hideController does nothing and the controls are not
     * hidden through it.
     */
    @Override
    public void hideController() {
    }
}
