/*
 * Draws a circular gauge from stacked filled circles, with six 60-degree sectors whose colours
 * reflect a stored value. setValue clamps the value and requests a redraw, onDraw paints from the
 * outermost circle inward, and getSectorColor compares each sector's start angle with the value to
 * pick its colour.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SectorCircleProgressView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRectF = new RectF();
    /**
     * Angle in degrees, kept within 0..360 by setValue and read by getSectorColor while drawing.
     */
    private int value = 0;

    // 颜色
    private int outerCircleColor = Color.parseColor("#484B53");
    private int outerRingColor = Color.parseColor("#29DB97");
    private int decoRingColor = Color.parseColor("#484B53");
    private int innerBgColor = Color.parseColor("#222831");
    private int innerBorderColor = Color.parseColor("#29DB97");
    private int centerCircleColor = Color.parseColor("#1A1E23");

    private int colorYellow = Color.parseColor("#D1A75F");
    private int colorGreen = Color.parseColor("#28FFB3");
    private int colorRed = Color.parseColor("#FF4F4F");

    public SectorCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        // Clamps out-of-range input, so 400 becomes 360 and -5 becomes 0, then invalidate
        // schedules onDraw.
        this.value = Math.max(0, Math.min(value, 360));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // Uses the shorter side so the gauge fits inside a non-square view.
        float radius = Math.min(w, h) / 2f;

        // 外圈
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outerCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // 绿色环
        paint.setColor(outerRingColor);
        // Each smaller filled circle covers the one before it, so only a ring of the earlier
        // colour stays visible, here 0.05 of the radius wide.
        canvas.drawCircle(cx, cy, radius * 0.95f, paint);

        // 灰色环
        paint.setColor(decoRingColor);
        canvas.drawCircle(cx, cy, radius * 0.93f, paint);

        // 内层底
        paint.setColor(innerBgColor);
        canvas.drawCircle(cx, cy, radius * 0.85f, paint);

        // 扇形
        float innerRadius = radius * 0.85f;
        arcRectF.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        float sectorAngle = 60f;
        for (int i = 0; i < 6; i++) {
            float startAngle = i * sectorAngle;
            paint.setColor(getSectorColor(startAngle));
            // With useCenter true each arc is a wedge to the centre, and the start angles 0, 60 …
            // 300 are shifted by one degree.
            canvas.drawArc(arcRectF, startAngle + 1, sectorAngle, true, paint);
        }

        // 中心环
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(decoRingColor);
        // Drawn after the sectors so these circles cover the wedge tips.
        canvas.drawCircle(cx, cy, radius * 0.3f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outerRingColor);
        canvas.drawCircle(cx, cy, radius * 0.28f, paint);
        paint.setColor(centerCircleColor);
        canvas.drawCircle(cx, cy, radius * 0.25f, paint);
    }

    // 扇区颜色逻辑
    private int getSectorColor(float startAngle) {
        // With value 150, sectors starting at 0, 60 and 120 are green and the rest yellow. With
        // 200, sectors 0 to 180 are green and 240 and 300 are red. With 0, all sectors are yellow.
        if (value == 0) return colorYellow;
        if (value >= 180) {
            if (startAngle < value) return colorGreen;
            else return colorRed;
        } else {
            return startAngle < value ? colorGreen : colorYellow;
        }
    }
}
