/*
 * Slides in a right-edge menu panel whose entries open other screens. Project management and file
 * import always start their activities. Data query, calibration and settings start their activity
 * only when BaseApp.isAdministrator is true. Otherwise they ask the shared DialogAdministrator to
 * show page 1, 2 or 3 respectively. The DialogAdministrator reports back through an
 * AdministratorCallBack, which this fragment forwards to the callback supplied with setCallBack.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.CalibrationActivity;
import com.fenrania.eme_drill.ui.activity.PileZoneManagerActivity;
import com.fenrania.eme_drill.ui.activity.ProjectManagerActivity;
import com.fenrania.eme_drill.ui.activity.ResultQueryActivity;
import com.fenrania.eme_drill.ui.activity.SettingActivity;

public class RightSlideDialogItemFragment extends DialogFragment implements View.OnClickListener {

    /**
     * A single DialogAdministrator is created with the fragment and reused for all three protected
     * entries. Only the page number passed to thePageView changes between uses.
     */
    private DialogAdministrator mAdministratorCFG = new DialogAdministrator();
    private AdministratorCallBack callBack;

    public void setCallBack(AdministratorCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.work_item_time, container, false);
        initView(inflate);
        // The administrator dialog's callback is re-wired each time the view is created. It relays
        // the item type to the outer callBack, so setCallBack must have been called before that
        // dialog reports a click.
        mAdministratorCFG.setCallBack(new AdministratorCallBack() {
            @Override
            public void onItemClick(int type) {
                callBack.onItemClick(type);
            }
        });
        return inflate;
    }

    private void initView(View inflate) {
        ImageView btnCancel = inflate.findViewById(R.id.btn_cancel);
        LinearLayout btnProjectManagement = inflate.findViewById(R.id.btn_ProjectManagement);
        LinearLayout btnImportFile = inflate.findViewById(R.id.btn_ImportFile);
        LinearLayout btnUpData = inflate.findViewById(R.id.btn_UpData);
        LinearLayout btnCalibration = inflate.findViewById(R.id.btn_Calibration);
        LinearLayout btnSetting = inflate.findViewById(R.id.btn_setting);
        LinearLayout btnHelp = inflate.findViewById(R.id.btn_Help);

        btnProjectManagement.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnImportFile.setOnClickListener(this);
        btnUpData.setOnClickListener(this);
        btnCalibration.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnHelp.setOnClickListener(this);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //设置隐藏底部导航栏
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            // 300 dp is converted with the display density, so on a density of 1.5 the panel is
            // 450 pixels wide and full height.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);

            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_ImportFile:
                intent = new Intent(getActivity(), PileZoneManagerActivity.class);
                startActivity(intent);
                dismiss();
                break;

            case R.id.btn_UpData:
                // Both branches dismiss the menu afterwards. In the non-administrator branch the
                // menu closes while the administrator dialog is shown.
                if (BaseApp.isAdministrator) {
                    intent = new Intent(getActivity(), ResultQueryActivity.class);
                    startActivity(intent);
                } else {
                    mAdministratorCFG.thePageView(1);
                    mAdministratorCFG.show();
                }
                dismiss();
                break;

            case R.id.btn_Calibration:
                if (BaseApp.isAdministrator) {
                    intent = new Intent(getActivity(), CalibrationActivity.class);
                    startActivity(intent);
                } else {
                    mAdministratorCFG.thePageView(2);
                    mAdministratorCFG.show();
                }
                dismiss();
                break;

            case R.id.btn_setting:

                if (BaseApp.isAdministrator) {
                    intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                } else {
                    mAdministratorCFG.thePageView(3);
                    mAdministratorCFG.show();
                }
                dismiss();
                break;

            case R.id.btn_ProjectManagement:
                intent = new Intent(getActivity(), ProjectManagerActivity.class);
                startActivity(intent);
                dismiss();
                break;

            // Help is the only entry that leaves the menu open. Its dialog is added through this
            // fragment's child FragmentManager, so it is tied to this panel's lifecycle.
            case R.id.btn_Help:
                HelpSliderDialog helpSliderDialog = new HelpSliderDialog(getActivity());
                helpSliderDialog.show(getChildFragmentManager(), "HelpSliderDialog");
                break;
            default:
                break;
        }
    }
}
