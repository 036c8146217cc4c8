/*
 * Lists Point2D vertices as rows of X and Y values with alternating backgrounds, and passes taps
 * and long presses on a row to an optional ItemClickCallback along with the row's position.
 * getView inflates adapter_drop_polygon only for new rows and keeps their views in ViewHolder
 * through the view tag for reuse.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class DropAreaAdapter extends BaseAdapter {

    private static final String TAG = "FileImportAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Point2D> mList = new ArrayList<>();


    /**
     * The list is kept by reference, so the caller changes the rows by editing it and refreshing
     * the adapter.
     */
    public DropAreaAdapter(Context context, List<Point2D> list) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    /**
     * May be left unset or set to null; both row listeners check for null before calling it.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_drop_polygon, null);
                holder = new ViewHolder();
                holder.llContainer = convertView.findViewById(R.id.ll_container_dropPolygon);
                holder.tvPileX = convertView.findViewById(R.id.tv_x_dropPolygon);
                holder.tvPileY = convertView.findViewById(R.id.tv_y_dropPolygon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are reattached on each bind so a recycled row reports its current
            // position.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(view, position);
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (callback != null) {
                        callback.onLongClick(view, position);
                    }
                    // Returning true marks the long press as handled, so the row's click listener
                    // does not also fire.
                    return true;
                }
            });

            // Odd positions get the wirth frame and even positions the grey frame, so position 0
            // is grey.
            if (position % 2 == 1) {
                holder.llContainer.setBackgroundResource(R.drawable.pile_listview_frame_wirth);
            } else {
                holder.llContainer.setBackgroundResource(R.drawable.pile_listview_frame_grey);
            }
            Point2D mode = mList.get(position);
            // Coordinates are printed with String.valueOf, so they are not rounded to a fixed
            // number of digits.
            holder.tvPileX.setText(String.valueOf(mode.getX()));
            holder.tvPileY.setText(String.valueOf(mode.getY()));

        } catch (Exception e) {
            // A binding failure is only logged; the row, possibly half-filled, is still returned.
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }


        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileX;
        private TextView tvPileY;
    }


    private ItemClickCallback callback;


}
