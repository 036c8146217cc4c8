/*
 * Draws a horizontal ruler on a SurfaceView from its own thread and lets the user drag or fling it
 * under a fixed centre pointer to pick a value. surfaceCreated starts run, which about every 16 ms
 * repaints through drawRuler and then moves any fling one step through computeScroll.
 * surfaceDestroyed stops that loop and joins the thread. Touch input and the fling change offsetX,
 * and limitOffset clamps it to [getMinOffset, 0] and turns it into currentValue; setCurrentValue
 * does the reverse. totalUnits is recomputed on every frame, so the offset bounds follow the range
 * and unit value only once a frame has been drawn.
 */
package com.fenrania.eme_drill.ui.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.widget.OverScroller;

import java.text.DecimalFormat;

public class RulerView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private boolean isScrollable = true;
    private SurfaceHolder holder;
    private Thread drawThread;
    /**
     * Volatile because the UI thread writes it in the surface callbacks while the draw thread
     * reads it in run.
     */
    private volatile boolean isDrawing;

    private Paint paint;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;

    // 尺子参数
    private int minValue = 0;
    private int maxValue = 100;
    private float currentValue = 0;
    private float unitValue = 0.1f; // 示例：0.1m，即10cm
    private float unitSpacing = 20; // 单位刻度的像素间距，相对较小
    private float totalUnits; // 总刻度数量

    private int backgroundColor = 0xFFFFFFFF; // 背景白色
    private int tickColor = 0xFF444444; // 刻度深灰色
    private int textColor = 0xFF000000; // 刻度值黑色
    private int pointerColor = 0xFFFF0000; // 指针红色

    private float longLineHeight = 60;
    private float shortLineHeight = 30;
    private float textSize = 36f;
    private float pointerWidth = 4f;
    private float valueTextSize = 48f;

    /**
     * Pixel shift of tick 0 from the centre: 0 puts minValue under the pointer, and more negative
     * values move later ticks to the left onto it.
     */
    private float offsetX = 0; // 当前平移的像素偏移
    private float lastTouchX = 0;

    private String unitLabel = "m";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    // 支持外部设置底部单位文本
    public void setUnitLabel(String unitLabel) {
        if (unitLabel != null) {
            this.unitLabel = unitLabel;
        }
    }

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scroller = new OverScroller(getContext());
        velocityTracker = VelocityTracker.obtain();

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDrawing = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 不处理
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isDrawing = false;
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        while (isDrawing) {
            drawRuler();
            // The draw thread calls computeScroll itself once per frame, so a fling advances at
            // the same pace as the repaint.
            computeScroll();
            try {
                Thread.sleep(16); // 约60fps
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void drawRuler() {
        // lockCanvas can return null while the surface is not ready; that frame is then skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;

        canvas.drawColor(backgroundColor);

        float centerX = getWidth() / 2f;
        // Screen x of tick 0; tick i then sits at startX + i * unitSpacing.
        float startX = centerX + offsetX;

        paint.setColor(tickColor);
        paint.setStrokeWidth(2f);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // 用 unitSpacing 绘制单位刻度，每10个单位画一条长线 (i%10==0判断长线)
        totalUnits = (maxValue - minValue) / unitValue;

        // 绘制刻度线和数字（边界检查）
        for (int i = 0; i <= totalUnits; i++) {
            float x = startX + i * unitSpacing;
            // Ticks more than one spacing past either edge are skipped. For example, width 1080,
            // spacing 20 and offsetX -400 give startX 140, so tick 20 lands on the centre at 540.
            if (x < -unitSpacing || x > getWidth() + unitSpacing) continue;

            // Every tenth tick is long and labelled. The label is the float minValue + i *
            // unitValue written with String.valueOf, not with decimalFormat.
            boolean isLong = (i % 10 == 0);
            float lineHeight = isLong ? longLineHeight : shortLineHeight;
            canvas.drawLine(x, 0, x, lineHeight, paint);

            if (isLong) {
                String text = String.valueOf(minValue + i * unitValue);
                // 刻度数字黑色
                paint.setColor(textColor);
                canvas.drawText(text, x, lineHeight + textSize, paint);
                // One Paint is shared by ticks and labels, so the tick colour is restored before
                // the next line is drawn.
                paint.setColor(tickColor);
            }
        }

        // 绘制中心指针
        paint.setColor(pointerColor);
        paint.setStrokeWidth(pointerWidth);
        // The pointer runs from the top to 10 px below the baseline of the tick labels.
        canvas.drawLine(centerX, 0, centerX, longLineHeight + textSize + 10, paint);

        // 绘制当前值（保留两位小数），底部使用 unitLabel，颜色为红色与指针一致
        paint.setColor(pointerColor);
        paint.setTextSize(valueTextSize);
        // For example, a value of 2.0 with the "0.00" pattern shows as "2.00 m".
        String valueStr = decimalFormat.format(currentValue) + " " + unitLabel;
        canvas.drawText(valueStr, centerX, longLineHeight + textSize + valueTextSize + 30, paint);

        holder.unlockCanvasAndPost(canvas);
    }

    // 拖动事件处理
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {

        if (!isScrollable) {
            return false;
        }

        // Every event goes into the tracker, so the velocity read on UP covers the whole gesture.
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // A new touch stops a running fling so the finger takes over from the current
                    // offset.
                    scroller.abortAnimation();
                }
                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float deltaX = currentX - lastTouchX;
                // Dragging right raises offsetX, which moves the ruler right and lowers the value
                // under the pointer.
                offsetX += deltaX;
                lastTouchX = currentX;
                limitOffset();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 1000 the velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // The fling starts from the current offset and uses the same bounds as
                // limitOffset; the y axis is fixed at 0.
                scroller.fling((int) offsetX, 0, (int) velocityX, 0, getMinOffset(), getMaxOffset(), 0, 0);
                break;
        }
        return true;
    }

    // 计算滚动偏移量
    @Override
    public synchronized void computeScroll() {
        // Returns true while the fling is still moving; each call gives the next position.
        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
            limitOffset();
        }
    }

    private void limitOffset() {
        float minOffset = getMinOffset();
        float maxOffset = getMaxOffset();

        if (offsetX < minOffset) offsetX = minOffset;
        if (offsetX > maxOffset) offsetX = maxOffset;

        // currentValue snaps to the nearest tick, but offsetX does not. For example, offsetX -403
        // with spacing 20 gives round(20.15) = 20, which is 2.0 when unitValue is 0.1.
        int currentUnitCount = Math.round(-offsetX / unitSpacing);
        currentValue = minValue + currentUnitCount * unitValue;

        if (currentValue < minValue) currentValue = minValue;
        if (currentValue > maxValue) currentValue = maxValue;
    }

    private int getMinOffset() {
        // For example, range 0..100 with unitValue 0.1 gives 1000 units, and 1000 × 20 px gives
        // -20000.
        return (int) -(totalUnits * unitSpacing);
    }

    private int getMaxOffset() {
        return 0;
    }

    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        invalidate();
    }

    public void setUnitValue(int unitValue) {
        this.unitValue = unitValue;
    }

    public void setUnitSpacing(float spacingPx) {
        this.unitSpacing = spacingPx;
    }

    public synchronized void setCurrentValue(float value) {
        // The value is clamped first and then mapped back to an offset. For example, 2.0 with min
        // 0 and unit 0.1 gives 20 units and offsetX -400.
        value = Math.max(minValue, Math.min(value, maxValue));
        this.currentValue = value;
        int currentUnitCount = Math.round((currentValue - minValue) / unitValue);
        offsetX = -currentUnitCount * unitSpacing;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setColors(int bgColor, int tickColor, int textColor, int pointerColor) {
        this.backgroundColor = bgColor;
        this.tickColor = tickColor;
        this.textColor = textColor;
        this.pointerColor = pointerColor;
    }
}
