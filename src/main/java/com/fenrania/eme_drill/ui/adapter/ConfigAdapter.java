/*
 * Binds each ConfigModel to a dailyconfig_item row showing its name, value and update time, with
 * striped backgrounds and a row click forwarded to the listener set by setListener.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.eme_drill.R;

import java.util.List;

/**
 * 应用配置
 */
public class ConfigAdapter extends CommonAdapter<ConfigModel> {


    public ConfigAdapter(Context context, List<ConfigModel> datas) {
        super(context, R.layout.dailyconfig_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ConfigModel model) {
        LinearLayout ll = holder.getView(R.id.ll_dailyconfig_item);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called are ignored.
                if (listener != null) listener.onItemClick(model);
            }
        });
        // pos comes from CommonAdapter; its parity picks the background, odd rows wirth and even
        // rows grey.
        if (pos % 2 == 1) {
            ll.setBackgroundResource(R.drawable.pile_listview_frame_wirth);
        } else {
            ll.setBackgroundResource(R.drawable.pile_listview_frame_grey);
        }
        holder.setText(R.id.tv_key_dailyconfig_item, model.getName());
        holder.setText(R.id.tv_value_dailyconfig_item, model.getValue());
        // An update time of 0 is shown as the current NTP time instead of being formatted as is.
        holder.setText(R.id.tv_time_dailyconfig_item, TimeConvert.getTimeToString(model.getUpdateTime() == 0 ? NTP.currentTimeMillis() : model.getUpdateTime()));

    }


    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ConfigModel model);
    }
}
