/*
 * Draws barCount pink bars, one centred in each equal slot of the width. Their heights follow a
 * sine of the clock, and the view redraws itself about every 80 ms so the bars keep moving.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

/**
 * "Live now" mark: a row of bars that rise and fall while the view is shown.
 */
public class PersonalLivingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barCount = 3;

    public PersonalLivingView(Context context, int barCount) {
        // Runs the attribute constructor so the paint colour is set, then replaces the default of
        // 3 bars.
        this(context, (AttributeSet) null);
        this.barCount = barCount;
    }

    public PersonalLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.white_pink_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / barCount;
        double phase = System.currentTimeMillis() / 150.0;
        for (int i = 0; i < barCount; i++) {
            // Each height fraction stays between 0.3 and 1. Every bar is 0.9 radians ahead of the
            // one before it, so the bars don't rise together.
            float level = (float) (0.3 + 0.7 * Math.abs(Math.sin(phase + i * 0.9)));
            // Each bar is half its slot wide and centred in it. With width 30 and 3 bars, the slot
            // is 10 and the bars span 2.5–7.5, 12.5–17.5 and 22.5–27.5.
            float left = i * slot + slot / 4;
            canvas.drawRect(left, getHeight() * (1 - level), left + slot / 2, getHeight(), paint);
        }
        // Schedules the next frame, which keeps the animation going for as long as the view keeps
        // being drawn.
        postInvalidateDelayed(80);
    }
}
