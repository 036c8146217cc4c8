/*
 * Custom view that draws a round target and shows where a point lies relative to its centre. Each
 * draw paints a filled background disc, dashed rings at one and two thirds of the radius, a solid
 * outer ring and a dashed cross. It then shows either a red ring at the offset from setData with a
 * green dot at the centre, or a centred warning text when the distance exceeds zoom. setData swaps
 * and negates the axes, stores the straight-line distance and invalidates. onMeasure derives
 * pixelSize = zoom / radius, so a distance equal to zoom reaches the outer ring.
 */
package com.fenrania.eme_drill.ui.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.eme_drill.R;

/**
 *@desc:相对定位仪自定义控件
 */

public class PointGuideView extends View {
    private static final String TAG = "PointGuideView";

    private Paint paint;
    private Paint textPaint;

    private Context context;

    /**
     * Defaults used by the one-argument constructor; initTypeAttr replaces both when attributes
     * are supplied.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private int tipColor = 0xFFFF0000;

    private float centerX = 0;
    private float centerY = 0;
    private float maxRadius = 1;
    private float dX = 0;
    private float dY = 0;
    private float distance = 0;

    private PathEffect effects;
    /**
     * Colour of the rings and the cross: black from initView, or the styled value when attributes
     * are given.
     */
    private int canvasColor;
    /**
     * Serves both as the distance shown at the outer ring and as the limit above which the warning
     * text replaces the marker.
     */
    private float zoom = 2;//导向刻度缩放基数
    private float pixelSize = 1;

    public PointGuideView(Context context) {
        super(context, null);
        initView(context);
    }

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
        // Runs after initView, so the styled canvasColor replaces initView's default.
        initTypeAttr(context, attrs);
    }

    public PointGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        initTypeAttr(context, attrs);
    }

    /**
     * Divides by the current maxRadius, which stays 1 until onMeasure has run.
     */
    public void setZoom(float zoom){
        this.zoom = zoom;
        pixelSize = zoom/maxRadius;
    }
    public float getZoom() {
        return zoom;
    }

    /**
     * Rotates the input a quarter turn, storing (-dy, dx). For example, (1, 2) is drawn at (-2, 1)
     * units with distance sqrt(5) ≈ 2.24, which exceeds the default zoom of 2, so the warning text
     * is shown instead of the marker.
     */
    public void setData(float dx,float dy){
        this.dX = -dy;
        this.dY = dx;
        this.distance = (float) Math.sqrt(Math.pow(dx,2)+Math.pow(dy,2));
        invalidate();
    }

    private void initTypeAttr(Context context, AttributeSet attrs) {
        // Reads the GuideView attributes, falling back to the given defaults when an attribute is
        // absent, and recycles the array after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        backgroundColor = typedArray.getColor(R.styleable.GuideView_backgroundColor, 0xFFFFFFFF);
        tipColor = typedArray.getColor(R.styleable.GuideView_tipColor, 0xFFFF0000);
        canvasColor = typedArray.getColor(R.styleable.GuideView_canvasColor,Color.argb(255, 0x8B, 0x83, 0x86));
        typedArray.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        //虚线
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5); // 虚线的长度 及虚线的间距
        // The one-argument constructor never calls initTypeAttr, so it keeps this black.
        canvasColor = getResources().getColor(R.color.black);

        textPaint = new Paint();
        // CENTER alignment makes the x passed to drawText the middle of the text, which centres
        // the warning on centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFF0000);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);//设置字体
        textPaint.setAntiAlias(true);//设置更清晰点
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mScreenHigh = MeasureSpec.getSize(heightMeasureSpec);

        centerX = mScreenWidth / 2;
        centerY = mScreenHigh / 2;
        // Takes half of the shorter side minus 2 px as the radius; pixelSize is recomputed from it
        // for the current zoom.
        maxRadius = (centerX > centerY ? centerY : centerX) - 2;
        pixelSize = zoom/maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawViewBack(canvas);
    }



    private void drawViewBack(Canvas canvas){
        drawBack(canvas);
        drawCircle(canvas);
        drawDashed(canvas);
        drawPileHead(canvas);
        // Pops one saved canvas state after all the layers are drawn.
        canvas.restore();
    }

    /**
     * @desc:画背景
     */
    private void drawBack(Canvas canvas){
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }

    /**
     * 功能描述：绘制表盘
     */
    private void drawCircle(Canvas canvas) {
        //画虚线同心圆
        paint.setColor(canvasColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius/3*2, paint);
        canvas.drawCircle(centerX, centerY, maxRadius/3, paint);
        //画外框圆
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }

    /**
     * @desc:画十字
     */
    private void drawDashed(Canvas canvas){
        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);
        for (int i = 0; i<360;i+=90){
            double dx = Math.sin(i * Math.PI / 180);
            double dy = Math.cos(i * Math.PI / 180);
            float nx = (float) (centerX +dx*maxRadius);
            float ny = (float) (centerY -dy*maxRadius);
            Path path = new Path();
            path.moveTo(centerX, centerY);
            path.lineTo(nx, ny);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }

    private void drawPileHead(Canvas canvas){
        // The comparison is strict, so a distance exactly equal to zoom still draws the marker, on
        // the outer ring.
        if(distance>zoom){
            // Text height is a third of the radius, in pixels.
            textPaint.setTextSize(1F*maxRadius/3);
            textPaint.setColor(tipColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            //基线中间点的y轴计算公式
            float baseLineY = centerY + (fontMetrics.bottom - fontMetrics.top)/4 ;
            canvas.drawText(String.format("%s","距离超限!"), centerX,baseLineY , textPaint);
        }else{
            canvas.translate(centerX,centerY);
            paint.setAntiAlias(true);
            int pc = Color.rgb(255, 0, 0);
            paint.setColor(pc);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(2);
            // Dividing by pixelSize converts units to pixels: with a 150 px radius and zoom 2,
            // pixelSize is about 0.0133, so dX 1 lands 75 px from the centre.
            canvas.drawCircle(dX / pixelSize, dY / pixelSize, 10, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF00FF00);
            // After the translate, (0, 0) is the dial centre, so the green dot marks the reference
            // point.
            canvas.drawCircle(0, 0, 5, paint);
            // Restores the origin so that later drawing uses view coordinates again.
            canvas.translate(-centerX,-centerY);
            canvas.save();
        }
    }

}
