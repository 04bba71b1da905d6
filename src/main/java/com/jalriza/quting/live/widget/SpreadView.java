/*
 * Draws RINGS circles each frame, each at its own phase of a PERIOD-long cycle, growing from half
 * to full radius while fading. onDraw schedules the next frame itself, so once startAnimation sets
 * startTime the rings keep moving for as long as the view is drawn.
 */
package com.jalriza.quting.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

/**
 * Rings that spread out from the centre and fade, repeating after startAnimation() (the "on air" pulse around an avatar).
 */
public class SpreadView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD = 1800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ringColor(context));
    }

    /**
     * Called from the constructor before a subclass's own fields are set, so overrides must not
     * use instance fields.
     */
    int ringColor(Context context) {
        return ContextCompat.getColor(context, R.color.white_pink_color);
    }

    public void startAnimation() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int color = paint.getColor();
        for (int i = 0; i < RINGS; i++) {
            // Rings are offset by PERIOD / RINGS = 600 ms. At elapsed 300, ring 0 has progress
            // 0.17, alpha 100 and radius 0.58 of max; ring 1 (900 ms) has 0.5, alpha 60, radius
            // 0.75; ring 2 (1500 ms) has 0.83, alpha 20, radius 0.92.
            float progress = ((elapsed + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            paint.setAlpha((int) (120 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * progress), paint);
            paint.setColor(color);
        }
        postInvalidateDelayed(16);
    }
}
