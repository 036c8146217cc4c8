/*
 * Collects a new drilling tool, a name plus five numeric dimensions, in a centred 500 by 400 dp
 * window. Saving checks that all six fields are filled, parses the five numbers as floats into a
 * DrillingTools object, sets the name and passes the object with this dialog to the caller's
 * callback, and the dialog stays open after that. Cancel just dismisses it. A static flag keeps
 * show() from opening a second copy until dismissDialog or onDestroy clears it.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.po.DrillingTools;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

public class AddDrillDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private Dialog dialog;

    private DialogInputCallBack callBack;
    /**
     * Static, so every instance of this class shares it, and only dismissDialog or onDestroy reset
     * it.
     */
    private static boolean isShow = false;
    /**
     * Fragment tag given to show(); it is the same string that AddCalibrationDialog and
     * AddPileAreaDialog use.
     */
    private static final String TAG = "AddPileDialog";


    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_dialog_drill, container);

        initviews(view);

        initData();
        return view;
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 设置布局
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());

            // At density 2.0 this is 1000 by 800 px, and the int casts drop any fractional pixels.
            window.setLayout(width, height);

            // 设置内容居中显示
            window.setGravity(Gravity.CENTER);
            // A transparent window background means only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置全屏显示
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            // 设置布局
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            // Reapplies size, centring, animation and background when the dialog starts; the
            // full-screen flags are set only in onCreateDialog.
            window.setLayout(width, height);
            // 设置内容居中显示
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    private void initviews(View view) {
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        Button btn_save_add = view.findViewById(R.id.btn_save_add);

        EditText add_drill_name = view.findViewById(R.id.add_drill_name);
        EditText drill_equal_diameter = view.findViewById(R.id.drill_equal_diameter);
        EditText drill_expanded_diameter = view.findViewById(R.id.drill_expanded_diameter);
        EditText drill_a_height_slope = view.findViewById(R.id.drill_a_height_slope);
        EditText drill_b_vertical_expanded = view.findViewById(R.id.drill_b_vertical_expanded);
        EditText drill_c_angle_slope = view.findViewById(R.id.drill_c_angle_slope);


        // Cancel only closes the dialog, and nothing is sent to the callback.
        tv_cancel.setOnClickListener((View v) -> {
            dismissDialog();
        });

        btn_save_add.setOnClickListener((View v) -> {
            // Fields are checked in this order, and the first empty one stops the save; every
            // field gives the same toast.
            if (TextUtils.isEmpty(add_drill_name.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(drill_equal_diameter.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(drill_expanded_diameter.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(drill_a_height_slope.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(drill_b_vertical_expanded.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }
            if (TextUtils.isEmpty(drill_c_angle_slope.getText())) {
                ToastUtil.showMsg("字段不能为空");
                return;
            }

            // Only emptiness is checked above. Text that Float.parseFloat rejects shows a toast
            // and stops, so nothing is sent.
            DrillingTools drillingToolsModelDao = new DrillingTools();
            try {
                // Fields map as: a height slope to ABevelOfExpanded, b vertical expanded to
                // BVerticalHeightOfExpanded, c angle slope to CAngleOfExpanded. Float.parseFloat
                // trims surrounding whitespace and accepts forms such as "12.5" or "1e2", which
                // becomes 100.0.
                drillingToolsModelDao.setABevelOfExpanded(Float.parseFloat(drill_a_height_slope.getText().toString()));
                drillingToolsModelDao.setBVerticalHeightOfExpanded(Float.parseFloat(drill_b_vertical_expanded.getText().toString()));
                drillingToolsModelDao.setCAngleOfExpanded(Float.parseFloat(drill_c_angle_slope.getText().toString()));
                drillingToolsModelDao.setExpandedDiameter(Float.parseFloat(drill_expanded_diameter.getText().toString()));
                drillingToolsModelDao.setEqualDiameter(Float.parseFloat(drill_equal_diameter.getText().toString()));
            } catch (NumberFormatException e) {
                ToastUtil.showMsg("请输入有效数字");
                return;
            }
            // The name is copied exactly as typed, with no trimming.
            drillingToolsModelDao.setDrillingToolName(add_drill_name.getText().toString());
            // setCallBack must have been called before saving. The dialog is not dismissed here,
            // and the callback receives this instance so it can call dismissDialog itself.
            callBack.confirm(drillingToolsModelDao, this);

        });
    }

    private void initData() {

    }


    @Override
    public void onDestroy() {
        // Clears the static flag even when the dialog closed without going through dismissDialog,
        // so a later show() works again.
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void dismissDialog() {
        // Does nothing unless the dialog built in onCreateDialog is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Shown through the fragment manager of BaseApp.activity.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    public interface DialogInputCallBack {

        void confirm(DrillingTools drillingToolsModelDao, AddDrillDialog dialog);

    }
}
