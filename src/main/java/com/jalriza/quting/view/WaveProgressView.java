/*
 * onDraw outlines a circle, clips to it and fills the area below a sine wave whose mean height
 * follows current. It then draws the text in the centre and schedules the next frame in 30 ms, so
 * the wave keeps moving while the view is drawn. setWaveColor colours both the wave and the ring,
 * and setCurrent clamps the percentage and stores the text.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle filled by a moving wave up to the current percentage, with a text in the middle.
 */
public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private int current;
    private String text = "";

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default colour; the fill and the ring both use it until setWaveColor is called.
        setWaveColor("#FF4081");
    }

    /** color: a colour string such as "#FF4081". */
    public void setWaveColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        int c = Color.parseColor(color);
        wavePaint.setColor(c);
        borderPaint.setColor(c);
        invalidate();
    }

    /** current: percentage 0 to 100. */
    public void setCurrent(int current, String text) {
        // Clamped to the range 0 to 100, so 130 becomes 100 and -5 becomes 0. The text is drawn
        // exactly as given.
        this.current = Math.max(0, Math.min(100, current));
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // Inset by the stroke width so the ring stays inside the view. A 200x200 px view with a 2
        // px stroke (density 1) gives a radius of 98.
        float radius = Math.min(w, h) / 2f - borderPaint.getStrokeWidth();
        circlePath.reset();
        circlePath.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
        canvas.drawPath(circlePath, borderPaint);
        canvas.save();
        // The clip makes the wave shape fill only the inside of the circle. The save and restore
        // undo the clip before the text is drawn.
        canvas.clipPath(circlePath);
        // The mean wave height is the circle's bottom at 0% and its top at 100%. With h 200,
        // radius 98 and current 50, level is 100, the centre.
        float level = h / 2 + radius - 2 * radius * current / 100f;
        float amplitude = radius / 12;
        double phase = System.currentTimeMillis() / 200.0;
        wavePath.reset();
        wavePath.moveTo(0, h);
        // Adds a point every 4 px, with one full sine period across the width. The phase advances
        // with the clock, so the wave slides sideways.
        for (int x = 0; x <= w; x += 4) {
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(x * 2 * Math.PI / w + phase)));
        }
        // Closing along the bottom edge turns the curve into a filled shape beneath the wave.
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawText(text, w / 2, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        postInvalidateDelayed(30);
    }
}
