/*
 * Shows a calibration list in a full-height panel docked at the right edge of the screen, where
 * the user adds or deletes rows while each voltage reading from the magnetostriction sensor on the
 * CAN bus is passed to the adapter's updateLastVoltage. onCreateView builds the list and buttons,
 * then registers a sensor observer, and onDestroy unregisters it under the same key. A static flag
 * stops a second copy from being shown until the open one is dismissed or destroyed. Confirming
 * hands the adapter's data list and this dialog to a caller-supplied callback, then closes the
 * panel.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionServer;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.entry.CalibrationBean;
import com.fenrania.eme_drill.ui.adapter.CalibrationAdapter;

import java.util.List;

public class AddCalibrationDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private Dialog dialog;

    private DialogInputCallBack callBack;
    /**
     * Static, so every instance of this class shares it: show() does nothing while it is true, and
     * only dismissDialog and onDestroy set it back to false.
     */
    private static boolean isShow = false;
    /**
     * Serves both as the fragment tag in show() and as the key under which the sensor observer is
     * bound and later unbound.
     */
    private static final String TAG = "AddPileDialog";

    private CalibrationAdapter calibrationAdapter;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_dialog_calibration, container);

        // initViews must run first, because initData binds the sensor observer and that observer's
        // callback writes to calibrationAdapter, which initViews creates.
        initViews(view);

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

            // Width is 400 dp converted to pixels and truncated by the int cast, e.g. 600 px at
            // density 1.5 or 800 px at 2.0, and height fills the screen.
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);

            // 设置内容显示在右方向
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));

            // 设置全屏显示
            View decorView = window.getDecorView();
            // Hides the status and navigation bars, and the sticky immersive flag lets a swipe
            // reveal them only briefly without clearing these flags.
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
            // Repeats the size, gravity, animation and background from onCreateDialog once the
            // dialog starts; the system UI flags are set only in onCreateDialog.
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
            // 设置内容显示在右方向
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }


    /**
     * Registers (true) or removes (false) this dialog's voltage observer, and returns without
     * doing anything if the bus has no SSM node or the node has nothing under that key.
     */
    public void bindMagnetostriction(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (null == ssm) {
            return;
        }
        MagnetostrictionServer magnetostriction =
                (MagnetostrictionServer) ssm.get("SSM_MAGNETOSTRICTION");
        if (null == magnetostriction) {
            return;
        }
        if (isBind) {
            magnetostriction.bindSubject(TAG, new MagnetostrictionObserver() {
                @Override
                public void notifyVoltage(float voltage) {
                    Log.i("AddPileDialog", "notifyVoltage: 电压" + voltage);
                    // The voltage reaches the adapter on the UI thread, because the adapter backs
                    // a RecyclerView, whose views may only be touched on that thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            calibrationAdapter.updateLastVoltage(voltage);

                        }
                    });
                }
            });
        } else {
            magnetostriction.unBindSubject(TAG);
        }

    }


    private void initViews(View view) {
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        Button btn_save_add = view.findViewById(R.id.btn_save_add);
        Button btn_delete = view.findViewById(R.id.btn_delete);

        RecyclerView recyclerAddCalibration = view.findViewById(R.id.recyclerAddCalibration);
        recyclerAddCalibration.setLayoutManager(new LinearLayoutManager(getContext()));
        calibrationAdapter = new CalibrationAdapter(getContext());
        recyclerAddCalibration.setAdapter(calibrationAdapter);


        tv_ok.setOnClickListener((View v) -> {
            // setCallBack must have been called before the user taps this; the callback gets
            // whatever list getDataList returns, and the panel closes right after.
            callBack.confirm(calibrationAdapter.getDataList(), this);
            dismissDialog();
        });

        btn_save_add.setOnClickListener((View v) -> {
            calibrationAdapter.addDataList();
        });

        btn_delete.setOnClickListener((View v) -> {
            calibrationAdapter.deleteDataList();
        });

    }

    private void initData() {
        bindMagnetostriction(true);
    }


    @Override
    public void onDestroy() {
        isShow = false;
        // Removes the observer bound in initData, so voltage readings stop reaching this dialog's
        // adapter once it is destroyed.
        bindMagnetostriction(false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Acts only when the dialog built in onCreateDialog is showing; otherwise isShow is left
     * unchanged.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Uses the fragment manager of the activity held in BaseApp.activity.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    public interface DialogInputCallBack {

        void confirm(List<CalibrationBean> calibrationList, AddCalibrationDialog dialog);

    }
}
