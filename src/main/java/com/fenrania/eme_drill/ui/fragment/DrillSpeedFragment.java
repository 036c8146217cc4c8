/*
 * Shows and saves the drill speed settings: a switch that shows or hides a settings panel, a
 * warning speed and a filter speed. onCreateView inflates the layout, and initView finds the views
 * and wires the switch row and the save button. initData then loads the stored values from
 * ConfigUtil and sets the switch through drillSpeed. The panel's visibility is the only on/off
 * state: a tap on the switch reads the open icon, saving reads the panel, and drillSpeed keeps the
 * two in step. lastTime limits saving to once per five seconds.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

public class DrillSpeedFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "DrillSpeedFragment";
    //控件
    private LinearLayout layoutDrillSpeed;
    private EditText etWarn, etFilter;
    private Button btnSave;
    private ImageView ivSwitchOpen, ivSwitchClose;
    private RelativeLayout rlDrillSpeed;
    private View view;
    private Activity mActivity;
    /**
     * Time in milliseconds of the last successful save; 0 lets the first save through at once.
     */
    private long lastTime = 0;

    public DrillSpeedFragment() {
        _strSummary = "提钻速度";
    }

    @Override
    public void onAttach(Context context) {
        // Only the first context is kept; later attaches leave mActivity unchanged.
        super.onAttach(context);
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drillspeed, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // The stored values are written to the fields even when the switch is off, so they are
        // already filled if the user turns it on.
        boolean drillSpeed = ConfigUtil.getInstance().getDrillSpeed();
        float warnDrillSpeed = ConfigUtil.getInstance().getWarnDrillSpeed();
        etWarn.setText(String.valueOf(warnDrillSpeed));
        int filterSpeed = ConfigUtil.getInstance().getFilterSpeed();
        etFilter.setText(String.valueOf(filterSpeed));
        drillSpeed(drillSpeed);

    }

    private void initView(View view) {
        rlDrillSpeed = view.findViewById(R.id.rl_switch_drillSpeedFragment);
        rlDrillSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current state: if the open icon is visible the panel is closed,
                // otherwise it is opened.
                drillSpeed(!(ivSwitchOpen.getVisibility() == View.VISIBLE ? true : false));
            }
        });

        layoutDrillSpeed = view.findViewById(R.id.layout_drillSpeedFragment);

        ivSwitchOpen = (ImageView) view.findViewById(R.id.iv_switch_open_drillSpeedFragment);
        ivSwitchClose = (ImageView) view.findViewById(R.id.iv_switch_close_drillSpeedFragment);

        etWarn = view.findViewById(R.id.et_warn_drillSpeedFragment);
        etFilter = view.findViewById(R.id.et_filter_drillSpeedFragment);

        btnSave = view.findViewById(R.id.btn_save_drillSpeedFragment);
        btnSave.setOnClickListener(this);
    }

    /**
     * Sets both switch icons and the panel from one flag; the hidden icon is INVISIBLE and keeps
     * its space, while the panel is GONE when off.
     */
    private void drillSpeed(boolean isOpen) {
        if (!isOpen) {
            ivSwitchOpen.setVisibility(View.INVISIBLE);
            ivSwitchClose.setVisibility(View.VISIBLE);
            layoutDrillSpeed.setVisibility(View.GONE);
        } else {
            ivSwitchOpen.setVisibility(View.VISIBLE);
            ivSwitchClose.setVisibility(View.INVISIBLE);
            layoutDrillSpeed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_drillSpeedFragment:
                // Rejects a save within 5000 ms of the last one; for a save 1200 ms ago the toast
                // shows (5000 - 1200) / 1000 = 3 seconds, rounded down by long division.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + ((5000 - System.currentTimeMillis() + lastTime) / 1000) + "s后再进行校准");
                    return;
                }
                try {
                    boolean isOpen = layoutDrillSpeed.getVisibility() == View.VISIBLE;
                    // The switch state is stored before the fields are checked, so it is kept even
                    // when the check below fails, and lastTime is then not updated.
                    ConfigUtil.getInstance().setDrillSpeed(Boolean.toString(isOpen));
                    // With the switch off, the warning and filter values already in ConfigUtil are
                    // left as they were.
                    if (isOpen) {
                        String warn = etWarn.getText().toString();
                        String filter = etFilter.getText().toString();
                        if (TextUtils.isEmpty(warn) || TextUtils.isEmpty(filter)) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        } else {
                            ConfigUtil.getInstance().setWarnDrillSpeed(warn);
                            ConfigUtil.getInstance().setFilterSpeed(filter);
                        }
                    }
                    ToastUtil.showMsg("保存成功");
                    lastTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    // Any exception here is logged and reported as a failed save; lastTime stays
                    // unchanged, so the user can retry at once.
                    Log.e(TAG, "DrillSpeed Exception:" + ex.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
        }
    }
}
