/*
 * Shows and stores the drill's encoder calibration: stored values are loaded from ConfigUtil into
 * edit fields, and live readings arrive from the CanBus encoder server and the mould board.
 * Encoder callbacks never touch views directly; each one is packed into a Message and posted to
 * mHandler, which writes the reading into a field and flashes the status dot. The buttons copy the
 * live reading into the start, end or base field, or turn start, end and real length into a length
 * per count. Save checks the fields, writes them back to ConfigUtil and then asks the encoder
 * server for a threshold calibration. onCreateView binds the observers, and onDestroyView unbinds
 * the encoder observer.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.dialog.ImageSliderDialog;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 传感器校准
 */
public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Also the key passed to bindSubject and unBindSubject, so the same string must be used when
     * unbinding or the observer stays registered.
     */
    private static final String TAG = "TransducerFragment";

    /**
     * Message codes for mHandler: ENCODE carries the raw count in arg1, OFFSET a Float length in
     * obj, and HIGHT a Double height in obj with the position type in arg1.
     */
    private static final int ENCODE = 0x001;
    private static final int OFFSET = 0x002;
    private static final int HIGHT = 0x003;
    private Activity mActivity;

    /**
     * etNumber is the shared live-reading field: both ENCODE and HIGHT messages overwrite it, and
     * the start, end and base buttons copy whatever it holds at the moment of the click.
     */
    private EditText etNumber, etUnit, etLength, etStartEncoder, etEndEncoder, etRealLen, etBase, et_quary, et_terrain_clearance, et_etterrain_elevation, et_etterrain_runofsteel, et_Proint;
    private ImageView btnStartEncoder, btnEndEncoder, btnRealLen, btnBaseEncoder;

    private Button btnSave;
    /**
     * Flashed green for each message mHandler handles, then set back to grey.
     */
    private View redPoint;
    public TransducerFragment() {
        // Inherited summary text that the settings base class uses for this page.
        _strSummary = "编码校准";
    }
    private TextView tvCalibrationTransducer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept, and it is cast to Activity, so a non-Activity
        // context would throw here.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData and before the encoder binding, because both write
        // into the fields that initView looks up.
        View view = inflater.inflate(R.layout.fragment_transducer, container, false);
        initView(view);
        initData();
        bindBoard();
        bindEncoderComponent(true);
        return view;
    }

    //绑定底板
    public void bindBoard() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent component = mouldNode.getMould();
            if (component != null) {
                component.bindSubject(TAG, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        // Keeps only the latest track; the save button reads its GPS altitude once
                        // the flag below is set.
                        mouldTrack = track;
                        mouldTrackReceived = true;
                    }
                });
            }
        }
    }

    private void bindEncoderComponent(boolean isBind) {
        // Looked up by the fixed key "SSM_ENCODER"; if no server is registered, nothing is bound
        // or unbound and no live readings appear.
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer != null) {
            if (isBind) {
                encoderServer.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int encoderValue) {
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating one for each encoder tick.
                        Message message = Message.obtain();
                        message.what = ENCODE;
                        message.arg1 = encoderValue;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void notifyLength(float length) {
                        Message message = Message.obtain();
                        message.what = OFFSET;
                        message.obj = length;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void NotifyHight(double hight, int altAvailable) {
                        try {
                            // Height updates are limited to about one per second. recvRTransduer
                            // starts at construction time, so a callback 0.5 s after construction
                            // is dropped, one at 1.2 s is sent, and the next one is sent only
                            // after 2.2 s.
                            if (System.currentTimeMillis() - recvRTransduer > 1000) {
                                Message message = Message.obtain();
                                message.what = HIGHT;
                                message.arg1 = altAvailable;
                                message.obj = hight;
                                mHandler.sendMessage(message);
                                recvRTransduer = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            LogToFile.e(TAG, "错误信息：" + e.getMessage() + "/");
                        }
                    }
                });
            } else {
                encoderServer.unBindSubject(TAG);
            }
        }
    }

    private void initData() {
        // A blank track is set so that save can read getAltGps before any board track has arrived;
        // its value is only used once mouldTrackReceived is true.
        mouldTrack = new MouldTrack();
        float encodeUnit = ConfigUtil.getInstance().getEncoderUnit();
        // The unit is shown unrounded because it can be a small value with many decimals; the
        // other values are shown with two decimals.
        etUnit.setText(String.valueOf(encodeUnit));
        float encodeBase = ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(DecimalConvert.numberFormat(encodeBase, "0.00"));
        float etterrain_clearance = ConfigUtil.getInstance().getEetterrain_clearance();
        et_terrain_clearance.setText(DecimalConvert.numberFormat(etterrain_clearance, "0.00"));
        float etterrain_elevation = ConfigUtil.getInstance().getEetterrain_elevation();
        et_etterrain_elevation.setText(DecimalConvert.numberFormat(etterrain_elevation, "0.00"));
        float etterrain_runofsteel = ConfigUtil.getInstance().getRunOfSteel();
        et_etterrain_runofsteel.setText(DecimalConvert.numberFormat(etterrain_runofsteel, "0.00"));
        int proint = ConfigUtil.getInstance().getProint();
        et_Proint.setText(String.valueOf(proint));
    }

    @Override
    public void onDestroyView() {
        // Unbinding first stops new encoder callbacks from posting to the handler once the view is
        // being torn down.
        bindEncoderComponent(false);
        super.onDestroyView();
    }

    private void initView(View view) {
        redPoint = (View) view.findViewById(R.id.red_point);
        et_Proint = (EditText) view.findViewById(R.id.et_proint);

        etNumber = (EditText) view.findViewById(R.id.et_number_transducerFragment);
        etUnit = (EditText) view.findViewById(R.id.et_unit_transducerFragment);
        et_quary = (EditText) view.findViewById(R.id.et_base_quary);
        et_terrain_clearance = (EditText) view.findViewById(R.id.et_terrain_clearance);
        tvCalibrationTransducer = view.findViewById(R.id.tv_calibration_transducer);
        btnSave = (Button) view.findViewById(R.id.btn_save_transducerFragment);
        // Save and the guide text use this fragment as their click listener; onClick tells them
        // apart by view id.
        btnSave.setOnClickListener(this);
        tvCalibrationTransducer.setOnClickListener(this);

        etStartEncoder = (EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
        etBase = (EditText) view.findViewById(R.id.et_base_transducerFragment);
        etLength = (EditText) view.findViewById(R.id.et_offset_transducerFragment);
        btnStartEncoder = (ImageView) view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);
        etEndEncoder = (EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = (ImageView) view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        btnBaseEncoder = (ImageView) view.findViewById(R.id.btn_base_transducerFragment);
        btnBaseEncoder.setOnClickListener(this);

        et_etterrain_elevation = (EditText) view.findViewById(R.id.et_etterrain_elevation);
        et_etterrain_runofsteel = (EditText) view.findViewById(R.id.et_etterrain_runofsteel);
        etRealLen = (EditText) view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen = (ImageView) view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);
    }

    private MouldTrack mouldTrack;
    /**
     * volatile because the board observer writes it and onClick reads it, possibly on different
     * threads.
     */
    private volatile boolean mouldTrackReceived;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_transducerFragment:
                // Five-second cooldown after a successful save. Saved at t=0 and clicked at t=2.3
                // s gives (5000 - 2300) / 1000 = 2 by long division, so the message reads 2s.
                // Math.abs also blocks the button when the clock has moved back by less than five
                // seconds.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5 * 1000) {
                    ToastUtil.showMsg("请" + (5 * 1000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }

                try {
                    String unit = etUnit.getText().toString();
                    String base = etBase.getText().toString();
                    // The run-of-steel field is not checked because save replaces its value with
                    // the GNSS model height.
                    if (CharUtils.isEmpty(unit) || CharUtils.isEmpty(base)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    String etterrain_clearance = et_terrain_clearance.getText().toString();
                    if (CharUtils.isEmpty(etterrain_clearance)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    String etterrain_elevation = et_etterrain_elevation.getText().toString();
                    if (CharUtils.isEmpty(etterrain_elevation)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    String et_pro = et_Proint.getText().toString();
                    if (CharUtils.isEmpty(et_pro)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }

                    // A non-numeric entry throws NumberFormatException here or in the parses
                    // below; the catch turns it into the save-failed toast.
                    float clearance = Float.valueOf(etterrain_clearance);

                    // Once a board track has arrived, the elevation is computed as the latest GPS
                    // altitude minus the clearance, for example 105.30 - 1.20 = 104.10. Until
                    // then, the text in the elevation field is used.
                    double pY = mouldTrack.getAltGps() - clearance;
                    float etterrain_elevation_temp = mouldTrackReceived ? (float) pY : Float.parseFloat(etterrain_elevation);


                    et_etterrain_elevation.setText(DecimalConvert.numberFormat(etterrain_elevation_temp, "0.00"));
                    // Run-of-steel always comes from the absolute GNSS model height, for example
                    // -1.50 becomes 1.50, whatever was typed in the field.
                    et_etterrain_runofsteel.setText(Math.abs(ConfigUtil.getInstance().getGnssMoudleDSet().getGnssModelH()) + "");
                    ConfigUtil.getInstance().setRunOfSteel(Math.abs(ConfigUtil.getInstance().getGnssMoudleDSet().getGnssModelH()));
                    // The setters run in order, so if a later parse throws, the values stored by
                    // the earlier setters stay stored.
                    ConfigUtil.getInstance().setEetterrain_elevation(etterrain_elevation_temp);
                    ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                    ConfigUtil.getInstance().setEncoderBase(Float.parseFloat(base));
                    ConfigUtil.getInstance().setEetterrain_clearance(Float.parseFloat(etterrain_clearance));
                    ConfigUtil.getInstance().setProint(Integer.parseInt(et_pro));

                    EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                    // Called only after the new values are stored; it is skipped without notice
                    // when no encoder server is registered.
                    if (server != null) {//通知一次编码门限校准
                        server.encodeThreshold();
                    }
                    // The cooldown starts only after a successful save, so a failed save can be
                    // retried at once.
                    lastTime = System.currentTimeMillis();
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (Exception e) {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + e.getMessage());
                    return;
                }
                break;
            case R.id.btn_startEncode_transducerFragment:
                // Copies the current live reading as the start count; an empty reading writes "0"
                // with no toast.
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etStartEncoder.setText("0");
                }
                break;
            case R.id.btn_endEncode_transducerFragment:
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etEndEncoder.setText("0");
                }
                break;
            case R.id.btn_caculate_transducerFragment:
                String start = etStartEncoder.getText().toString();
                // Each of the three fields must be non-empty before parsing, and each has its own
                // hint.
                if (CharUtils.isEmpty(etStartEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }
                String end = etEndEncoder.getText().toString();
                if (CharUtils.isEmpty(etEndEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }
                String real = etRealLen.getText().toString();
                if (CharUtils.isEmpty(etRealLen.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }

                double intStart = Double.parseDouble(start);
                double intEnd = Double.parseDouble(end);
                float intLen = Float.parseFloat(real);
                // Negative counts or lengths are refused; a non-numeric entry throws here, and
                // this case has no catch.
                if (intStart < 0 || intEnd < 0 || intLen < 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }
                // Requiring start < end makes dlta positive, so the division below cannot divide
                // by zero.
                if (intStart >= intEnd) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_small_end_transducer_fragment));
                    return;
                }
                // A zero real length would give a unit of zero, so it is refused.
                if (intLen == 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_len_big_zero_transducer_fragment));
                    return;
                }
                // Example: start 1000, end 3000 and real length 50 give 50 / 2000 = 0.025, shown
                // as 0.0250000000. The result only fills the unit field; it is stored when save is
                // pressed.
                double dlta = intEnd - intStart;
                // 每个编码值对应的长度
                float unit = (float) (intLen / dlta);
                // The Simplified Chinese locale formats with a dot as the decimal separator, so
                // Float.parseFloat in save can read the text back.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
            case R.id.btn_base_transducerFragment:
                // Copies the live reading as the base value, falling back to "0" when nothing has
                // arrived yet.
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etBase.setText("0");
                }
                break;
            case R.id.tv_calibration_transducer:

                // The guide dialog shows the two calibration step images in this order.
                List<Integer> imageResources = new ArrayList<>();
                imageResources.add(R.drawable.ic_transducer_step_1);
                imageResources.add(R.drawable.ic_transducer_step_2);
                // 创建并显示 DialogFragment
                ImageSliderDialog dialogFragment = new ImageSliderDialog(getContext(), imageResources);
                dialogFragment.show(getChildFragmentManager(), "ImageSliderDialog");

                break;
        }
    }

    /**
     * Zero lets the first save pass the cooldown check.
     */
    private long lastTime = 0;
    /**
     * Time of the last forwarded height update, written from the encoder callback.
     */
    private long recvRTransduer = System.currentTimeMillis();
    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment, and all view updates from callbacks happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIGHT:
                    try {
                        // obj holds the height autoboxed to Double by the callback, so this cast
                        // unboxes it; any exception here, such as from the position-type lookup,
                        // is caught so the dot still flashes.
                        double hight = (double) msg.obj;
                        int quality = msg.arg1 == 0 ? 0 : msg.arg1;
                        // The position-type code is turned into a display name and shown in the
                        // quality field.
                        String qualityi = GpsEnum.Gps1PositionType.fromInt(quality).getName();
                        String tempi = "" + qualityi;
                        et_quary.setText(tempi);
                        etNumber.setText(DecimalConvert.numberFormat(hight, "0.00"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case OFFSET:
                    // The length arrives as a boxed Float from notifyLength.
                    float length = (float) msg.obj;
                    etLength.setText(DecimalConvert.numberFormat(length, "0.00"));
                    break;
                case ENCODE:
                    int encode = msg.arg1;

                    // The raw count replaces any height shown in the same field.
                    etNumber.setText(String.valueOf(encode));
                    break;
            }
            // Runs for every message, including unknown codes: the dot turns green and is set back
            // to grey 50 ms later, so a steady stream of data looks like blinking.
            redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
            redPoint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                }
            }, 50);
        }
    };

}
