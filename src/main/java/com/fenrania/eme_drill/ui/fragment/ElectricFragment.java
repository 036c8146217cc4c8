/*
 * Calibrates and saves the current sensor settings: a coefficient, a warning value, a mode, a
 * working length and a target value. initData fills the fields from ConfigUtil when the view is
 * created. While the fragment is resumed, readings from the "SSM_ELECTRIC" server arrive through
 * an observer, pass through the Handler and appear in the current-value field with a blinking dot.
 * The calculate button derives a new coefficient from the live reading and the target, but only
 * into the coefficient field. The save button checks all fields, writes them to ConfigUtil and
 * calls updateThreshold on the server, and a third control shows step images in a dialog.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.ImageSliderDialog;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class ElectricFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ElectricFragment";
    /**
     * Message code for readings passed from the observer to the Handler.
     */
    private static final int ELECTRIC = 1;
    private EditText etCurrentValue, etTargetValue, etThredholdsValue, etWarnValue, etPattern_electric, etLength_electric;
    private View view;
    private float thredhold = 0;
    private float warn = 0;
    private Button btnSave;
    private TextView tvCalibrationElectric;
    private ImageView btnCaculate;
    private ElectricServer electricServer;
    private View redPoint;
    /**
     * Handler() with no Looper binds to the thread that constructs the fragment, so readings from
     * the observer are posted to that thread before the views are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ELECTRIC:
                    // The observer boxes the float into msg.obj, so it is unboxed here; the
                    // reading is shown with two decimals.
                    float value = (float) msg.obj;
                    etCurrentValue.setText(DecimalConvert.numberFormat(value, "0.00"));
                    // Turns the dot green, then back to grey 50 ms later, so it blinks once per
                    // reading.
                    redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                    redPoint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                        }
                    }, 50);
                    break;
            }
        }
    };
    /**
     * Time of the last successful save, used for the five-second limit on saving.
     */
    private long lastTime = 0;

    public ElectricFragment() {
        // Reads the summary through the static BaseApp.activity, so that must be set before this
        // fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.electric_calibration);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_electric, container, false);
        initView();
        initData();
        return view;
    }

    private void bind(boolean bind) {
        // The key is this instance's hash code, so binding in onResume and unbinding in onDestroy
        // use the same key, and each instance gets its own.
        String mClassName = String.valueOf(hashCode());
        bindElectric(mClassName, bind);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding repeats on each resume with the same key; unbinding happens only in onDestroy.
        bind(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind(false);
    }

    private void bindElectric(String mClassName, boolean bind) {
        // The server is looked up again on each call and kept in electricServer, which saving uses
        // for updateThreshold; a null lookup skips binding or unbinding.
        electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");
        if (electricServer != null) {
            if (bind) {
                electricServer.bindSubject(mClassName, new ElectricObserver() {
                    @Override
                    public void notifyElectric(float electric) {
                        Message message = Message.obtain();
                        message.what = ELECTRIC;
                        message.obj = electric;
                        // The callback only builds a message; all view work happens in the
                        // Handler.
                        handler.sendMessage(message);
                    }
                });
            } else {
                electricServer.unBindSubject(mClassName);
            }
        }
    }

    private void initView() {
        redPoint = view.findViewById(R.id.red_point);
        etWarnValue = (EditText) view.findViewById(R.id.et_warnValue_electric);
        etCurrentValue = (EditText) view.findViewById(R.id.et_currentValue_electric);
        etTargetValue = (EditText) view.findViewById(R.id.et_targetValue_electric);
        etThredholdsValue = (EditText) view.findViewById(R.id.et_thredholds_electric);
        tvCalibrationElectric = (TextView) view.findViewById(R.id.tv_calibration_electric);
        btnCaculate = (ImageView) view.findViewById(R.id.btn_caculate_electric);
        btnSave = view.findViewById(R.id.btn_save_electric);
        etPattern_electric = view.findViewById(R.id.et_pattern_electric);
        etLength_electric = view.findViewById(R.id.et_length_electric);
        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
        tvCalibrationElectric.setOnClickListener(this);
    }

    private void initData() {
        try {
            String thredholds = ConfigUtil.getInstance().getElectricThreshold("DEFAULT_SCALE");
            if (etThredholdsValue != null) {
                etThredholdsValue.setText(thredholds);
            }
            // If the stored coefficient is not a number, this throws after the coefficient field
            // is set, and the catch skips filling the warning, mode, length and target fields.
            thredhold = Float.valueOf(thredholds);

            String warnv = ConfigUtil.getInstance().getElectricWarn();
            if (etWarnValue != null) {
                etWarnValue.setText(warnv);
            }

            String pattern = ConfigUtil.getInstance().getElectricPattern();
            if (etPattern_electric != null) {
                etPattern_electric.setText(pattern);
            }

            String lentgh = ConfigUtil.getInstance().getElectricLength();
            if (etLength_electric != null) {
                etLength_electric.setText(lentgh);
            }

            String work = ConfigUtil.getInstance().getElectricWork();
            if (etTargetValue != null) {
                etTargetValue.setText(work);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_caculate_electric://计算系数
                try {
                    String target = etTargetValue.getText().toString();
                    // These checks compare text, so only a literal "0" is rejected; values such as
                    // "0.0" pass on to the parse below.
                    if (target.equals("")) {
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    } else if (target.equals("0")) {
                        ToastUtil.showMsg("目标值不可为0");
                        return;
                    }
                    String work = etCurrentValue.getText().toString();
                    if (work.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    } else if (work.equals("0")) {
                        ToastUtil.showMsg("工作电流不可为0");
                        return;
                    }
                    String thredhold = etThredholdsValue.getText().toString();
                    if (TextUtils.isEmpty(thredhold)) {
                        ToastUtil.showMsg("校准系数不可为空");
                        return;
                    } else if (thredhold.equals("0")) {
                        ToastUtil.showMsg("校准系数不可为0");
                        return;
                    }
                    // The new coefficient is target / (reading / coefficient). Example: reading
                    // 20.00, coefficient 1.000 and target 25 give a source of 20 and a scale of
                    // 1.25, shown as "1.250".
                    float source = Float.parseFloat(work) / Float.parseFloat(thredhold);
                    // Catches a zero reading written another way, such as "0.00", which passed the
                    // text check above.
                    if (source == 0) {
                        ToastUtil.showMsg("工作电流不可为0");
                        return;
                    }
                    float scale = Float.parseFloat(target) / source;
                    // Only the field changes; nothing is stored until the save button is pressed.
                    etThredholdsValue.setText(DecimalConvert.numberFormat(scale, "0.000"));
                } catch (Exception ex) {
                    // Non-numeric text in any of the three fields makes parseFloat throw; the
                    // error goes only to the log file, with no toast.
                    LogToFile.e(TAG, "计算校准值错误:" + (ex.getMessage()));
                }
                break;
            case R.id.btn_save_electric:
                // Five-second limit between saves: a save 1200 ms after the last one shows (5000 -
                // 1200) / 1000 = 3 seconds.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + ((5000 - System.currentTimeMillis() + lastTime) / 1000) + "s后再进行校准");
                    return;
                }
                try {
                    // The target field's text is what gets stored as the work value below.
                    String work = etTargetValue.getText().toString();
                    String thredhold = etThredholdsValue.getText().toString();
                    if (work.equals("")) {
                        ToastUtil.showMsg("桩机电流值不能为空");
                        return;
                    }
                    if (thredhold.equals("")) {
                        ToastUtil.showMsg("校准值不能为空");
                        return;
                    }
                    String warn = etWarnValue.getText().toString();
                    // Non-numeric text makes Float.valueOf throw. The catch logs it and shows a
                    // toast.
                    if (TextUtils.isEmpty(warn) || Float.valueOf(warn) == 0) {
                        ToastUtil.showMsg("预警值不能为0");
                        return;
                    }
                    String pattern = etPattern_electric.getText().toString();
                    if (pattern.equals("")) {
                        ToastUtil.showMsg("模式不可为空");
                        return;
                    }
                    String length = etLength_electric.getText().toString();
                    if (length.equals("")) {
                        ToastUtil.showMsg("工作长度不可以为空");
                        return;
                    } else if (length.equals("0")) {
                        ToastUtil.showMsg("工作长度不可为0");
                        return;
                    }
                    // This parse also checks that the coefficient is numeric before anything is
                    // stored; a non-numeric value ends in the catch with nothing written.
                    this.thredhold = Float.valueOf(thredhold);
                    this.warn = Float.valueOf(warn);
                    // Mode and length are checked only for emptiness, and length against a literal
                    // "0", so both are stored exactly as typed.
                    ConfigUtil.getInstance().setElectricPattern(pattern);
                    ConfigUtil.getInstance().setElectricLength(length);
                    ConfigUtil.getInstance().setElectricThreshold(thredhold);
                    ConfigUtil.getInstance().setElectricWarn(warn);
                    ConfigUtil.getInstance().setElectricWork(work);

                    // If no server was found when binding, the values are still stored but no
                    // update is requested.
                    if (electricServer != null) {
                        electricServer.updateThreshold();
                    }
                    ToastUtil.showMsg("校准成功！");
                    // lastTime is set only after a save passes every check, so failed attempts
                    // don't start the wait.
                    lastTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    LogToFile.e(TAG, "电流校准失败:" + ex.getMessage());
                    ToastUtil.showMsg("电流校准失败，请检查输入的数值");
                }
                break;
            case R.id.tv_calibration_electric:
                // The dialog shows the three step images in this order.
                List<Integer> imageList = new ArrayList<>();
                imageList.add(R.drawable.ic_electric_step_1);
                imageList.add(R.drawable.ic_electric_step_2);
                imageList.add(R.drawable.ic_electric_step_3);

                ImageSliderDialog imageSliderDialog = new ImageSliderDialog(getContext(), imageList);
                imageSliderDialog.show(getChildFragmentManager(), "ImageSliderDialog");
                break;
        }
    }
}
