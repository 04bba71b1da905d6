/*
 * Draws a full track circle and a round-capped arc from twelve o'clock clockwise whose sweep is
 * progress out of MAX; setProgress stores a capped value and redraws. AudioRecordButton drives it
 * once a second with the seconds recorded.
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
 * Ring around the record button showing recording or playback progress on a 0 to 300 scale.
 */
public class GradeProgressView extends View {
    /**
     * Public so callers scale into it; AudioRecordButton multiplies seconds by this and divides by
     * its own maximum.
     */
    public static final int MAX = 300;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public GradeProgressView(Context context) {
        this(context, null);
    }

    public GradeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strokes are 3 dp, 9 px at density 3.
        float width = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.white_line_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.community_tab_color));
    }

    public void setProgress(int progress) {
        // Values above MAX are held at MAX, so the arc never sweeps past a full circle.
        this.progress = Math.min(progress, MAX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        // Insets by half the stroke so the ring is not clipped at the edges; padding is not taken
        // into account.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, trackPaint);
        // Computed in float: progress 75 gives 360 * 75 / 300 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
