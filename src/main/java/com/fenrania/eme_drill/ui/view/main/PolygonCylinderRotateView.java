/*
 * Draws a yellow bottle-shaped outline, a narrow neck widening to a broad base, and overlays eight
 * vertical stripes placed by the cosine of a rotating phase, so the body looks like a turning
 * cylinder. setSelected(true) starts a ValueAnimator that sweeps phase and invalidates on each
 * frame. setSelected(false) cancels it and resets phase to 0, which leaves the stripes still but
 * still drawn. onSizeChanged rebuilds the path from the view size, and onDraw uses it both to fill
 * the body and to clip the stripes.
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

public class PolygonCylinderRotateView extends View {

    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path polygonPath = new Path();

    /**
     * Cached size and horizontal center, set in onSizeChanged and read by both the path builder
     * and the stripe drawing.
     */
    private float w, h, cx;
    private float phase = 0f;

    private ValueAnimator animator;
    private boolean selected;

    public PolygonCylinderRotateView(Context context) {
        super(context);
        init();
    }

    public PolygonCylinderRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bodyPaint.setColor(Color.parseColor("#FFD400"));
        bodyPaint.setStyle(Paint.Style.FILL);

        linePaint.setStrokeWidth(dp(3f));
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int pw, int ph, int poldw, int poldh) {
        w = pw;
        h = ph;
        cx = w / 2f;
        buildPolygonPath();
    }

    /**
     * The neck is 25% of the width from the top down to 28% of the height. The shoulders slant out
     * to 60% of the width at 65% of the height, and the base runs straight down from there. For w
     * = 100 the neck spans 37.5 to 62.5 and the base spans 20 to 80.
     */
    private void buildPolygonPath() {
        polygonPath.reset();

        float topW = w * 0.25f;
        float topY = h * 0.28f;

        float bottomW = w * 0.6f;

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

        canvas.drawPath(polygonPath, bodyPaint);

        // 裁剪，防止画到梯形外面
        canvas.save();
        canvas.clipPath(polygonPath);

        drawCylinderTexture(canvas);

        canvas.restore();
    }
    private void drawCylinderTexture(Canvas canvas) {
        int lineCount = 8;

        float topW = w * 0.25f;
        float bottomW = w * 0.6f;

        float topY = h * 0.3f;
        float bottomY = h;

        float cylinderRadius = bottomW / 2f;

        for (int i = 0; i < lineCount; i++) {
            // Stripes sit an eighth of a turn apart, so the pattern looks the same each time phase
            // advances by a quarter of pi.
            float baseAngle = (float) (2 * Math.PI * i / lineCount);
            float angle = baseAngle + phase;

            // 圆柱侧面 projection
            float dx = (float) Math.cos(angle);

            // 转换为亮度，用于伪 3D 效果
            float brightness = 0.5f + dx * 0.5f;

            // x 点在底部梯形宽度位置
            float x = cx + dx * cylinderRadius;

            // 根据亮度设置线颜色
            if (brightness > 0.5f) {
                // Stripes with cos above 0 get alpha 60 to 120; cos 0.7 gives brightness 0.85 and
                // alpha 102.
                int a = (int)(120 * brightness);
                linePaint.setColor(Color.argb(a, 255, 255, 255));
            } else {
                // Stripes with cos of 0 or less get alpha 80 to 160, so these draw stronger. For
                // example, cos -0.7 gives alpha 136, and cos exactly 0 gives 80.
                int a = (int)(160 * (1 - brightness));
                linePaint.setColor(Color.argb(a, 255, 255, 255));
            }

            // 绘制到梯形下边缘
            float y1 = topY;
            float y2 = bottomY;

            // 只绘制梯形范围内的线
            float leftBoundaryTop = cx - topW / 2f;
            float rightBoundaryTop = cx + topW / 2f;
            float leftBoundaryBottom = cx - bottomW / 2f;
            float rightBoundaryBottom = cx + bottomW / 2f;

            // 简单裁剪：线穿过梯形左右边线的位置插值
            float t = 0.5f; // 线段中点位置 0~1
            // With t = 0.5 the band is the mean of the neck and base half-widths, cx ± 0.2125 * w.
            // The stripe radius is 0.3 * w, so only stripes with |cos| up to about 0.71 pass; for
            // w = 100, angle 0 lands at cx + 30 and is skipped.
            float left = leftBoundaryTop + (leftBoundaryBottom - leftBoundaryTop) * t;
            float right = rightBoundaryTop + (rightBoundaryBottom - rightBoundaryTop) * t;

            if (x < left || x > right) continue;

            canvas.drawLine(x, y1, x, y2, linePaint);
        }
    }

    @Override
    public void setSelected(boolean s) {
        // Stores its own flag, which isSelected returns; DepthTunnelView reads it to decide
        // whether to keep redrawing.
        selected = s;
        if (s) startRotate();
        else stopRotate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    private void startRotate() {
        // While an animator is running no second one is built, so repeated setSelected(true) calls
        // do not stack listeners.
        if (animator != null && animator.isRunning()) return;

        // Phase makes one full turn every 7 seconds, at a linear rate and repeating without end.
        animator = ValueAnimator.ofFloat(0f, (float)(Math.PI * 2));
        animator.setDuration(7000);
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
        // Resetting phase returns the stopped stripes to their base angles instead of freezing
        // them mid-turn.
        phase = 0f;
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
