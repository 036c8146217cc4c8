/*
 * Shows site records in a RecyclerView as single-choice cards, keeping the chosen index in
 * selectedPosition. setDataList resets the choice to the first item and reports it to the
 * listener, while setDataListNoListener resets it silently. Binding colors the selected card blue
 * and the others grey. A card whose db name equals SysOperator.getAreaId() is labelled "当前工作工点" in
 * place of its area name. Tapping a card moves the selection, rebinds the old and new rows, and
 * calls the listener.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.eme_drill.R;

import java.util.List;

public class SiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SiteModel> dataList;
    /**
     * -1 until data arrives; both data setters reset it to 0.
     */
    private int selectedPosition = -1; // 当前选中的项位置
    private OnItemSelectedListener onItemSelectedListener;
    private ViewGroup parent;

    public SiteAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * The first item is reported only when a listener is set and the list is non-empty; the reset
     * to 0 happens regardless.
     */
    public void setDataList(List<SiteModel> dataList) {
        this.dataList = dataList;
        this.selectedPosition = 0;
        notifyDataSetChanged();
        if (onItemSelectedListener != null && dataList != null && !dataList.isEmpty()) {
            onItemSelectedListener.onItemSelected(dataList.get(0), 0);
        }
    }

    /**
     * Same reset as setDataList, for callers that want the first item selected without triggering
     * onItemSelected.
     */
    public void setDataListNoListener(List<SiteModel> dataList) {
        this.dataList = dataList;
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }


    // 定义单选和多选的视图类型
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_MULTI = 1;

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_SINGLE, so onCreateViewHolder always inflates
        // item_site_single and onBindViewHolder always takes the single branch.
        return TYPE_SINGLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        if (viewType == TYPE_SINGLE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_site_single, parent, false);
            return new SingleViewHolder(view);
        }
        return new SingleViewHolder(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // dataList is read without a null check, as this is only called for positions below
        // getItemCount.
        final SiteModel item = dataList.get(position);
        if (getItemViewType(position) == TYPE_SINGLE) {
            SingleViewHolder singleHolder = (SingleViewHolder) holder;

            // getDbName must be non-null here; when it matches the working area id the card title
            // becomes "当前工作工点".
            boolean isWOrk = item.getDbName().equals(SysOperator.getAreaId());
            // 单选逻辑
            boolean isSelected = selectedPosition == position;  // 是否选中
            // 根据选中状态更新背景
            singleHolder.llItemBg.setBackgroundResource(isSelected
                    ? R.drawable.ll_project_info_up_blue
                    : R.drawable.ll_project_info_up_grey);

            // Both the outer row and the title block swap between blue and grey drawables on the
            // same isSelected flag.
            singleHolder.rlAreaName.setBackgroundResource(isSelected
                    ? R.drawable.rl_project_info_up_blue
                    : R.drawable.rl_project_info_up_grey);
            // 更改 TextView 的文本颜色
            singleHolder
                    .etAreaNameProject
                    .setTextColor(context.getResources()
                            .getColor(isSelected ? R.color.white : R.color.btn_blue_pressed));
            // Prefixing "" makes a null area name show as the text "null" instead of throwing.
            singleHolder.etAreaNameProject.setText(isWOrk ? "当前工作工点" : ("" + item.getAreaName()));
            singleHolder.etBdNameProject.setText(item.getDbName());
            singleHolder.etSiteCodeProject.setText(item.getSiteCode());
            // Example: an empty start mile or one such as "DK12+null" that ends with "null" shows
            // "0"; any other value is shown as is. The end mile follows the same rule.
            singleHolder.etSiteStartMileProject.setText(TextUtils.isEmpty(item.getSiteStartMile()) || item.getSiteStartMile().endsWith("null") ? "0" : item.getSiteStartMile());
            singleHolder.etSiteEndMileProject.setText(TextUtils.isEmpty(item.getSiteEndMile()) || item.getSiteEndMile().endsWith("null") ? "0" : item.getSiteEndMile());

            // The selected state set on the detail fields is what any state-based colors in the
            // row layout respond to.
            singleHolder.etBdNameProject.setSelected(isSelected);
            singleHolder.etSiteCodeProject.setSelected(isSelected);
            singleHolder.etSiteStartMileProject.setSelected(isSelected);
            singleHolder.etSiteEndMileProject.setSelected(isSelected);

        }
        // The listener captures the position bound now; example: with row 0 selected, tapping row
        // 3 sets selectedPosition to 3, rebinds rows 0 and 3, and reports dataList.get(3).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousPosition = selectedPosition;
                selectedPosition = position;
                // 更新之前和当前选中的项
                notifyItemChanged(previousPosition);
                notifyItemChanged(selectedPosition);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(dataList.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the card's background containers and its five text fields, looked up once per inflated
     * row.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItemBg;
        RelativeLayout rlAreaName;
        TextView etAreaNameProject, etBdNameProject, etSiteCodeProject;
        TextView etSiteStartMileProject, etSiteEndMileProject;

        SingleViewHolder(View itemView) {
            super(itemView);
            llItemBg = itemView.findViewById(R.id.ll_item_bg);
            rlAreaName = itemView.findViewById(R.id.rl_areaname);
            etAreaNameProject = itemView.findViewById(R.id.et_areaname_project);
            etBdNameProject = itemView.findViewById(R.id.et_bdname_project);
            etSiteCodeProject = itemView.findViewById(R.id.et_sitecode_project);
            etSiteStartMileProject = itemView.findViewById(R.id.et_sitestartmile_project);
            etSiteEndMileProject = itemView.findViewById(R.id.et_siteendmile_project);
        }
    }

    // 定义回调接口
    public interface OnItemSelectedListener {
        /**
         * Called with the chosen site and its position, both after a tap and from setDataList.
         */
        void onItemSelected(SiteModel item, int position);
    }
}
