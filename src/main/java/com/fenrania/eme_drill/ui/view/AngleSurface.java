/*
 * Draws a drilling-status panel on a SurfaceView: a solid background, six lines of flow, ash,
 * slurry and depth values, a bar turned to the current angle about the view centre, and the angle
 * text below it. Each setter stores its value and calls drawFrame, which paints a full frame only
 * while the surface exists. surfaceCreated sets that flag and redraws, so values set earlier
 * appear on first display, and surfaceDestroyed clears it.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AngleSurface extends SurfaceView implements SurfaceHolder.Callback {
    private int backgroundColor = Color.rgb(230, 230, 230);
    private int gridLineColor = Color.rgb(200, 200, 200);
    private final Paint backgroundPaint = new Paint();
    private final Paint stickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * setAngle keeps this between -180 and 180 and refreshes degreeText with one decimal, so
     * drawing never reformats the angle.
     */
    private float angleDegrees = 0f;    // -180~180
    private String degreeText = "0°";
    private int degreeTextSizePx;
    private float depth = 0;
    private float designDepth = 0;
    private float totalAsh = 0;
    private float flowRate = 0;
    private float pressure = 0;
    private float totalSlurry = 0;
    private float designTotalSlurry = 0;
    private float stickWidthPx, stickHeightPx;
    private final Object drawLock = new Object();
    /**
     * While false, drawFrame returns at once and setters only store their values for the next
     * frame.
     */
    private boolean surfaceReady = false;

    public AngleSurface(Context context) {
        super(context);
        init(context);
    }

    public AngleSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 设置背景色和网格线颜色的方法
    public void setCustomBackgroundColor(int color) {
        backgroundColor = color;
        drawFrame();
    }

    public void setGridLineColor(int color) {
        gridLineColor = color;
        drawFrame();
    }


    private void init(Context context) {
        // Registering the callback is what lets surfaceReady ever become true; default text and
        // bar sizes are converted from dp to whole pixels here.
        getHolder().addCallback(this);
        setFocusable(true);

        backgroundPaint.setColor(Color.BLACK);

        stickPaint.setColor(Color.WHITE);
        stickPaint.setStyle(Paint.Style.FILL);

        // 默认度数文字大小 18dp 转 px
        degreeTextSizePx = dpToPx(18);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(degreeTextSizePx);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 默认棍棒尺寸 dp 转 px
        stickWidthPx = dpToPx(6);
        stickHeightPx = dpToPx(150);
    }

    public void setBackgroundColorInt(int color) {
        backgroundPaint.setColor(color);
        backgroundColor = color;
        drawFrame();
    }

    public void setStickSizePx(float widthPx, float heightPx) {
        stickWidthPx = widthPx;
        stickHeightPx = heightPx;
        drawFrame();
    }

    public void setStickSizeDp(float widthDp, float heightDp) {
        setStickSizePx(dpToPx(widthDp), dpToPx(heightDp));
    }

    // 角度设置方法，使用度数
    public void setAngle(float degrees) {
        // 限制角度范围在-180~180度之间
        degrees = degrees % 360;
        // Java's % keeps the dividend's sign, so the remainder lies in (-360, 360) and one shift
        // of 360 suffices: 370 gives 10, 190 gives -170, -190 gives 170, while 180 and -180 stay
        // as they are.
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        angleDegrees = degrees;
        degreeText = String.format("%.1f°", angleDegrees);
        drawFrame();
    }

    public void setStickColor(int color) {
        stickPaint.setColor(color);
        drawFrame();
    }

    public void setDegreeTextColor(int color) {
        textPaint.setColor(color);
        drawFrame();
    }

    public void setDegreeTextSizeSp(float sp) {
        degreeTextSizePx = spToPx(sp);
        textPaint.setTextSize(degreeTextSizePx);
        drawFrame();
    }

    public void setDesignDepth(float depth) {
        designDepth = depth;
        drawFrame();
    }

    public void setDepth(float depth) {
        this.depth = depth;
        drawFrame();
    }

    public void setTotalAsh(float ash) {
        this.totalAsh = ash;
        drawFrame();
    }

    public void setFlowRate(float flow) {
        this.flowRate = flow;
        drawFrame();
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
        drawFrame();
    }

    public void setTotalSlurry(float slurry) {
        totalSlurry = slurry;
        drawFrame();
    }

    public void setDesignTotalSlurry(float slurry) {
        designTotalSlurry = slurry;
        drawFrame();
    }

    private void drawFrame() {
        if (!surfaceReady) return;

        // The lock means two concurrent calls never hold the canvas together; lockCanvas returns
        // null when the surface is not valid, and then the frame is skipped and nothing is posted.
        synchronized (drawLock) {
            Canvas canvas = null;
            try {
                canvas = getHolder().lockCanvas();
                if (canvas == null) return;
                drawInternal(canvas);
            } finally {
                if (canvas != null) {
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Surface contents are not preserved between locks, so every frame repaints everything from
     * the stored fields, starting with the background fill.
     */
    private void drawInternal(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制背景
        canvas.drawColor(backgroundColor);

        Paint gridPaint = new Paint();
        gridPaint.setColor(gridLineColor);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setStyle(Paint.Style.STROKE);

        // 绘制参数文字
        float lineSpace = textPaint.getTextSize() + dpToPx(4);
        float textY = dpToPx(20);
        // textPaint is centre-aligned, so textX is the centre of each line, not its left edge.
        float textX = dpToPx(130); // 预留左边距
        float currentY = textY + lineSpace - 20;
        canvas.drawText("       流量: " + String.format("%.2f", flowRate) + "L/min", textX, currentY, textPaint);
        currentY += lineSpace;
        canvas.drawText("   格网灰量: " + String.format("%.2f", totalAsh) + "KG", textX, currentY, textPaint);
        currentY += lineSpace;
        canvas.drawText("   格网浆量: " + String.format("%.2f", totalSlurry) + "L", textX, currentY, textPaint);
        currentY += lineSpace;
        canvas.drawText("   设计格网浆量: " + String.format("%.2f", designTotalSlurry) + "L", textX, currentY, textPaint);
        currentY += lineSpace;
        canvas.drawText("   设计固化深度: " + String.format("%.2f", designDepth) + "M", textX, currentY, textPaint);
        currentY += lineSpace;
        canvas.drawText("   最深固化深度: " + String.format("%.2f", depth) + "M", textX, currentY, textPaint);

        // 绘制棍棒和度数
        float cx = width / 2f;
        float cy = height / 2f;
        // Rotating about the view centre and restoring afterwards turns only the bar around its
        // own middle; the text drawn next stays upright.
        canvas.save();
        canvas.rotate(angleDegrees, cx, cy);
        canvas.drawRect(cx - stickWidthPx / 2f, cy - stickHeightPx / 2f,
                cx + stickWidthPx / 2f, cy + stickHeightPx / 2f, stickPaint);
        canvas.restore();
        // Placed one line step below the unrotated bottom of the bar, so it does not move as the
        // bar turns.
        canvas.drawText(degreeText, cx, cy + stickHeightPx / 2f + lineSpace, textPaint);
    }

    /**
     * The int cast truncates: 1.5dp at density 1 gives 1px; spToPx below does the same and also
     * follows the user's font scale.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics()
        );
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        drawFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The canvas size, and with it the bar centre, follows the new surface dimensions.
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
