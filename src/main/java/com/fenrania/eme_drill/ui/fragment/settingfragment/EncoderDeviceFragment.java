/*
 * Settings screen for the encoder: it loads the saved model, work mode, address, transport and
 * connection from ConfigUtil into the form, lets the user edit them, and on save checks and writes
 * them back before asking the SSM node to re-create the encoder server. The transport spinner's
 * listener decides which connection widgets are visible and fills them from the stored encoder
 * connection. That connection's device/baudrate pair holds either a serial port and baud rate or
 * an IP and port. Device state and stream callbacks are turned into Messages for mHandler, which
 * recolors the status dot or feeds the slide-out data dialog. Observers are bound in initView and
 * onStart and released in onStop and onDestroyView, keyed by this fragment's hashCode.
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

/**
 * 编码器fragment
 */

public class EncoderDeviceFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it, so
     * initView must run after inflation.
     */
    private View mView;
    /**
     * Set in onAttach by casting the context, so the host context must be an Activity; used for
     * resources and spinner adapters.
     */
    private Activity mActivity;

    private EditText encoderDeviceAddress;
    private TextView encoderDeviceTip;

    /**
     * Work-mode spinner; its index is the DeviceActiveEnum index read in initData and passed to
     * setEncoderActive on save.
     */
    private NiceSpinner encoderDeviceMode;

    private TextView encoderDeviceSerialTip;
    private TextView encoderDeviceBaudreateTip;
    private TextView encoderDeviceModeTip;
    /**
     * Serial-port spinner filled from SerialDeviceUtil.getDevice; on save its displayed text is
     * stored as the port name.
     */
    private NiceSpinner encoderDeviceSerial;
    private NiceSpinner encoderDeviceBaudreate;
    /**
     * Port text for the TCP transports; on save it is parsed to an int and stored in the
     * connection's baudrate slot.
     */
    private EditText encoderDeviceTcpPort;
    private EditText encoderDeviceTcpAddress;
    private NiceSpinner encoderDeviceType;
    /**
     * Kept in a field so initData can call it directly to lay out the form for the saved
     * transport.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    /**
     * Serial-type spinner; its selected index is stored as the connection type by the serial, TCP
     * and CAN save branches.
     */
    private NiceSpinner sptrans_serialtype;


    /**
     * Each flag is set by its init method the first time that transport is chosen, so one-time
     * setup such as building adapters runs once while values are refilled on every selection;
     * isInflatedCan keeps its default false because initView does not reset it.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    private boolean isInflatedCan;
    private boolean isInflatedTCPServer;

    /**
     * Parallel to deviceImageArray: the same index picks a model's name and picture, so both must
     * cover every index used.
     */
    private String[] deviceNameArray;
    private int[] deviceImageArray;
    /**
     * Current model index, set from config in initData or from the popup; stored by setEncoderType
     * only in the serial and TCP save branches.
     */
    private int encoderDeviceNameType = 0;

    private ConstraintLayout encoderDeviceNameCl;
    /**
     * Status dot whose background is switched between green, red and grey drawables by mHandler
     * and updateDeviceConnectionState.
     */
    private View encoderDeviceConnectState;
    private ImageView encoderDeviceImage;
    private TextView encoderDeviceName;
    private ImageView encoderDeviceArrow;
    private LinearLayout encoderDeviceData;

    private Button bntSaveConfig;

    /**
     * Set by the transport listener; false only for a transport that has no case, and the save
     * button refuses to store anything while it is false.
     */
    private boolean isValid;

    /**
     * Dialog that shows stream samples; created once in initView and shown from the data click
     * when not already added.
     */
    private RightSlideDialogDataFragment slideDialogDataFragment;

    /**
     * Message code for stream samples; must differ from ENCODER (0x11) because handleMessage tells
     * the two apart by what.
     */
    private static final int STREAM = 0;

    private static final String TAG = "EncoderDeviceFragment";
    /**
     * The SSM_ENCODER server; null until initCanBus finds it and again after the component
     * unregisters, so onStart and onStop check it.
     */
    private SensorServer sensorServer;
    /**
     * ENCODER device requested once in initView and used only by the data panel; when null the
     * click shows a not-connected toast instead.
     */
    private SensorDevice device;

    /**
     * Needs BaseApp.activity to be set before the fragment is constructed; the summary is stored
     * in the inherited _strSummary field.
     */
    public EncoderDeviceFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.encoder_sensor_setting);
    }

    /**
     * Timestamp format used for each stream line; created in initView.
     */
    private SimpleDateFormat format;

    /**
     * Time of the last stream sample forwarded to the UI; it starts at construction, so samples
     * arriving in the first second are also dropped.
     */
    private long recvRTransduer = System.currentTimeMillis();

    /**
     * Finds the encoder server on the SSM node, posts its current state to the dot and subscribes
     * for later state changes; called from initView and again whenever a component registers.
     */
    private void initCanBus() {
        try {
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            sensorServer = node.get("SSM_ENCODER");
            if (sensorServer == null) {
                // With no server the dot turns red; during the first call from initView the dot
                // view is not yet looked up, so the null check makes this a no-op.
                updateDeviceConnectionState(false);
                return;
            }

            // This local shadows the device field, which keeps the device from reqDevice for the
            // data panel.
            SensorDevice device = sensorServer.getDevice("ENCODER");
            handleSensorDeviceState(device);

            // The hashCode tag is the same key used by onStart, onStop and componentUnRegister, so
            // each rebind replaces or removes this binding.
            String tag = String.valueOf(hashCode());
            sensorServer.bindDeviceObserver(tag, deviceStateNotify);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * Reads the device's current state and hands it to mHandler as an ENCODER message instead of
     * touching views here.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();
        if (currentState == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }

        // Maps the numeric state type onto DeviceStateEnum, the type handleMessage casts msg.obj
        // to.
        DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());
        Message message = Message.obtain();
        message.what = ENCODER;
        message.obj = deviceStateEnum;
        // The message is handled later on the handler's looper, after the current callback
        // returns, so when called from initView the dot view has been found by the time it is
        // recolored.
        mHandler.sendMessage(message);
    }

    /**
     * Direct dot update used when there is no server or the component unregistered; the null check
     * covers calls made before initView has found the view.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (encoderDeviceConnectState != null) {
            encoderDeviceConnectState.setBackgroundResource(
                isConnected ? R.drawable.device_connect_state_green_point_bg
                           : R.drawable.device_connect_state_red_point_bg
            );
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so mActivity is ready for onCreateView.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_encoder_device, container, false);
        // initView must come first: initData writes into the views and calls typeSelectedListener,
        // both of which initView sets up.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        // All four entries use the same drawable; the array length limits which model indices
        // setEncoderDeviceType can show.
        deviceImageArray = new int[]{
                R.drawable.encoder_device_1,
                R.drawable.encoder_device_1,
                R.drawable.encoder_device_1,
                R.drawable.encoder_device_1,
        };

        deviceNameArray = mActivity.getResources().getStringArray(R.array.encoder_type);
        // With one model there is nothing to pick, so the arrow is hidden and onClick also skips
        // the popup.
        if (deviceNameArray.length == 1) {
            encoderDeviceArrow.setVisibility(View.GONE);
        }

        int type = ConfigUtil.getInstance().getEncoderType();
        encoderDeviceNameType = type;
        // Example: a stored type of 2 shows deviceNameArray[2] with deviceImageArray[2]; a type
        // outside either array would throw here.
        setEncoderDeviceType(type);

        // 工作模式
        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
        encoderDeviceMode.setSelectedIndex(active.getIndex());

        // 地址
        int address = ConfigUtil.getInstance().getEncoderAddress();
        encoderDeviceAddress.setText(String.valueOf(address));

        // 传输设备
        DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
        encoderDeviceType.setSelectedIndex(trans.getType());
        // Called directly so the saved transport's widgets are shown and filled on first display;
        // the listener reads only position, so null parent and view are fine.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initView() {
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        // Millisecond timestamps in a fixed format and locale, used for the stream lines in
        // handleMessage.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

        device = CanBus.Instance().getSsm().reqDevice("ENCODER");
        // Reset so the first choice of each transport in this view runs its one-time init again.
        isInflatedSerial = false;
        isInflatedTCP = false;
        isInflatedTCPServer = false;

        // Runs before the views are looked up; its dot update is either skipped by a null check or
        // deferred through mHandler.
        initCanBus();
        String tag = String.valueOf(hashCode());
        // Watches SSM components under the hashCode tag so the screen follows the encoder server
        // appearing and disappearing; released in onDestroyView.
        CanBus.Instance().getSsm().bindComponentObserver(tag, new NodeObserver() {
            @Override
            public void componentRegister(String node, String string) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + string);
                // Re-resolves the server and rebinds deviceStateNotify under the same tag.
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String string) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + string);
                if (sensorServer != null) {
                    // Inside the anonymous observer, this would be the observer, so the outer
                    // fragment's hashCode is used to match the tag bound in initCanBus.
                    sensorServer.unBindDeviceObserver(String.valueOf(EncoderDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }
                updateDeviceConnectionState(false);
            }
        });

        encoderDeviceNameCl = mView.findViewById(R.id.encoder_device_name_cl);
        encoderDeviceConnectState = mView.findViewById(R.id.encoder_device_connect_state);
        encoderDeviceImage = mView.findViewById(R.id.encoder_device_image);
        encoderDeviceName = mView.findViewById(R.id.encoder_device_name);
        encoderDeviceArrow = mView.findViewById(R.id.encoder_device_arrow);
        encoderDeviceData = mView.findViewById(R.id.encoder_device_data);
        // Name row, image, name text, arrow and data area share onClick, which dispatches on view
        // ID.
        encoderDeviceNameCl.setOnClickListener(this);
        encoderDeviceImage.setOnClickListener(this);
        encoderDeviceName.setOnClickListener(this);
        encoderDeviceArrow.setOnClickListener(this);
        encoderDeviceData.setOnClickListener(this);

        encoderDeviceMode = mView.findViewById(R.id.encoder_device_mode);
        encoderDeviceAddress = mView.findViewById(R.id.encoder_device_address);

        bntSaveConfig = mView.findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);

        encoderDeviceSerialTip = mView.findViewById(R.id.encoder_device_serial_tip);
        encoderDeviceSerial = mView.findViewById(R.id.encoder_device_serial);
        encoderDeviceBaudreateTip = mView.findViewById(R.id.encoder_device_baudreate_tip);
        encoderDeviceBaudreate = mView.findViewById(R.id.encoder_device_baudreate);
        encoderDeviceModeTip = mView.findViewById(R.id.encoder_device_mode_tip);

        encoderDeviceTcpPort = mView.findViewById(R.id.encoder_device_tcp_port);
        encoderDeviceTcpAddress = mView.findViewById(R.id.encoder_device_tcp_address);
        sptrans_serialtype = mView.findViewById(R.id.sp_trans_serialtype);

        encoderDeviceTip = mView.findViewById(R.id.encoder_device_tip);

        encoderDeviceType = mView.findViewById(R.id.encoder_device_connect_type);
        // Spinner positions are passed to DeviceTransEnum.fromInt, and initData selects
        // trans.getType(), so array order must match the enum's int values.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);
        encoderDeviceType.setAdapter(transAdapter);
        encoderDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    // Closed transport: every connection widget and the tip are hidden, and save
                    // is allowed.
                    case CLOSE:
                        encoderDeviceSerialTip.setVisibility(View.GONE);
                        encoderDeviceBaudreateTip.setVisibility(View.GONE);
                        encoderDeviceModeTip.setVisibility(View.GONE);
                        encoderDeviceSerial.setVisibility(View.GONE);
                        encoderDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        encoderDeviceTcpPort.setVisibility(View.GONE);
                        encoderDeviceTcpAddress.setVisibility(View.GONE);
                        encoderDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    // Serial: the shared labels read as port and baud rate; adapters are built
                    // only the first time, while the saved selections are reapplied on every
                    // switch.
                    case SerialPort:
                        encoderDeviceSerialTip.setVisibility(View.VISIBLE);
                        encoderDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        encoderDeviceModeTip.setVisibility(View.VISIBLE);
                        encoderDeviceSerialTip.setText("串口号：");
                        encoderDeviceBaudreateTip.setText("波特率：");

                        encoderDeviceSerial.setVisibility(View.VISIBLE);
                        encoderDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        encoderDeviceTcpPort.setVisibility(View.GONE);
                        encoderDeviceTcpAddress.setVisibility(View.GONE);
                        encoderDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    // TCP server reuses the serial labels as address and port and shows the two
                    // text fields, filled from the stored encoder connection.
                    case TCPSERVER:
                        encoderDeviceSerialTip.setVisibility(View.VISIBLE);
                        encoderDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        encoderDeviceModeTip.setVisibility(View.GONE);

                        encoderDeviceSerialTip.setText("地址：");
                        encoderDeviceBaudreateTip.setText("端口：");
                        encoderDeviceSerial.setVisibility(View.GONE);
                        encoderDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        encoderDeviceTcpPort.setVisibility(View.VISIBLE);
                        encoderDeviceTcpAddress.setVisibility(View.VISIBLE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    // Same layout and fill as TCPSERVER, but tracked by its own init flag.
                    case TCP:
                        encoderDeviceSerialTip.setVisibility(View.VISIBLE);
                        encoderDeviceModeTip.setVisibility(View.GONE);

                        encoderDeviceBaudreateTip.setVisibility(View.VISIBLE);

                        encoderDeviceSerialTip.setText("地址：");
                        encoderDeviceBaudreateTip.setText("端口：");
                        sptrans_serialtype.setVisibility(View.GONE);
                        encoderDeviceSerial.setVisibility(View.GONE);
                        encoderDeviceBaudreate.setVisibility(View.GONE);
                        encoderDeviceTcpPort.setVisibility(View.VISIBLE);
                        encoderDeviceTcpAddress.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    // CAN has no fields of its own; initCanData shows the CAN channel state or its
                    // connection in the tip.
                    case CAN:
                        encoderDeviceSerialTip.setVisibility(View.GONE);
                        encoderDeviceBaudreateTip.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        encoderDeviceSerial.setVisibility(View.GONE);
                        encoderDeviceBaudreate.setVisibility(View.GONE);
                        encoderDeviceTcpPort.setVisibility(View.GONE);
                        encoderDeviceTcpAddress.setVisibility(View.GONE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        isValid = true;
                        break;
                    // A transport without a case shows an unsupported message and sets isValid
                    // false, which blocks saving.
                    default:
                        encoderDeviceTip.setVisibility(View.VISIBLE);
                        encoderDeviceTip.setText("该驱动不支持此通讯方式");
                        encoderDeviceSerialTip.setVisibility(View.GONE);
                        encoderDeviceBaudreateTip.setVisibility(View.GONE);
                        encoderDeviceModeTip.setVisibility(View.GONE);
                        encoderDeviceSerial.setVisibility(View.GONE);
                        encoderDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        encoderDeviceTcpPort.setVisibility(View.GONE);
                        encoderDeviceTcpAddress.setVisibility(View.GONE);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Only marks CAN as set up; there are no CAN adapters to build.
     */
    private void initCan() {
        this.isInflatedCan = true;
    }

    /**
     * Shows a prompt to open the CAN driver while the CAN transport is CLOSE, otherwise the CAN
     * channel's connection text.
     */
    private void initCanData() {
        encoderDeviceTip.setVisibility(View.VISIBLE);
        DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
        if (canTrans == DeviceTransEnum.CLOSE) {
            encoderDeviceTip.setText("请先打开CAN驱动,否则无法打开");
        } else {
            DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
            Log.i("xxxDGSDGSDG", connection.toString());
            encoderDeviceTip.setText(connection.toString());
        }
    }

    /**
     * Reads the shared encoder connection with device as the IP and baudrate as the port; a stored
     * port 8080 appears as "8080".
     */
    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        encoderDeviceTcpAddress.setText(connection.getDevice());
        encoderDeviceTcpPort.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initTcpServer() {
        isInflatedTCPServer = true;
    }

    private void initTcp() {
        isInflatedTCP = true;
    }


    /**
     * Builds the adapters for serial port, baud rate and serial type from the utility lists.
     */
    private void initSerial() {
        isInflatedSerial = true;

        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, devices);
        encoderDeviceSerial.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, baudrates);
        encoderDeviceBaudreate.setAdapter(baudrateAdapter);

        // Supplies the serial-type spinner's entries; the selected index is what save stores as
        // the connection type.
        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);
    }


    /**
     * Restores the saved serial selections by matching stored values against the current lists.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        int type = connection.getType();
        sptrans_serialtype.setSelectedIndex(type);

        String device = connection.getDevice();

        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        // The first matching port name wins; if the saved name is absent from the list, index 0
        // stays selected.
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }

        encoderDeviceSerial.setSelectedIndex(deviceIndex);

        // The stored int is compared as text, so baud 9600 must appear as "9600"; no match falls
        // back to index 0.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        encoderDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View v) {
        // Save runs only when isValid is true and the device address is non-empty; each transport
        // then checks its own inputs before writing.
        if (v.getId() == R.id.btn_save_encoder_device) {
            if (isValid == false) {
                ToastUtil.showMsg("通讯地址无效无法保存");
                return;
            }
            String address = encoderDeviceAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showMsg("地址不能为空");
                return;
            }

            // The transport comes from the spinner's current index, not the last value passed to
            // the listener.
            int select = encoderDeviceType.getSelectedIndex();
            DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
            switch (trans) {
                // Nothing but the transport itself is written for CLOSE, after the switch.
                case CLOSE:
                    isValid = true;
                    ToastUtil.showMsg("已关闭");
                    break;
                case SerialPort:
                    // Port and baud rate are taken from the spinners' displayed text.
                    String serialName = encoderDeviceSerial.getText().toString();
                    String serialBaudrate = encoderDeviceBaudreate.getText().toString();
                    int serialtype = sptrans_serialtype.getSelectedIndex();
                    if (TextUtils.isEmpty(serialName)) {
                        ToastUtil.showMsg("串口内容不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(serialBaudrate)) {
                        ToastUtil.showMsg("端口内容不能为空");
                        return;
                    }
                    int baudrate = Integer.parseInt(serialBaudrate);
                    // The port/baud pair is encoded into an endpoint key; if the SSM node reports
                    // it occupied for ENCODER, nothing is saved.
                    String idx = Generator.encodeAddress(serialName, baudrate);
                    boolean isOccuption = CanBus.Instance().getSsm().isOccuption(idx, "ENCODER");
                    if (isOccuption) {
                        ToastUtil.showMsg("当前通讯被占用");
                        return;
                    }
                    int active = encoderDeviceMode.getSelectedIndex();
                    // Stores model, connection, address and mode; the transport is written after
                    // the switch.
                    ConfigUtil.getInstance().setEncoderType(encoderDeviceNameType);
                    ConfigUtil.getInstance().setEncoderSerial(serialName, baudrate, serialtype);
                    ConfigUtil.getInstance().setEncoderAddress(address);
                    ConfigUtil.getInstance().setEncoderActive(active);
                    ToastUtil.showMsg("保存成功!");
                    break;
                // Both TCP modes share validation and storage; only the stored DeviceTransEnum
                // differs.
                case TCPSERVER:
                case TCP:
                    String ip = encoderDeviceTcpAddress.getText().toString();
                    String port = encoderDeviceTcpPort.getText().toString();
                    if (TextUtils.isEmpty(ip)) {
                        ToastUtil.showMsg("IP内容不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(port)) {
                        ToastUtil.showMsg("端口内容不能为空");
                        return;
                    }

                    if (TextUtils.isEmpty(address)) {
                        ToastUtil.showMsg("设备地址不能为空");
                        return;
                    }
                    // A non-numeric port such as "abc" shows an invalid-port toast instead of
                    // throwing.
                    int port2;
                    try {
                        port2 = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("端口内容无效");
                        return;
                    }
                    // Same occupancy check as the serial branch, keyed by IP and port.
                    String idx1 = Generator.encodeAddress(ip, port2);
                    boolean isOccuption1 = CanBus.Instance().getSsm().isOccuption(idx1, "ENCODER");
                    if (isOccuption1) {
                        ToastUtil.showMsg("当前通讯被占用");
                        return;
                    }

                    int active1 = encoderDeviceMode.getSelectedIndex();

                    int serialtype1 = sptrans_serialtype.getSelectedIndex();
                    ConfigUtil.getInstance().setEncoderActive(active1);

                    ConfigUtil.getInstance().setEncoderType(encoderDeviceNameType);
                    // IP goes into the device slot and the port into the baudrate slot, the layout
                    // initTcpData reads back.
                    ConfigUtil.getInstance().setEncoderSerial(ip, port2, serialtype1);
                    ConfigUtil.getInstance().setEncoderAddress(address);
                    ToastUtil.showMsg("保存成功");
                    break;
                // CAN reuses the CAN channel's own connection for the encoder; this branch writes
                // only the encoder connection, not model, address or mode.
                case CAN:
                    int serialtype2 = sptrans_serialtype.getSelectedIndex();
                    DeviceTransEnum canTrans = ConfigUtil.getInstance().getCanTrans();
                    if (canTrans == DeviceTransEnum.CLOSE) {
                        ToastUtil.showMsg("请先打开CAN通道");
                        return;
                    }
                    DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
                    String idx2 = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
                    boolean isOccuption2 = CanBus.Instance().getSsm().isOccuption(idx2, "ENCODER");
                    if (isOccuption2) {
                        ToastUtil.showMsg("当前通讯被占用");
                        return;
                    }
                    ConfigUtil.getInstance().setEncoderSerial(can.getDevice(), can.getBaudrate(), serialtype2);
                    ToastUtil.showMsg("保存成功!");
                    break;
                default:
                    break;
            }
            // Reached only when no check returned early, so the server is rebuilt only after a
            // completed save; the default case also lands here.
            ConfigUtil.getInstance().setEncoderTrans(trans);
            // 通讯配置改变后重新初始化编码器服务
            CanBus.Instance().getSsm().initEncoderServer();
        }

        // Any part of the name row opens the model picker.
        if (v.getId() == R.id.encoder_device_name_cl || v.getId() == R.id.encoder_device_image || v.getId() == R.id.encoder_device_name || v.getId() == R.id.encoder_device_arrow) {
            // 设备列表
            if (deviceNameArray.length > 1) {
                showImageTextPopupWindow(deviceNameArray, deviceImageArray, encoderDeviceNameCl);
            }
        }

        // Binds a stream observer under a fixed tag each time the data area is clicked, then opens
        // the dialog.
        if (v.getId() == R.id.encoder_device_data) {
            if (device != null) {
                device.bindDeviceObserver("EncoderDeviceFragment", new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                        // Forwards at most one sample per second: with the last at 5000 ms, a
                        // sample at 5800 is dropped and one at 6001 is sent.
                        if (System.currentTimeMillis() - recvRTransduer > 1000) {
                            // 使用 Message Handler来更新ui界面
                            Message message = Message.obtain();
                            message.what = STREAM;
                            message.obj = deviceStream.getWrapper();
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });
                // The isAdded check keeps a second click from showing the same dialog instance
                // again.
                if (!slideDialogDataFragment.isAdded()) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "encoder_device_data");
                }
            } else {
                ToastUtil.showMsg("驱动未连接");
            }
        }

    }

    /**
     * Drop-down list of model names and images under clickView; picking a row changes the shown
     * model.
     */
    private void showImageTextPopupWindow(String[] texts, int[] imageResIds, View clickView) {
        // Step 1: Create the ListView and Adapter
        ListView listView = new ListView(this.getContext());
        PopupListAdapter adapter = new PopupListAdapter(this.getContext(), texts, imageResIds);
        listView.setAdapter(adapter);

        // Step 2: Create the PopupWindow
        PopupWindow popupWindow = new PopupWindow(listView, clickView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_color)));
        // The vertical offset of -50 pulls the list up to overlap the row's bottom.
        popupWindow.showAsDropDown(clickView, 0, -50);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the displayed model changes; it is persisted when the save button stores
                // encoderDeviceNameType.
                encoderDeviceNameType = position;
                setEncoderDeviceType(encoderDeviceNameType);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows name and picture for a model index that must be valid in both arrays.
     */
    private void setEncoderDeviceType(int encoderDeviceTypeName) {
        encoderDeviceName.setText(deviceNameArray[encoderDeviceTypeName]);
        encoderDeviceImage.setBackgroundResource(deviceImageArray[encoderDeviceTypeName]);
    }


    /**
     * Message code for state changes; distinct from STREAM (0).
     */
    private static final int ENCODER = 0x11;
    /**
     * State callbacks are not assumed to run on the UI thread, so each is converted to
     * DeviceStateEnum and posted to mHandler.
     */
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState deviceState) {
            super.deviceStateNotify(deviceState);
            Log.i(TAG, "deviceStateNotify: " + deviceState.getMsg());
            DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(deviceState.getType());
            Message message = Message.obtain();
            message.what = ENCODER;
            message.obj = deviceStateEnum;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with no Looper, so it runs on the looper of the thread that builds the fragment,
     * where views are updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ENCODER) {
                DeviceStateEnum deviceStateEnum = (DeviceStateEnum) msg.obj;
                // Only OPEN and RECV show green; CLOSE, FAIL, DISCONNECT and CONNECT all show red.
                switch (deviceStateEnum) {
                    case OPEN:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case CLOSE:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;

                    case FAIL:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case DISCONNECT:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case CONNECT:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;

                    case RECV:
                        encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // RECV makes the dot blink: green now, grey 50 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                encoderDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;
                }
            }

            if (msg.what == STREAM) {
                Wrapper wrapper = (Wrapper) msg.obj;
                if (wrapper != null) {
                    // When NTP reports 0, the local clock is used for the timestamp instead.
                    String date = format.format(NTP.currentTimeMillis() == 0 ? new Date().getTime() : NTP.currentTimeMillis()) + "\r\n";
                    SpannableStringBuilder text = new SpannableStringBuilder(date);
                    // The timestamp line is colored red; the data line that follows stays plain.
                    text.setSpan(new ForegroundColorSpan(Color.RED), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String data = wrapper.toString() + "\r\n";

                    // Passes the colored timestamp and the wrapper's text to the dialog.
                    slideDialogDataFragment.setData(text, data);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Restores the state subscription removed in onStop, under the same hashCode tag; skipped
        // when no server is known.
        if (sensorServer != null) {
            sensorServer.bindDeviceObserver(String.valueOf(this.hashCode()), deviceStateNotify);
        }
    }

    @Override
    public void onDestroyView() {
        // The node observers bound in initView are released with the view.
        CanBus.Instance().getSsm().unBindComponentObserver(String.valueOf(hashCode()));
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: 取消绑定");
        super.onStop();
        // 清除绑定事件
        if (sensorServer != null) {
            // Drops the state subscription while stopped; onStart binds it again.
            sensorServer.unBindDeviceObserver(String.valueOf(this.hashCode()));
        }
    }
}
