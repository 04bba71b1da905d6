/*
 * Extends LottieAnimationView with a selection switch and a text overlay: selected rewinds to
 * progress 0 and plays, unSelected cancels and rewinds, and onDraw paints the content description
 * centred over whatever the base view drew.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Bottom-tab icon: plays its Lottie animation when the tab is selected and returns to the first frame when not.
 * Its art is missing: the layout's placeholder shape shows, with the tab's word (its content description) on it.
 */
public class LottieTabView extends LottieAnimationView {

    private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);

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
        // Rewinding before play makes each selection start from the first frame.
        setProgress(0f);
        playAnimation();
    }

    public void unSelected() {
        // Cancelling first stops playback from moving progress again after the rewind.
        cancelAnimation();
        setProgress(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a content description nothing is overlaid.
        if (getContentDescription() != null) {
            word.setColor(Color.WHITE);
            word.setTextAlign(Paint.Align.CENTER);
            // Paint settings are reapplied on every draw; scaledDensity makes the text 12 sp.
            word.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            // A baseline at (height - ascent - descent) / 2 centres the glyphs: height 100, ascent
            // -30 and descent 8 give 61.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - word.ascent() - word.descent()) / 2f, word);
        }
    }
}
