/*
 * Draws a depth gauge: the tunnel background stretched to the view, a tick scale from 0 to
 * maxDepth, a cylinder hung on a rod, and the current depth as text beside it. The cylinder is a
 * PolygonCylinderRotateView that this view creates, lays out and draws itself, never adding it as
 * a child. onSizeChanged fixes the scale band and the cylinder's rest position. onDraw then shifts
 * the cylinder down by the share of maxDepth that currentDepth reaches. Callers push values
 * through setMaxDepth and setCurrentDepth, and each one triggers a redraw.
 */
package com.fenrania.eme_drill.ui.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrania.eme_drill.R;

public class DepthTunnelView extends View {

    private Bitmap bgBitmap;
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    /**
     * These bound the vertical band that maps depth 0 to maxDepth; both are set in onSizeChanged.
     */
    private float zeroDepthY, bottomLimitY;
    private float maxDepth = 50f;
    private float currentDepth = 0f;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PolygonCylinderRotateView cylinderView;

    /**
     * The cylinder's top at depth 0, and how far it can travel down.
     */
    private float cylinderBaseTop;
    private float cylinderMoveRange;

    public DepthTunnelView(Context context) {
        super(context);
        init(context);
    }

    public DepthTunnelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public DepthTunnelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_tunnel);
        // The whole bitmap is the source, and onDraw stretches it to the view bounds without
        // keeping its aspect ratio.
        srcRect.set(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());

        cylinderView = new PolygonCylinderRotateView(context);
        cylinderView.setSelected(true);

        scalePaint.setColor(Color.WHITE);
        scalePaint.setStrokeWidth(dp(2));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(12));
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(dp(18));
        valuePaint.setFakeBoldText(true);
        rodPaint.setColor(Color.BLACK);
        rodPaint.setStrokeWidth(dp(6f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dstRect.set(0, 0, w, h);

        zeroDepthY = dp(40f);
        bottomLimitY = h - dp(40f);

        int cylinderWidth = (int) dp(90f);
        int cylinderHeight = (int) dp(80f);
        int x = (w - cylinderWidth) / 2;

        // Placing the top one cylinder height above zeroDepthY puts the bottom edge on the 0 m
        // tick. At ratio r the bottom then sits at zeroDepthY + r * cylinderMoveRange, the same y
        // that drawScale uses for that depth.
        cylinderBaseTop = zeroDepthY - cylinderHeight;
        cylinderView.layout(x, (int) cylinderBaseTop,
                x + cylinderWidth,
                (int) (cylinderBaseTop + cylinderHeight));

        cylinderMoveRange = bottomLimitY - zeroDepthY;
        // A view shorter than 80dp gives a negative band; clamping to 0 pins the cylinder at rest.
        if (cylinderMoveRange < 0) cylinderMoveRange = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching deselects the cylinder, so rotation is restarted on reattach.
        if (!cylinderView.isSelected()) cylinderView.setSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        cylinderView.setSelected(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bgBitmap, srcRect, dstRect, null);
        drawScale(canvas);

        float offsetY = getCylinderOffsetY();

        float cylinderTopY = cylinderBaseTop + offsetY;
        float cylinderBottomY = cylinderTopY + cylinderView.getHeight();

        canvas.save();
        // The parentless cylinder paints at the canvas origin, so the canvas is moved to its
        // laid-out left and depth-shifted top.
        canvas.translate(cylinderView.getLeft(), cylinderTopY);
        cylinderView.draw(canvas);
        canvas.restore();

        drawRod(canvas, cylinderTopY);
        drawCurrentDepthValue(canvas, cylinderBottomY);

        // The cylinder has no parent, so its own invalidate() calls do not reach this view; this
        // view keeps scheduling frames while the cylinder rotates.
        if (cylinderView.isSelected()) invalidate();
    }


    private void drawScale(Canvas canvas) {
        float left = dp(24f);
        float h = (bottomLimitY - zeroDepthY);
        // Aims for five intervals but never less than 1 m per tick. maxDepth 50 gives step 10 and
        // ticks 0 to 50, while maxDepth 3 gives step 1 and ticks 0, 1, 2, 3.
        float step = Math.max(1, maxDepth / 5f);
        int n = (int) (maxDepth / step);
        for (int i = 0; i <= n; i++) {
            float v = i * step;
            float y = zeroDepthY + (v / maxDepth) * h;
            canvas.drawLine(left, y, left + dp(10), y, scalePaint);
            canvas.drawText(String.format("%.0fm", v), left + dp(14), y + dp(4), textPaint);
        }
    }

    private void drawRod(Canvas canvas, float cylinderTopY) {
        float cx = cylinderView.getLeft() + cylinderView.getWidth() / 2f;
        canvas.drawLine(cx, 0, cx, cylinderTopY, rodPaint);
    }

    private void drawCurrentDepthValue(Canvas canvas, float cylinderBottomY) {
        String text = String.format("%.2fm", currentDepth);

        valuePaint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fm = valuePaint.getFontMetrics();

        float x = getWidth() - dp(12f);
        // Raising the baseline by the descent keeps the right-aligned text's descenders on the
        // cylinder's bottom edge.
        float y = cylinderBottomY - fm.descent;

        canvas.drawText(text, x, y, valuePaint);
    }


    private float getCylinderOffsetY() {
        float ratio = currentDepth / maxDepth;
        // Depth 25 of 50 moves the cylinder half of cylinderMoveRange. Negative depths stay at 0,
        // and depths past maxDepth stop at the bottom.
        return Math.max(0, Math.min(1, ratio)) * cylinderMoveRange;
    }

    public void setMaxDepth(float v) {
        // The floor of 1 keeps the divisions in drawScale and getCylinderOffsetY away from zero.
        maxDepth = Math.max(1, v);
        invalidate();
    }
    public void setCurrentDepth(float v) {
        // Not clamped here: position is limited in getCylinderOffsetY, but the text shows the raw
        // value.
        currentDepth = v;
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
