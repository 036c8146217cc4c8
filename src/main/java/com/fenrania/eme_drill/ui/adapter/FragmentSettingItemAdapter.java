/*
 * Fills the settings menu list: each label from the constructor's array appears in a setting_item
 * row with the icon at the same index in one of two seven-entry arrays. Rows at the static defItem
 * position use the pressed icon, the highlight background and main_color text. The rest use the
 * normal icon, no background and black text. setDefselect stores the position, and getView
 * compares every row against it as it builds the row.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrania.eme_drill.R;

public class FragmentSettingItemAdapter extends BaseAdapter {
    private Context context;
    private String strs[];
    private int fragmentImageNormal[];
    private int fragmentImagePressed[];

    public FragmentSettingItemAdapter(Context context, String strs[]) {
        super();
        this.context = context;
        this.strs = strs;
        // Positions 4 and 5 use the same hyper-terminal icons in both arrays, so those two rows
        // look alike apart from their labels.
        fragmentImageNormal = new int[]{R.drawable.ic_drive_normal, R.drawable.ic_work_type_normal,
                R.drawable.ic_coordinate_location_normal, R.drawable.ic_sensor_normal,
                R.drawable.ic_hyper_terminal_normal, R.drawable.ic_hyper_terminal_normal,
                R.drawable.ic_about_normal};
        // Both arrays have seven entries, so strs may hold at most seven labels before getView
        // overruns them.
        fragmentImagePressed = new int[]{R.drawable.ic_drive_pressed, R.drawable.ic_work_type_pressed,
                R.drawable.ic_coordinate_location_pressed, R.drawable.ic_sensor_pressed,
                R.drawable.ic_hyper_terminal_pressed, R.drawable.ic_hyper_terminal_pressed,
                R.drawable.ic_about_pressed};
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int i) {
        return strs[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**默认选中的项目 */
    private static int defItem = 0;

    /** 设置默认选中的项目位置的方法 */
    public void setDefselect(int position) {
        // The static field is shared by all instances, so a new value here changes which row any
        // of them highlights; the default is row 0.
        this.defItem = position;
    }

    /** 获取默认选中的项目位置的方法*/
    public static int getDefselect() {
        return defItem;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call rather than reusing the passed view, so every
        // visual property is set below.
        view = LayoutInflater.from(context)
                .inflate(R.layout.setting_item, null);
        LinearLayout tvSettingConvert = (LinearLayout) view.findViewById(R.id.iv_setting_item_ll);  //获取控件对象
        TextView tvSettingName= (TextView) view.findViewById(R.id.tv_setting_item_name);
        ImageView tvSettingImage=(ImageView)view.findViewById(R.id.iv_setting_item_angle);

         /** 判断列表是否为空 */
        if (this.getCount() == 0) {
             //列表为空时直接返回View视图
            return view;
        } else {
             //列表不为空时，判断当前的Item项是否为默认选项，是就高亮显示，不是就正常显示
            tvSettingName.setText(strs[i]);
            // Example: defItem 3 shows row 3 with ic_sensor_pressed and main_color text, and all
            // other rows with their normal icons in black.
            if (i == defItem) {
                 //将当前Item的背景设成自定义的取样器样式
               tvSettingConvert.setBackgroundResource(R.drawable.bg_setting_item);
                //改变字体颜色
                tvSettingName.setTextColor(context.getResources().getColor(R.color.main_color));
               //改变图标
               tvSettingImage.setImageResource(fragmentImagePressed[i]);
            } else {
                // Resetting background, color and icon in this branch keeps unselected rows
                // looking the same however often they are rebuilt.
                tvSettingConvert.setBackground(null);
                tvSettingName.setTextColor(context.getResources().getColor(R.color.black));
                tvSettingImage.setImageResource(fragmentImageNormal[i]);
            }
        }
        return view;
    }
}
