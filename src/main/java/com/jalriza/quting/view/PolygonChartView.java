/*
 * Draws a six-axis radar chart: ten nested grey hexagons as a grid, a label at each vertex, and a
 * filled hexagon whose vertex distances follow six scores. Each public setter stores one score
 * times ten plus a rater count, then asks for a redraw. onMeasure fixes the center and the ten
 * grid radii, and onDraw reads them, so a draw only has real geometry after a measure pass. In
 * onDraw, ranks is refilled from the six score fields, then the grid, the labels and the filled
 * score shape are drawn in that order, all sharing one polygon paint.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

/**
 * description：六边形评价图
 */
public class PolygonChartView extends View {
    /**
     * Fallback size in pixels, used by onMeasure when a dimension is not EXACTLY; the constructor
     * replaces the 300 here with 300dp converted to pixels.
     */
    private int defalutSize = 300;
    private Paint centerLinePaint;
    private Paint polygonPaint;
    private int center;
    /**
     * Grid radii set in onMeasure: r1 is the outer hexagon and r(n) is (11 - n) tenths of r1, so
     * r10 is one tenth of it.
     */
    private float r1, r2, r3, r4, r5, r6, r7, r8, r9, r10;
    /**
     * Vertex i sits i steps of this angle clockwise from straight up, so i = 0..5 covers the full
     * circle.
     */
    double hudu = (2 * Math.PI / 6);//60度角的弧度

    /**
     * Each score is held as the given float times ten, truncated to int, so 7.56 becomes 75.
     */
    private int TianMei = 0, WenRou = 0, CiXing = 0, CangSang = 0, HuaLi = 0, QingChe = 0;//甜美、温柔、磁性、沧桑、华丽、清澈
    private int TianMei_count = 0, WenRou_count = 0, CiXing_count = 0, CangSang_count = 0, HuaLi_count = 0, QingChe_count = 0;//甜美、温柔、磁性、沧桑、华丽、清澈
    /**
     * Index i holds the score of strs[i] and is drawn at vertex i, starting at the top and going
     * clockwise.
     */
    public int[] ranks = new int[6];//各项排名
    public String[] strs = new String[]{"★甜美", "★温柔", "★磁性", "★沧桑", "★华丽", "★清澈"};//标题参数

    private Paint strPaint;//标题画笔
    private Rect str_rect;//标题内容

    private float rankRadius = 0;//半径的长度
    private float endX;//多边形x
    private float endY;//多边形y
    private Context context;
    boolean isWhite = false;//是否使用白色样式

    public PolygonChartView(Context context) {
        this(context, null);
    }

    public PolygonChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolygonChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Density-scaled, so the fallback is the same physical size on any screen.
        defalutSize = dp_px(300);
        initPaint();
    }

    //初始化画笔
    private void initPaint() {
        //中心线条画笔
        centerLinePaint = new Paint();
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setColor(Color.WHITE);
        //多边形画笔
        polygonPaint = new Paint();
        polygonPaint.setAntiAlias(true);
        polygonPaint.setStyle(Paint.Style.STROKE);
        polygonPaint.setStrokeWidth(3f);
        //标题画笔
        strPaint = new Paint();
        strPaint.setAntiAlias(true);
        strPaint.setColor(Color.BLACK);
        strPaint.setTextSize(dp_px(10));
        //初始化标题高度
        str_rect = new Rect();
        String s = strs[0] + " ";
        // The end index is the length of strs[0], so the trailing space is not measured; this
        // rect's height and width set all label spacing and the outer radius.
        strPaint.getTextBounds(s, 0, strs[0].length(), str_rect);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化各项排名参数
        ranks[0] = TianMei;
        ranks[1] = WenRou;
        ranks[2] = CiXing;
        ranks[3] = CangSang;
        ranks[4] = HuaLi;
        ranks[5] = QingChe;

        //画六边形
        drawPolygons(canvas);

        //画标题
        drawTitle(canvas);

        //画排名边长
        polygonPaint.setColor(ContextCompat.getColor(context, isWhite ? R.color.white_login_type_bg_color : R.color.colorAccent));
        polygonPaint.setStyle(Paint.Style.FILL);
        polygonPaint.setStrokeWidth(6f);
        drawRank(canvas);
    }

    /**
     * 设置排名区域是否使用白色样式的颜色
     */
    public void setCenterColor(boolean isWhite) {
        // No invalidate here, so the colour change shows on the next redraw.
        this.isWhite = isWhite;
    }


    //绘制多边形:六边形
    private void drawPolygons(Canvas canvas) {
        // onDraw leaves this paint set to fill and the accent colour, so stroke width, style and
        // grey must be reset before each grid pass.
        polygonPaint.setStyle(Paint.Style.STROKE);
        polygonPaint.setStrokeWidth(3f);
        polygonPaint.setColor(ContextCompat.getColor(context, R.color.white_gray_color2));
        drawPolygon(canvas, r1);
        drawPolygon(canvas, r2);
        drawPolygon(canvas, r3);
        drawPolygon(canvas, r4);
        drawPolygon(canvas, r5);
        drawPolygon(canvas, r6);
        drawPolygon(canvas, r7);
        drawPolygon(canvas, r8);
        drawPolygon(canvas, r9);
        drawPolygon(canvas, r10);
    }

    //绘制中心线条
    private void drawCenterLine(Canvas canvas) {
        canvas.save();
        //   从正上方顺时针绘制6条线
        canvas.rotate(0, center, center);
        //线条终点的纵坐标：顶部内边距加两倍标题高度
        float length = str_rect.height() * 2 + getPaddingTop();
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(center, center, center, length, centerLinePaint);
            canvas.rotate(60, center, center);
        }
        canvas.restore();
    }

    //绘制多边形
    private void drawPolygon(Canvas canvas, float r) {
        Path path = new Path();
        //        先从顶点出发，顶点在中心的正上方，也就是r长度
        path.moveTo(center, center - r);

        //顺时针转过6次，也就是绘制6个边
        for (int i = 0; i < 6; i++) {
            //center + r*Math.sin(i*hudu)表示X坐标，center - r*Math.cos(i*hudu)表示Y坐标
            endX = (float) (center + r * Math.sin(i * hudu));
            endY = (float) (center - r * Math.cos(i * hudu));
            path.lineTo(endX, endY);
        }
        path.close(); // 闭合
        canvas.drawPath(path, polygonPaint);
    }

    //绘制标题
    private void drawTitle(Canvas canvas) {
        // Vertical gap between a label and its score line, one and a half text heights.
        float dy = (float) ((str_rect.height() * 1.5));
        float ROT_WIDTH = str_rect.width();
        float ROT_HEIGHT = r1;
        //首先画甜美
        float textX = center - str_rect.width() / 2;
        // This is a text baseline, three text heights below the top padding, which is the band
        // onMeasure subtracts when it sets r1.
        float textY = str_rect.height() * 3 + getPaddingTop();
        // The score line is drawn only when at least one rater is counted; a score of 75 with
        // count 4 prints as 7.5/4人.
        if (TianMei_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            canvas.drawText(TianMei / 10f + "/" + TianMei_count + "人", textX, textY - dy, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label1_text_color));
        canvas.drawText(strs[0], textX, textY, strPaint);

        //第二画温柔
        if (WenRou_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            // Right-side labels start at the outer vertex and run outward, with the score drawn dy
            // below the label.
            canvas.drawText(WenRou / 10f + "/" + WenRou_count + "人", (float) (center + ROT_HEIGHT * Math.sin(hudu)), (float) (center - ROT_HEIGHT * Math.cos(hudu)) + dy, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label2_text_color));
        canvas.drawText(strs[1], (float) (center + ROT_HEIGHT * Math.sin(hudu)), (float) (center - ROT_HEIGHT * Math.cos(hudu)), strPaint);

        //第三画磁性
        if (CiXing_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            canvas.drawText(CiXing / 10f + "/" + CiXing_count + "人", (float) (center + ROT_HEIGHT * Math.sin(2 * hudu)), (float) (center - ROT_HEIGHT * Math.cos(2 * hudu)) + dy, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label3_text_color));
        canvas.drawText(strs[2], (float) (center + ROT_HEIGHT * Math.sin(2 * hudu)), (float) (center - ROT_HEIGHT * Math.cos(2 * hudu)), strPaint);

        //第四画沧桑
        if (CangSang_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            // The bottom label sits one text height below the lowest point of r1 plus the top
            // padding, and its score one further text height down, both centred on the axis.
            canvas.drawText(CangSang / 10f + "/" + CangSang_count + "人", center - str_rect.width() / 2, (float) center + getPaddingTop() + ROT_HEIGHT + str_rect.height() * 2, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label4_text_color));
        canvas.drawText(strs[3], center - str_rect.width() / 2, (float) center + getPaddingTop() + ROT_HEIGHT + str_rect.height(), strPaint);

        //第五画华丽
        if (HuaLi_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            // Left-side labels are moved left by the measured label width so the text ends near
            // the vertex instead of crossing the grid.
            canvas.drawText(HuaLi / 10f + "/" + HuaLi_count + "人", (float) (center + ROT_HEIGHT * Math.sin(4 * hudu) - ROT_WIDTH), (float) (center - ROT_HEIGHT * Math.cos(4 * hudu)) + dy, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label5_text_color));
        canvas.drawText(strs[4], (float) (center + ROT_HEIGHT * Math.sin(4 * hudu) - ROT_WIDTH), (float) (center - ROT_HEIGHT * Math.cos(4 * hudu)), strPaint);

        //第六画清澈
        if (QingChe_count > 0) {
            strPaint.setColor(ContextCompat.getColor(context, R.color.white_font_color1));
            canvas.drawText(QingChe / 10f + "/" + QingChe_count + "人", (float) (center + ROT_HEIGHT * Math.sin(5 * hudu) - ROT_WIDTH), (float) (center - ROT_HEIGHT * Math.cos(5 * hudu)) + dy, strPaint);
        }
        strPaint.setColor(ContextCompat.getColor(context, R.color.community_label6_text_color));
        canvas.drawText(strs[5], (float) (center + ROT_HEIGHT * Math.sin(5 * hudu) - ROT_WIDTH), (float) (center - ROT_HEIGHT * Math.cos(5 * hudu)), strPaint);
    }

    //绘制排名边长
    private void drawRank(Canvas canvas) {
        Path path = new Path();
        //排名值为评分乘以10，除以100得到占半径的比例
        path.moveTo(center, center - r1 * ranks[0] / 100);// 此点对应第一个标题起始点


        //顺时针转6次
        for (int i = 0; i < 6; i++) {
            int r = ranks[i];
            // A zero score is drawn as 1 so that vertex stays a hair off the center.
            if (r == 0) {
                r = 1;
            }
            // Scores are tenths of the scale and 100 means 10.0, so a stored 75 places the vertex
            // at 0.75·r1.
            rankRadius = r1 * r / 100;
            //计算顶点坐标
            endX = (float) (center + rankRadius * Math.sin(i * hudu));
            endY = (float) (center - rankRadius * Math.cos(i * hudu));
            path.lineTo(endX, endY);
        }
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, polygonPaint);
    }

    //设置各项评分及人数
    public void setTianMei(float tianMei, int count) {
        // Scores are meant for a 0 to 10 scale so the shape stays inside r1; a value above 10
        // draws past the outer hexagon.
        TianMei = (int) (tianMei * 10);
        TianMei_count = count;
        invalidate();
    }

    public void setWenRou(float wenRou, int count) {
        WenRou = (int) (wenRou * 10);
        WenRou_count = count;
        invalidate();
    }

    public void setCiXing(float ciXing, int count) {
        CiXing = (int) (ciXing * 10);
        CiXing_count = count;
        invalidate();
    }

    public void setCangSang(float cangSang, int count) {
        CangSang = (int) (cangSang * 10);
        CangSang_count = count;
        invalidate();
    }

    public void setHuaLi(float huaLi, int count) {
        HuaLi = (int) (huaLi * 10);
        HuaLi_count = count;
        invalidate();
    }

    public void setQingChe(float qingChe, int count) {
        QingChe = (int) (qingChe * 10);
        QingChe_count = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST takes the smaller of the offered size and the fallback, and UNSPECIFIED takes
        // the fallback.
        if (widthMode != MeasureSpec.EXACTLY)
            widthSpec = widthMode == MeasureSpec.UNSPECIFIED ? defalutSize : Math.min(widthSpec, defalutSize);
        if (heightMode != MeasureSpec.EXACTLY)
            heightSpec = heightMode == MeasureSpec.UNSPECIFIED ? defalutSize : Math.min(heightSpec, defalutSize);

        //中心点
        center = widthSpec / 2;
        //得到半径参数
        r1 = (center-getPaddingTop()-str_rect.height()*3);
        r2 = (center-getPaddingTop()-str_rect.height()*3) * 9f / 10;
        r3 = (center-getPaddingTop()-str_rect.height()*3) * 8f / 10;
        r4 = (center-getPaddingTop()-str_rect.height()*3) * 7f / 10;
        r5 = (center-getPaddingTop()-str_rect.height()*3) * 6f / 10;
        r6 = (center-getPaddingTop()-str_rect.height()*3) * 5f / 10;
        r7 = (center-getPaddingTop()-str_rect.height()*3) * 4f / 10;
        r8 = (center-getPaddingTop()-str_rect.height()*3) * 3f / 10;
        r9 = (center-getPaddingTop()-str_rect.height()*3) * 2f / 10;
        r10 = (center-getPaddingTop()-str_rect.height()*3) * 1f / 10;

        setMeasuredDimension(widthSpec, heightSpec);
    }

    public int dp_px(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds half up: at density 2.75, 10dp gives 27.5 + 0.5, stored as 28.
        return (int) (dp * scale + 0.5f);
    }
}
