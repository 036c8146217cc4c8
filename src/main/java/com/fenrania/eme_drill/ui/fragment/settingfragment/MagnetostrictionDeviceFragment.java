/*
 * Settings screen for the magnetostriction sensor. The user picks a transport (closed, serial
 * port, TCP server or TCP), edits its parameters and saves them through ConfigUtil, which then
 * restarts the sensor server. A status dot and a live data dialog show the device on the CAN bus.
 * onCreateView runs initView, which wires the bus observers and widgets, then initData, which
 * replays the saved transport through the spinner listener. Bus callbacks never touch views
 * directly; they post Messages to mHandler, which recolours the dot or appends a frame to the
 * slide dialog.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.RightSlideDialogDataFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class MagnetostrictionDeviceFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Sets the summary text from the application resources, so BaseApp.activity must already be
     * set when the fragment is constructed.
     */
    public  MagnetostrictionDeviceFragment() {
                _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.magnetostriction_sensor_setting);
        }

    private final static String TAG = "MagnetostrictionDeviceFragment";
    /**
     * Host activity captured in onAttach and used as the Context for every spinner adapter, so the
     * adapters built in initView and initSerial rely on onAttach having run first.
     */
    private Activity mActivity;


    private View magnetostrictionDeviceConnectState;
    private LinearLayout magnetostrictionDeviceData;
    private NiceSpinner magnetostrictionDeviceConnectType;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView magnetostrictionDeviceSerialTip;
    private TextView magnetostrictionDeviceBaudreateTip;
    private NiceSpinner magnetostrictionDeviceSerial;
    private NiceSpinner magnetostrictionDeviceBaudreate;
    private EditText magnetostrictionDevicePort;
    private EditText magnetostrictionDeviceAddress;
    private NiceSpinner sptrans_serialtype;
    private TextView magnetostrictionDeviceModeTip;
    private TextView magnetostrictionDeviceTip;
    private Button btnSaveMagnetostrictionDevice;
    private boolean isInflatedSerial;//是否已经获取过串口了，无论成功与否，只获取一次
    private boolean isInflatedTCPServer;//是否已经获取过TCPServer了，无论成功与否，只获取一次
    private boolean isInflatedTCP;//是否已经获取过TCP了，无论成功与否，只获取一次
    /**
     * True when the selected transport is one of the four handled cases. The spinner listener sets
     * it and save checks it first, so an unmapped selection never reaches the config write.
     */
    private boolean isValid;


    /**
     * Message codes for mHandler: STREAM carries a Wrapper frame for the data dialog, and
     * MAGNETOSTRICTION carries a DeviceStateEnum for the status dot.
     */
    private static final int STREAM = 0x0000;
    private static final int MAGNETOSTRICTION = 0x0022;
    /**
     * Device handle requested from the SSM node in initView; when it is null, tapping the data row
     * shows a toast instead of opening the dialog.
     */
    private SensorDevice device;
    /**
     * Time of the last frame forwarded to the dialog, used to pass at most one frame per second.
     * It starts at construction time, so frames in the first second after the fragment is created
     * are dropped.
     */
    private long  recvRTransduer=System.currentTimeMillis();
    private RightSlideDialogDataFragment slideDialogDataFragment;
    private SimpleDateFormat format;
    /**
     * Server component found by initCanBus. It is kept so onStop and the unregister callback can
     * unbind the state observer, and it is set to null when a component unregisters.
     */
    private SensorServer sensorServer;


    //设备状态监听
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState sensorState) {
            super.deviceStateNotify(sensorState);
            Log.i(TAG, "deviceStateNotify: " + sensorState.getMsg());
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(sensorState.getType());
            Message message = Message.obtain();
            message.what = MAGNETOSTRICTION;
            message.obj = deviceState;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Single dispatcher for both message codes. The two ifs test different what values, so each
     * message runs at most one branch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MAGNETOSTRICTION) {
                DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;

                // DISCONNECT, CONNECT and FAIL show red, OPEN shows green, and RECV flashes green;
                // any other state leaves the dot as it is.
                switch (deviceState) {
                    case DISCONNECT:
                    case CONNECT:
                    case FAIL:
                        magnetostrictionDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case OPEN:
                        magnetostrictionDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case RECV:
                        magnetostrictionDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // 短暂亮绿后恢复为灰色，表示收到一帧数据
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                magnetostrictionDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;

                }

            }

            if (msg.what==STREAM)
            {
                Wrapper content = (Wrapper) msg.obj;
                if (content != null) {
                    // Each frame becomes a red timestamp line followed by the Wrapper's text; a
                    // null obj is ignored.
                    String tip = format.format(new Date(System.currentTimeMillis())) + "\r\n";
                    SpannableStringBuilder messagestr = new SpannableStringBuilder(tip);
                    messagestr.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置span跨度（起始，结束，样式）
                    String values = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(messagestr, values);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
                // The cast needs an Activity because the adapters below use it as their context; a
                // host Context that is not an Activity would throw here.
                mActivity = (Activity) context;
                super.onAttach(context);
        }


    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }



    protected int getLayoutId() {
                return R.layout.fragment_electric_device;
        }


    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
                // initView must run before initData, because initData calls the
                // typeSelectedListener that initView creates; in the other order that field would
                // still be null.
                View view = inflater.inflate(getLayoutId(), container, false);
                initView(view);
                initData();
                return view;
        }



    /**
     * Looks up the SSM node, the "SSM_MAGNETOSTRICTION" server and its "MAGNETOSTRICTION" device
     * in that order, stopping with a log at the first null. Only when all three exist does it push
     * the current state to the dot and bind deviceStateNotify. It runs from initView, onStart and
     * each componentRegister, always with the same key. Any exception is logged and swallowed, so
     * a missing bus leaves the screen usable.
     */
    private void initCanBus() {
        try {
            SsmNode ssmNode = CanBus.Instance().getSsm();
            if (ssmNode == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }
            sensorServer = ssmNode.get("SSM_MAGNETOSTRICTION");
            if (sensorServer == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }
            SensorDevice sensorDevice1 = sensorServer.getDevice("MAGNETOSTRICTION");
            if (sensorDevice1 == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }
            handleSensorDeviceState(sensorDevice1);
            // hashCode key, the same string that onStop and componentUnRegister use to unbind.
            String deviceKey = String.valueOf(MagnetostrictionDeviceFragment.this.hashCode());
            sensorServer.bindDeviceObserver(deviceKey, deviceStateNotify);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }

    }
    /**
     * Seeds the dot with the device's current state when binding. It goes through mHandler like
     * live notifications, so both paths share one switch; a null state leaves the dot unchanged.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState state = device.getState();
        if (state == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }
        DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
        Message message = Message.obtain();
        message.what = MAGNETOSTRICTION;
        message.obj = deviceState;
        mHandler.sendMessage(message);
    }

    /**
     * Sets the dot directly, without mHandler, so it must be called on the UI thread; the null
     * check covers calls made before initView has found the view.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (magnetostrictionDeviceConnectState != null) {
            magnetostrictionDeviceConnectState.setBackgroundResource(
                    isConnected ? R.drawable.device_connect_state_green_point_bg : R.drawable.device_connect_state_red_point_bg
            );
        }
    }




    /**
     * Builds the dialog and the timestamp format, requests the device and resets the three setup
     * flags so each transport's widgets are filled once per view. It binds the bus observers
     * before any view is looked up.
     */
    private void initView(View view) {
        this.slideDialogDataFragment=new RightSlideDialogDataFragment();
        this.format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

        // Separate handle from the server lookup in initCanBus; only the data dialog uses it, to
        // subscribe to frames.
        this.device= CanBus.Instance().getSsm().reqDevice("MAGNETOSTRICTION");
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        // Runs before the dot view is found. This works because the state is posted to mHandler,
        // and that message is handled only after initView returns on the main thread.
        initCanBus();
        String nodeKey = String.valueOf(MagnetostrictionDeviceFragment.this.hashCode());
        // When any component registers, initCanBus is retried so the dot and observer come up once
        // the server appears. When one unregisters, the observer is unbound, sensorServer is
        // cleared and the dot turns red. Neither callback filters by node or component name.
        CanBus.Instance().getSsm().bindComponentObserver(nodeKey, new NodeObserver() {
            @Override
            public void componentRegister(String nodeName, String componentName) {
                Log.i(TAG, "Component registered - Node: " + nodeName + ", Component: " + componentName);
                initCanBus();
            }
            @Override
            public void componentUnRegister(String nodeName, String componentName) {
                Log.i(TAG, "Component unregistered - Node: " + nodeName + ", Component: " + componentName);
                if (sensorServer != null) {
                    sensorServer.unBindDeviceObserver(String.valueOf(MagnetostrictionDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }
                updateDeviceConnectionState(false);
            }

        });

        // This subject observer only logs each device state with its key; deviceStateNotify drives
        // the dot.
        CanBus.Instance().getSsm().bindSubject(nodeKey, new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                super.notifyDeviceState(state);
                Log.i(TAG, "notifyDeviceState: " + state.getDeviceKey() + "--------" + state.getMsg());
            }
        });

        this.magnetostrictionDeviceConnectState= view.findViewById(R.id.magnetostriction_device_connect_state);
        this.magnetostrictionDeviceData= view.findViewById(R.id.magnetostriction_device_data);
        this.magnetostrictionDeviceData.setOnClickListener(this);
        this.magnetostrictionDeviceConnectType= (NiceSpinner) view.findViewById(R.id.magnetostriction_device_connect_type);
        this.magnetostrictionDeviceTip= (TextView) view.findViewById(R.id.magnetostriction_device_tip);
        this.magnetostrictionDeviceSerialTip= (TextView) view.findViewById(R.id.magnetostriction_device_serial_tip);
        this.magnetostrictionDeviceBaudreateTip= (TextView) view.findViewById(R.id.magnetostriction_device_baudreate_tip);

        this.magnetostrictionDeviceModeTip= (TextView) view.findViewById(R.id.magnetostriction_device_mode_tip);
        this.sptrans_serialtype= (NiceSpinner) view.findViewById(R.id.sp_trans_serialtype);//串口类型
        this.magnetostrictionDeviceSerial= (NiceSpinner) view.findViewById(R.id.magnetostriction_device_serial);
        this.magnetostrictionDeviceBaudreate= (NiceSpinner) view.findViewById(R.id.magnetostriction_device_baudreate);
        this.magnetostrictionDevicePort= (EditText) view.findViewById(R.id.magnetostriction_device_port);
        this.magnetostrictionDeviceAddress= (EditText) view.findViewById(R.id.magnetostriction_device_address);
        this.btnSaveMagnetostrictionDevice= (Button) view.findViewById(R.id.btn_save_magnetostriction_device);
        // Spinner positions follow the DeviceTransEnum.toArray order. The listener and save both
        // turn the position back into a value with fromInt, so the two must stay aligned.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> netArray = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_1, trans);
        magnetostrictionDeviceConnectType.setAdapter(netArray);
        magnetostrictionDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch shows only that transport's widgets. Serial uses the two tip labels
                // for port and baud rate, while TCP server and TCP relabel them as address and
                // port and show the EditTexts. Each branch fills its widgets once through its
                // isInflated flag, then reloads the saved values on every selection, so switching
                // back discards unsaved edits.
                DeviceTransEnum transType = DeviceTransEnum.fromInt(position);
                switch (transType) {
                    case CLOSE://关闭
                        magnetostrictionDeviceSerialTip.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreateTip.setVisibility(View.GONE);
                        magnetostrictionDeviceModeTip.setVisibility(View.GONE);
                        magnetostrictionDeviceSerial.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreate.setVisibility(View.GONE);
                        magnetostrictionDevicePort.setVisibility(View.GONE);
                        magnetostrictionDeviceAddress.setVisibility(View.GONE);
                        magnetostrictionDeviceTip.setVisibility(View.GONE);
                        // Closing needs no parameters, so it still counts as a valid choice to
                        // save.
                        isValid = true;
                        break;
                    case SerialPort://串口
                        magnetostrictionDeviceSerialTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceModeTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceSerialTip.setText("串口号：");
                        magnetostrictionDeviceBaudreateTip.setText("波特率：");
                        magnetostrictionDeviceSerial.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        magnetostrictionDevicePort.setVisibility(View.GONE);
                        magnetostrictionDeviceAddress.setVisibility(View.GONE);
                        magnetostrictionDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedSerial) initSerial();
                        initSerialData();
                        isValid = true;
                        break;
                    case TCPSERVER://TCPServer
                        magnetostrictionDeviceSerialTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceModeTip.setVisibility(View.GONE);
                        magnetostrictionDeviceSerialTip.setText("地址：");
                        magnetostrictionDeviceBaudreateTip.setText("端口：");
                        magnetostrictionDeviceSerial.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        magnetostrictionDevicePort.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceAddress.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCPServer) initTcpServer();
                        initTcpData();
                        isValid = true;
                        break;
                    case TCP://TCP
                        magnetostrictionDeviceSerialTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceModeTip.setVisibility(View.GONE);
                        magnetostrictionDeviceSerialTip.setText("地址：");
                        magnetostrictionDeviceBaudreateTip.setText("端口：");
                        magnetostrictionDeviceSerial.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        magnetostrictionDevicePort.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceAddress.setVisibility(View.VISIBLE);
                        magnetostrictionDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCP) initTcp();
                        initTcpData();
                        isValid = true;
                        break;
                    // Any position that fromInt does not map to the four cases shows the tip and
                    // blocks saving.
                    default://无效选项
                        magnetostrictionDeviceSerialTip.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreateTip.setVisibility(View.GONE);
                        magnetostrictionDeviceModeTip.setVisibility(View.GONE);
                        magnetostrictionDeviceSerial.setVisibility(View.GONE);
                        magnetostrictionDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        magnetostrictionDevicePort.setVisibility(View.GONE);
                        magnetostrictionDeviceAddress.setVisibility(View.GONE);
                        magnetostrictionDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveMagnetostrictionDevice.setOnClickListener(this);
    }

    /**
     * Selects the saved transport and calls the listener directly with its index, so the matching
     * fields show and load their saved values. The listener uses only the position, so null is
     * passed for parent and view.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getMagnetostrictionTrans();
        magnetostrictionDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }


    /**
     * The TCP server fields are plain EditTexts with no list to fill, so setup only records that
     * it ran.
     */
    private void initTcpServer() {
        isInflatedTCPServer = true;

    }


    /**
     * Same as the TCP server case: there are no lists, so only the flag is set.
     */
    private void initTcp() {
        isInflatedTCP = true;

    }

    /**
     * Fills the port, baud rate and serial type spinners from SerialDeviceUtil and
     * SerialTypeDeviceUtil. The flag is set first, so the listener calls this only once per view.
     */
    private void initSerial() {
        isInflatedSerial = true;
        String[] device = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> devicearray = new ArrayAdapter<>(mActivity,android.R.layout.simple_list_item_1, device);
        magnetostrictionDeviceSerial.setAdapter(devicearray);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudratearray = new ArrayAdapter<>(mActivity,android.R.layout.simple_list_item_1, baudrate);
        magnetostrictionDeviceBaudreate.setAdapter(baudratearray);
        String[] serialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypearr = new ArrayAdapter<>(mActivity,android.R.layout.simple_list_item_1, serialtype);
        sptrans_serialtype.setAdapter(serialtypearr);
    }

    /**
     * Restores the saved serial settings. The type is used directly as an index, while the device
     * and baud rate are matched by string against the same lists initSerial loaded. A saved value
     * missing from its list falls back to index 0. For example, a saved baud rate of 9600 becomes
     * "9600" and selects the equal entry, or the first entry if none is equal.
     */
    private void initSerialData() {
        DeviceConnection serialConnection = ConfigUtil.getInstance().getMagnetostrictionSerial();

        int devicestype = serialConnection.getType();
        sptrans_serialtype.setSelectedIndex(devicestype);

        String device = serialConnection.getDevice();
        int deviceSelection = 0;
        String[] devices = SerialDeviceUtil.getDevice();
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                deviceSelection = i;
                break;
            }
        }
        magnetostrictionDeviceSerial.setSelectedIndex(deviceSelection);

        String baudrate = String.valueOf(serialConnection.getBaudrate());

        int baudrateSelection = 0;
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                baudrateSelection = i;
                break;
            }
        }
        magnetostrictionDeviceBaudreate.setSelectedIndex(baudrateSelection);
    }

    /**
     * Both TCP modes read the same stored connection as serial mode, showing its device string as
     * the address and its baud rate as the port. Save stores the IP and port in those same slots
     * through setMagnetostrictionSerial.
     */
    private void initTcpData() {
        DeviceConnection serialConnection = ConfigUtil.getInstance().getMagnetostrictionSerial();
        magnetostrictionDeviceAddress.setText(serialConnection.getDevice());
        magnetostrictionDevicePort.setText(String.valueOf(serialConnection.getBaudrate()));
    }

    /**
     * Rebinds the state observer each time the fragment starts, pairing with the unbind in onStop.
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
     * Only the state observer is unbound here. The component and subject observers stay bound
     * until onDestroyView, so a component registering while the fragment is stopped still runs
     * initCanBus.
     */
    @Override
    public void onStop() {
                Log.i(TAG, "onStop: 取消绑定");
                super.onStop();
                if(sensorServer!=null)
                        sensorServer.unBindDeviceObserver(String.valueOf(hashCode()));
        }

    @Override
        public void onClick(View v) {


                if (v.getId() == R.id.magnetostriction_device_data) {
                        if(device!=null) {
                                // Binds the stream observer under a fixed key, the same on every
                                // tap. A frame is forwarded only if more than 1000 ms have passed
                                // since the last forwarded one. For example, with the last forward
                                // at t=0, frames at 400 ms and 900 ms are dropped, and one at 1200
                                // ms is forwarded and resets the clock.
                                device.bindDeviceObserver("MagnetostrictionDeviceFragment", new SensorDeviceObserver() {
                                        @Override
                                        public void deviceStreamNotify(SensorDeviceStream sensorStream) {
                                                if((System.currentTimeMillis()-recvRTransduer)>1000)
                                                {
                                                        Message message=Message.obtain();
                                                        message.what=STREAM;
                                                        message.obj=sensorStream.getWrapper();
                                                        mHandler.sendMessage(message);
                                                        recvRTransduer=System.currentTimeMillis();
                                                }
                                        }
                                });

                                // The isAdded check keeps a second tap from showing the dialog
                                // again while it is open.
                                if(!slideDialogDataFragment.isAdded())
                                slideDialogDataFragment.show(getChildFragmentManager(), "magnetostriction_device_data");
                        }
                        else{
                                ToastUtil.showMsg("驱动未连接");
                        }

                }

                // Save runs in this order: the isValid gate, the field checks for the chosen
                // transport, the address occupancy check, the connection write, then the transport
                // write and server restart. Any early return skips the last two steps. A
                // non-numeric baud rate or port makes parseInt throw; the catch only prints the
                // stack trace, so nothing is saved and no toast appears.
                if (v.getId() == R.id.btn_save_magnetostriction_device) {
                        try {
                                if (!isValid) {
                                        ToastUtil.showMsg("通讯地址无效无法保存");
                                        return;
                                }

                                int select = magnetostrictionDeviceConnectType.getSelectedIndex();
                                DeviceTransEnum transEnum = DeviceTransEnum.fromInt(select);
                                switch (transEnum) {
                                        // Closing writes no connection but still goes on to store
                                        // the CLOSE transport and restart the server.
                                        case CLOSE://关闭

                                                isValid = true;
                                                ToastUtil.showMsg("已关闭");
                                                break;
                                        case SerialPort://串口
                                                String serial = magnetostrictionDeviceSerial.getText().toString();
                                                String baudreate = magnetostrictionDeviceBaudreate.getText().toString();
                                                int type = sptrans_serialtype.getSelectedIndex();
                                                if (TextUtils.isEmpty(serial)) {
                                                        ToastUtil.showMsg("串口内容不能为空");
                                                        return;
                                                }
                                                if (TextUtils.isEmpty(baudreate)) {
                                                        ToastUtil.showMsg("端口内容不能为空");
                                                        return;
                                                }

                                                int baudrate = Integer.parseInt(baudreate);
                                                // The address is encoded from the port name and baud
                                                // rate and passed to isOccuption with this sensor's
                                                // key. If it reports the address as occupied, save
                                                // stops before anything is written.
                                                String address= Generator.encodeAddress(serial,baudrate);
                                                boolean isOccuption=CanBus.Instance().getSsm().isOccuption(address,"MAGNETOSTRICTION");
                                                if(isOccuption) {
                                                        ToastUtil.showMsg("当前通讯被占用");
                                                        return;
                                                }


                                                ConfigUtil.getInstance().setMagnetostrictionSerial(serial, Integer.parseInt(baudreate),type);
                                                ToastUtil.showMsg("保存成功！");
                                                break;
                                        case TCPSERVER://TCPServer
                                        case TCP://TCP
                                                final String magnetostrictionip = magnetostrictionDeviceAddress.getText().toString();
                                                final String magnetostrictionport = magnetostrictionDevicePort.getText().toString();
                                                // The serial type index is stored with the IP and
                                                // port as well, read from the serial type spinner
                                                // even though that spinner is hidden in these modes.
                                                final int type1 = sptrans_serialtype.getSelectedIndex();
                                                if (TextUtils.isEmpty(magnetostrictionip)) {
                                                        ToastUtil.showMsg("IP内容不能为空");
                                                        return;
                                                }
                                                if (TextUtils.isEmpty(magnetostrictionport)) {
                                                        ToastUtil.showMsg("端口内容不能为空");
                                                        return;
                                                }

                                                int baudrate1 = Integer.parseInt(magnetostrictionport);
                                                // The same occupancy check as serial mode, with the
                                                // address encoded from the IP and the numeric port.
                                                String address1= Generator.encodeAddress(magnetostrictionip,baudrate1);
                                                boolean isOccuption1=CanBus.Instance().getSsm().isOccuption(address1,"MAGNETOSTRICTION");
                                                if(isOccuption1) {
                                                        ToastUtil.showMsg("当前通讯被占用");
                                                        return;
                                                }

                                                ConfigUtil.getInstance().setMagnetostrictionSerial(magnetostrictionip, Integer.parseInt(magnetostrictionport),type1);
                                                ToastUtil.showMsg("保存成功！");

                                                break;
                                }
                                // Reached only after a branch completes without returning. The
                                // transport is stored after the connection, then
                                // initMagnetostrictionServer is called once both writes are done.
                                ConfigUtil.getInstance().setMagnetostrictionTrans(transEnum);

                                CanBus.Instance().getSsm().initMagnetostrictionServer();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }

                }

        }



}
