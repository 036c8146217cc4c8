/*
 * Fills each worksite dialog row with a SiteModel's getDbName value in the section column, its
 * area name, and its start and end mileage.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.eme_drill.R;

import java.util.List;

public class DialogWorksiteAdapter extends CommonAdapter<SiteModel> {


    public DialogWorksiteAdapter(Context context, List<SiteModel> datas) {
        super(context, R.layout.dialog_worksite_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, SiteModel dataBean) {

        holder.setText(R.id.tv_sectionName, dataBean.getDbName());

        holder.setText(R.id.tv_WorkZoneName, dataBean.getAreaName());
        // String.valueOf prints the mileage in Java's default number format, with no fixed number
        // of decimals.
        holder.setText(R.id.tv_StartWorking, String.valueOf(dataBean.getSiteStartMile()));
        holder.setText(R.id.tv_EndWorking, String.valueOf(dataBean.getSiteEndMile()));
        holder.getPosition();
    }


}
