/*
 * Lists warning contacts, one row per entry, each showing a name and a phone number with its
 * middle four digits masked. Taps and long presses on a row go to one optional ItemClickCallback,
 * together with the row position. Rows reuse recycled views through a ViewHolder stored in the
 * view tag.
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

import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class WarnManagerAdapter extends BaseAdapter {

    private static final String TAG="WarnManagerAdapter";
    private Context         mContext;
    /**
     * The constructor replaces this initial list with the caller's list, kept by reference. A null
     * list makes getCount throw.
     */
    private List<WarnModel> mList = new ArrayList<>();
    private ItemClickCallback callback;

    public WarnManagerAdapter(Context mContext, List<WarnModel> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    /**
     * Listeners read this field on each click, so the callback can be set after the rows are
     * shown.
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
        // Every row reports id 0, so positions are the only row identity.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_warn_manager, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_warnManagerAdapter);
                holder.tvWarnName = (TextView) convertView.findViewById(R.id.warnName_cfg);
                holder.tvWarnPhone = (TextView) convertView.findViewById(R.id.warnPhone_cfg);
                // Caching the holder in the tag lets a recycled convertView skip the view lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvWarnName.setText(mList.get(position).getWarnName());

            String mobileNo=mList.get(position).getWarnPhone();
            // Three capture groups of 3, 4 and 4 digits: 12345678901 becomes 123****8901. Numbers
            // with fewer than 11 consecutive digits are shown unchanged, and 123456789012 becomes
            // 123****89012 because only the first 11 digits match. A null phone throws into the
            // catch below.
            String regex="(\\d{3})(\\d{4})(\\d{4})";
            //隐藏手机号中间四位
            holder.tvWarnPhone.setText(mobileNo.replaceAll(regex,"$1****$3"));

            // Set on every bind so the captured position matches the row the recycled view now
            // shows.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v,position);
                    }
                }
            });

            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    // The long press is reported as not consumed, so a click may also follow when
                    // it is released.
                    return false;
                }
            });
        } catch (Exception e) {
            // Errors are only logged, and whatever view exists, possibly null, is still returned.
            Log.e(TAG, "getView Exception:" +e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        /*根容器*/
        private LinearLayout llContainer;
        //通置人名字
        private TextView                           tvWarnName;
        //通置人手机号
        private TextView                           tvWarnPhone;
    }
}
