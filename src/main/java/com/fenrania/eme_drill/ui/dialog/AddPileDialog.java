/*
 * A dialog fragment that slides in from the right to collect a pile point: row, sequence, name,
 * mileage and design X, Y and H. onClick checks and parses the fields in a fixed order, builds a
 * PilePointModel and hands it, with the dialog, to DialogInputCallBack.confirm; the cancel button
 * calls cancel. onClick never closes the dialog itself, so closing is left to the callback through
 * dismissDialog. A Point3D passed to setData before the view is created can pre-fill X, Y and H. A
 * static isShow flag, shared by all instances, stops show() from adding another copy until
 * dismissDialog or onDestroy clears it.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

/**
 * Name:AddPileDialog
 * Description:添加点位弹窗
 */
public class AddPileDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG  = "AddPileDialog";
    private              View   view = null;
    private              Dialog dialog;

    /**
     * Must be set before either button is pressed. onClick calls it without a null check, and the
     * resulting exception ends up in the catch as the failure toast.
     */
    private DialogInputCallBack callBack;        //输入回调

    private EditText etPileName;            //桩点名
    private EditText etDesignX;             //设计坐标X
    private EditText etDesignY;             //设计坐标Y
    private EditText etDesignH;             //设计坐标H

    private EditText etMailageValue;            //里程值
    private EditText etPileRow;             //排列
    private EditText etSequence;                 //序列

    private Button btnAddPile;
    private Button btnCancel;
    /**
     * Static, so one flag covers every instance of this dialog in the process.
     */
    private static boolean isShow = false;

    /**
     * initData reads this when the view is created, so setData must be called before the dialog is
     * shown to have any effect.
     */
    private Point3D data = new Point3D();

    public AddPileDialog() {
    }

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_dialog_input_xyh, container);
        initviews(view);
        initData();
        return view;
    }

    /**
     * 主要用于创建窗口的样式，或创建dialog对象
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        //此处可以自己定义dialog的样式，
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 700dp converted to pixels with the screen density: at density 2.0 this gives 1400
            // px. The height fills the screen and the window sits at the right edge.
            int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, getResources().getDisplayMetrics());
            window.setLayout(widthInPx, ViewGroup.LayoutParams.MATCH_PARENT); // 宽700dp，高度占满
            window.setGravity(Gravity.END);
            // 加载动画
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置灰色背景
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            // Hides the status and navigation bars. The sticky immersive flag lets them reappear
            // briefly on a swipe and then hide again.
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same width, gravity, animation and grey background again when the dialog
        // starts. The system UI flags are set only in onCreateDialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, getResources().getDisplayMetrics());
            window.setLayout(widthInPx, ViewGroup.LayoutParams.MATCH_PARENT); // 宽700dp，高度占满
            window.setGravity(Gravity.END);
            // 加载动画
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置灰色背景
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    private void initviews(View view) {
        //桩点名
        etPileName = view.findViewById(R.id.et_pileName_inputDialog);
        //设计坐标X
        etDesignX = view.findViewById(R.id.et_designX_inputDialog);
        //设计坐标Y
        etDesignY = view.findViewById(R.id.et_designY_inputDialog);
        //设计坐标H
        etDesignH = view.findViewById(R.id.et_designH_inputDialog);
        //里程值
        etMailageValue = view.findViewById(R.id.et_mailage_value_inputDialog);

        //排
        etPileRow = view.findViewById(R.id.et_row_inputDialog);
        //序列
        etSequence = view.findViewById(R.id.et_sequence_inputDialog);

        btnAddPile = view.findViewById(R.id.btn_addPile_inputDialog);
        btnCancel = view.findViewById(R.id.btn_cancel_inputDialog);

        btnAddPile.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData() {
        // The fields are pre-filled only when X, Y and H are all non-zero. If any one of them is
        // exactly 0, all three fields stay empty. Values use the four-decimal pattern.
        if (data != null && data.x!=0 &&data.y!=0 && data.z!=0){
            etDesignX.setText(DecimalConvert.numberFormat(data.x,"0.0000"));
            etDesignY.setText(DecimalConvert.numberFormat(data.y,"0.0000"));
            etDesignH.setText(DecimalConvert.numberFormat(data.z,"0.0000"));
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static flag however the dialog went away, for example by back press, so a
        // later show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_addPile_inputDialog://增加桩点
                    // Fields are checked in the order row, sequence, name, mileage, X, Y, H. The
                    // first empty one shows its toast and returns, and the values already set on
                    // this model are dropped.
                    PilePointModel pileModel = new PilePointModel();
                    //图排
                    if (!isEmpty(etPileRow)) {
                        // Text that is not a number throws NumberFormatException. The catch below
                        // logs it and shows a toast, and the dialog stays open.
                        pileModel.setRow(Integer.parseInt(etPileRow.getText().toString()));
                    } else {
                        ToastUtil.showMsg("排数不能为空");
                        return;
                    }
                    //图排序列号
                    if (!isEmpty(etSequence)) {
                        pileModel.setSequence(Integer.parseInt(etSequence.getText().toString()));
                    } else {
                        ToastUtil.showMsg("横向序列号不能为空");
                        return;
                    }

                    if (!isEmpty(etPileName)) {
                        pileModel.setPileName(etPileName.getText().toString());
                    } else {
                        ToastUtil.showMsg("桩点名不能为空");
                        return;
                    }

                    if (!isEmpty(etMailageValue)) {
                        pileModel.setMileValue(Double.parseDouble(etMailageValue.getText().toString()));
                    } else {
                        ToastUtil.showMsg("里程值不能为空");
                        return;
                    }

                    if (!isEmpty(etDesignX)) {
                        pileModel.setDesignX(Double.parseDouble(etDesignX.getText().toString()));
                    } else {
                        ToastUtil.showMsg("设计坐标X不能为空");
                        return;
                    }

                    if (!isEmpty(etDesignY)) {
                        pileModel.setDesignY(Double.parseDouble(etDesignY.getText().toString()));
                    } else {
                        ToastUtil.showMsg("设计坐标Y不能为空");
                        return;
                    }

                    if (!isEmpty(etDesignH)) {
                        // H is parsed as a float while X and Y are doubles, so H keeps only about
                        // seven significant digits: 1234.56789 is stored as roughly 1234.5679.
                        pileModel.setDesignH(Float.parseFloat(etDesignH.getText().toString()));
                    } else {
                        ToastUtil.showMsg("设计坐标H不能为空");
                        return;
                    }
                    // The dialog instance is passed along so the callback can close it with
                    // dismissDialog once it accepts the point.
                    callBack.confirm(pileModel, this);
                    break;
                case R.id.btn_cancel_inputDialog://取消
                    callBack.cancel(this);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
            ToastUtil.showMsg("操作失败，请检查输入");
        }
    }

    private boolean isEmpty(EditText editText) {
        if (editText != null) {
            // Only text that is exactly empty counts as empty. Text of spaces passes this check,
            // is then rejected by the number parsers, and is accepted as a name.
            return editText.getText().toString().equals("");
        } else {
            return true;
        }
    }

    //自定义回调接口
    public interface DialogInputCallBack {
        void confirm(PilePointModel point3D,AddPileDialog addPileDialog);//点击确定时触发的方法

        void cancel(AddPileDialog addPileDialog);//点击取消按钮时触发的方法
    }

    //关闭弹窗
    public void dismissDialog() {
        // isShow is reset here only when the dialog was actually showing; otherwise onDestroy
        // resets it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    //显示弹窗
    public void show() {
        {
            if (!isShow) {
                // Needs BaseApp.activity to be set, since its support FragmentManager hosts the
                // dialog under the tag TAG.
                show(BaseApp.activity.getSupportFragmentManager(), TAG);
                isShow = true;
            }
        }
    }

    public void setData(Point3D data) {
        // A null argument becomes a fresh Point3D so that initData never reads fields of null.
        if (data != null){
            this.data = data;
        }else {
            this.data = new Point3D();
        }
    }
}
