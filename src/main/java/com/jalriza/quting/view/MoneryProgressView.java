/*
 * Draws a full-width rounded track and, over it, a rounded fill whose right edge is currentCount
 * percent of the width; setCurrentCount clamps the value and redraws, and onDraw reuses one RectF
 * for both shapes.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

/**
 * Horizontal rounded bar showing a percentage (0 to 100), here the used share of the phone's storage.
 */
public class MoneryProgressView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single RectF reset on each draw, so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();
    private float currentCount;

    public MoneryProgressView(Context context) {
        this(context, null);
    }

    public MoneryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.white_line_color));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.white_pink_color));
    }

    public void setCurrentCount(float currentCount) {
        // Clamps into 0 to 100: 120 becomes 100 and -5 becomes 0.
        this.currentCount = Math.max(0, Math.min(100, currentCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // Only the right edge moves: 60 percent of a 500 px bar ends at 300 px.
        rect.right = getWidth() * currentCount / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
