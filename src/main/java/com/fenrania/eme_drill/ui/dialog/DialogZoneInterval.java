/*
 * Edits a pair of horizontal and vertical spacing values in a modal dialog that only its own
 * buttons can end. setData supplies the starting values, which onCreateView writes into the two
 * fields. Confirm parses the text, rejects empty or zero input with a toast, and passes both
 * floats and the dialog itself to the DialogZoneIntervalCallBack, so the callback can close it
 * with dismissDialog. A static isShow flag keeps show() from adding a second copy.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

/**
 * 设置参数Dialog
 */
public class DialogZoneInterval extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogZoneInterval";
    private View view;
    private Dialog dialog;
    private EditText et_Horizontal;
    private EditText et_Vertical;
    private Button btn_ok;
    private Button btn_cancel;
    private DialogZoneIntervalCallBack callBack;
    private float horizontal;
    private float vertical;


    /**
     * Call this before the view is created to prefill the fields; String.valueOf prints 2.5f as
     * 2.5 and 0 as 0.0.
     */
    public void setData(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }


    /**
     * Set this before showing, because both click branches call it directly.
     */
    public void setCallBack(DialogZoneIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_zoneinterval, null);
        et_Horizontal = (EditText) view.findViewById(R.id.et_horizontial_zoneInterval_dialog);
        et_Vertical = (EditText) view.findViewById(R.id.et_vertical_zoneInterval_dialog);
        btn_ok = (Button) view.findViewById(R.id.btn_confrim_zoneInterval_dialog);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel_zoneInterval_dialog);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        et_Horizontal.setText(String.valueOf(horizontal));
        et_Vertical.setText(String.valueOf(vertical));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and disables both the back key and outside touches, so only the
        // buttons' callbacks end the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Uses the dialog stored by onCreateDialog; the width wraps the content, and the default
        // window background is replaced with a transparent one.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim_zoneInterval_dialog:
                try {
                    // Both fields must be non-empty, otherwise a toast is shown and nothing is
                    // sent. Text that does not parse, such as ".", shows a toast, and the dialog
                    // stays open.
                    if (!CharUtils.isEmpty(et_Horizontal.getText()) && !CharUtils.isEmpty(et_Vertical.getText())) {
                        // The parsed values overwrite the fields before the zero check, so the
                        // fields keep them even when they are rejected.
                        horizontal = Float.parseFloat(et_Horizontal.getText().toString());
                        vertical = Float.parseFloat(et_Vertical.getText().toString());
                        // A zero in either value shows toast_zero and keeps the dialog open;
                        // negative values pass.
                        if (horizontal == 0 || vertical == 0) {
                            ToastUtil.showMsg(R.string.toast_zero);
                            return;
                        }
                        // Any exception thrown by the callback lands in the generic catch below
                        // and is only logged.
                        callBack.confirm(horizontal, vertical, this);
                    } else {
                        ToastUtil.showMsg(R.string.toast_empty);
                        return;
                    }
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("输入数据不符合要求");
                } catch (Exception ex) {
                    Log.e(TAG, "onClick Exception:" + ex.getMessage());
                }
                break;
            case R.id.btn_cancel_zoneInterval_dialog:
                // Cancel also passes the dialog, leaving it to the callback to close it.
                callBack.cancel(this);
                break;
        }
    }


    /**
     * Both methods receive the dialog so the implementer can close it; confirm only gets values
     * that parsed and are nonzero.
     */
    public interface DialogZoneIntervalCallBack {
        public void confirm(float horizontal, float vertical, DialogZoneInterval dialog);

        public void cancel(DialogZoneInterval dialog);
    }

    public void dismissDialog() {
        // Clears isShow only when the stored dialog is still showing; onDestroy clears the flag in
        // every case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    private static boolean isShow = false;

    public void show() {
        // Adds the fragment to BaseApp.activity's support fragment manager under TAG, unless
        // isShow says one is already up.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }
}
