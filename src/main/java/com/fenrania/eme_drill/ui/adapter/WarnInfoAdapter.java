/*
 * Feeds a list widget with warning messages, showing each message's text and its send time as a
 * formatted date and time. Taps and long presses on a row go to one optional ItemClickCallback,
 * together with the row position. getView reuses recycled row views through a ViewHolder kept in
 * the view tag, so the row layout is inflated only when no view is passed in for reuse.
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

import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.eme_drill.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WarnInfoAdapter extends BaseAdapter {

    private static final String TAG="WarnInfoAdapter";
    private Context         mContext;
    /**
     * The constructor replaces this initial list with the caller's list. That list must not be
     * null, because getCount calls size on it directly.
     */
    private List<WarnInfoModel> mList = new ArrayList<>();
    private ItemClickCallback callback;

    /**
     * Formats epoch milliseconds with the pattern yyyy-MM-dd HH:mm:ss in the device's default time
     * zone. One instance is shared by every row this adapter binds.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

    public WarnInfoAdapter(Context mContext, List<WarnInfoModel> list) {
        this.mContext = mContext;
        // Keeps a reference to the caller's list, not a copy. Items the caller adds or removes
        // show up once the owner calls notifyDataSetChanged.
        this.mList = list;
    }

    /**
     * The click listeners read this field at click time, so a callback set or replaced after rows
     * are bound still receives their events.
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
        // Every row reports id 0, so callers tell rows apart by position, as the callbacks do.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_info_manager, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_warnInfoAdapter);
                holder.tvWarnInfo = (TextView) convertView.findViewById(R.id.warnInfo_cfg);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.sendTime_cfg);
                // The holder is stored in the view's tag so that a recycled view passed back as
                // convertView skips the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvWarnInfo.setText(mList.get(position).getWarnInfo());
            // The send time is passed straight to Date, so it is taken as milliseconds since the
            // epoch.
            long createtime = mList.get(position).getSendTime();
            String date = formatter.format(new Date(createtime));
            holder.tvSendTime.setText(date);

            // The listeners are set again on every bind because the captured position changes when
            // a recycled view is reused for another row.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v, position);
                    }
                }
            });

            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    // Returning false leaves the long press unconsumed, so the view may also run
                    // its click handling when the press is released.
                    return false;
                }
            });
        } catch (Exception e) {
            // Any binding failure is only logged. The view is still returned, possibly showing
            // text from an earlier row, or null if inflation itself threw.
            Log.e(TAG, "getView Exception:" +e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        /*根容器*/
        private LinearLayout llContainer;
        //告警信息
        private TextView                           tvWarnInfo;
        //发送时间
        private TextView                           tvSendTime;
    }

}
