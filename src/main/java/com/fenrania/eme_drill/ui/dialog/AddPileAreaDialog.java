/*
 * Asks for a new piling zone's name in a centred 400 by 300 dp window. Saving requires a non-empty
 * name, builds a PilingZoneModel with that name and a max length of 0, and passes it with this
 * dialog to the caller's callback, leaving the dialog open. Cancel only dismisses. A static flag
 * keeps show() from opening a second copy until dismissDialog or onDestroy clears it.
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

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

public class AddPileAreaDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private Dialog dialog;

    private DialogInputCallBack callBack;
    /**
     * Static, so every instance of this class shares it, and only dismissDialog or onDestroy reset
     * it.
     */
    private static boolean isShow = false;
    private static final String TAG = "AddPileDialog";


    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_dialog_pile_area, container);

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
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

            // At density 1.5 this gives 600 by 450 px, and the int casts drop any fractional
            // pixels.
            window.setLayout(width, height);

            // 设置内容居中显示
            window.setGravity(Gravity.CENTER);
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
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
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

        // The single input uses the add_drill_name id, and its text becomes the zone name.
        EditText add_drill_name = view.findViewById(R.id.add_drill_name);
        tv_cancel.setOnClickListener((View v) -> {
            dismissDialog();
        });

        btn_save_add.setOnClickListener((View v) -> {
            // Only an empty name is rejected; whitespace-only text passes, since TextUtils.isEmpty
            // checks only the length.
            if (TextUtils.isEmpty(add_drill_name.getText())) {
                ToastUtil.showMsg("名称不能为空");
                return;
            }
            PilingZoneModel pilingZone = new PilingZoneModel();
            // Every zone made here starts with a max length of 0.
            pilingZone.setMaxLength(0);
            pilingZone.setPilingZoneName(add_drill_name.getText().toString());
            // setCallBack must have been called first. The dialog stays open, and the callback
            // gets this instance so it can call dismissDialog.
            callBack.confirm(pilingZone, this);

        });
    }

    private void initData() {

    }


    @Override
    public void onDestroy() {
        // Clears the static flag even when the dialog closed without dismissDialog, so show() can
        // open it again.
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

        void confirm(PilingZoneModel pilingZone, AddPileAreaDialog dialog);

    }
}
