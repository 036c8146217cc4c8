/*
 * Fills upload-result rows from ResultModel records, handing the row layout and list to
 * CommonAdapter and binding each record in convert. Each row shows a completion state, the pile
 * number, start and end times formatted by TimeConvert.getDateToString, and the total time
 * formatted by TimeConvert.caculateHMSTimeToString. Only a record judged complete gets the ok
 * background.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.eme_drill.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<ResultModel> {

    public ResultAdapter(Context context, List<ResultModel> datas) {
        super(context, R.layout.item_upload_view_cfg, datas);
    }


    @Override
    public void convert(ViewHolder holder, ResultModel data) {
        RelativeLayout relativeLayout = holder.getView(R.id.drop_resultReport_relativeLayout);
        // The "no" background is set first, so only the status "0" branch ends with the ok
        // background.
        relativeLayout.setBackgroundResource(R.drawable.bg_item_upload_view_no);
        // An end time of 0 decides "未成孔" before the status is read; for example, end time 0 with
        // status "0" still shows "未成孔". Otherwise only status "0" shows "成孔", and null or any
        // other status shows "未成孔".
        if (data.getSinkeTime() == 0) {
            holder.setText(R.id.drop_resultReport_item_state, mContext.getResources().getString(R.string.resultQuery_state) + "  " + "未成孔");
        } else if (data.getStatus() == null) {
            holder.setText(R.id.drop_resultReport_item_state, mContext.getResources().getString(R.string.resultQuery_state) + "  " + "未成孔");
        } else if (data.getStatus().equals("0")) {
            holder.setText(R.id.drop_resultReport_item_state, mContext.getResources().getString(R.string.resultQuery_state) + "  " + "成孔");
            relativeLayout.setBackgroundResource(R.drawable.bg_item_upload_view_ok);
        } else {
            holder.setText(R.id.drop_resultReport_item_state, mContext.getResources().getString(R.string.resultQuery_state) + "  " + "未成孔");
        }
        // Each label is prefixed with its string resource and two spaces.
        holder.setText(R.id.drop_resultReport_item_name, mContext.getResources().getString(R.string.pileList_pile_name) + "  " + data.getPileNo());
        holder.setText(R.id.resultQuery_item_sinksTime, mContext.getResources().getString(R.string.resultQuery_sinkStartTime) + "  " + TimeConvert.getDateToString(data.getSinksTime()));
        holder.setText(R.id.resultQuery_item_sinkeTime, mContext.getResources().getString(R.string.resultQuery_sinkeEndTime) + "  " + TimeConvert.getDateToString(data.getSinkeTime()));
        holder.setText(R.id.resultQuery_item_sinkaTime, mContext.getResources().getString(R.string.resultQuery_sinkAllTime) + "  " + TimeConvert.caculateHMSTimeToString(data.getSinkaTime()));
    }


}
