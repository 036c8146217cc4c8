/*
 * Draws an animated half-circle gauge: a stroked arc in four coloured segments from the left end
 * over the top to the right end, eleven white tick marks inside it, and a filled triangular
 * pointer at the arc's centre. onSizeChanged computes the arc rectangle and the pointer path that
 * every drawing step reads. setValue takes a fraction from 0 to 1 and animates the pointer there
 * over 300 ms, and each animation frame stores the value and invalidates the view. setColors and
 * setRanges copy four entries into the existing arrays and ignore any other input.
 */
package com.fenrania.eme_drill.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SemiCircleGaugeView extends View {

    // 颜色数组，用于更新扇形各段颜色
    private int[] mColors = {
            Color.GREEN,
            Color.MAGENTA,
            Color.YELLOW,
            Color.RED
    };

    // 扇形各段范围比例数组，用于更新扇形各段范围比例
    private float[] mRanges = {0.25f, 0.5f, 0.75f, 1.0f};

    // 开始角度
    private static final float START_ANGLE = 180f;
    // 扫过角度
    private static final float SWEEP_ANGLE = 180f;
    // 刻度数量
    private static final int SCALE_COUNT = 10;

    // 用于绘制背景圆弧的画笔
    private Paint mArcPaint;
    // 用于绘制刻度的画笔
    private Paint mScalePaint;
    // 用于绘制指针的画笔
    private Paint mPointerPaint;
    // 用于存储圆弧的矩形区域
    private RectF mArcRect;
    // 用于绘制指针的路径
    private Path mPointerPath;
    // 用于存储当前的值（0-1）
    private float mCurrentValue;
    // 用于存储指针动画的值动画器
    private ValueAnimator mAnimator;
    // 指针矩阵
    private Matrix mPointerMatrix;

    // 构造函数，提供上下文和属性集
    public SemiCircleGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 构造函数，提供上下文
    public SemiCircleGaugeView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once for
        // each instance.
        this(context, null);
    }

    // 构造函数，提供上下文和属性集
    public SemiCircleGaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 初始化操作
    private void init() {
        // 初始化圆弧画笔
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The arc is stroked, so its 10 dp width straddles the edge of mArcRect, half inside and
        // half outside.
        mArcPaint.setStrokeWidth(dpToPx(10));

        // 初始化刻度画笔
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setStrokeWidth(dpToPx(2));
        mScalePaint.setColor(Color.WHITE);

        // 初始化指针画笔
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(Color.DKGRAY);

        // 初始化矩形和路径
        mArcRect = new RectF();
        mPointerPath = new Path();
        mPointerMatrix = new Matrix();

        // 初始化动画器
        mAnimator = ValueAnimator.ofFloat(0, 0);
        // setValue replaces the start and end values on every call; the duration and interpolator
        // set here stay.
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame overwrites mCurrentValue, so a setValue call made during an animation
                // starts from the pointer's displayed position.
                mCurrentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    // 当视图大小改变时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算绘制区域的边距
        int padding = dpToPx(20);
        // 计算直径
        int diameter = Math.min(w, h * 2) - 2 * padding;
        // 计算左上角坐标
        int left = (w - diameter) / 2;
        // The diameter is limited by the width and by twice the height, less padding on both
        // sides, and top is chosen so the centre sits one padding above the bottom edge; e.g. at
        // density 1, 400x250 gives diameter 360, left 20, top 50 and centre y 230.
        int top = h - diameter / 2 - padding;
        // 设置圆弧矩形区域
        mArcRect.set(left, top, left + diameter, top + diameter);

        // 初始化指针路径
        float pointerLength = diameter / 3f;
        mPointerPath.reset();
        // The pointer is built around the origin pointing up (negative y), one third of the
        // diameter long with a 10 dp base, so drawPointer only needs to translate and rotate it.
        mPointerPath.moveTo(0, -pointerLength);
        mPointerPath.lineTo(dpToPx(5), 0);
        mPointerPath.lineTo(-dpToPx(5), 0);
        mPointerPath.close();
    }

    // 绘制仪表盘
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景圆弧
        drawBackgroundArc(canvas);
        // 绘制刻度
        drawScales(canvas);
        // 绘制指针
        drawPointer(canvas);
    }

    // 绘制背景圆弧
    private void drawBackgroundArc(Canvas canvas) {
        float startAngle = START_ANGLE;
        float prevRange = 0;
        // 遍历颜色和范围数组，绘制每一段圆弧
        for (int i = 0; i < mColors.length; i++) {
            mArcPaint.setColor(mColors[i]);
            // Each segment's sweep is the difference between consecutive range fractions times
            // 180; the defaults give 45 degrees each, starting at 180 (the left end) and ending at
            // 360 (the right end).
            float sweepAngle = (mRanges[i] - prevRange) * SWEEP_ANGLE;
            canvas.drawArc(mArcRect, startAngle, sweepAngle, false, mArcPaint);
            startAngle += sweepAngle;
            prevRange = mRanges[i];
        }
    }

    // 绘制刻度
    private void drawScales(Canvas canvas) {
        float centerX = mArcRect.centerX();
        float centerY = mArcRect.centerY();
        float radius = mArcRect.width() / 2f;

        for (int i = 0; i <= SCALE_COUNT; i++) {
            // Eleven ticks, with i from 0 to SCALE_COUNT inclusive, are spaced 18 degrees apart
            // from 180 to 360, and each is a radial line from 50 dp to 30 dp inside the arc
            // radius.
            float angle = (float) i * SWEEP_ANGLE / SCALE_COUNT + START_ANGLE;
            float angleRad = (float) Math.toRadians(angle);
            float startX = centerX + (radius - dpToPx(30)) * (float) Math.cos(angleRad);
            float startY = centerY + (radius - dpToPx(30)) * (float) Math.sin(angleRad);
            float stopX = centerX + (radius - dpToPx(50)) * (float) Math.cos(angleRad);
            float stopY = centerY + (radius - dpToPx(50)) * (float) Math.sin(angleRad);
            canvas.drawLine(stopX, stopY, startX, startY, mScalePaint);
        }
    }

    // 绘制指针
    private void drawPointer(Canvas canvas) {
        float angle = START_ANGLE + mCurrentValue * SWEEP_ANGLE;
        canvas.save();
        canvas.translate(mArcRect.centerX(), mArcRect.centerY());
        // The extra 90 degrees lines up the upward-pointing path with the arc angle: value 0 gives
        // 270 (pointing left), 0.5 gives 360 (up) and 1 gives 450, which equals 90 (right).
        canvas.rotate(angle + 90f);
        canvas.drawPath(mPointerPath, mPointerPaint);
        canvas.restore();
    }

    // 外部调用接口，用于设置指针位置
    public void setValue(float value) {
        // Values outside 0 to 1 are clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        float newValue = Math.min(Math.max(value, 0), 1);
        mAnimator.setFloatValues(mCurrentValue, newValue);
        mAnimator.start();
    }

    // 外部调用接口，用于设置扇形各段颜色
    public void setColors(int[] colors) {
        if (colors != null && colors.length == 4) {
            // The entries are copied into the existing array, so later changes to the caller's
            // array do not affect the gauge; null or any length other than 4 is ignored without an
            // error.
            System.arraycopy(colors, 0, mColors, 0, 4);
            invalidate();
        }
    }

    // 外部调用接口，用于设置扇形各段范围比例
    public void setRanges(float[] ranges) {
        // The fractions must rise strictly from above 0 and end at exactly 1; otherwise the call
        // is ignored and the old ranges stay.
        if (ranges != null && ranges.length == 4 && ranges[0] > 0 && ranges[1] > ranges[0] && ranges[2] > ranges[1] && ranges[3] == 1) {
            System.arraycopy(ranges, 0, mRanges, 0, 4);
            invalidate();
        }
    }

    // 将dp单位转换为px单位
    private int dpToPx(int dp) {
        // The cast truncates: at density 2.75, 5 dp gives 13.75 and becomes 13 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
