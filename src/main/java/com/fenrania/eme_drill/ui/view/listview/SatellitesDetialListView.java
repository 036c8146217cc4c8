/*
 * List of satellite rows under a fixed header row. setGSVMap copies the map's satellites into a
 * list sorted by PRN through SatellitesLocationView.copySorted and tells the adapter to refresh;
 * clearSatellites empties the list. Each row is a horizontal LinearLayout of equal-width text
 * cells, one per header column. fillRow fills the cells, and SatellitesLocationView.colorOf
 * colours them by the satellite's system. Rows are reused through convertView.
 */
package com.fenrania.eme_drill.ui.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table of the satellites in view, one row each ordered by PRN: PRN, system, elevation,
 * azimuth and L1 SNR.
 */
public class SatellitesDetialListView extends ListView {
    /**
     * Every row's column count comes from this array's length, so a new column here also needs a
     * matching value in getView.
     */
    private static final String[] HEADER = {"卫星号", "系统", "高度角(°)", "方位角(°)", "信噪比(dB-Hz)"};
    private final List<SatelliteEntity> satellites = new ArrayList<>();
    private final DetailAdapter adapter = new DetailAdapter();

    public SatellitesDetialListView(Context context) {
        this(context, null);
    }

    public SatellitesDetialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = newRow();
        fillRow(header, HEADER, Color.BLACK);
        // The header carries no data and is not selectable.
        addHeaderView(header, null, false);
        setAdapter(adapter);
    }

    public void setGSVMap(Map<Integer, SatelliteEntity> map) {
        SatellitesLocationView.copySorted(map, satellites);
        adapter.notifyDataSetChanged();
    }

    public void clearSatellites() {
        satellites.clear();
        adapter.notifyDataSetChanged();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        row.setPadding(0, pad, 0, pad);
        for (int i = 0; i < HEADER.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Width 0 with weight 1 gives each cell an equal share of the row width.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private static void fillRow(LinearLayout row, String[] texts, int color) {
        for (int i = 0; i < texts.length; i++) {
            // The row needs at least texts.length children, which newRow provides for arrays as
            // long as HEADER.
            TextView cell = (TextView) row.getChildAt(i);
            cell.setText(texts[i]);
            cell.setTextColor(color);
        }
    }

    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return satellites.size();
        }

        @Override
        public Object getItem(int position) {
            return satellites.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids follow list order, which is rebuilt and
            // re-sorted on every update.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its cells, and fillRow overwrites all of their texts and
            // colours.
            LinearLayout row = convertView == null ? newRow() : (LinearLayout) convertView;
            SatelliteEntity sat = satellites.get(position);
            String[] texts = {
                    String.valueOf(sat.getSatPrn()),
                    sat.getGpsType() == null ? "" : sat.getGpsType().name(),
                    String.format("%.0f", sat.getElevation()),
                    String.format("%.0f", sat.getAzimath()),
                    String.valueOf(sat.getSnrL1())};
            fillRow(row, texts, SatellitesLocationView.colorOf(getContext(), sat.getGpsType()));
            return row;
        }
    }
}
