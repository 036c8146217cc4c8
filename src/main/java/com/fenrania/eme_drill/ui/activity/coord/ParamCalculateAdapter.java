/*
 * Shows a list of PlanePoint rows, each with a 1-based number and the source and destination X and
 * Y values printed to four decimal places. getView builds or reuses a row through ViewHolder,
 * attaches a click handler, then picks the background and fills the texts. selectIndex is shared
 * between row clicks and the public getter and setter, and the row at that index is drawn blue
 * while the other rows alternate between two framed backgrounds. A tap reports its zero-based
 * position through the ItemCallback set by setCallback.
 */
package com.fenrania.eme_drill.ui.activity.coord;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class ParamCalculateAdapter extends BaseAdapter {

    private static final String TAG = "ParamCalculateAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<PlanePoint> mList = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until a row is tapped or setSelectIndex is
     * called.
     */
    private int selectIndex = -1;
    public int getSelectIndex() {
        return selectIndex;
    }
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * The list is stored by reference, not copied, so changes to the caller's list appear once the
     * adapter is refreshed.
     */
    public ParamCalculateAdapter(Context context, List<PlanePoint> mList) {
        super();
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.coord_adpater_param, null);
                holder = new ViewHolder();
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item_paramcalculate_coord);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_paramcalculate_coord);
                holder.tvSrcX = (TextView) convertView.findViewById(R.id.tv_srcx_paramcalculate_coord);
                holder.tvSrcY = (TextView) convertView.findViewById(R.id.tv_srcy_paramcalculate_coord);
                holder.tvDstX = (TextView) convertView.findViewById(R.id.tv_dstx_paramcalculate_coord);
                holder.tvDstY = (TextView) convertView.findViewById(R.id.tv_dsty_paramcalculate_coord);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before selectIndex changes, so getSelectIndex inside click
                    // still returns the previous selection; setCallback must be called before the
                    // first tap because this call has no null check.
                    callback.click(position);
                    selectIndex = position;
                }
            });
            // The selected colour takes priority over striping; otherwise odd positions get the
            // wirth frame and even ones the grey frame, e.g. position 0 is grey and position 1 is
            // wirth.
            if (position == selectIndex) {
                holder.llItem.setBackgroundColor(Color.BLUE);
            } else {
                if (position % 2 == 1) {
                    holder.llItem.setBackgroundResource(R.drawable.pile_listview_frame_wirth);
                } else {
                    holder.llItem.setBackgroundResource(R.drawable.pile_listview_frame_grey);
                }
            }
            PlanePoint mode = mList.get(position);
            holder.tvName.setText(String.valueOf(position + 1));
            holder.tvSrcX.setText(DecimalConvert.numberFormat(mode.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(mode.getSrcY(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(mode.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(mode.getDstY(), "0.0000"));

        } catch (Exception e) {
            // A binding failure is only logged and the possibly half-filled row is still returned;
            // the concatenation keeps the log text non-null when the exception has no message.
            Log.e(TAG, e.getMessage() + "");
        }
        return convertView;
    }


    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvDstX;
        private TextView tvDstY;


    }

    private ItemCallback callback;

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public interface ItemCallback {
        void click(int index);
    }

}
