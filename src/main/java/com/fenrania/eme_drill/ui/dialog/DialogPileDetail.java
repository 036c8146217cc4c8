/*
 * Shows one pile point's design data in a right-side panel and, when editing is enabled, writes
 * the edited values back into that same model. The constructor supplies the model, its list
 * position and the edit flag, and onCreateView then binds the views, applies the flag and fills
 * the fields, in that order. Confirm validates and parses the nine editable fields, sets them on
 * the model, and passes the model with its position to DialogImportCallBack.confirm. Cancel only
 * notifies the callback. A static flag shared by all instances keeps show() from opening a second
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

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

public class DialogPileDetail extends DialogFragment implements View.OnClickListener {

    private EditText et_row;
    private EditText et_pileNo;
    private EditText et_mailage;
    private Button import_btn_Confirm;
    private Button import_btn_Cancel;
    /**
     * The model being shown; the confirm path changes this same object through its setters rather
     * than building a new one.
     */
    private PilePointModel pilePointModel;
    private EditText et_designx;
    private EditText et_designy;
    private EditText et_elevation;
    private EditText et_diameter;
    private EditText et_drillLength;
    private EditText et_dpLength;
    private EditText et_cpLength;
    private EditText et_cooiletop;
    private EditText et_topheight;

    /**
     * Index the caller gave for this pile; nothing here uses it except to hand it back unchanged
     * in confirm.
     */
    private int position;
    private View view;
    /**
     * Kept from onCreateDialog so dismissDialog can close it; null until the dialog has been
     * created.
     */
    private Dialog dialog;

    /**
     * Read twice: once when the view is built, to enable the nine design fields, and again on each
     * confirm click, to decide whether those fields are parsed and written back. Row, pile number
     * and mileage are never enabled or written.
     */
    private boolean isEnable = false;

    private static final String TAG = "DialogPileDetail";
    /**
     * Static, so it is shared by every instance of this class: while one instance is marked as
     * shown, show() on any other instance does nothing.
     */
    private static boolean isShow = false;

    private DialogImportCallBack callBack;

    public DialogPileDetail() {
    }

    public DialogPileDetail(PilePointModel pilePointModel, int position) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = false;
    }

    public DialogPileDetail(PilePointModel pilePointModel, int position, boolean isEnable) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = isEnable;
    }

    /**
     * Changes the fields only if called before onCreateView; after that it changes only what
     * confirm does, while the fields keep their old enabled state.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public void setCallBack(DialogImportCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because initEnable and initData dereference the EditText fields
        // it assigns.
        view = inflater.inflate(R.layout.dialog_import_detailed, container);
        initView(view);
        initEnable(isEnable);
        initData(pilePointModel);
        return view;
    }

    private void initEnable(boolean isEnable) {
        et_designx.setEnabled(isEnable);
        et_designy.setEnabled(isEnable);
        et_elevation.setEnabled(isEnable);
        et_diameter.setEnabled(isEnable);
        et_drillLength.setEnabled(isEnable);
        et_dpLength.setEnabled(isEnable);
        et_cpLength.setEnabled(isEnable);
        et_cooiletop.setEnabled(isEnable);
        et_topheight.setEnabled(isEnable);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (null != dialog && null != dialog.getWindow()) {
            // 设置Dialog宽高
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 700 dp converted to pixels for this screen's density, e.g. 1400 px at density 2.0;
            // the cast truncates, so density 1.5 gives 1050.
            int screenW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, metrics);

            window.setLayout(screenW, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY)); //蒙层（背景）

            // Hides the status and navigation bars; with the sticky immersive flag a swipe shows
            // them briefly and they hide again.
            int  uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
        return dialog;
    }

    /**
     * Reapplies the same width, right gravity, slide animation and grey background each time the
     * dialog starts; the immersive flags are set only in onCreateDialog.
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

    private void initView(View view) {
        et_mailage = view.findViewById(R.id.et_mailage_dialog_import_detailed);
        et_row = view.findViewById(R.id.et_pileRow_dialog_import_detailed);
        et_pileNo = view.findViewById(R.id.et_pileNo_dialog_import_detailed);
        et_designx = view.findViewById(R.id.et_designx_dialog_import_detailed);
        et_designy = view.findViewById(R.id.et_designy_dialog_import_detailed);
        et_elevation = view.findViewById(R.id.et_designh_dialog_import_detailed);
        et_diameter = view.findViewById(R.id.et_diameter_dialog_import_detailed);
        et_drillLength = view.findViewById(R.id.et_drillLength_dialog_import_detailed);
        et_dpLength = view.findViewById(R.id.et_dplength_dialog_import_detailed);
        et_cpLength = view.findViewById(R.id.et_cplength_dialog_import_detailed);
        et_cooiletop = view.findViewById(R.id.et_cooiletop_dialog_import_detailed);
        et_topheight = view.findViewById(R.id.et_topheight_dialog_import_detailed);
        import_btn_Cancel = view.findViewById(R.id.btn_cancel_dialog_import_detailed);
        import_btn_Confirm = view.findViewById(R.id.btn_confirm_dialog_import_detailed);
        import_btn_Cancel.setOnClickListener(DialogPileDetail.this);
        import_btn_Confirm.setOnClickListener(DialogPileDetail.this);
    }

    /**
     * Fills every field from the model, each with its own formatting: coordinates, lengths and
     * heights use the "0.00" pattern, elevation and dp length use plain String.valueOf, and the
     * diameter is divided by 1000 before it is formatted. It is public, but it only works once the
     * view exists.
     */
    public void initData(PilePointModel pilePointModel){
        try{
            // Row and sequence are joined with a hyphen, so row 3 and sequence 12 show as "3-12".
            et_row.setText(pilePointModel.getRow() + "-" + pilePointModel.getSequence());
            et_mailage.setText(Tools.todkmile(pilePointModel.getMileValue(), "DK"));
            et_designx.setText(DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00"));
            et_designy.setText(DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00"));
            et_elevation.setText(String.valueOf(pilePointModel.getDesignH()));
            // A null pile name is replaced by empty text.
            et_pileNo.setText((null == pilePointModel.getPileName()) ? "" : pilePointModel.getPileName());
            et_drillLength.setText(DecimalConvert.numberFormat(pilePointModel.getDesignLength(), "0.00"));
            // The stored diameter is divided by 1000 for display, and confirm multiplies by 1000
            // again, so the field and the model use different scales.
            et_diameter.setText(DecimalConvert.numberFormat(pilePointModel.getPileDiameter() / 1000.0f, "0.00"));
            et_dpLength.setText(String.valueOf(pilePointModel.getDpLength()));
            et_cpLength.setText(DecimalConvert.numberFormat(pilePointModel.getCpLength(), "0.00"));
            et_cooiletop.setText(DecimalConvert.numberFormat(pilePointModel.getCooileTop(), "0.00"));
            et_topheight.setText(DecimalConvert.numberFormat(pilePointModel.getTopHeight(), "0.00"));
        }catch (Exception ex){
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_dialog_import_detailed:
                // Cancel does not dismiss the dialog; the callback receives this fragment to do
                // that. With no callback the click does nothing.
                if (null != callBack){
                    callBack.cancel(this);
                }
                break;
            case R.id.btn_confirm_dialog_import_detailed:
                // Without a callback the confirm click is ignored entirely, validation included.
                if (null != callBack){
                    // When editing is off, the model goes to confirm untouched.
                    if (isEnable){
                        try{
                            String str_et_designx = et_designx.getText().toString();
                            String str_et_designy = et_designy.getText().toString();
                            String str_et_elevation = et_elevation.getText().toString();
                            String str_et_drillLength = et_drillLength.getText().toString();
                            String str_et_diameter = et_diameter.getText().toString();
                            String str_et_dpLength = et_dpLength.getText().toString();
                            String str_et_cpLength = et_cpLength.getText().toString();
                            String str_et_cooiletop = et_cooiletop.getText().toString();
                            String str_et_topheight = et_topheight.getText().toString();
                            // These nine fields are required and read back.
                            if (CharUtils.isEmpty(str_et_designx)
                                    || CharUtils.isEmpty(str_et_designy)
                                    || CharUtils.isEmpty(str_et_elevation)
                                    || CharUtils.isEmpty(str_et_drillLength)
                                    || CharUtils.isEmpty(str_et_diameter)
                                    || CharUtils.isEmpty(str_et_dpLength)
                                    || CharUtils.isEmpty(str_et_cpLength)
                                    || CharUtils.isEmpty(str_et_cooiletop)
                                    || CharUtils.isEmpty(str_et_topheight)){
                                // An empty field shows a toast and returns before anything is
                                // parsed, so the model is unchanged and confirm is not called.
                                ToastUtil.showMsg("请填写完整");
                                return;
                            }
                            // All nine values are parsed before any setter runs, so a non-numeric
                            // entry throws here and the catch below leaves the model unchanged.
                            double designX = Double.parseDouble(str_et_designx);
                            double designY = Double.parseDouble(str_et_designy);
                            float designH = Float.parseFloat(str_et_elevation);
                            float dpLength = Float.parseFloat(str_et_dpLength);
                            float cpLength = Float.parseFloat(str_et_cpLength);
                            // Scales the field value back to the stored unit: "1.2" gives
                            // (int)(1.2f*1000) = 1200. The cast truncates, so "1.2345" gives 1234.
                            int pileDiameter = (int)(Float.parseFloat(str_et_diameter)*1000);
                            float designLength = Float.parseFloat(str_et_drillLength);
                            float cooileTop = Float.parseFloat(str_et_cooiletop);
                            float topHeight = Float.parseFloat(str_et_topheight);
                            pilePointModel.setDesignX(designX);
                            pilePointModel.setDesignY(designY);
                            pilePointModel.setDesignH(designH);
                            pilePointModel.setDpLength(dpLength);
                            pilePointModel.setCpLength(cpLength);
                            pilePointModel.setPileDiameter(pileDiameter);
                            pilePointModel.setDesignLength(designLength);
                            pilePointModel.setCooileTop(cooileTop);
                            pilePointModel.setTopHeight(topHeight);
                        }catch (Exception ex){
                            // A parse failure is written to the log file and reported by a toast;
                            // the dialog stays open and the callback is not called.
                            LogToFile.e(TAG, ex.getMessage()+"");
                            ToastUtil.showMsg("输入数据不符合要求");
                            return;
                        }
                    }
                    // Hands back the same model object and the constructor's position; the dialog
                    // is not dismissed here.
                    callBack.confirm(pilePointModel, position, this);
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
     * Shows through the support fragment manager of BaseApp.activity under TAG. The flag is set
     * right after that call, so any later show() is ignored until the flag is cleared.
     */
    public void show(){
        if (!isShow){
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static flag whenever the fragment is destroyed, whether or not dismissDialog
        // ran, so show() is not blocked afterwards.
        isShow = false;
        super.onDestroy();
    }

    /**
     * Implemented by the host: confirm receives the model (possibly edited), its position and this
     * fragment, and cancel receives only the fragment.
     */
    public interface DialogImportCallBack {
        void confirm(PilePointModel pilePointModel, int position, DialogPileDetail dialogFragment);

        void cancel(DialogPileDetail dialogFragment);
    }
}
