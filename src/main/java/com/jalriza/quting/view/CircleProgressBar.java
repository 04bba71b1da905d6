/*
 * Draws a full track circle and, over it, a round-capped arc starting at twelve o'clock and
 * running clockwise for the stored angle, plus centred text when it is set. The update methods
 * only store values and invalidate, so all drawing happens in onDraw from the fields.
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
 * Ring progress: a track circle and an arc of the given angle (0 to 360), with optional text in the middle.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;
    private String text;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Both strokes are 2 dp: 6 px at density 3.
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.white_line_color));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.white_pink_color));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white_pink_color));
        // scaledDensity follows the user's font scale, so the text is 10 sp.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the arc to angle degrees (360 is a full circle). */
    public void update(int angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * The text persists through later update(int) calls until set again; null removes it.
     */
    public void update(int angle, String text) {
        this.text = text;
        update(angle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so insetting by half the width keeps them inside: a 6
        // px stroke puts the oval 3 px in from the padded edges.
        float half = arcPaint.getStrokeWidth() / 2;
        // The oval fills the padded area, so a non-square view draws an ellipse.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is the top and positive sweeps are clockwise, so 90 fills the quarter to
        // three o'clock and 360 closes the ring.
        canvas.drawArc(oval, -90, angle, false, arcPaint);
        if (text != null) {
            // Ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline to centre the glyphs: ascent -28 and descent 8 put it 10 px below centre.
            float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, oval.centerX(), y, textPaint);
        }
    }
}
