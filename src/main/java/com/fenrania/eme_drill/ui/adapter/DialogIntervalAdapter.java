/*
 * Fills each interval dialog row with the pile area name, the pile type, the arrangement type and
 * the pile diameter of a RowsBean.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.eme_drill.R;

import java.util.List;

public class DialogIntervalAdapter extends CommonAdapter<RespLotIntervalSiteBean.RowsBean> {


    public DialogIntervalAdapter(Context context, List<RespLotIntervalSiteBean.RowsBean> datas) {
        super(context, R.layout.dialog_interval_item_cfg, datas);
    }


    @Override
    public void convert(ViewHolder holder, RespLotIntervalSiteBean.RowsBean PilingZone) {

        holder.setText(R.id.tv_PilingZoneName, String.valueOf(PilingZone.getPileareaName()));
        // The pile type comes from the system category, not from the row, so every row shows the
        // same type; Integer.parseInt throws NumberFormatException if the category is not a
        // number.
        int pileType=Integer.parseInt(SysOperator.getCategory());
        holder.setText(R.id.tv_StakeType, PilingZonePileTypeEnum.fromInt(pileType).getValue());
        int makeType=PilingZone.getArrangementType();
        // The row's integer arrangement type becomes display text through
        // PilingZoneMakeTypeEnum.fromInt.
        holder.setText(R.id.tv_ArrangeMode, PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
        holder.setText(R.id.tv_PileDiameter, String.valueOf(PilingZone.getPileDiameter()));
    }

}
