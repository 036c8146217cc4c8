/*
 * Lists piling zones in setting_item rows, labelling each zone by its name, else its start and end
 * mile, else its site interval id. The row at the static defItem position gets the highlight
 * background, main_color text and pressed icon. Text for the zone whose site interval id matches
 * currentPilingZone is then set to red. setCurrentPilingZone also moves that zone to the top of
 * the list and notifies the list to redraw. Because the constructor stores the caller's list
 * reference, that move reorders the caller's list too.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class PilingZoneManagerAdapter extends BaseAdapter {
    private final static String TAG = "PilingZoneManagerAdapte";
    private List<PilingZoneModel> list = new ArrayList<PilingZoneModel>();
    private Context context;
    /**
     * Site interval id of the zone to mark in red; null means no row is marked.
     */
    private String currentPilingZone;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Out-of-range positions, negative or at least getCount(), return "" instead of throwing.
     */
    public String getTitle(int position) {
        if(position>=getCount()||position<0){
            return "";
        }
        PilingZoneModel bean = (PilingZoneModel) getItem(position);
        return bean.getPilingZoneName();
    }


    @Override
    public int getCount() {
        // The constructor replaces the default empty ArrayList with its argument, so the list
        // passed in must not be null or this throws.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    //默认选中的模型
    private static int defItem = -1;

    /**
     * defItem is static and starts at -1, which matches no row, so nothing is highlighted until a
     * position is set; the value is shared by every instance.
     */
    public void setDefselect(int position) {
        PilingZoneManagerAdapter.defItem = position;
    }

    public int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is created each call but replaced by the tagged one when a view is reused,
        // so its fields are filled only on inflation.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            viewHolder.iv_setting_item_ll = (LinearLayout) view.findViewById(R.id.iv_setting_item_ll);
            viewHolder.tv_PilingZone = (TextView) view.findViewById(R.id.tv_setting_item_name);
            viewHolder.iv_Icon = (ImageView) view.findViewById(R.id.iv_setting_item_angle);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PilingZoneModel pilingZoneModel = list.get(i);

        // Example: name null, start mile "K1" and end mile "K2" (neither empty by
        // CharUtils.isEmpty) shows "K1-K2"; if either mile is empty the site interval id is shown.
        if (null != pilingZoneModel.getPilingZoneName() && !pilingZoneModel.getPilingZoneName().equals("")) {
            viewHolder.tv_PilingZone.setText(pilingZoneModel.getPilingZoneName());
        }else if(!CharUtils.isEmpty(pilingZoneModel.getStartMile()) && !CharUtils.isEmpty(pilingZoneModel.getEndMile())){
            viewHolder.tv_PilingZone.setText(pilingZoneModel.getStartMile() + "-" + pilingZoneModel.getEndMile());
        }else{
            viewHolder.tv_PilingZone.setText(pilingZoneModel.getSiteIntervalId());
        }

        /** 判断当前项是否为默认选项 */
        if (i == defItem) {
            //将当前Item的背景设成自定义的取样器样式
            viewHolder.iv_setting_item_ll.setBackgroundResource(R.drawable.bg_setting_item);
            //改变字体颜色
            viewHolder.tv_PilingZone.setTextColor(context.getResources().getColor(R.color.main_color));
            //改变图标
            viewHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            // Both branches reset background, color and icon, so a reused row never keeps another
            // row's highlight.
            viewHolder.iv_setting_item_ll.setBackground(null);
            viewHolder.tv_PilingZone.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }

        //选中进入桩区，并设置成红色
        if(currentPilingZone != null){
            // This runs after the color above, so red overrides main_color or black; the row's
            // site interval id must be non-null for equals to be called.
            String siteIntervalId = list.get(i).getSiteIntervalId();
            if(siteIntervalId.equals(currentPilingZone)){
                //设置成红色
                viewHolder.tv_PilingZone.setTextColor(Color.RED);
            }
        }
        return view;
    }

    public String getCurrentPilingZone() {
        return currentPilingZone;
    }

    public void setCurrentPilingZone(String currentPilingZone) {
        this.currentPilingZone = currentPilingZone;
        // Example: list [A, B, C] with C matching at index 2 ends as [C, A, B]; a match already at
        // index 0 or no match leaves the order unchanged.
        if(currentPilingZone != null && null != list && !list.isEmpty()){
            //记录选中的桩区
            PilingZoneModel selectModel = null;
            //记录选中的数据位置
            int selectPostion = -1;
            for (int i = 0; i < list.size(); i++) {
                String siteIntervalId = list.get(i).getSiteIntervalId();
                //循环数据对比，如果当前桩区在数据源中存在，则置顶
                if(currentPilingZone.equals(siteIntervalId)){
                    selectModel = list.get(i);
                    selectPostion = i;
                    break;
                }
            }
            //必须先移除，然后再追加到第一条
            if(null != selectModel && selectPostion > 0){
                // Removing first and then inserting at 0 keeps the remove index pointing at the
                // matched item.
                list.remove(selectPostion);
                list.add(0,selectModel);
                // Redraws only after a move; defItem is a position, not an item, so after the move
                // it highlights whatever now sits at that index.
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        LinearLayout iv_setting_item_ll; //父布局
        TextView tv_PilingZone;  //桩区
        ImageView iv_Icon; //图标
    }
}
