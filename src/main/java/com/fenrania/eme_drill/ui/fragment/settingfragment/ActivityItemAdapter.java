/*
 * Turns a list of SettingItem entries into rows of the settings menu, each showing the item's
 * title. Rows reuse recycled views and keep their child views in a ViewHolder stored as the view's
 * tag. A click on a row passes the item's class to the listener registered with setListener.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrania.eme_drill.R;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter {
    private Context context;
    private List<SettingItem> strs;
    public ActivityItemAdapter(Context context, List<SettingItem> strs) {
        this.context = context;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated only when no recycled view is given; otherwise the holder saved in
        // the tag supplies its views without another lookup.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_select_item, null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_tilte_sensor_device);
            mViewHolder.setTvTitle(tvTitle);

            RelativeLayout rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item_sensor_device);
            mViewHolder.setRlItem(rlItem);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final SettingItem item = strs.get(position);
        if (item != null){
            mViewHolder.getTvTitle().setText(item.getTitle());
            // The listener field is read at click time, so one set after the rows are built still
            // receives clicks; with none set, clicks are ignored.
            mViewHolder.getRlItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(item.getClz());
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle;
        private RelativeLayout rlItem;

        public RelativeLayout getRlItem() {
            return rlItem;
        }

        public void setRlItem(RelativeLayout rlItem) {
            this.rlItem = rlItem;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public void setTvTitle(TextView tvTitle) {
            this.tvTitle = tvTitle;
        }




    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the class held by the clicked SettingItem.
     */
    public interface OnItemClickListener{
        void onItemClick(Class<?> clz);
    }
}
