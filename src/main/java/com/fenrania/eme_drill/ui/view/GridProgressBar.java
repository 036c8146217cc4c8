/*
 * Draws a horizontal row of small cells as a progress bar: the first cells, in proportion to the
 * current value, are filled with the progress colour, then a right-pointing arrow marks the
 * position and the remaining cells follow in the background colour, shifted right to make room.
 * Each value setter clamps the current value into the min-max range. The view's width depends only
 * on the cell settings, so changing the cell count triggers a new layout.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GridProgressBar extends View {

    private Paint mPaint;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private int mCurrentValue = 0;
    private int mGridCount = 20;
    private int mGridGap = 2;
    private int mGridWidth = 5;
    private int mGridHeight = 40;
    private int mArrowWidth = 10;
    private int mArrowHeight = 20;

    private int mProgressColor = 0xFFFF0000;
    private int mBackgroundColor = 0xFFCCCCCC;
    private int mArrowColor = 0xFFFF0000;

    public GridProgressBar(Context context) {
        super(context);
        init();
    }

    public GridProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the grid settings; the measure specs are ignored. Defaults:
        // (5+2)*20+10+2 = 152 px wide plus padding, 40 px high.
        int desiredWidth = (mGridWidth + mGridGap) * mGridCount + mArrowWidth + mGridGap + getPaddingLeft() + getPaddingRight();
        int desiredHeight = mGridHeight + getPaddingTop() + getPaddingBottom();

        int measuredWidth = desiredWidth;
        int measuredHeight = desiredHeight;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Progress is a fraction of the range and is rounded to whole cells; e.g. a value of 33 in
        // 0-100 with 20 cells gives 6.6, so 7 cells are filled.
        float progress = (float) (mCurrentValue - mMinValue) / (mMaxValue - mMinValue);
        int filledGrids = Math.round(mGridCount * progress);

        for (int i = 0; i < filledGrids; i++) {
            int gridLeft = left + (mGridWidth + mGridGap) * i;
            int gridRight = gridLeft + mGridWidth;
            mPaint.setColor(mProgressColor);
            canvas.drawRect(gridLeft, top, gridRight, top + mGridHeight, mPaint);
        }

        // At the maximum every cell is already filled, so neither the arrow nor any empty cells
        // are drawn.
        if (mCurrentValue < mMaxValue) {
            // 箭头位置
            int arrowLeft = left + (mGridWidth + mGridGap) * filledGrids + mGridGap;
            int nextGridLeft = arrowLeft + mArrowWidth + mGridGap;  // 箭头和框间隔一个mGridGap

            // 画剩余的网格
            for (int i = filledGrids; i < mGridCount; i++) {
                int gridLeft = nextGridLeft + (mGridWidth + mGridGap) * (i - filledGrids);
                int gridRight = gridLeft + mGridWidth;
                mPaint.setColor(mBackgroundColor);
                canvas.drawRect(gridLeft, top, gridRight, top + mGridHeight, mPaint);
            }

            // 画箭头
            drawArrow(canvas, arrowLeft);
        }
    }

    private void drawArrow(Canvas canvas, int left) {
        mPaint.setColor(mArrowColor);
        Path arrowPath = new Path();
        int top = getPaddingTop();
        // Integer division centres the arrow vertically; with the defaults its base runs from y 10
        // to 30 and its tip is at 20, measured from the top padding.
        arrowPath.moveTo(left, top + (mGridHeight - mArrowHeight) / 2);
        arrowPath.lineTo(left + mArrowWidth, top + mGridHeight / 2);
        arrowPath.lineTo(left, top + (mGridHeight + mArrowHeight) / 2);
        arrowPath.close();
        canvas.drawPath(arrowPath, mPaint);
    }

    public void setMaxValue(int value) {
        mMaxValue = value;
        // Clamping again keeps the current value between the new bounds, so the fraction in onDraw
        // stays consistent with the range.
        mCurrentValue = Math.min(Math.max(mCurrentValue, mMinValue), mMaxValue);
        invalidate();
    }

    public void setMinValue(int value) {
        mMinValue = value;
        mCurrentValue = Math.min(Math.max(mCurrentValue, mMinValue), mMaxValue);
        invalidate();
    }

    public void setCurrentValue(int value) {
        mCurrentValue = Math.min(Math.max(value, mMinValue), mMaxValue);
        invalidate();
    }

    public void setGridCount(int count) {
        mGridCount = count;
        // requestLayout is needed because onMeasure works out the width from the cell count.
        requestLayout();
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the colour of the empty cells changes; super is not called, so the view's own
        // background stays as it is.
        mBackgroundColor = color;
        invalidate();
    }

    public void setArrowColor(int color) {
        mArrowColor = color;
        invalidate();
    }
}
