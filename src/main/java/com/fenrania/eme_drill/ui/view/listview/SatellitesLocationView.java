/*
 * Custom view that draws a polar sky plot. setGSVMap replaces the held list with the map's
 * satellites sorted by PRN and triggers a redraw; clearSatellites empties the list. onDraw draws
 * three elevation rings, the north-south and east-west axes and the compass letters, then one
 * coloured dot per satellite labelled with its PRN. colorOf and copySorted are package-level
 * helpers that the SNR chart and the detail list also call, so all three views share the same
 * ordering and colours.
 */
package com.fenrania.eme_drill.ui.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Sky plot of the satellites in view: north up, east right, the centre is the zenith and the
 * outer ring the horizon (rings at 0, 30 and 60 degrees elevation). Each satellite is a dot in
 * the colour of its system with its PRN.
 */
public class SatellitesLocationView extends View {
    private final List<SatelliteEntity> satellites = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SatellitesLocationView(Context context) {
        this(context, null);
    }

    public SatellitesLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(sp(1));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(sp(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        satPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the satellites shown by those of one complete GSV group, keyed by PRN.
     */
    public void setGSVMap(Map<Integer, SatelliteEntity> map) {
        copySorted(map, satellites);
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
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves one and a half text sizes around the plot for the compass letters; when the view
        // is too small for that, nothing is drawn.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textSize * 1.5f;
        if (radius <= 0) {
            return;
        }
        // Elevations 0, 30 and 60 map to the full radius, two thirds of it and one third of it;
        // the zenith (90) is the centre point, so it gets no ring. With radius 300 the rings are
        // 300, 200 and 100.
        for (int elevation = 0; elevation < 90; elevation += 30) {
            canvas.drawCircle(cx, cy, radius * (90 - elevation) / 90f, linePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, linePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, linePaint);
        // drawText places text on its baseline, so a third of the text size serves as a rough
        // vertical offset to centre letters on a point.
        float half = textSize / 3f;
        canvas.drawText("N", cx, cy - radius - half, textPaint);
        canvas.drawText("S", cx, cy + radius + textSize, textPaint);
        canvas.drawText("E", cx + radius + textSize * 0.75f, cy + half, textPaint);
        canvas.drawText("W", cx - radius - textSize * 0.75f, cy + half, textPaint);

        float dot = textSize;
        for (SatelliteEntity sat : satellites) {
            // Clamping to 0..90 keeps values outside that range on or inside the outer ring.
            float elevation = Math.max(0, Math.min(90, sat.getElevation()));
            double azimuth = Math.toRadians(sat.getAzimath());
            float r = radius * (90 - elevation) / 90f;
            // Azimuth runs clockwise from north, so sin gives the east offset and cos the north
            // offset. Screen y grows downward, hence the minus. For example, elevation 30, azimuth
            // 90 and radius 300 give r = 200, so the dot lands 200 px right of centre.
            float x = (float) (cx + r * Math.sin(azimuth));
            float y = (float) (cy - r * Math.cos(azimuth));
            satPaint.setColor(colorOf(getContext(), sat.getGpsType()));
            canvas.drawCircle(x, y, dot, satPaint);
            // The compass letters share textPaint, so its colour is restored after each white PRN
            // label.
            int old = textPaint.getColor();
            textPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(sat.getSatPrn()), x, y + half, textPaint);
            textPaint.setColor(old);
        }
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Colour of a satellite system, the same as the legend of the satellite screen.
     */
    static int colorOf(Context context, GpsEnum.GpsType type) {
        // A null type and any system other than the four listed fall back to gray.
        if (type == null) {
            return Color.GRAY;
        }
        switch (type) {
            case GPS:
                return ContextCompat.getColor(context, R.color.sat_gps);
            case GLONASS:
                return ContextCompat.getColor(context, R.color.sat_glonass);
            case BD:
                return ContextCompat.getColor(context, R.color.sat_bds);
            case SBAS:
                return ContextCompat.getColor(context, R.color.sat_sbas);
            default:
                return Color.GRAY;
        }
    }

    /**
     * Copies the satellites of the map into the list, ordered by PRN.
     */
    static void copySorted(Map<Integer, SatelliteEntity> map, List<SatelliteEntity> into) {
        // The list is cleared first, so a null map leaves it empty. Only the map's values are
        // used, and they are ordered by their own PRN, not by the keys.
        into.clear();
        if (map != null) {
            into.addAll(map.values());
        }
        Collections.sort(into, new Comparator<SatelliteEntity>() {
            @Override
            public int compare(SatelliteEntity a, SatelliteEntity b) {
                // Integer.compare avoids the overflow a subtraction could cause, and
                // Collections.sort is stable, so equal PRNs keep the map's iteration order.
                return Integer.compare(a.getSatPrn(), b.getSatPrn());
            }
        });
    }
}
