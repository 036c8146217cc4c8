/*
 * Shows drilling tools as a menu in which the item whose isDefault flag is 1 is drawn with the
 * selected background. A click moves the flag to the clicked item by changing the DrillingTools
 * objects themselves, and redraws the list. The listener is told about the click. On the first
 * bind of a default item while a listener is set, the listener is also called once, so the initial
 * choice reaches the caller without a click.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tj.cn.baseframework.po.DrillingTools;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class DrillMenuAdapter extends RecyclerView.Adapter<DrillMenuAdapter.ViewHolder>{
    private final List<DrillingTools> drillToolsBeans = new ArrayList<>();
    // 控制默认选中触发回调的标志
    private boolean defaultCallbackConsumed = false;

    public void setData(DrillingTools drillToolsBean) {
        if (drillToolsBean == null) return;
        // Appends one tool per call and redraws the whole list; null is ignored.
        drillToolsBeans.add(drillToolsBean);
        notifyDataSetChanged();
    }

    public DrillingTools getData() {
        // Returns the first item flagged as default, or null when none is flagged or the list is
        // empty.
        for(int i=0;i<drillToolsBeans.size();i++){
            if(drillToolsBeans.get(i).getIsDefault()==1){
                return drillToolsBeans.get(i);
            }
        }
        return null;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(DrillingTools item, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drill_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrillingTools item = drillToolsBeans.get(position);
        // 设置菜单项名称
        holder.tvTitle.setText(item.getDrillingToolName());
        int selected = item.getIsDefault();
        holder.itemView.setBackgroundResource(
                selected == 1 ? R.drawable.bg_menu_item_selected : R.drawable.bg_menu_item_normal);
        // 只初始化一次默认选中项的回调
        if (selected == 1 && !defaultCallbackConsumed && listener != null) {
            defaultCallbackConsumed = true;
            listener.onItemClick(item, position);
        }
        // 点击事件：只在用户手动点击时触发
        holder.itemView.setOnClickListener(v -> {
            // Uses the position captured at bind time; this is safe while rows are only appended
            // and rebound through notifyDataSetChanged.
            updateSelected(position);
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }

    private void updateSelected(int position) {
        // 更新所有项
        for (int i = 0; i < drillToolsBeans.size(); i++) {
            // Clears every flag first, so exactly one item stays marked default after a click.
            drillToolsBeans.get(i).setIsDefault(0);
        }
        drillToolsBeans.get(position).setIsDefault(1);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return drillToolsBeans.size();
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
