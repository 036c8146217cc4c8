/*
 * Edits four pile-zone settings (diameter, length, drop count and drop height) in a right-side
 * panel and hands the parsed values to a callback. The host passes the current values through
 * setDate before the view is built, and onCreateView shows them as plain text. OK checks that all
 * four fields are filled, parses them and calls confirm; cancel calls cancel. Neither button
 * dismisses the dialog. A static flag shared by all instances stops show() from opening a second
 * copy until dismissDialog or onDestroy clears it.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

public class DialogPileZonePileDiameter extends DialogFragment implements View.OnClickListener{

    private EditText et_PileDiameter;
    private EditText et_PileLength;
    private EditText et_DropCount;
    private EditText et_DropHeight;
    private Button btn_ok;
    private Button btn_cancel;
    private View view;
    private Dialog dialog;
    private DialogPileDiameterCallBack callBack;
    /**
     * Starting values for the four fields, zero by default; read only when the view is created.
     */
    private float pileLength = 0.0f;
    private int pileDiameter = 0;
    private int dropCount = 0;
    private float dropHeight = 0.0f;

    private static final String TAG = "DialogPileZonePileDiame";
    /**
     * Static, so one shown instance blocks show() on every other instance of this class.
     */
    private static boolean isShow = false;

    /**
     * Must be called before show(); values set later do not reach fields that already exist.
     */
    public void setDate(int pileDiameter, float pileLength, int dropCount, float dropHeight) {
        this.pileLength = pileLength;
        this.pileDiameter = pileDiameter;
        this.dropCount = dropCount;
        this.dropHeight = dropHeight;
    }

    public void setCallBack(DialogPileDiameterCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_design_pile_diameter, null);
        et_PileDiameter = view.findViewById(R.id.et_design_pile_diameter);
        et_PileLength = view.findViewById(R.id.et_designlength_diameter);
        et_DropCount = view.findViewById(R.id.et_designlength_dropcount);
        et_DropHeight = view.findViewById(R.id.et_designlength_dropheight);
        btn_ok = view.findViewById(R.id.btn_ok_pileDiameter);
        btn_cancel = view.findViewById(R.id.btn_cancel_inputDialog);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        //initData
        et_PileDiameter.setText(String.valueOf(this.pileDiameter));
        et_PileLength.setText(String.valueOf(this.pileLength));
        et_DropCount.setText(String.valueOf(this.dropCount));
        et_DropHeight.setText(String.valueOf(this.dropHeight));
        return view;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (null != dialog && null != dialog.getWindow()) {
            // 设置Dialog宽高
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 700 dp in pixels for this density, e.g. 1400 px at density 2.0, pinned to the right
            // at full height.
            int screenW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, metrics);

            window.setLayout(screenW, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY)); //蒙层（背景）

            // Hides the status and navigation bars; a swipe shows them briefly.
            int  uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
        return dialog;
    }

    /**
     * Reapplies the width, gravity, animation and background each time the dialog starts; the
     * immersive flags are set only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (null != dlg && null != dlg.getWindow()) {
            Window w = dlg.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenH = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, metrics);
            w.setLayout(screenW, screenH);
            w.setGravity(Gravity.END);
            w.setWindowAnimations(R.style.RightSlideDialogAnimation);
            w.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel_inputDialog:
                // Cancel only notifies the callback, which decides whether to dismiss.
                callBack.cancel(this);
                break;
            case R.id.btn_ok_pileDiameter:
                try{
                    String pileDiameter = et_PileDiameter.getText().toString();
                    String pileLength = et_PileLength.getText().toString();
                    String dropCount = et_DropCount.getText().toString();
                    String dropHeight = et_DropHeight.getText().toString();
                    // All four fields must be non-empty; otherwise a toast is shown and confirm is
                    // not called.
                    if (!CharUtils.isEmpty(pileDiameter) && !CharUtils.isEmpty(pileLength)
                            && !CharUtils.isEmpty(dropCount) && !CharUtils.isEmpty(dropHeight)){
                        // Diameter and drop count must be whole numbers, so "1.5" in either throws
                        // NumberFormatException; length and height accept decimals.
                        int diameter = Integer.parseInt(pileDiameter);
                        float length = Float.parseFloat(pileLength);
                        int count = Integer.parseInt(dropCount);
                        float height = Float.parseFloat(dropHeight);
                        // For example, "800", "12.5", "3" and "0.5" give confirm(800, 12.5f, 3,
                        // 0.5f, this).
                        callBack.confirm(diameter,length,count,height,this);
                    } else {
                        ToastUtil.showMsg(R.string.toast_empty);
                    }
                }catch (NumberFormatException ex){
                    // A field that is not a valid number shows a toast, and the callback is not called.
                    ToastUtil.showMsg("输入数据不符合要求");
                }catch (Exception ex){
                    // Anything thrown by the callback's confirm is only
                    // logged. No toast, and the dialog stays open.
                    Log.e(TAG, "onClick Exception:" + ex.getMessage());
                }
                break;
        }
    }

    /**
     * Closes only a dialog that exists and is showing, and only then clears the shared show flag.
     */
    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Shows through BaseApp.activity's support fragment manager under TAG and marks the flag
     * straight after.
     */
    public void show(){
        if (!isShow){
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static flag on destruction, whether or not dismissDialog ran.
        isShow = false;
        super.onDestroy();
    }

    /**
     * confirm receives the parsed values in the order diameter, length, count, height, plus this
     * fragment; cancel receives only the fragment.
     */
    public interface DialogPileDiameterCallBack{
        void confirm(int pileDiameter, float pileLength, int dropCount, float dropHeight, DialogPileZonePileDiameter dialogFragment);
        void cancel(DialogPileZonePileDiameter dialogFragment);
    }
}
