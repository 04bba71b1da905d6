/*
 * Draws a row of bars mirrored above and below a horizontal line, shows playback progress by bar
 * colour, and lets a horizontal drag pick a seek position. The bar heights come from a byte array
 * that setWaveData turns into one magnitude per bar, and a sample list is built for the wave
 * style. onDraw walks every bar and draws the upper and lower halves in the chosen styles, and
 * colour depends on currentPosition, which setProgress or a drag updates. On finger lift after a
 * horizontal drag, both registered PlayRecordControl listeners receive the position as a 0..1
 * fraction.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：上下对称的音频柱状进度条
 */
public class RecordProgressView extends View {

    //柱状默认高度
    private static final int LUMP_MIN_HEIGHT = 3;
    /**
     * The height and count fields and SCALE are static and init rewrites them, so all instances
     * share the latest values.
     */
    private static int LUMP_MAX_HEIGHT = 1000;
    //采样统计间隔
    private static final int WAVE_SAMPLING_INTERVAL = 3;

    //波峰个数
    private static int LUMP_COUNT = 64;

    //波峰宽度
    private static final int LUMP_WIDTH = 6;
    //波峰空隔
    private static final int LUMP_SPACE = 6;
    //波峰总空间
    private static final int LUMP_SIZE = LUMP_WIDTH + LUMP_SPACE;

    //高度拉伸比例
    private static float SCALE = (float) (LUMP_MAX_HEIGHT / LUMP_COUNT);

    //目前进度
    private float currentPosition;
    //预缓冲进度
    private float bufferPosition;

    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private long douration;

    private Context context;

    /**
     * 波峰画笔
     */
    private Paint lumpPaint;

    /**
     * 音频数据
     */
    private byte[] waveData;

    /**
     * 用于直接操作播放器的接口
     */
    private PlayRecordControl playRecordControl;
    private PlayRecordControl adapterPlayRecordControl;

    private byte[] lineData = new byte[]{8, 4, 6, 2, 3, 2, 3, 2, 1, 3,
            2, 0, 3, 6, 4, 9, 5, 10, 6, 4, 3, 2, 1, 0, 4, 3, 2, 0, 1, 2, 4, 1,
            4, 3, 5, 9, 8, 4, 6, 2, 3, 2, 3, 2, 0, 3, 2, 0, 3, 6, 4, 9, 5, 10,
            6};

    private List<Point> pointList;

    private ShowStyle upShowStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private ShowStyle downShowStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private Path wavePath = new Path();

    public RecordProgressView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RecordProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public RecordProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Bars fit in 150dp at 12 px each, rounded down; at density 3 that is 450 / 12 = 37 bars,
        // with a 60 px half height.
        LUMP_COUNT = ScreenUtils.dip2px(context, 150) / (LUMP_WIDTH + LUMP_SPACE);
        LUMP_MAX_HEIGHT = ScreenUtils.dip2px(context, 20);
        //拉伸比例
        SCALE = (float) (LUMP_MAX_HEIGHT / LUMP_COUNT);
        lumpPaint = new Paint();
        lumpPaint.setAntiAlias(true);
        lumpPaint.setStrokeWidth(2f);
        lumpPaint.setStyle(Paint.Style.FILL);
        //传入数据
        setWaveData(lineData);
    }

    public void setWaveData(byte[] buffer) {
        waveData = readyData(buffer);
        // Samples are built only if a wave style is already set, so after setStyle(STYLE_WAVE, …)
        // this must be called again to get a wave.
        genSamplingPoint(buffer);
        invalidate();
    }

    /**
     * 设置显示样式
     */
    public void setStyle(ShowStyle upShowStyle, ShowStyle downShowStyle) {
        // Takes effect on the next draw; it does not invalidate or rebuild the wave samples.
        this.upShowStyle = upShowStyle;
        this.downShowStyle = downShowStyle;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wave path collects one segment per bar index and is cleared once per frame, so each
        // frame starts a new curve.
        wavePath.reset();
        for (int i = 0; i < LUMP_COUNT; i++) {
            switch (upShowStyle) {
                case STYLE_HOLLOW_LUMP:
                    drawLump(canvas, i, false);
                    break;

                case STYLE_WAVE:
                    drawWave(canvas, i, false);
                    break;
                case STYLE_NOTHING:
                default:

                    break;
            }
            switch (downShowStyle) {
                case STYLE_HOLLOW_LUMP:
                    drawLump(canvas, i, true);
                    break;

                case STYLE_WAVE:
                    drawWave(canvas, i, true);
                    break;
                case STYLE_NOTHING:
                default:

                    break;
            }
        }
        canvas.save();
    }


    /**
     * 将 byte[] 转化为绘图需要的数据
     */
    private static byte[] readyData(byte[] waveData) {
        // Bars beyond the end of the input stay at 0. The built-in lineData has 55 entries.
        byte[] newData = new byte[LUMP_COUNT];
        for (int i = 0; i < LUMP_COUNT; i++) {
            // Math.abs of -128 is 128, which wraps back to -128 as a byte; the next check turns
            // that case into 127.
            byte abs = i < waveData.length ? (byte) Math.abs(waveData[i]) : 0;
            if (abs < 0) {
                abs = 127;
            }
            newData[i] = abs;
        }
        return newData;
    }

    private void drawWave(Canvas canvas, int i, boolean isFlip) {
        if (pointList == null || pointList.size() < 2) {
            return;
        }
        // A flipped wave uses a negative scale, so its points land below the centre line instead
        // of above it.
        float scaleValue = SCALE * (isFlip ? -1 : 1);
        if (i < pointList.size() - 2) {
            Point sp = pointList.get(i);
            Point ep = pointList.get(i + 1);
            int mid = (sp.x + ep.x) >> 1;
            if (i == 0) {
                wavePath.moveTo(sp.x, LUMP_MAX_HEIGHT - sp.y * scaleValue);
            }
            // Both control points share the segment's middle x, so each step is a smooth S-curve
            // that leaves and enters level.
            wavePath.cubicTo(mid, LUMP_MAX_HEIGHT - sp.y * scaleValue, mid, LUMP_MAX_HEIGHT - ep.y * scaleValue, ep.x, LUMP_MAX_HEIGHT - ep.y * scaleValue);
            canvas.drawPath(wavePath, lumpPaint);
        }
    }

    /**
     * 画音频数据柱
     */
    private void drawLump(Canvas canvas, int i, boolean isFlip) {
        // The centre line is at LUMP_MAX_HEIGHT; a value of 10 gives an extent of 3 + 25 = 28, so
        // with a 60 px half height the upper bar spans 32..60 and the flipped one 60..88.
        float y = LUMP_MAX_HEIGHT - (LUMP_MIN_HEIGHT + waveData[i] * 2.5f) * (isFlip ? -1 : 1);
        // 已播放、已缓冲、未缓冲的部分分别使用不同颜色
        if ((i / (float) LUMP_COUNT) >= currentPosition) {
            if ((i / (float) LUMP_COUNT) >= bufferPosition) {
                lumpPaint.setColor(ContextCompat.getColor(context, R.color.white_modify_nickname_false1_bg));
            } else {
                lumpPaint.setColor(ContextCompat.getColor(context, R.color.white_edit_profile_bg));
            }
        } else {
            lumpPaint.setColor(ContextCompat.getColor(context, R.color.white));
        }
        if (isFlip) {
            canvas.drawRect(i * LUMP_SIZE, LUMP_MAX_HEIGHT, i * LUMP_SIZE + LUMP_WIDTH, Math.abs(y), lumpPaint);
        } else {
            canvas.drawRect(i * LUMP_SIZE, y, i * LUMP_SIZE + LUMP_WIDTH, LUMP_MAX_HEIGHT, lumpPaint);
        }
    }


    /**
     * 获取采样点
     */
    private void genSamplingPoint(byte[] buffer) {
        if (upShowStyle != ShowStyle.STYLE_WAVE && downShowStyle != ShowStyle.STYLE_WAVE) {
            return;
        }
        if (pointList == null) {
            pointList = new ArrayList<>();
        } else {
            pointList.clear();
        }
        // Zero-height end points pin the wave to the centre line at both edges, with a sample
        // every third bar in between.
        pointList.add(new Point(0, 0));
        for (int i = WAVE_SAMPLING_INTERVAL; i < LUMP_COUNT; i = i + WAVE_SAMPLING_INTERVAL) {
            // Samples read the per-bar data from readyData, not the raw buffer passed in.
            pointList.add(new Point(i * LUMP_SIZE, waveData[i]));
        }
        pointList.add(new Point(LUMP_COUNT * LUMP_SIZE, 0));

    }

    /**
     * 禁止父view拦截触摸事件，避免拖动时触发父view滑动
     **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }


    /**
     * 拖拽事件的处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates judge the drag direction, and they do not change when the view
        // itself moves.
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // A seek happens only when the last move was more horizontal than vertical. The
                // offsets are reset on ACTION_DOWN, so a plain tap does not seek.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (null != playRecordControl) {
                        playRecordControl.seekTo(currentPosition);
                    }
                    if (null != adapterPlayRecordControl) {
                        adapterPlayRecordControl.seekTo(currentPosition);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                offsetX = 0;
                offsetY = 0;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                offsetX = x - lastX;
                offsetY = y - lastY;
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    // The position is the finger's x within this view over the span of the bars,
                    // kept within 0..1.
                    currentPosition = Math.max(0f, Math.min(1f, event.getX() / (LUMP_COUNT * LUMP_SIZE)));
                    invalidate();
                }
            }
            break;
        }
        // Returning true for every event keeps the move and up events coming to this view after
        // the down.
        return true;
    }

    /**
     * 设置播放进度
     *
     * @param douration       总时长
     * @param currentPosition 当前播放位置
     * @param bufferPosition  缓冲位置
     */
    public void setProgress(long douration, long currentPosition, long bufferPosition) {
        this.douration = douration;
        // With 30000 of 120000 the position is 0.25; a duration of 0 gives a non-finite ratio, NaN
        // for 0 of 0 and Infinity otherwise.
        this.currentPosition = (float) (currentPosition / (float) douration);
        invalidate();
    }

    public interface PlayRecordControl {
        /**
         * position is a fraction of the full length in 0..1, as set by the last horizontal move.
         */
        void seekTo(float position);
    }

    public enum ShowStyle {
        /**
         * 显示为空心波峰
         */
        STYLE_HOLLOW_LUMP,

        /**
         * 显示为波浪
         */
        STYLE_WAVE,

        /**
         * 不显示，填充为空
         */
        STYLE_NOTHING
    }

    /**
     * This listener and the one from setPlayRecordControl are both called on a seek, and either
     * may be null.
     */
    public void setAdapterPlayRecordControl(PlayRecordControl playRecordControl) {
        this.adapterPlayRecordControl = playRecordControl;
    }

    public void setPlayRecordControl(PlayRecordControl playRecordControl) {
        this.playRecordControl = playRecordControl;
    }
}
