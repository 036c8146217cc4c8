/*
 * A dialog that slides in from the right to enter one coordinate-conversion point: a name, source
 * X/Y and target X/Y, plus source Z, target Z and antenna height when transModel is non-zero.
 * setTransModel and setData must be called before the view is created. initViews reads transModel
 * to show or hide the Z and height rows, and initData copies the given CoordPointModel into the
 * fields once. Confirm writes the parsed values into that same model, or a new one, and passes it
 * to DialogParamCallBack.confirm. The static isShow flag keeps show() from adding another copy
 * until dismiss or onDestroy clears it.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

/**
 * 项目:EME_drill
 * 类描述:坐标转换参数设置
 */
public class DialogCoordParam extends DialogFragment implements View.OnClickListener {
    private static final String TAG  = "DialogCoordParam";
    private              View   view = null;
    private              Dialog dialog;


    /**
     * The model passed to setData is edited in place on confirm, so the caller's object already
     * holds the new values when confirm is called.
     */
    private CoordPointModel point3D;
    /**
     * 0 hides, skips and leaves unchanged the Z and antenna-height values. Any other value shows
     * them and requires all three.
     */
    private int             transModel      = 0;
    private DialogParamCallBack callBack;                   //输入回调
    private static boolean isShow = false;

    private LinearLayout llHeight, llSrcZ, llDstZ;
    private Button  btnConfirm;
    private Button  btnCancel;
    private EditText etName;      //序列号
    private EditText etSrcX; //源坐标
    private EditText etSrcY; //源坐标
    private EditText etSrcZ; //源坐标
    private EditText etDstX;  //目标坐标
    private EditText etDstY;  //目标坐标
    private EditText etDstZ;  //目标坐标
    private EditText etHight; //天线高


    /**
     * Stores the caller's object itself. initData reads it only when the view is created, so call
     * this before showing.
     */
    public void setData(CoordPointModel ponit) {
        this.point3D = ponit;
    }

    public void setTransModel(int model) {
        this.transModel = model;
    }

    public void setCallBack(DialogParamCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_coordparam, container);
        initViews(view);
        initData(point3D);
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
            // 700dp in pixels, for example 1400 px at density 2.0. The window fills the screen
            // height at the right edge.
            int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, getResources().getDisplayMetrics());
            window.setLayout(widthInPx, ViewGroup.LayoutParams.MATCH_PARENT); // 宽700dp，高度占满
            window.setGravity(Gravity.END);
            // 加载动画
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置灰色背景
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the size, gravity, animation and background setup when the dialog starts. The
        // system UI flags are applied only in onCreateDialog.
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


    private void initViews(View view) {
        etName = view.findViewById(R.id.et_param_name);
        etSrcX = view.findViewById(R.id.et_param_srcx);
        etSrcY = view.findViewById(R.id.et_param_srcy);
        etSrcZ = view.findViewById(R.id.et_param_srcz);
        etDstX = view.findViewById(R.id.et_param_dstx);
        etDstY = view.findViewById(R.id.et_param_dsty);
        etDstZ = view.findViewById(R.id.et_param_dstz);
        etHight = view.findViewById(R.id.et_param_hight);
        btnConfirm = view.findViewById(R.id.btn_param_add);
        btnConfirm.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btn_param_cancel);
        btnCancel.setOnClickListener(this);

        llSrcZ = view.findViewById(R.id.ll_param_srcz);
        llDstZ = view.findViewById(R.id.ll_param_dstz);
        llHeight = view.findViewById(R.id.ll_param_hight);
        Log.i(TAG, "ces initViews: "+transModel);
        // transModel must already be set here, because the visibility of the rows is decided only
        // once, when the view is built.
        if (transModel == 0) {
            llSrcZ.setVisibility(View.GONE);
            llDstZ.setVisibility(View.GONE);
            llHeight.setVisibility(View.GONE);
        } else {
            llSrcZ.setVisibility(View.VISIBLE);
            llDstZ.setVisibility(View.VISIBLE);
            llHeight.setVisibility(View.VISIBLE);
        }
    }

    private void initData(CoordPointModel point3D) {
        if (point3D != null) {
            etName.setText(point3D.getName());
            // String.valueOf can produce exponent text for large values, such as "1.0E7" for
            // 10000000.0. Double.parseDouble reads that form back on confirm.
            etSrcX.setText(String.valueOf(point3D.getSrcX()));
            etSrcY.setText(String.valueOf(point3D.getSrcY()));

            etDstX.setText(String.valueOf(point3D.getDstX()));
            etDstY.setText(String.valueOf(point3D.getDstY()));

            etSrcZ.setText(String.valueOf(point3D.getSrcZ()));
            etDstZ.setText(String.valueOf(point3D.getDstZ()));
            // Height always starts at "0", not a stored value, because confirm saves source Z
            // minus height as the source Z instead of keeping the height separately.
            etHight.setText("0");
        }
    }


    @Override
    public void onClick(View v) {
        // The dialog is closed after every click except the early returns after a validation
        // toast, so an empty field keeps the dialog open with the entered values. The cancel
        // button calls cancel() on the callback.
        try {
            switch (v.getId()) {
                case R.id.btn_param_add://确认
                    //序列号
                    if (TextUtils.isEmpty(etName.getText())) {
                        ToastUtil.showMsg("序列号不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcX.getText())) {
                        ToastUtil.showMsg("源坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etSrcY.getText())) {
                        ToastUtil.showMsg("源坐标Y不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDstX.getText())) {
                        ToastUtil.showMsg("目标坐标X不可为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etDstY.getText())) {
                        ToastUtil.showMsg("目标坐标Y不可为空");
                        return;
                    }
                    // These checks run only for a non-zero transModel, in the order target Z,
                    // source Z, then height.
                    if (transModel != 0) {
                        if (TextUtils.isEmpty(etDstZ.getText())) {
                            ToastUtil.showMsg("目标坐标Z不可为空");
                            return;
                        }
                        if (TextUtils.isEmpty(etSrcZ.getText())) {
                            ToastUtil.showMsg("源坐标Z不可为空");
                            return;
                        }

                        if (TextUtils.isEmpty(etHight.getText())) {
                            ToastUtil.showMsg("天线高不可为空");
                            return;
                        }
                    }
                    // When no model was passed to setData, a new one is created here and passed on
                    // to the callback.
                    if (point3D == null) {
                        point3D = new CoordPointModel();
                    }
                    String name = etName.getText().toString();
                    double srcX = Double.parseDouble(etSrcX.getText().toString());
                    double srcY = Double.parseDouble(etSrcY.getText().toString());
                    double dstX = Double.parseDouble(etDstX.getText().toString());
                    double dstY = Double.parseDouble(etDstY.getText().toString());
                    // Height and Z values are parsed only when transModel is not 0. Non-numeric
                    // text throws into the catch below before the point is changed.
                    double realHight = 0;
                    double dstZ = 0;
                    if (transModel != 0) {
                        double hight = Double.parseDouble(etHight.getText().toString());
                        double srcZ = Double.parseDouble(etSrcZ.getText().toString());
                        // The stored source Z is the entered source Z minus the antenna height:
                        // 105.3 minus 1.8 gives about 103.5.
                        realHight = srcZ - hight;
                        dstZ = Double.parseDouble(etDstZ.getText().toString());
                    }
                    point3D.setName(name);
                    point3D.setSrcX(srcX);
                    point3D.setSrcY(srcY);
                    point3D.setDstX(dstX);
                    point3D.setDstY(dstY);
                    // With transModel 0, any Z values already in a passed-in model are left as
                    // they were.
                    if (transModel != 0) {
                        point3D.setSrcZ(realHight);
                        point3D.setDstZ(dstZ);
                    }
                    if (callBack != null) {
                        callBack.confirm(point3D);
                    }
                    break;
                case R.id.btn_param_cancel://取消
                    if (callBack != null) {
                        callBack.cancel();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The message goes to a log file through LogToFile. The dialog is still closed after
            // this.
            ToastUtil.showMsg("发生错误");
            LogToFile.e(TAG, "onClick Exception:" + e.getMessage());
        }
        //按钮点击后关闭弹窗（校验未通过时保留）
        this.dismiss();
    }

    public interface DialogParamCallBack {
        void confirm(CoordPointModel point3D);//点击确定时触发的方法
        void cancel();//点击取消按钮时触发的方法
    }

    //关闭弹窗
    @Override
    public void dismiss() {
        // Closes only a dialog that is showing, and resets isShow only then; onDestroy resets it
        // in every other case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    //显示弹窗
    public void show() {
        {
            if (!isShow) {
                // Requires BaseApp.activity to be set, since its support FragmentManager shows the
                // fragment under the tag TAG.
                show(BaseApp.activity.getSupportFragmentManager(), TAG);
                isShow = true;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the shared flag here lets show() work again even when the dialog was closed
        // without going through dismiss.
        isShow = false;
        super.onDestroy();
    }
}
