/*
 * Draws a half-circle gauge standing on the bottom edge of the view: four coloured ring segments
 * run from the left end over the top to the right end, and a dark triangular pointer pivots on the
 * bottom-centre point. onSizeChanged sets the centre and radius that onDraw and drawPointer share,
 * so drawing depends on a size having been set. setGaugeRanges turns value boundaries into segment
 * angles, setSweepAngles sets the angles directly, and setPointerValue maps a value onto the
 * pointer's rotation; each call that completes invalidates the view so the next onDraw shows the
 * change.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {
    private Paint mPaint;
    private Path mPath;
    /**
     * Pointer rotation in degrees around the centre; the pointer path points straight up, so -90
     * turns it to the left end, 0 leaves it up and 90 turns it to the right end.
     */
    private float mCurrentAngle;
    private int[] mColors;
    /**
     * Angle in degrees of each colour segment, matched by index to mColors; both setters keep four
     * entries that add up to 180.
     */
    private float[] mSweepAngles;
    private float mCenterX, mCenterY, mRadius;
    private float mMinValue, mMaxValue;
    /**
     * Upper end value of each segment; the first segment starts at mMinValue, and after
     * setGaugeRanges the last end equals mMaxValue.
     */
    private float[] mRangeValues;

    public GaugeView(Context context) {
        super(context);
        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mCurrentAngle = -90; // Start from the left side of the gauge
        mPath = new Path();
        mColors = new int[]{Color.parseColor("#008000"), Color.parseColor("#90EE90"), Color.parseColor("#FFFF00"), Color.parseColor("#FF0000")};
        // Default sweep angles
        mSweepAngles = new float[]{45, 45, 45, 45};
        // Default range values
        mMinValue = 0;
        mMaxValue = 80;
        mRangeValues = new float[]{20, 40, 60, 80};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre sits on the bottom edge and the radius is the smaller of half the width and
        // the full height, so the half circle fits; e.g. 400x150 gives centre (200,150) and radius
        // 150.
        mCenterY = h;
        mCenterX = w / 2f;
        mRadius = Math.min(w / 2f, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Canvas angles run clockwise from the positive x axis, so -180 is the left end and adding
        // the sweeps moves over the top towards 0 at the right end.
        float startAngle = -180;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            float sweepAngle = mSweepAngles[i];
            mPath.reset();
            mPath.moveTo(mCenterX, mCenterY);
            // With forceMoveTo false, arcTo joins the centre to the arc start with a straight
            // line, and close goes back to the centre, giving a wedge.
            mPath.arcTo(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius, startAngle, sweepAngle, false);
            mPath.close();

            // Draw the hollow gauge
            float innerRadius = mRadius * 0.6f;
            mPath.moveTo(mCenterX, mCenterY);
            // The inner arc is traced backwards, from the segment end to its start, so it runs
            // opposite to the outer wedge; under the path's default winding fill the inner wedge
            // cancels out and only the band between 0.6 and 1.0 of the radius is painted.
            mPath.arcTo(mCenterX - innerRadius, mCenterY - innerRadius, mCenterX + innerRadius, mCenterY + innerRadius, startAngle + sweepAngle, -sweepAngle, false);
            mPath.close();
            canvas.drawPath(mPath, mPaint);

            // Prepare range text (computed but not drawn)
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(mRadius * 0.1f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The label anchor is the segment's middle angle at 0.8 of the radius, which lies
            // between the inner and outer edges of the band.
            float textAngle = startAngle + sweepAngle / 2;
            float textX = (float) (mCenterX + mRadius * 0.8f * Math.cos(Math.toRadians(textAngle)));
            float textY = (float) (mCenterY + mRadius * 0.8f * Math.sin(Math.toRadians(textAngle)));

            String rangeText;
            if (i == 0) {
                // Labels show whole-number ranges: the defaults give 0-20 for the first segment
                // and 21-40, 41-60 and 61-80 for the others, because later segments start one
                // above the previous end.
                rangeText = (int)mMinValue + "-" + (int)mRangeValues[i];
            } else {
                rangeText = (int)(mRangeValues[i - 1] + 1) + "-" + (int)mRangeValues[i];
            }

            startAngle += sweepAngle;
        }

        // Draw the triangular pointer
        drawPointer(canvas);
    }

    private void drawPointer(Canvas canvas) {
        mPaint.setColor(Color.DKGRAY);
        float pointerHeight = mRadius * 0.5f;
        float pointerWidth = mRadius * 0.1f;
        canvas.save();
        // The rotation pivots on the gauge centre and restore undoes it, so the segments drawn
        // earlier are not affected; mPath can be reused here because the segment loop has finished
        // with it.
        canvas.rotate(mCurrentAngle, mCenterX, mCenterY);
        mPath.reset();
        mPath.moveTo(mCenterX, mCenterY - pointerHeight);
        mPath.lineTo(mCenterX - pointerWidth / 2, mCenterY);
        mPath.lineTo(mCenterX + pointerWidth / 2, mCenterY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    // Set pointer value
    public void setPointerValue(float value) {
        if (value < mMinValue) {
            mCurrentAngle = -90; // Left end of the gauge
        } else if (value > mMaxValue) {
            mCurrentAngle = 90; // Right end of the gauge
        } else {
            // Calculate the angle based on the value and range
            float totalRange = mMaxValue - mMinValue;
            // With the default range of 0 to 80, each unit is 2.25 degrees, so 40 gives -90 + 90 =
            // 0 (pointer straight up) and 20 gives -45.
            float anglePerValue = 180 / totalRange;
            mCurrentAngle = -90 + (value - mMinValue) * anglePerValue;
        }
        invalidate();
    }

    public void setSweepAngles(float[] sweepAngles) {
        if (sweepAngles == null || sweepAngles.length != 4) {
            throw new IllegalArgumentException("Sweep angles array must not be null and must contain exactly 4 elements.");
        }
        float totalAngle = 0;
        for (float angle : sweepAngles) {
            totalAngle += angle;
        }
        // The sum is checked with a 0.01 tolerance because adding float angles such as 60.1 and
        // 59.9 may not give exactly 180.
        if (Math.abs(totalAngle - 180) < 0.01) {
            // The caller's array is stored as it is, and mRangeValues stays unchanged, so the
            // labels keep their old values.
            mSweepAngles = sweepAngles;
            invalidate();
        } else {
            throw new IllegalArgumentException("The sum of sweep angles must be 180 degrees.");
        }
    }

    /**
     * Method to set the gauge ranges. Through this method, users can customize the range of each color segment of the gauge.
     *
     * @param minValue The minimum value of the gauge.
     * @param maxValue The maximum value of the gauge.
     * @param rangeValues An array containing the end values of each color segment, with a length of 4.
     */
    public void setGaugeRanges(float minValue, float maxValue, float[] rangeValues) {
        if (rangeValues == null || rangeValues.length != 4) {
            throw new IllegalArgumentException("Range values array must not be null and must contain exactly 4 elements.");
        }
        if (minValue >= maxValue) {
            throw new IllegalArgumentException("Min value must be less than max value.");
        }
        if (rangeValues[0] <= minValue || rangeValues[1] <= rangeValues[0] || rangeValues[2] <= rangeValues[1]
                || rangeValues[3] <= rangeValues[2] || rangeValues[3] != maxValue) {
            throw new IllegalArgumentException("Range values must be in increasing order and the last value must equal maxValue.");
        }
        mMinValue = minValue;
        mMaxValue = maxValue;
        mRangeValues = rangeValues;

        // Calculate the angle of each color segment based on range values
        float totalValueRange = maxValue - minValue;
        float anglePerValue = 180 / totalValueRange;
        float[] newSweepAngles = new float[4];
        float lastValue = minValue;

        for (int i = 0; i < 4; i++) {
            float currentRangeEndValue = rangeValues[i];
            float valueRange = currentRangeEndValue - lastValue;
            // Each sweep is the segment's value span times 180/(max-min); e.g. min 0, max 100 and
            // ends 10, 40, 70, 100 give 1.8 degrees per unit and sweeps of 18, 54, 54 and 54.
            newSweepAngles[i] = valueRange * anglePerValue;
            lastValue = currentRangeEndValue;
        }

        this.mSweepAngles = newSweepAngles;
        invalidate();
    }
}
