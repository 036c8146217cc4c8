/*
 * Lets the user view and edit the flow meter's stored connection and measurement settings, watch
 * its link state and open a live data dialog, then save changes to ConfigUtil and call the SSM
 * node's initFlowMeterServer. onCreateView runs initView, which binds SSM observers and finds the
 * views, and then initData, which loads stored values and replays the transport listener so the
 * matching fields appear. Device state reaches the coloured indicator by two routes: an initial
 * read in initCanBus and later deviceStateNotify callbacks. Both post FLOW messages to mHandler.
 * The string of hashCode() is the key for the SSM and sensor-server bindings, which are released
 * in onStop, onDestroyView or on component unregistration.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.adapter.PopupListAdapter;
import com.fenrania.eme_drill.ui.dialog.RightSlideDialogDataFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class FlowMeterDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "FlowMeterDeviceFragment";

    /**
     * Message codes for mHandler: FLOW carries a DeviceStateEnum and STREAM carries a Wrapper
     * sample. STREAM is 0, the same as the what of a freshly obtained Message, and both senders
     * set what explicitly.
     */
    private static final int FLOW = 51;
    private static final int STREAM = 0;

    private Activity mActivity;
    private SensorDevice device;
    private SensorServer sensorServer;
    /**
     * Set by the transport listener: true for CLOSE, SerialPort, TCPSERVER and TCP, and false for
     * anything else. The save button refuses to store anything while it is false.
     */
    private boolean isValid;
    /**
     * Record whether each transport's widgets have been prepared, so initSerial fills the serial
     * spinners only once per view creation even if the user switches transports back and forth.
     */
    private boolean isInflatedTCPServer, isInflatedTCP, isInflatedSerial;
    /**
     * Index into both deviceNameArray and deviceImageArray. The popup changes it, and it is
     * persisted only when the save button passes it to setFlowMeterType.
     */
    private int flowDeviceNameType;

    private NiceSpinner flowDeviceConnectType, flowDeviceSerial, sptrans_serialtype, flowDeviceMode;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private ConstraintLayout flowDeviceNameCl;
    private EditText flowDeviceTcpAddress, flowDevicePort, flowDeviceDensity, flowDeviceAddress, flowDeviceWaterRatio;
    private TextView flowDeviceTip, flowDeviceName, flowDeviceSerialTip, flowDeviceBaudreateTip, flowDeviceModeTip;
    private NiceSpinner flowDeviceBaudreate;
    private Button btnSaveflowDevice;
    private RightSlideDialogDataFragment slideDialogDataFragment;
    /**
     * Time of the last stream sample forwarded to the data dialog. It starts at construction and
     * limits forwarding to at most one sample per second.
     */
    private long recvRTransduer;
    private SimpleDateFormat format;
    private ImageView flowDeviceArrow, flowDeviceImage;
    private View flowDeviceConnectState;
    private LinearLayout flowDeviceData;
    private String [] deviceNameArray;
    private int[]  deviceImageArray;

    /**
     * Reads the summary string through BaseApp.activity, so that activity must already be set when
     * the fragment is constructed.
     */
    public FlowMeterDeviceFragment(){
        recvRTransduer = System.currentTimeMillis();
        flowDeviceNameType = 0;
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.flow_meter_sensor_setting);
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the adapters and resource lookups in initView and initData, which run after
        // attachment.
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initData calls typeSelectedListener and writes to views
        // that initView assigns.
        View mView = inflater.inflate(R.layout.fragment_flow_meter_device, container, false);
        initView(mView);
        initData();
        return mView;
    }

    /**
     * Runs from initView, from onStart and on component registration. Each missing link (node,
     * server, device) logs and returns, leaving the indicator as it was. The sensorServer field is
     * set before the device lookup, so it stays assigned even when the device is missing, and
     * onStop can still unbind.
     */
    private void initCanBus() {
        try {
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            sensorServer = node.get("SSM_FLOWMETER");
            if (sensorServer == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }

            // This local device is separate from the field, which comes from reqDevice("FLOWMETER") and
            // feeds the data dialog.
            SensorDevice device = sensorServer.getDevice("FLOWMETER");
            if (device == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }

            // Pushes the present state once, so the indicator is right before any change
            // notification arrives.
            handleSensorDeviceState(device);

            // onStop and componentUnRegister unbind with this same key.
            String observerId = String.valueOf(hashCode());
            sensorServer.bindDeviceObserver(observerId, deviceStateNotify);
        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * Maps the numeric state type with DeviceStateEnum.int2map and queues it as a FLOW message
     * instead of touching the view. This is the same path deviceStateNotify uses. A null state is
     * logged and skipped.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();
        if (currentState == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }

        DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());
        Message message = Message.obtain();
        message.what = FLOW;
        message.obj = deviceStateEnum;
        mHandler.sendMessage(message);
    }

    /**
     * Sets the colour directly rather than through mHandler. The null check covers a call made
     * before initView has looked up flowDeviceConnectState, since the component observer is bound
     * earlier in initView.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (flowDeviceConnectState != null) {
            flowDeviceConnectState.setBackgroundResource(isConnected ?
                    R.drawable.device_connect_state_green_point_bg :
                    R.drawable.device_connect_state_red_point_bg);
        }
    }

    private void initView(View view) {
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

        // A separate device handle, used only for the data dialog. It can be null, and onClick
        // then reports this instead of opening the dialog.
        device = CanBus.Instance().getSsm().reqDevice("FLOWMETER");
        isInflatedSerial = isInflatedTCPServer = isInflatedTCP = false;

        // Runs before the views below are found. The state it reads is only queued on mHandler,
        // not applied inline.
        initCanBus();

        String observerId = String.valueOf(hashCode());
        // On registration the server lookup and observer binding are retried. On unregistration
        // the device observer is released, the server reference dropped and the indicator forced
        // red.
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);
                if (sensorServer != null) {
                    sensorServer.unBindDeviceObserver(String.valueOf(FlowMeterDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }
                updateDeviceConnectionState(false);
            }
        });

        // This subject observer only logs state changes; the indicator is driven by
        // deviceStateNotify.
        CanBus.Instance().getSsm().bindSubject(observerId, new ServerNodeObserver(){
            @Override
            public void notifyDeviceState(final SensorDeviceState state) {
                super.notifyDeviceState(state);
                Log.i(TAG, "notifyDeviceState: " +state.getDeviceKey()+"--------"+ state.getMsg());
            }
        });

        flowDeviceNameCl = view.findViewById(R.id.flow_device_name_cl);
        flowDeviceConnectState = view.findViewById(R.id.flow_device_connect_state);
        flowDeviceImage = view.findViewById(R.id.flow_device_image);
        flowDeviceName = view.findViewById(R.id.flow_device_name);
        flowDeviceArrow = view.findViewById(R.id.flow_device_arrow);
        flowDeviceData = view.findViewById(R.id.flow_device_data);

        // All five views route to onClick, which tells them apart by id; four of them open the
        // type popup.
        flowDeviceData.setOnClickListener(this);
        flowDeviceNameCl.setOnClickListener(this);
        flowDeviceImage.setOnClickListener(this);
        flowDeviceName.setOnClickListener(this);
        flowDeviceArrow.setOnClickListener(this);

        flowDeviceConnectType = view.findViewById(R.id.flow_device_connect_type);
        flowDeviceTip = view.findViewById(R.id.flow_device_tip);

        flowDeviceDensity = view.findViewById(R.id.flow_device_density);
        flowDeviceWaterRatio = view.findViewById(R.id.flow_device_water_ratio);

        flowDeviceSerialTip = view.findViewById(R.id.flow_device_serial_tip);
        flowDeviceBaudreateTip = view.findViewById(R.id.flow_device_baudreate_tip);
        flowDeviceModeTip = view.findViewById(R.id.flow_device_mode_tip);

        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        flowDeviceSerial = view.findViewById(R.id.flow_device_serial);
        flowDeviceBaudreate = view.findViewById(R.id.flow_device_baudreate);

        flowDevicePort = view.findViewById(R.id.flow_device_port);
        flowDeviceTcpAddress = view.findViewById(R.id.flow_device_tcp_address);

        flowDeviceAddress = view.findViewById(R.id.flow_device_address);
        flowDeviceMode = view.findViewById(R.id.flow_device_mode);
        btnSaveflowDevice = view.findViewById(R.id.btn_save_flow_device);

        // The spinner position doubles as the DeviceTransEnum type. fromInt(position) reads it in
        // the listener and initData selects trans.getType(), so the toArray order must match those
        // indices.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, trans);
        flowDeviceConnectType.setAdapter(adapter);
        // Kept in a field so initData can call it directly with a null parent and view. The
        // listener must therefore rely only on position.
        flowDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        flowDeviceSerialTip.setVisibility(View.GONE);
                        flowDeviceBaudreateTip.setVisibility(View.GONE);
                        flowDeviceModeTip.setVisibility(View.GONE);
                        flowDeviceSerial.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        flowDeviceBaudreate.setVisibility(View.GONE);
                        flowDevicePort.setVisibility(View.GONE);
                        flowDeviceTcpAddress.setVisibility(View.GONE);
                        flowDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    // The two tip labels are relabelled for the serial fields. Adapters are filled
                    // only on the first selection, but initSerialData re-reads stored settings on
                    // every selection, replacing any picks the user has not saved.
                    case SerialPort:
                        flowDeviceSerialTip.setVisibility(View.VISIBLE);
                        flowDeviceModeTip.setVisibility(View.VISIBLE);
                        flowDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        flowDeviceSerialTip.setText("串口号：");
                        flowDeviceBaudreateTip.setText("波特率：");
                        flowDeviceSerial.setVisibility(View.VISIBLE);
                        flowDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        flowDevicePort.setVisibility(View.GONE);
                        flowDeviceTcpAddress.setVisibility(View.GONE);

                        flowDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    // The same tip labels serve as address and port labels here, with the
                    // EditTexts shown instead of the spinners. initTcpServer only sets its flag.
                    case TCPSERVER:
                        flowDeviceSerialTip.setVisibility(View.VISIBLE);
                        flowDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        flowDeviceModeTip.setVisibility(View.GONE);
                        flowDeviceSerialTip.setText("地址：");
                        flowDeviceBaudreateTip.setText("端口：");
                        flowDeviceSerial.setVisibility(View.GONE);
                        flowDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        flowDevicePort.setVisibility(View.VISIBLE);
                        flowDeviceTcpAddress.setVisibility(View.VISIBLE);
                        flowDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    // Shows the same layout as TCPSERVER and loads the same stored values.
                    case TCP:
                        flowDeviceSerialTip.setVisibility(View.VISIBLE);
                        flowDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        flowDeviceModeTip.setVisibility(View.GONE);
                        flowDeviceSerialTip.setText("地址：");
                        flowDeviceBaudreateTip.setText("端口：");
                        flowDeviceSerial.setVisibility(View.GONE);
                        flowDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        flowDevicePort.setVisibility(View.VISIBLE);
                        flowDeviceTcpAddress.setVisibility(View.VISIBLE);
                        flowDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    // Any other transport hides every connection field, shows the tip and marks
                    // the form invalid, so saving is refused.
                    default:
                        flowDeviceSerialTip.setVisibility(View.GONE);
                        flowDeviceBaudreateTip.setVisibility(View.GONE);
                        flowDeviceModeTip.setVisibility(View.GONE);
                        flowDeviceSerial.setVisibility(View.GONE);
                        flowDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        flowDevicePort.setVisibility(View.GONE);
                        flowDeviceTcpAddress.setVisibility(View.GONE);
                        flowDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveflowDevice.setOnClickListener(this);
    }

    private void initData() {
        // setFlowDeviceType looks up names and images with the same index, so each entry of
        // R.array.flow_type needs an image at the same position. Both slots hold the same
        // drawable.
        deviceImageArray = new int[] {R.drawable.encoder_device_1, R.drawable.encoder_device_1};
        deviceNameArray = mActivity.getResources().getStringArray(R.array.flow_type);

        DeviceTransEnum trans = ConfigUtil.getInstance().getFlowMeterTrans();
        // Selecting the index and then calling the listener shows the fields for the stored
        // transport. For serial or TCP it also fills them from config.
        flowDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());

        // With one name there is nothing to choose, so the arrow is hidden; onClick also skips the
        // popup in that case.
        if(deviceNameArray.length == 1){
            flowDeviceArrow.setVisibility(View.GONE);
        }

        int type = ConfigUtil.getInstance().getFlowMeterType();
        flowDeviceNameType = type;
        setFlowDeviceType(flowDeviceNameType);

        DeviceActiveEnum active = ConfigUtil.getInstance().getFlowMeterActive();
        // The stored DeviceActiveEnum index selects the mode spinner entry, and saving writes back
        // the spinner's selected index.
        flowDeviceMode.setSelectedIndex(active.getIndex());

        int address = ConfigUtil.getInstance().getFlowMeterAddress();
        flowDeviceAddress.setText(String.valueOf(address));

        // Shown through string concatenation, so a stored 1.05f appears as "1.05". Saving passes
        // the edited text back to ConfigUtil as a string.
        float waterRatioRatio= ConfigUtil.getInstance().getWaterRatio();
        float density = ConfigUtil.getInstance().getDensity();

        flowDeviceWaterRatio.setText(""+ waterRatioRatio);
        flowDeviceDensity.setText(""+ density);
    }

    /**
     * Only marks TCP server as prepared; its fields are plain EditTexts that initTcpData fills.
     */
    private void initTcpServer() {
        isInflatedTCPServer = true;

    }

    private void initTcp() {
        isInflatedTCP = true;

    }

    /**
     * Fills the serial name, baud rate and serial type spinners from the util lists. The serial
     * type's spinner position is what gets saved as the type.
     */
    private void initSerial() {
        isInflatedSerial = true;
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, device);
        flowDeviceSerial.setAdapter(adapter);

        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter adapterbaudreate = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, baudrate);
        flowDeviceBaudreate.setAdapter(adapterbaudreate);

        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter adapterserialtype = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(adapterserialtype);
    }

    /**
     * Restores serial selections by matching stored values against the same lists that fill the
     * spinners.
     */
    private void initSerialData() {
        DeviceConnection d = ConfigUtil.getInstance().getFlowMeterSerial();
        //串口类型
        int type = d.getType();
        sptrans_serialtype.setSelectedIndex(type);

        //串口
        String device = d.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // If the stored device name is not in SerialDeviceUtil.getDevice(), the index stays 0 and
        // the first entry is selected.
        int deviceIndex = 0;
        for(int i=0; i<devicenames.length; i++){
            if(device.equals(devicenames[i])){
                deviceIndex = i;
                break;
            }
        }
        flowDeviceSerial.setSelectedIndex(deviceIndex);

        //波特率
        String baudrate = String.valueOf(d.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        flowDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    /**
     * Reads the same stored connection as the serial path, with the device field holding the IP
     * address and the baud-rate field holding the port. For example, after saving TCP with port
     * 502, switching to serial looks for the IP in the serial list and for "502" in the baud list,
     * and both fall back to index 0.
     */
    private void initTcpData() {
        DeviceConnection d = ConfigUtil.getInstance().getFlowMeterSerial();

        flowDeviceTcpAddress.setText(d.getDevice());
        flowDevicePort.setText(String.valueOf(d.getBaudrate()));
    }

    /**
     * Rebinds the device observer that onStop released, so the indicator resumes updating when the
     * fragment returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        initCanBus();
    }

    @Override
    public void onDestroyView() {
        // The node observers bound in initView are released with the view.
        CanBus.Instance().getSsm().unBindComponentObserver(String.valueOf(hashCode()));
        CanBus.Instance().getSsm().unBindSubject(String.valueOf(hashCode()));
        super.onDestroyView();
    }

    /**
     * Only the device observer is released here. The component observer stays bound until
     * onDestroyView, so a server registered while the fragment is stopped still triggers
     * initCanBus and rebinds.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop: 取消绑定");

        super.onStop();
        if (sensorServer != null) {
            sensorServer.unBindDeviceObserver(String.valueOf(hashCode()));
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment. Both switches see every message, but FLOW and STREAM differ, so
     * only one of them acts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLOW:
                    DeviceStateEnum state = (DeviceStateEnum) msg.obj;
                    // DISCONNECT, CONNECT and FAIL show red and OPEN shows green; values not
                    // listed leave the colour unchanged.
                    switch (state) {
                        case DISCONNECT:
                        case CONNECT:
                        case FAIL:
                            flowDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                            break;
                        case OPEN:
                            flowDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                            break;
                        // Each RECV shows green and then grey 50 ms later, so repeated RECV states
                        // make the dot blink.
                        case RECV:
                            flowDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    flowDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                                }
                            }, 50);
                            break;
                    }
                    break;
            }

            switch (msg.what) {
                case STREAM:
                    Wrapper content = (Wrapper) msg.obj;
                    // A null sample is dropped without touching the dialog.
                    if (content == null) {
                        return;
                    }
                    // An NTP time of 0 is treated as no network time, and the local clock is used
                    // instead.
                    String date_now = NTP.currentTimeMillis() == 0 ? format.format(new Date().getTime()) : format.format(NTP.currentTimeMillis());
                    String tip = date_now + "\r\n";
                    // The whole timestamp line is coloured red, then passed to the dialog together
                    // with the sample text.
                    SpannableStringBuilder builder = new SpannableStringBuilder(tip);
                    ForegroundColorSpan _red = new ForegroundColorSpan(Color.RED);
                    builder.setSpan(_red, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String info = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(builder, info);
                    break;
            }

        }
    };

    /**
     * Receives state changes from the sensor server and forwards them through mHandler, so the
     * view is changed only in handleMessage.
     */
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: " + state.getMsg());
            DeviceStateEnum type = DeviceStateEnum.int2map(state.getType());
            Message msg = Message.obtain();
            msg.what = FLOW;
            msg.obj = type;
            mHandler.sendMessage(msg);
        }

    };

    /**
     * Shows a focusable list popup as wide as the anchor. setOutsideTouchable together with a
     * background drawable lets a touch outside close it.
     */
    private void showImageTextPopupWindow(final String[] texts, int[] imageResIds, View anchorView) {
        // 定义PopupWindow的布局
        ListView listView = new ListView(getContext());
        PopupListAdapter adapter = new PopupListAdapter(getContext(), texts, imageResIds);
        listView.setAdapter(adapter);

        PopupWindow popupWindow = new PopupWindow(listView, anchorView.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_color)));

        // 显示在按钮的下方
        int xOffset = 0;
        // -50 pulls the popup 50 pixels up, so it overlaps the anchor's lower edge.
        int yOffset = -50;
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);


        // 设置列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice only updates the label and image; it is persisted when the save
                // button stores flowDeviceNameType.
                flowDeviceNameType = position;
                setFlowDeviceType(flowDeviceNameType);
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Sets the name and image for the given index, which must be valid for both arrays.
     */
    private void setFlowDeviceType(int flowDeviceTypeName) {
        flowDeviceName.setText(deviceNameArray[flowDeviceTypeName]);
        flowDeviceImage.setBackgroundResource(deviceImageArray[flowDeviceTypeName]);
    }

    @Override
    public void onClick(View v) {
        // Any of the four name-area views opens the type popup, anchored to the container, but
        // only when there is more than one type.
        if(v.getId() == R.id.flow_device_name_cl || v.getId() == R.id.flow_device_image || v.getId() == R.id.flow_device_name || v.getId() == R.id.flow_device_arrow){
            if(deviceNameArray.length > 1) {
                showImageTextPopupWindow(deviceNameArray, deviceImageArray, flowDeviceNameCl);
            }
        }

        if (v.getId() == R.id.flow_device_data) {
            if (device != null) {
                // Binds a stream observer under TAG on every click. Samples reach the dialog
                // through mHandler as STREAM messages.
                device.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream stream) {
                        // Limits forwarding to one sample per second. With recvRTransduer at 1000,
                        // a sample at 1800 ms is dropped (difference 800), while one at 2100 is
                        // forwarded and the mark moves to 2100.
                        if (System.currentTimeMillis() - recvRTransduer > 1000) {
                            Message msg = Message.obtain();
                            msg.what = STREAM;
                            msg.obj = stream.getWrapper();
                            mHandler.sendMessage(msg);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });
                // Avoids showing the dialog fragment again while it is already added.
                if(!slideDialogDataFragment.isAdded()) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "flow_device_data");
                }
            } else {
                // A null device from reqDevice("FLOWMETER") means no data stream can be shown.
                ToastUtil.showMsg("驱动未连接");
            }
        }

        if (v.getId() == R.id.btn_save_flow_device) {
            try {
                // Refuses to save while the transport is unknown.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = flowDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    // CLOSE stores only the transport, after the switch.
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String waterratio = flowDeviceWaterRatio.getText().toString();
                        String density = flowDeviceDensity.getText().toString();
                        // The serial name and baud rate are read from the spinners' displayed
                        // text, not their indices.
                        String serialName = flowDeviceSerial.getText().toString();
                        String serialBaudrate = flowDeviceBaudreate.getText().toString();
                        int serialType = sptrans_serialtype.getSelectedIndex();
                        String address = flowDeviceAddress.getText().toString();
                        int active = flowDeviceMode.getSelectedIndex();

                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // A non-numeric baud rate throws NumberFormatException here. The outer
                        // catch reports it to the user, and nothing is saved.
                        int baudrate = Integer.parseInt(serialBaudrate);
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // Asks the SSM node whether the encoded address is already in use, passing
                        // this device's key. An occupied address stops the save before anything is
                        // stored.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "FLOWMETER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setWaterRatio(waterratio);
                        ConfigUtil.getInstance().setDensity(density);
                        ConfigUtil.getInstance().setFlowMeterIp(serialName, baudrate, serialType);
                        ConfigUtil.getInstance().setFlowMeterType(flowDeviceNameType);
                        ConfigUtil.getInstance().setFlowMeterAddress(address);
                        ConfigUtil.getInstance().setFlowMeterActive(active);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                    case TCP:
                        waterratio = flowDeviceWaterRatio.getText().toString();
                        density = flowDeviceDensity.getText().toString();
                        String flowip = flowDeviceTcpAddress.getText().toString();
                        String flowport = flowDevicePort.getText().toString();
                        address = flowDeviceAddress.getText().toString();
                        active = flowDeviceMode.getSelectedIndex();

                        // The serial type spinner is hidden for TCP, but its position is still
                        // saved.
                        serialType = sptrans_serialtype.getSelectedIndex();

                        if (TextUtils.isEmpty(flowip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(flowport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The port goes into the baud-rate slot of the stored connection, matching
                        // how initTcpData reads it back. A non-numeric port throws and is reported
                        // by the catch.
                        baudrate = Integer.parseInt(flowport);
                        identify = Generator.encodeAddress(flowip, baudrate);
                        isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "FLOWMETER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setWaterRatio(waterratio);
                        ConfigUtil.getInstance().setDensity(density);
                        ConfigUtil.getInstance().setFlowMeterIp(flowip, baudrate, serialType);
                        ConfigUtil.getInstance().setFlowMeterType(flowDeviceNameType);
                        ConfigUtil.getInstance().setFlowMeterAddress(address);
                        ConfigUtil.getInstance().setFlowMeterActive(active);
                        ToastUtil.showMsg("保存成功！");
                        break;
                }

                // Reached only when a branch finishes without returning: the transport is stored
                // and initFlowMeterServer is called. An early return leaves both untouched.
                ConfigUtil.getInstance().setFlowMeterTrans(trans);
                CanBus.Instance().getSsm().initFlowMeterServer();
            } catch (Exception e) {
                // Any exception from parsing, address encoding or config writes ends here with a
                // failure toast.
                e.printStackTrace();
                ToastUtil.showMsg("保存失败");
            }
        }
    }
}
