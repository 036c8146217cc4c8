package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

/**
 * Administrator check before the result, calibration and setting screens. The typed password
 * must equal BaseApp.getAdminPassword() (month, day and hour, two digits each, at the moment of
 * confirming). Only then is the dialog closed and the callback told which page to open
 * (thePageView: 1 results, 2 calibration, 3 settings). A wrong password opens nothing.
 */
public class DialogAdministrator extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogAdministrator";
    private AdministratorCallBack callBack;
    private int page;
    private EditText etPassword;
    private Button btnCancel;
    private Button btnConfirm;

    public void setCallBack(AdministratorCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The page the callback receives once the password is accepted.
     */
    public void thePageView(int page) {
        this.page = page;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_administrator, container, false);
        etPassword = view.findViewById(R.id.et_password_administrator);
        btnCancel = view.findViewById(R.id.btn_cancel_administrator);
        btnConfirm = view.findViewById(R.id.btn_confirm_administrator);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            confirm(etPassword.getText().toString());
        } else if (v == btnCancel) {
            close();
        }
    }

    /**
     * Accepts exactly the current administrator password. On success the dialog closes and the
     * callback gets the page; otherwise the field is cleared and nothing opens.
     */
    void confirm(String typed) {
        String password = BaseApp.getInstance().getAdminPassword();
        if (typed != null && typed.trim().equals(password)) {
            close();
            if (callBack != null) {
                callBack.onItemClick(page);
            }
        } else {
            if (etPassword != null) {
                etPassword.setText("");
            }
            ToastUtil.showMsg("密码错误");
        }
    }

    private void close() {
        if (etPassword != null) {
            etPassword.setText("");
        }
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Shows the dialog over the activity in front; does nothing while it is already shown.
     */
    public void show() {
        if (!isAdded() && BaseApp.activity != null) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
        }
    }
}
