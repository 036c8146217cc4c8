/*
 * Supplies the rows of a list of calibration entries, showing each label from the constructor's
 * array in a setting_item row with an icon picked by the same position. The position held in the
 * static defItem is drawn highlighted, with the custom background, main_color text and the pressed
 * icon. Every other row gets no background, black text and the normal icon. setDefselect only
 * stores that position, and getView reads it each time a row is built.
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

public class FragmentCalibrationItemAdapter extends BaseAdapter {
    private Context context;
    private String strs[];
    /**
     * Both icon arrays run parallel to strs: row i uses entry i of each, so strs may hold at most
     * eight labels or getView throws ArrayIndexOutOfBoundsException for row 8 onward.
     */
    private int fragmentImageNormal[];
    private int fragmentImagePressed[];

    public FragmentCalibrationItemAdapter(Context context, String strs[]) {
        super();
        this.context = context;
        this.strs = strs;
        fragmentImageNormal = new int[]{R.drawable.ic_angle_calibration_normal, R.drawable.ic_electric_calibration_normal,
                R.drawable.ic_code_calibration_normal, R.drawable.ic_grouting_calibration_normal,
                R.drawable.ic_car_calibration_normal, R.drawable.ic_drilling_speed_calibration_normal,
                R.drawable.ic_hall_calibration_normal, R.drawable.ic_model_calibration_normal};
        fragmentImagePressed = new int[]{R.drawable.ic_angle_calibration_pressed, R.drawable.ic_electric_calibration_pressed,
                R.drawable.ic_code_calibration_pressed, R.drawable.ic_grouting_calibration_pressed,
                R.drawable.ic_car_calibration_pressed, R.drawable.ic_drilling_speed_calibration_pressed,
                R.drawable.ic_hall_calibration_pressed, R.drawable.ic_model_calibration_pressed};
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
        // The row id is simply the position, so ids follow the order of strs.
        return i;
    }

    /** 默认选中的项目 */
    private static int defItem = 0;

    /** 设置默认选中的项目位置的方法 */
    public void setDefselect(int position) {
        // defItem is static, so writing through this still sets one class-wide field shared by
        // every instance of this adapter; it starts at 0, highlighting the first row.
        this.defItem = position;
    }

    /** 获取默认选中的项目位置的方法 */
    public static int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and does not reuse the view passed in, so no styling from
        // an earlier row can carry over.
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
            // Example: with defItem set to 2, row 2 shows fragmentImagePressed[2] with main_color
            // text, while rows 0, 1 and 3 to 7 show their normal icons in black.
            if (i == defItem) {
                tvSettingConvert.setBackgroundResource(R.drawable.bg_setting_item);
                //改变字体颜色
                tvSettingName.setTextColor(context.getResources().getColor(R.color.main_color));
                //改变图标
                tvSettingImage.setImageResource(fragmentImagePressed[i]);
            } else {
                // Background, text color and icon are all set in both branches, so a row's look
                // depends only on whether its position equals defItem.
                tvSettingConvert.setBackground(null);
                tvSettingName.setTextColor(context.getResources().getColor(R.color.black));
                tvSettingImage.setImageResource(fragmentImageNormal[i]);
            }
        }
        return view;
    }
}
