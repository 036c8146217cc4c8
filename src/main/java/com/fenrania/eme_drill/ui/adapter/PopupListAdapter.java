/*
 * Builds popup rows in code instead of from a layout. On first use getView creates a horizontal
 * row holding an image and a text, and when the list passes that row back it reuses it. Both parts
 * are then filled from the arrays at the row's position.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of a popup list: an image followed by its text. texts[i] goes with imageResIds[i].
 */
public class PopupListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] texts;
    private final int[] imageResIds;

    public PopupListAdapter(Context context, String[] texts, int[] imageResIds) {
        this.context = context;
        this.texts = texts;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // The row count comes from texts alone, so imageResIds may be shorter or null.
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView image;
        TextView text;
        if (convertView == null) {
            int pad = dp(8);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(image, new LinearLayout.LayoutParams(dp(48), dp(48)));
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(pad, 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // A recycled row is taken to be one built above, so child 0 is the image and child 1
            // is the text.
            row = (LinearLayout) convertView;
            image = (ImageView) row.getChildAt(0);
            text = (TextView) row.getChildAt(1);
        }
        if (imageResIds != null && position < imageResIds.length) {
            image.setImageResource(imageResIds[position]);
        } else {
            // Clearing the image stops a recycled row from showing the picture of the row it held
            // before.
            image.setImageDrawable(null);
        }
        text.setText(texts[position]);
        return row;
    }

    /**
     * Converts density-independent pixels to screen pixels and truncates the result; at a density
     * of 2.0, dp(48) gives 96 and dp(8) gives 16.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
