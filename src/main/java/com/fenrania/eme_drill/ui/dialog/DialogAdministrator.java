package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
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
    /**
     * Set by show() until the dialog is gone, so a second tap before it appears adds it only once.
     */
    private boolean showing;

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
        int pad = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(dp(320));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        TextView title = new TextView(getContext());
        title.setText("管理员验证");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        etPassword = new EditText(getContext());
        etPassword.setHint("请输入管理员密码");
        etPassword.setSingleLine(true);
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(etPassword, lp);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = new Button(getContext());
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(this);
        btnConfirm = new Button(getContext());
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(this);
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blp.topMargin = pad;
        root.addView(buttons, blp);
        return root;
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
        if (!showing && !isAdded() && BaseApp.activity != null) {
            showing = true;
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    @Override
    public void onDestroy() {
        showing = false;
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
