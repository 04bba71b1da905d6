/*
 * Draws a horizontal listening-progress track with five evenly spaced milestones at 60, 120, 180,
 * 240 and 300 of mReadDuration, each with a badge above it showing a point value. onMeasure stores
 * the track width and the view height, and onDraw works out every position from those two numbers,
 * the two margins and the bitmap widths, so a measure pass must come before the first draw.
 * Callers pass in state through setReadDuration, setIntegral and setReadlist, and each of these
 * stores its input and calls invalidate to ask for a redraw. onDraw paints the base track and the
 * default milestones first, then the progress line, then completed-state bitmaps and text for each
 * milestone reached, and last the current-position marker on top.
 */
package com.jalriza.quting.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * All drawing state lives in fields, and the same Paint objects are reused on every draw, so
 * onDraw sets their text sizes again before each row of text instead of relying on what an earlier
 * draw left behind.
 */
public class MissionListeningTimeView extends View {
    private Context context;
    /**
     * Track length in px: the width spec size minus mMargin on both sides, so the track runs from
     * x mMargin to mMargin + mLineWidth.
     */
    private int mLineWidth;
    /**
     * Full height from the height spec. The track sits at two thirds of it, the point numbers at
     * two ninths, the "积分" labels at three ninths and the bottom captions 10 px above the bottom.
     */
    private int mHeight;
    //阅读完成时长
    private float mReadDuration = 0;
    //总共阅读时长，默认为0
    private int mtotalReadDuration = 0;
    //进度条宽度
    private int progressWidth = 0;
    /**
     * Fraction of the current segment that is covered. Like progressWidth, onDraw overwrites it on
     * every draw, and it is capped at 1 only in the segment past 300.
     */
    private double progressRatio;

    private Paint mDefultTextPaint;
    private Paint mCompleteTextPaint;
    private Paint mBgPaint;
    private Paint mBottomTextPaint;
    private Paint mProgressPaint;
    /**
     * Inset of the track from each side edge of the view.
     */
    private int mMargin;
    /**
     * Gap between the track start and the first milestone, and between the last milestone and the
     * track end. The progress line fills the first gap below 60 and the last gap above 300.
     */
    private int mDefultDotMargin;

    /**
     * Default badges are drawn at every milestone, and complete badges are drawn over them at
     * milestones already reached.
     */
    private Bitmap mDefaultScoreIcon;
    private Bitmap mCompleteScoreIcon;
    private Bitmap mDefaultIcon;
    private Bitmap mCompleteIcon;
    /**
     * Marker centred on the end of the progress line and drawn last.
     */
    private Bitmap mCurrentReadIcon;
    /**
     * Point values shown on the five badges from left to right; these defaults stay until
     * setIntegral replaces them.
     */
    private int onePointIntegral=2;
    private int secondPointIntegral=4;
    private int thirdPointIntegral=6;
    private int fourthPointIntegral=8;
    private int fifthPointIntegral=10;

    private ValueAnimator animator;
    private boolean init = false;
    private List<MissionBean.ReadDurationBean> readDurationBeanList = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Passes to the two-argument constructor, which passes to the three-argument one where all
     * setup is done.
     */
    public MissionListeningTimeView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MissionListeningTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Builds the paints and decodes the bitmaps once, so onDraw creates none of them.
     */
    public MissionListeningTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before the first dp2px call further down, since dp2px reads this field.
        this.context = context;
        mDefultTextPaint = new Paint();
        mDefultTextPaint.setColor(getResources().getColor(R.color.font_color2));
        mDefultTextPaint.setTextAlign(Paint.Align.CENTER);

        mCompleteTextPaint = new Paint();
        mCompleteTextPaint.setColor(getResources().getColor(R.color.white));
        mCompleteTextPaint.setTextAlign(Paint.Align.CENTER);

        mBgPaint = new Paint();
        mBgPaint.setColor(getResources().getColor(R.color.line_color));
        // Track strokes are 6 px wide, and mProgressPaint uses the same width so the progress line
        // exactly covers the part of the background line it spans.
        mBgPaint.setStrokeWidth(6);

        mBottomTextPaint = new Paint();
        mBottomTextPaint.setColor(getResources().getColor(R.color.font_color2));
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        // The bottom caption size is fixed here; the other text paints get their sizes inside
        // onDraw.
        mBottomTextPaint.setTextSize(dp2px(10));

        mProgressPaint = new Paint();
        mProgressPaint.setColor(getResources().getColor(R.color.color_orange));
        mProgressPaint.setStrokeWidth(6);

        mDefaultScoreIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mission_defuse_score_bg);
        mCompleteScoreIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mission_complete_score_bg);
        mDefaultIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mission_default_dot);
        mCompleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mission_complete_dot);
        mCurrentReadIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mission_current_dot);
        mMargin = Util.dp2px(context, 22.0F);
        mDefultDotMargin = Util.dp2px(context, 20.0F);

        animator = new ObjectAnimator();
        animator.setTarget(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 1080 px width and a 66 px mMargin give mLineWidth 948.
        mLineWidth = MeasureSpec.getSize(widthMeasureSpec) - mMargin * 2;
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!init) {
            init = true;
        }
        // Base track across the full line width at two thirds of the height, using integer
        // division, so a height of 300 gives y 200.
        canvas.drawLine(mMargin, mHeight * 2 / 3, mMargin + mLineWidth, mHeight * 2 / 3, mBgPaint);
        // Spacing between neighbouring milestones: the four gaps fill the track minus the two end
        // margins. For example, mLineWidth 948 and a dot margin of 60 give (948 - 120) / 4 = 207.
        int minute =  (mLineWidth - mDefultDotMargin * 2) / 4;
        // X of the first milestone; milestone k sits at min1 + minute * k for k from 0 to 4. With
        // mMargin 66 they fall at 126, 333, 540, 747 and 954, and the last one is mLineWidth - dot
        // margin past mMargin.
        int min1 = mMargin + mDefultDotMargin;
        int scoreWidth = mDefaultScoreIcon.getWidth();
        // Badges are top-aligned at y 0 and centred on each milestone by subtracting half the
        // bitmap width.
        canvas.drawBitmap(mDefaultScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
        canvas.drawBitmap(mDefaultScoreIcon, min1 + minute * 1 - scoreWidth / 2, 0, null);
        canvas.drawBitmap(mDefaultScoreIcon, min1 + minute * 2 - scoreWidth / 2, 0, null);
        canvas.drawBitmap(mDefaultScoreIcon, min1 + minute * 3 - scoreWidth / 2, 0, null);
        canvas.drawBitmap(mDefaultScoreIcon, min1 + minute * 4 - scoreWidth / 2, 0, null);

        int defaultDotWidth = mDefaultIcon.getWidth();
        // Default dots centred on the track at each milestone; completed dots drawn later cover
        // them.
        canvas.drawBitmap(mDefaultIcon, min1 + minute * 0 - defaultDotWidth / 2, mHeight * 2 / 3 - defaultDotWidth / 2, null);
        canvas.drawBitmap(mDefaultIcon, min1 + minute * 1 - defaultDotWidth / 2, mHeight * 2 / 3 - defaultDotWidth / 2, null);
        canvas.drawBitmap(mDefaultIcon, min1 + minute * 2 - defaultDotWidth / 2, mHeight * 2 / 3 - defaultDotWidth / 2, null);
        canvas.drawBitmap(mDefaultIcon, min1 + minute * 3 - defaultDotWidth / 2, mHeight * 2 / 3 - defaultDotWidth / 2, null);
        canvas.drawBitmap(mDefaultIcon, min1 + minute * 4 - defaultDotWidth / 2, mHeight * 2 / 3 - defaultDotWidth / 2, null);

        // CENTER alignment puts each caption's middle on its milestone x, with the baseline 10 px
        // above the bottom edge.
        canvas.drawText("听60分钟", min1 + minute * 0, mHeight - 10, mBottomTextPaint);
        canvas.drawText("听120分钟", min1 + minute * 1, mHeight - 10, mBottomTextPaint);
        canvas.drawText("听180分钟", min1 + minute * 2, mHeight - 10, mBottomTextPaint);
        canvas.drawText("听240分钟", min1 + minute * 3, mHeight - 10, mBottomTextPaint);
        canvas.drawText("听300分钟", min1 + minute * 4, mHeight - 10, mBottomTextPaint);


        //按时长分段计算进度条宽度
        if (mReadDuration < 60) {
            // Below 60 the line grows only across the first dot margin: 30 gives a ratio of 0.5
            // and so half the margin, 30 px with a 60 px margin.
            double readDuration = mReadDuration;
            progressRatio = readDuration / 60;
            progressWidth = (int) (mDefultDotMargin * progressRatio);
        } else if (mReadDuration < 300) {
            // From 60 to 300 the four milestone gaps form one linear range of 240, so each
            // multiple of 60 lands exactly on a milestone. With the example numbers, 180 gives 60
            // + 828 * 0.5 = 474, and mMargin + 474 = 540, which is the third milestone.
            progressRatio = (mReadDuration - 60) / 240.0;
            progressWidth = mDefultDotMargin + (int) ((mLineWidth - mDefultDotMargin * 2) * progressRatio);
        } else {
            // Past 300 the line crosses the last dot margin over a further 60 and reaches the
            // track end at 360; the clamp holds it there for any larger value.
            progressRatio = (mReadDuration - 300) / 60.0;
            if (progressRatio >= 1) {
                progressRatio = 1;
            }
            // Example: 330 gives a ratio of 0.5 and a width of 948 - 60 + 30 = 918.
            progressWidth = (int) (mLineWidth - mDefultDotMargin + mDefultDotMargin * progressRatio);
        }
        // Drawn after the default dots, so it passes over them; completed dots drawn next cover it
        // at the milestones reached.
        canvas.drawLine(mMargin, mHeight * 2 / 3, mMargin + progressWidth, mHeight * 2 / 3, mProgressPaint);

        //绘制已完成的节点
        int completeWidth = mCompleteIcon.getWidth();
        // The checks go from the highest threshold down, so only one branch runs, and the number
        // of completed milestones is duration / 60 rounded down, capped at 5. For example, 200
        // takes the 180 branch and completes three.
        if (mReadDuration >= 300) {
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 0 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 1 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 2 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 3 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 4 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);

            // Complete badges are painted over the default ones drawn earlier, at the same
            // positions, because both use scoreWidth for centring.
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 1 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 2 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 3 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 4 - scoreWidth / 2, 0, null);
            // Both paints are set to 14 dp before the numbers and to 8 dp before the labels,
            // because the same paints serve both rows.
            mCompleteTextPaint.setTextSize(dp2px(14));
            mDefultTextPaint.setTextSize(dp2px(14));
            // Number baselines sit at two ninths of the height, centred on each milestone; reached
            // milestones use the white complete paint.
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mCompleteTextPaint);
            mCompleteTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(dp2px(8));
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mCompleteTextPaint);
        } else if (mReadDuration >= 240) {
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 0 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 1 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 2 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 3 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);

            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 1 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 2 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 3 - scoreWidth / 2, 0, null);
            mCompleteTextPaint.setTextSize(dp2px(14));
            mDefultTextPaint.setTextSize(dp2px(14));
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mDefultTextPaint);
            mCompleteTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(dp2px(8));
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mDefultTextPaint);
        } else if (mReadDuration >= 180) {
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 0 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 1 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 2 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);

            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 1 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 2 - scoreWidth / 2, 0, null);
            mCompleteTextPaint.setTextSize(dp2px(14));
            mDefultTextPaint.setTextSize(dp2px(14));
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mDefultTextPaint);
            mCompleteTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(dp2px(8));
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mDefultTextPaint);
        } else if (mReadDuration >= 120) {
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 0 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 1 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);

            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 1 - scoreWidth / 2, 0, null);
            mCompleteTextPaint.setTextSize(dp2px(14));
            mDefultTextPaint.setTextSize(dp2px(14));
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mDefultTextPaint);
            mCompleteTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(dp2px(8));
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mDefultTextPaint);
        } else if (mReadDuration >= 60) {
            canvas.drawBitmap(mCompleteIcon, min1 + minute * 0 - completeWidth / 2, mHeight * 2 / 3 - completeWidth / 2, null);
            canvas.drawBitmap(mCompleteScoreIcon, min1 + minute * 0 - scoreWidth / 2, 0, null);
            mCompleteTextPaint.setTextSize(dp2px(14));
            mDefultTextPaint.setTextSize(dp2px(14));
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mCompleteTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mDefultTextPaint);

            mCompleteTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(dp2px(8));
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mCompleteTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mDefultTextPaint);
        } else {
            mDefultTextPaint.setTextSize(dp2px(14));
            canvas.drawText(onePointIntegral + "", min1 + minute * 0, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(secondPointIntegral + "", min1 + minute * 1, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(thirdPointIntegral + "", min1 + minute * 2, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fourthPointIntegral + "", min1 + minute * 3, mHeight * 2 / 9, mDefultTextPaint);
            canvas.drawText(fifthPointIntegral + "", min1 + minute * 4, mHeight * 2 / 9, mDefultTextPaint);

            mDefultTextPaint.setTextSize(dp2px(8));
            mDefultTextPaint.setTextSize(28);
            canvas.drawText("积分", min1 + minute * 0, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 1, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 2, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 3, mHeight * 3 / 9, mDefultTextPaint);
            canvas.drawText("积分", min1 + minute * 4, mHeight * 3 / 9, mDefultTextPaint);
        }

        //绘制当前阅读时间位置ICON
        int readWidth = mCurrentReadIcon.getWidth();
        // Drawn last so it sits above the line and every dot, centred at x mMargin +
        // progressWidth; with 180 in the example that is 540, right on the third milestone.
        canvas.drawBitmap(mCurrentReadIcon, mMargin + progressWidth - readWidth / 2, mHeight * 2 / 3 - readWidth / 2, null);
    }

    /**
     * Replaces all five badge values in left-to-right order and asks for a redraw. Each value is
     * drawn through string concatenation, so any int, including a negative one, prints exactly as
     * given.
     */
    public void setIntegral(int one, int two, int three, int four, int five) {
        onePointIntegral = one;
        secondPointIntegral = two;
        thirdPointIntegral = three;
        fourthPointIntegral = four;
        fifthPointIntegral = five;
        invalidate();
    }

    /**
     * The int is widened into the float field; onDraw compares it against the thresholds on the
     * redraw that invalidate schedules.
     */
    public void setReadDuration(int duration) {
        mReadDuration = duration;
        invalidate();
    }

    /**
     * Clears the view's own list and then copies the given entries into it, so later structural
     * changes to the caller's list object do not change the stored entries.
     */
    public void setReadlist(List<MissionBean.ReadDurationBean> list) {
        readDurationBeanList.clear();
        readDurationBeanList.addAll(list);
        invalidate();
    }


    private int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
