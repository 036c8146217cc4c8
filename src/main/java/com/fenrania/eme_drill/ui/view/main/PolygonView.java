/*
 * Draws the same bottle-shaped outline as a filled and stroked path. Neck and base widths can be
 * set in pixels, and fill, outline and stripe colors can be changed at runtime. Stripes are
 * painted only while the view is selected: the canvas is clipped to the path, and eight
 * cosine-placed lines follow a phase that a ValueAnimator sweeps once every 10 seconds. Detaching
 * stops the animator but keeps the selected flag, so reattaching resumes rotation. Both
 * setDiameters and onSizeChanged rebuild the path from the stored sizes.
 */
package com.fenrania.eme_drill.ui.view.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class PolygonView extends View {

    // 多边形填充
    private final Paint bodyFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 多边形描边
    private final Paint bodyStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 圆柱体纹理线
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path polygonPath = new Path();

    private float w, h, cx;
    private float phase = 0f;

    private ValueAnimator animator;
    private boolean selected;

    // 梯形大小配置（像素，<= 0 时按宽度比例计算）
    private float topDiameter = -1f;    // 顶部直径
    private float bottomDiameter = -1f; // 底部直径

    // 颜色配置
    private int fillColor = Color.parseColor("#FFD400");
    private int pathColor = Color.parseColor("#FFD400");
    private int lineColor = Color.WHITE;

    public PolygonView(Context context) {
        super(context);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bodyFillPaint.setStyle(Paint.Style.FILL);
        // Field initializers run before the constructor body, so the default colors are already
        // set when init reads them.
        bodyFillPaint.setColor(fillColor);

        bodyStrokePaint.setStyle(Paint.Style.STROKE);
        bodyStrokePaint.setStrokeWidth(dp(3f));
        bodyStrokePaint.setColor(pathColor);

        linePaint.setStrokeWidth(dp(3f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
    }

    @Override
    protected void onSizeChanged(int pw, int ph, int poldw, int poldh) {
        w = pw;
        h = ph;
        cx = w / 2f;
        buildPolygonPath();
    }

    private void buildPolygonPath() {
        polygonPath.reset();

        // For w = 200 with no diameters set, the neck is 50 px wide and the base 120 px. A
        // positive diameter replaces the ratio directly and is not limited to the view width.
        float topW = topDiameter > 0 ? topDiameter : w * 0.25f;
        float topY = h * 0.28f;

        float bottomW = bottomDiameter > 0 ? bottomDiameter : w * 0.6f;

        float leftTopX = cx - topW / 2f;
        float rightTopX = cx + topW / 2f;

        float leftBottomX = cx - bottomW / 2f;
        float rightBottomX = cx + bottomW / 2f;

        polygonPath.moveTo(leftTopX, 0);
        polygonPath.lineTo(rightTopX, 0);
        polygonPath.lineTo(rightTopX, topY);
        polygonPath.lineTo(rightBottomX, h * 0.65f);
        polygonPath.lineTo(rightBottomX, h);
        polygonPath.lineTo(leftBottomX, h);
        polygonPath.lineTo(leftBottomX, h * 0.65f);
        polygonPath.lineTo(leftTopX, topY);
        polygonPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(polygonPath, bodyFillPaint);
        // The stroke is drawn after the fill so the outline sits on top; with the default colors
        // the two match.
        canvas.drawPath(polygonPath, bodyStrokePaint);

        // An unselected view shows no stripes at all.
        if (selected) {
            canvas.save();
            canvas.clipPath(polygonPath);
            drawCylinderTexture(canvas);
            canvas.restore();
        }
    }

    private void drawCylinderTexture(Canvas canvas) {
        int lineCount = 8;

        // Stripe placement and the visibility band use the 25% and 60% ratios even when custom
        // diameters are set. The clip still trims the stripes to the drawn shape.
        float topW = w * 0.25f;
        float bottomW = w * 0.6f;

        float topY = h * 0.3f;
        float bottomY = h;

        float cylinderRadius = bottomW / 2f;

        for (int i = 0; i < lineCount; i++) {
            float baseAngle = (float) (2 * Math.PI * i / lineCount);
            float angle = baseAngle + phase;

            float dx = (float) Math.cos(angle);
            float brightness = 0.5f + dx * 0.5f;
            float x = cx + dx * cylinderRadius;

            if (brightness > 0.5f) {
                int a = (int)(120 * brightness);
                // Only the RGB of lineColor is used, with alpha taken from brightness: 60 to 120
                // for cos above 0, and 80 to 160 otherwise. lineColor's own alpha therefore has no
                // effect.
                linePaint.setColor(Color.argb(a, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            } else {
                int a = (int)(160 * (1 - brightness));
                linePaint.setColor(Color.argb(a, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            }

            float y1 = topY;
            float y2 = bottomY;

            float leftBoundaryTop = cx - topW / 2f;
            float rightBoundaryTop = cx + topW / 2f;
            float leftBoundaryBottom = cx - bottomW / 2f;
            float rightBoundaryBottom = cx + bottomW / 2f;

            float t = 0.5f;
            float left = leftBoundaryTop + (leftBoundaryBottom - leftBoundaryTop) * t;
            float right = rightBoundaryTop + (rightBoundaryBottom - rightBoundaryTop) * t;

            // The band is cx ± 0.2125 * w. For w = 200, stripes more than 42.5 px from center are
            // skipped, which is those with |cos| above about 0.71.
            if (x < left || x > right) continue;

            canvas.drawLine(x, y1, x, y2, linePaint);
        }
    }

    // =============================
    // 修改接口
    // =============================

    public void setPolygonFillColor(int color) {
        fillColor = color;
        bodyFillPaint.setColor(color);
        invalidate();
    }

    public void setPolygonPathColor(int color) {
        pathColor = color;
        bodyStrokePaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        // linePaint is left alone here because drawCylinderTexture sets its color from lineColor
        // for every stripe.
        lineColor = color;
        invalidate();
    }

    @Override
    public void setSelected(boolean s) {
        selected = s;
        if (s) startRotate(); else stopRotate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation restarts only if the view was selected before it was attached or reattached.
        if (selected) startRotate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopRotate leaves selected untouched, which is what lets onAttachedToWindow resume.
        stopRotate();
        super.onDetachedFromWindow();
    }

    private void startRotate() {
        if (animator != null && animator.isRunning()) return;

        animator = ValueAnimator.ofFloat(0f, (float)(Math.PI * 2));
        // One full turn takes 10 seconds, and with eight stripes the pattern repeats every 1.25
        // seconds.
        animator.setDuration(10000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopRotate() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    // =============================
    // 梯形大小相关
    // =============================
    public void setDiameters(float topDiameter, float bottomDiameter) {
        // Calling this before layout still takes effect. The path built now uses zero size, and
        // onSizeChanged rebuilds it from these stored values.
        this.topDiameter = topDiameter;
        this.bottomDiameter = bottomDiameter;
        buildPolygonPath();
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
