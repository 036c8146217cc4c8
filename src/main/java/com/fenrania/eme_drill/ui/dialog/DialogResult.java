/*
 * Shows one finished pile record, the ResultModel passed to the constructor, in a 700dp-wide panel
 * docked to the right edge of the screen, with print, upload and cancel buttons. onCreateView
 * inflates the layout, then initView looks up the widgets, wires the buttons and hides every
 * status row. After that, initData formats the record's times and measurements into text and
 * reveals only the status rows the record names. Each button dismisses the panel and then reports
 * to the Result_DialogCallBack set through setCallBack. A static isShow flag, set by show() and
 * cleared by dismiss() or onDestroy(), keeps a second copy from being added while one is up.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

public class DialogResult extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogResult";
    private View view;
    /**
     * Holds the dialog built in onCreateDialog; it is null until the fragment has created its
     * dialog, and dismiss() checks it before use.
     */
    private Dialog dialog;
    private Button btn_print;
    /**
     * Shared by every DialogResult instance rather than kept per object: while it is true, show()
     * does nothing, so show() adds at most one panel at a time.
     */
    private static boolean isShow = false;
    private TextView mTitle;
    private TextView mMessage;
    private Result_DialogCallBack callBack;
    private String title;
    private String message;
    private int titleColor = Color.BLACK;
    private Button mBtnCancel;
    private Button mBtnUpload;
    private TextView mTvSinksTime;
    private TextView mTvSinkeTime;
    private TextView mTvSinkaTime;
    private TextView mTvLiftsTime;
    private TextView mTvLifteTime;
    private TextView mTvLiftaTime;
    private TextView mTvTimesTamp;
    private TextView mTvPileDepth;
    private TextView mTvVerticality;
    private TextView tv_pileNumber;
    private TextView tv_PileName;
    private TextView tv_PileDiameter;
    private TextView tvDensity;
    private TextView tvWaterCementRatio;
    private TextView tvWeigh;
    private TextView tvCementVolume;
    private TextView tvMinuteCementVolume;
    private TextView tvPressure;
    private LinearLayout mPileStatus;
    private LinearLayout mPileLength;
    private EditText mPileLengthInsufficient;
    private LinearLayout mLlPerpendicularity;
    private EditText mPerpendicularity;
    private LinearLayout mPileDiameter;
    private EditText mPileDiameterSmallDesign;
    private TextView tv_reamingelevation;
    private TextView tv_pressure;
    private TextView tv_sprayAmount;
    private LinearLayout mHoleSite;
    private EditText mEtHoleSite;

    /**
     * Record to display, set only by the one-argument constructor. With the no-argument
     * constructor it stays null, the first read in initData throws, and the catch there leaves
     * every field as inflated.
     */
    private ResultModel entity;

    public DialogResult() {
    }

    public DialogResult(ResultModel entity) {
        this.entity = entity;
    }

    /**
     * Set this before a button is pressed for the press to be reported; with no callback, each
     * button only dismisses the panel.
     */
    public void setCallBack(Result_DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_result_cfg, container, false);
        initView(view);
        initData();
        return view;
    }


    /**
     * Binds each widget by id from the inflated layout; all three buttons share this fragment as
     * their listener, and onClick tells them apart by id.
     */
    private void initView(View inflate) {
        tv_pileNumber = (TextView) inflate.findViewById(R.id.tv_pileNumber);
        tv_PileName = (TextView) inflate.findViewById(R.id.tv_PileName);
        tv_PileDiameter = (TextView) inflate.findViewById(R.id.tv_PileDiameter);
        mTvSinksTime = (TextView) inflate.findViewById(R.id.tv_SinksTime);
        mTvSinkeTime = (TextView) inflate.findViewById(R.id.tv_SinkeTime);
        mTvSinkaTime = (TextView) inflate.findViewById(R.id.tv_SinkaTime);
        mTvLiftsTime = (TextView) inflate.findViewById(R.id.tv_LiftsTime);
        mTvLifteTime = (TextView) inflate.findViewById(R.id.tv_LifteTime);
        mTvLiftaTime = (TextView) inflate.findViewById(R.id.tv_LiftaTime);
        btn_print = (Button) inflate.findViewById(R.id.btn_result_print);
        mTvTimesTamp = (TextView) inflate.findViewById(R.id.tv_TimesTamp);
        mTvPileDepth = (TextView) inflate.findViewById(R.id.tv_PileDepth);
        mTvVerticality = (TextView) inflate.findViewById(R.id.tv_Verticality);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_Cancel);
        mBtnUpload = (Button) inflate.findViewById(R.id.btn_upload_result);
        tvDensity = (TextView) inflate.findViewById(R.id.tv_density);
        tvWaterCementRatio = (TextView) inflate.findViewById(R.id.tv_water_cement_ratio);
        tvWeigh = (TextView) inflate.findViewById(R.id.tv_weigh);
        tvCementVolume = (TextView) inflate.findViewById(R.id.tv_cement_volume);
        tvMinuteCementVolume = (TextView) inflate.findViewById(R.id.tv_minute_cement_volume);
        tvPressure = (TextView) inflate.findViewById(R.id.tv_pressure);
        mPileStatus = (LinearLayout) inflate.findViewById(R.id.ll_PileStatus);
        mPileLength = (LinearLayout) inflate.findViewById(R.id.ll_PileLength);
        mPileLengthInsufficient = (EditText) inflate.findViewById(R.id.et_PileLengthInsufficient);
        mLlPerpendicularity = (LinearLayout) inflate.findViewById(R.id.ll_Perpendicularity);
        mPerpendicularity = (EditText) inflate.findViewById(R.id.et_Perpendicularity);
        mPileDiameter = (LinearLayout) inflate.findViewById(R.id.ll_PileDiameter);
        mPileDiameterSmallDesign = (EditText) inflate.findViewById(R.id.et_PileDiameterSmallDesign);
        tv_reamingelevation = (TextView) inflate.findViewById(R.id.tv_reamingelevation);
        tv_pressure = (TextView) inflate.findViewById(R.id.tv_result_pressure);
        tv_sprayAmount = (TextView) inflate.findViewById(R.id.tv_result_sprayAmount);
        mHoleSite = (LinearLayout) inflate.findViewById(R.id.ll_HoleSite);
        mEtHoleSite = (EditText) inflate.findViewById(R.id.et_HoleSite);

        btn_print.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        // Starts every status row hidden, so initData only has to reveal the rows the record
        // names.
        initPileStatus();
    }

    /**
     * 初始化施工状态
     */
    private void initPileStatus() {
        // The edit texts are disabled, so the conclusions written into them can be read but not
        // changed.
        mPileStatus.setVisibility(View.GONE);
        mPileLength.setVisibility(View.GONE);
        mPileLengthInsufficient.setEnabled(false);
        mLlPerpendicularity.setVisibility(View.GONE);
        mPerpendicularity.setEnabled(false);
        mPileDiameter.setVisibility(View.GONE);
        mPileDiameterSmallDesign.setEnabled(false);
        mHoleSite.setVisibility(View.GONE);
        mEtHoleSite.setEnabled(false);
    }

    /**
     * Each value is formatted in turn. An exception on any line stops the remaining ones,
     * including the status rows, and is only printed.
     */
    private void initData() {
        try {

            tv_pileNumber.setText(entity.getUUID());
            tv_PileName.setText(entity.getPileNo());
            // Divides by 1000 before printing, so a stored diameter of 600 shows as 0.6 and 1500
            // as 1.5.
            tv_PileDiameter.setText(String.valueOf(entity.getPileDiameter() / 1000.0F));
            // Start and end times go through getHMSTimeToString, while the Sinka, Lifta and
            // TimesTamp lines use caculateHMSTimeToString.
            mTvSinksTime.setText(TimeConvert.getHMSTimeToString(entity.getSinksTime()));
            mTvSinkeTime.setText(TimeConvert.getHMSTimeToString(entity.getSinkeTime()));
            mTvSinkaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getSinkaTime()));
            mTvLiftsTime.setText(TimeConvert.getHMSTimeToString(entity.getLiftsTime()));
            mTvLifteTime.setText(TimeConvert.getHMSTimeToString(entity.getLifteTime()));
            mTvLiftaTime.setText(TimeConvert.caculateHMSTimeToString(entity.getLiftaTime()));
            mTvTimesTamp.setText(TimeConvert.caculateHMSTimeToString(entity.getTimesTamp()));
            mTvPileDepth.setText(DecimalConvert.numberFormat(entity.getPileDepth(), "0.00"));
            // The doubled percent sign prints a literal %, so 1.234 shows as 1.23%.
            mTvVerticality.setText(String.format("%.2f%%", entity.getVerticality()));
            // These three labels take their values from differently named getters: the pressure
            // label uses getHoldingI, the spray amount label getSinkAvgCurrent and the reaming
            // elevation label getAvliftspd, each shown with the "0.00" pattern.
            tv_pressure.setText(DecimalConvert.numberFormat(entity.getHoldingI(), "0.00"));
            tv_sprayAmount.setText(DecimalConvert.numberFormat(entity.getSinkAvgCurrent(), "0.00"));
            tv_reamingelevation.setText(DecimalConvert.numberFormat(entity.getAvliftspd(), "0.00"));
            // Rounds to two decimals, so 1.5 shows as 1.50.
            tvDensity.setText(String.format("%.2f", entity.getDensity()));
            tvWaterCementRatio.setText(String.format("%.2f", entity.getWaterCementRatio()));
            tvWeigh.setText(String.format("%.2f", entity.getWeigh()));
            tvCementVolume.setText(String.format("%.2f", entity.getCementVolume()));
            tvMinuteCementVolume.setText(String.format("%.2f", entity.getMinuteCementVolume()));
            tvPressure.setText(String.format("%.2f", entity.getPressure()));

            // With no status string, all status rows stay hidden as initPileStatus left them.
            if (entity.getStatus() == null) {
                return;
            }
            // Status is a comma-separated list and the conclusion a λ-separated list read in step,
            // so conclusion i belongs to status entry i. A null conclusion, or one with fewer
            // entries, throws, and the catch ends the loop there.
            String[] status = entity.getStatus().split(",");
            String[] stausConclusion = entity.getConclusion().split("λ");
            for (int i = 0; i < status.length; i++) {
                // The panel's visibility is rewritten on every pass, so the last entry decides it:
                // "1,5" leaves it visible, while "5,0" hides it.
                if (status[i].contains("0")) {
                    mPileStatus.setVisibility(View.GONE);
                } else {
                    mPileStatus.setVisibility(View.VISIBLE);
                }

                // The tests use contains, so one entry can match several codes. With status "1,5"
                // and conclusion "AλB", the pile length row shows A and the pile diameter row
                // shows B.
                if (status[i].contains("1")) {
                    mPileLength.setVisibility(View.VISIBLE);
                    mPileLengthInsufficient.setText(stausConclusion[i]);
                }
                if (status[i].contains("4")) {
                    mLlPerpendicularity.setVisibility(View.VISIBLE);
                    mPerpendicularity.setText(stausConclusion[i]);
                }
                if (status[i].contains("5")) {
                    mPileDiameter.setVisibility(View.VISIBLE);
                    mPileDiameterSmallDesign.setText(stausConclusion[i]);
                }

                if (status[i].contains("6")) {
                    mHoleSite.setVisibility(View.VISIBLE);
                    mEtHoleSite.setText(stausConclusion[i]);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // applyDimension converts dp to pixels for this screen; for example, 700dp at density
            // 1.5 is 1050 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, getResources().getDisplayMetrics());

            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, getResources().getDisplayMetrics());

            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result_print:
                dismiss();
                if (callBack != null) callBack.click(entity, 4);
                break;
            case R.id.btn_Cancel:
                dismiss();
                if (callBack != null) callBack.cancel();
                break;
            case R.id.btn_upload_result:
                dismiss();
                if (callBack != null) callBack.click(entity, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Adds the fragment to BaseApp.activity's support fragment manager under TAG, unless isShow
     * says a DialogResult is already up.
     */
    public void show() {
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
