/*
 * Bar chart view. setGSVMap copies the satellites, sorted by PRN, through
 * SatellitesLocationView.copySorted and redraws; clearSatellites empties the list. onDraw computes
 * a plot area inside the padding with room for text and draws the horizontal grid lines. It then
 * splits the width into equal slots, one per satellite, each holding a centred bar with its value
 * above and its PRN below.
 */
package com.fenrania.eme_drill.ui.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signal-to-noise bar chart: one bar per satellite in view, ordered by PRN, in the colour of its
 * system. The bar height is the L1 SNR on a 0 to 60 dB-Hz scale; the value is written above the
 * bar and the PRN below it.
 */
public class SatellitesSNRView extends View {
    private static final float MAX_SNR = 60f;
    private final List<SatelliteEntity> satellites = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SatellitesSNRView(Context context) {
        this(context, null);
    }

    public SatellitesSNRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(1);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setGSVMap(Map<Integer, SatelliteEntity> map) {
        SatellitesLocationView.copySorted(map, satellites);
        invalidate();
    }

    public void clearSatellites() {
        satellites.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = textPaint.getTextSize();
        // Margins of one text size at the sides and one and a half at top and bottom leave room
        // for the value and PRN labels; when no area is left, nothing is drawn.
        float left = getPaddingLeft() + textSize;
        float right = getWidth() - getPaddingRight() - textSize;
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        // Grid lines every 10 dB-Hz.
        for (int snr = 0; snr <= MAX_SNR; snr += 10) {
            float y = bottom - (bottom - top) * snr / MAX_SNR;
            canvas.drawLine(left, y, right, y, linePaint);
        }
        int count = satellites.size();
        if (count == 0) {
            return;
        }
        // For example, a 400 px plot width and 8 satellites give 50 px slots and 30 px bars,
        // centred at left + 25, left + 75 and so on.
        float slot = (right - left) / count;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < count; i++) {
            SatelliteEntity sat = satellites.get(i);
            // Only the bar height is clamped to 0..60; the label shows the raw value, so a reading
            // of 72 draws a full bar labelled 72.
            float snr = Math.max(0, Math.min(MAX_SNR, sat.getSnrL1()));
            float cx = left + slot * i + slot / 2f;
            // For example, a plot 300 px high and an SNR of 45 put the bar top 225 px above the
            // bottom.
            float barTop = bottom - (bottom - top) * snr / MAX_SNR;
            barPaint.setColor(SatellitesLocationView.colorOf(getContext(), sat.getGpsType()));
            canvas.drawRect(cx - barWidth / 2f, barTop, cx + barWidth / 2f, bottom, barPaint);
            canvas.drawText(String.valueOf(sat.getSnrL1()), cx, barTop - textSize / 3f, textPaint);
            canvas.drawText(String.valueOf(sat.getSatPrn()), cx, bottom + textSize, textPaint);
        }
    }
}
