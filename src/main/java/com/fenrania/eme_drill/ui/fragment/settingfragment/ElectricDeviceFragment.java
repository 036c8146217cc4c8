/*
 * Configures and monitors the electric sensor device of the SSM bus node from a settings screen.
 * The fragment looks up the "SSM_ELECTRIC" server and its "ELECTRIC" device and binds observers
 * keyed by its own hash code. It turns state and stream callbacks into Handler messages that
 * recolour a status dot or feed a slide-in data dialog. A transport spinner decides which input
 * fields are shown and whether saving is allowed. The save button checks the fields, refuses an
 * address already in use, writes the choice through ConfigUtil and restarts the electric server;
 * initView must run before initData, because initData invokes the selection listener that initView
 * creates.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.RightSlideDialogDataFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.angmarch.views.NiceSpinner;

/**
 * Implements OnClickListener itself; onClick tells the data row and the save button apart by view
 * id.
 */
public class ElectricDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private Activity mActivity;
    private static final String TAG = "ElectricDeviceFragment";
    /**
     * Message code for throttled stream frames shown in the data dialog; mHandler checks it
     * alongside ELECTRIC.
     */
    private static final int STREAM = 0x00;
    /**
     * Message code for device state changes that recolour the status dot.
     */
    private static final int ELECTRIC = 0x22;
    private EditText electricDeviceAddress;
    private EditText electricDevicePort;
    private Button btnSaveElectricDevice;
    private LinearLayout electricDeviceData;
    private ConstraintLayout electricDeviceNameCl;
    private View electricDeviceConnectState;
    private ImageView electricDeviceImage;
    private TextView electricDeviceName;
    private ImageView electricDeviceArrow;
    private NiceSpinner electricDeviceConnectType;     // 方式
    /**
     * Kept in a field so initData can run the same visibility and fill logic directly after
     * restoring the saved transport.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private NiceSpinner electricDeviceConnectModel;    // 型号
    private TextView electricDeviceTip;
    private TextView electricDeviceSerialTip;         //页面显示提示串口号/地址
    private TextView electricDeviceBaudreateTip;      //页面显示提示波特率/端口
    private TextView electricDeviceModeTip;           //页面显示提示modetip
    private NiceSpinner electricDeviceSerial;
    private NiceSpinner electricDeviceBaudreate;
    private NiceSpinner sptrans_serialtype;
    private RightSlideDialogDataFragment slideDialogDataFragment;
    private SimpleDateFormat format;
    /**
     * Set once the setup for each transport has run, so switching back to a transport does not
     * rebuild its spinner adapters.
     */
    private boolean isInflatedSerial, isInflatedTCPServer, isInflatedTCP;
    /**
     * Set by the transport listener; it is false only for a transport the switch does not handle,
     * and then save is refused.
     */
    private boolean isValid;
    /**
     * Device requested in initView for the raw data view; it is separate from the device looked up
     * in initCanBus, which only seeds the status dot.
     */
    private SensorDevice device;
    /**
     * Server holding the state observer; it is cleared when the component unregisters, so onStop
     * has nothing to unbind from.
     */
    private SensorServer sensorServer;
    /**
     * Time of the last stream frame forwarded to the dialog. It starts at construction, so frames
     * arriving within the first second after the fragment is created are dropped too.
     */
    private long recvRTransduer = System.currentTimeMillis();

    //更新设备状态
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: " + state.getMsg());
            // The numeric type is converted to DeviceStateEnum and the enum is posted, so the view
            // change happens in handleMessage on mHandler's looper rather than inside this
            // callback.
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
            Message message = Message.obtain();
            message.what = ELECTRIC;
            message.obj = deviceState;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment; device states and stream
     * frames both pass through here, so the views are only changed on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == ELECTRIC) {
                DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                // DISCONNECT, CONNECT and FAIL all show red; only OPEN shows a steady green.
                switch (deviceState) {
                    case DISCONNECT:
                    case CONNECT:
                    case FAIL:
                        electricDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case OPEN:
                        electricDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case RECV:
                        electricDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // RECV flashes the dot: green now and grey 50 ms later, so each receive
                        // shows as a short blink.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                electricDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;
                    default:
                        break;
                }
            }
            if(msg.what == STREAM) {
                Wrapper content = (Wrapper) msg.obj;
                if (content != null) {
                    // When NTP.currentTimeMillis() returns 0 the local clock is used instead, so
                    // the header line always carries a time.
                    String originalDatas = format.format(NTP.currentTimeMillis() == 0 ? new Date().getTime() : NTP.currentTimeMillis()) + "\r\n";
                    SpannableStringBuilder recv = new SpannableStringBuilder(originalDatas);
                    // Only the timestamp line is coloured red; the frame text is passed to the
                    // dialog as a separate plain string.
                    recv.setSpan(new ForegroundColorSpan(Color.RED), 0, originalDatas.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    originalDatas = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(recv, originalDatas);
                }
            }

        }
    };

    /**
     * Sets the summary shown for this settings page; BaseApp.activity must already be set when the
     * fragment is constructed.
     */
    public ElectricDeviceFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.electric_sensor_setting);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so initView can build the spinner adapters with it, since
        // onCreateView runs after onAttach.
        mActivity = (Activity) context;
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_electric_device, container, false);
        // initView must come first: it finds the views and creates the typeSelectedListener that
        // initData calls.
        initView(mView);
        initData();

        return mView;
    }

    //初始化
    private void initCanBus() {
        // Resolves node, server and device in turn, logging and stopping at the first null. It is
        // called from initView, from onStart and whenever a component registers, so the observer
        // is bound again each time.
        try {
            // 获取并验证SSM节点
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            // 获取并验证传感器服务器
            SensorServer server = node.get("SSM_ELECTRIC");
            // Stored before the null check, so a missing server also replaces the previous
            // reference.
            this.sensorServer = server;
            if (server == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }

            // 获取并验证传感器设备
            SensorDevice device = server.getDevice("ELECTRIC");
            if (device == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }

            // 初始化设备状态
            handleSensorDeviceState(device);

            // 绑定设备观察者
            String observerId = String.valueOf(hashCode());
            // Keyed by hashCode so onStop and componentUnRegister can unbind with the same id. The
            // current state is posted before binding, so the dot is right before the next change
            // arrives.
            this.sensorServer.bindDeviceObserver(observerId, deviceStateNotify);

        } catch (Exception e) {
            // Any failure is only logged, and the status dot keeps its previous colour.
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * 处理传感器设备状态
     */
    private void handleSensorDeviceState(SensorDevice device) {
        // 获取当前状态
        SensorDeviceState currentState = device.getState();

        // A device that has no state yet leaves the dot unchanged.
        if (currentState == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }

        // 转换并发送状态
        DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());
        // Posted rather than applied directly, because initCanBus also runs from initView before
        // the status view has been looked up.
        Message message = Message.obtain();
        message.what = ELECTRIC;
        message.obj = deviceStateEnum;
        mHandler.sendMessage(message);
    }

    /**
     * Used only when the electric component unregisters, to show red without a device state.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        // 如果设备连接状态View不为空，更新其背景资源
        if (electricDeviceConnectState != null) {
            int backgroundResource = isConnected ?
                    R.drawable.device_connect_state_green_point_bg :  // 已连接绿色状态
                    R.drawable.device_connect_state_red_point_bg;     // 未连接红色状态

            electricDeviceConnectState.setBackgroundResource(backgroundResource);
        }
    }

    private void initView(View view) {
        // 初始化基础组件
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        // Millisecond precision, so frames forwarded a second apart stay distinguishable in the
        // dialog.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        // Requested from the SSM directly; onClick uses it to open the stream dialog.
        device = CanBus.Instance().getSsm().reqDevice("ELECTRIC");
        // 初始化传输模式标志位
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;

        // 初始化CanBus通信
        initCanBus();

        // SSM组件观察者
        String observerId = String.valueOf(hashCode());
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                // A newly registered component triggers the server lookup and device observer
                // binding again.
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);

                // 清理传感器服务器相关资源
                if (sensorServer != null) {
                    // Unbinds with the same hashCode key used by initCanBus before dropping the
                    // reference.
                    sensorServer.unBindDeviceObserver(String.valueOf(ElectricDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }

                // 更新设备连接状态
                updateDeviceConnectionState(false);
            }
        });

        //SSM节点观察者
        CanBus.Instance().getSsm().bindSubject(observerId, new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(final SensorDeviceState state) {
                super.notifyDeviceState(state);
                // Only logs; the status dot is driven by deviceStateNotify instead.
                Log.i(TAG, "notifyDeviceState: " + state.getDeviceKey() + "--------" + state.getMsg());
            }
        });

        // 初始化UI组件
        // 设备连接状态和图标
        electricDeviceNameCl = view.findViewById(R.id.electric_device_name_cl);
        electricDeviceConnectState = view.findViewById(R.id.electric_device_connect_state);
        electricDeviceImage = view.findViewById(R.id.electric_device_image);
        electricDeviceName = view.findViewById(R.id.electric_device_name);
        electricDeviceArrow = view.findViewById(R.id.electric_device_arrow);
        electricDeviceData = view.findViewById(R.id.electric_device_data);
        // Tapping the data row opens the stream dialog in onClick.
        electricDeviceData.setOnClickListener(this);

        // 连接配置
        electricDeviceConnectType = view.findViewById(R.id.electric_device_connect_type);
        electricDeviceTip = view.findViewById(R.id.electric_device_tip);
        electricDeviceConnectModel = view.findViewById(R.id.electric_device_connect_model);

        // 串口配置
        electricDeviceSerialTip = view.findViewById(R.id.electric_device_serial_tip);
        electricDeviceBaudreateTip = view.findViewById(R.id.electric_device_baudreate_tip);
        electricDeviceModeTip = view.findViewById(R.id.electric_device_mode_tip);
        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        electricDeviceSerial = view.findViewById(R.id.electric_device_serial);
        electricDeviceBaudreate = view.findViewById(R.id.electric_device_baudreate);
        electricDevicePort = view.findViewById(R.id.electric_device_port);
        electricDeviceAddress= view.findViewById(R.id.electric_device_address);

        // 保存按钮
        btnSaveElectricDevice = view.findViewById(R.id.btn_save_electric_device);

        //获得数组
        String[] trans = DeviceTransEnum.toArray();
        // The listener and the save handler both turn the spinner position back into a transport
        // with DeviceTransEnum.fromInt.
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity
                , android.R.layout.simple_list_item_1, trans);
        electricDeviceConnectType.setAdapter(transAdapter);
        electricDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position is read, so initData can call this with a null parent and a null
                // view.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        electricDeviceSerialTip.setVisibility(View.GONE);
                        electricDeviceBaudreateTip.setVisibility(View.GONE);
                        electricDeviceModeTip.setVisibility(View.GONE);
                        electricDeviceSerial.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        electricDeviceBaudreate.setVisibility(View.GONE);
                        electricDevicePort.setVisibility(View.GONE);
                        electricDeviceAddress.setVisibility(View.GONE);
                        electricDeviceTip.setVisibility(View.GONE);
                        // CLOSE hides every input and still counts as valid, so saving it switches
                        // the transport off.
                        isValid = true;
                        break;
                    case SerialPort:
                        electricDeviceSerialTip.setVisibility(View.VISIBLE);
                        electricDeviceModeTip.setVisibility(View.VISIBLE);
                        electricDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        // Serial uses the two tip labels for port name and baud rate; the TCP
                        // cases relabel the same labels as address and port.
                        electricDeviceSerialTip.setText("串口号：");
                        electricDeviceBaudreateTip.setText("波特率：");
                        electricDeviceSerial.setVisibility(View.VISIBLE);
                        electricDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        electricDevicePort.setVisibility(View.GONE);
                        electricDeviceAddress.setVisibility(View.GONE);
                        electricDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Selections are restored from the saved config every time this transport
                        // is picked, even after the adapters exist.
                        initSerialData();
                        isValid = true;
                        break;
                    case TCPSERVER:
                        electricDeviceSerialTip.setVisibility(View.VISIBLE);
                        electricDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        electricDeviceModeTip.setVisibility(View.GONE);
                        electricDeviceSerialTip.setText("地址：");
                        electricDeviceBaudreateTip.setText("端口：");
                        electricDeviceSerial.setVisibility(View.GONE);
                        electricDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        electricDevicePort.setVisibility(View.VISIBLE);
                        electricDeviceAddress.setVisibility(View.VISIBLE);
                        electricDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        }
                        // TCP server and TCP share initTcpData, so both show the same saved
                        // address and port.
                        initTcpData();
                        isValid = true;
                        break;
                    case TCP:
                        electricDeviceSerialTip.setVisibility(View.VISIBLE);
                        electricDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        electricDeviceModeTip.setVisibility(View.GONE);
                        electricDeviceSerialTip.setText("地址：");
                        electricDeviceBaudreateTip.setText("端口：");
                        electricDeviceSerial.setVisibility(View.GONE);
                        electricDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        electricDevicePort.setVisibility(View.VISIBLE);
                        electricDeviceAddress.setVisibility(View.VISIBLE);
                        electricDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    default:
                        electricDeviceSerialTip.setVisibility(View.GONE);
                        electricDeviceBaudreateTip.setVisibility(View.GONE);
                        electricDeviceModeTip.setVisibility(View.GONE);
                        electricDeviceSerial.setVisibility(View.GONE);
                        electricDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        electricDevicePort.setVisibility(View.GONE);
                        electricDeviceAddress.setVisibility(View.GONE);
                        electricDeviceTip.setVisibility(View.VISIBLE);
                        // A transport without a case shows the general tip and blocks save through
                        // isValid.
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 设置按钮点击事件
        btnSaveElectricDevice.setOnClickListener(this);
    }

    /**
     * Restores the saved transport and model. The listener is called directly after
     * setSelectedIndex, so the fields for the saved transport are shown and filled from config.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
        electricDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
        int electrictype = ConfigUtil.getInstance().getElectricTypeNumber();
        // Model numbers map to spinner positions: 300 to 0, 400 to 1, 500 to 2; any other number
        // leaves the model spinner as it is.
        if(electrictype == 300){
            electricDeviceConnectModel.setSelectedIndex(0);
        }
        else if(electrictype == 400){
            electricDeviceConnectModel.setSelectedIndex(1);
        }
        else if(electrictype == 500){
            electricDeviceConnectModel.setSelectedIndex(2);
        }
    }

    /**
     * Only records the flag; the TCP fields are plain text boxes and need no adapter.
     */
    private void initTcpServer() {
        isInflatedTCPServer = true;
    }

    private void initTcp() {
        isInflatedTCP = true;
    }

    /**
     * Fills the port, baud rate and serial type spinners; the flag keeps later selections of this
     * transport from redoing it.
     */
    private void initSerial() {
        isInflatedSerial = true;
        //获得串口数组
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(mActivity
                , android.R.layout.simple_list_item_1, devices);
        electricDeviceSerial.setAdapter(serialAdapter);
        //获得波特率数组
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(mActivity
                , android.R.layout.simple_list_item_1, baudrates);
        electricDeviceBaudreate.setAdapter(baudrateAdapter);
        //获得类型数组
        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypeAdapter = new ArrayAdapter<>(mActivity
                , android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);
    }

    /**
     * Maps the saved connection back to spinner positions by text match. A name or baud rate that
     * is not in the current lists falls back to index 0; a saved baud rate of 9600, for example,
     * selects the entry whose text is "9600".
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();
        int type = connection.getType();
        // The saved type is used directly as the spinner index.
        sptrans_serialtype.setSelectedIndex(type);
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for(int i = 0;i<devicenames.length;i++) {
            if(device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        electricDeviceSerial.setSelectedIndex(deviceIndex);
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i = 0;i<bandrate.length;i++) {
            if(baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        electricDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    /**
     * TCP settings share the serial record: the address is stored as the device name and the port
     * as the baud rate, so a saved port of 502 is read back from getBaudrate.
     */
    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();
        electricDeviceAddress.setText(connection.getDevice());
        electricDevicePort.setText(String.valueOf(connection.getBaudrate()));
    }

    @Override
    public void onStart() {
        // Binds the device observer again, because onStop released it.
        super.onStart();
        initCanBus();
    }

    @Override
    public void onDestroyView() {
        // The node observers bound in initView are released with the view.
        CanBus.Instance().getSsm().unBindComponentObserver(String.valueOf(hashCode()));
        // Uses the same hashCode key as the bindings made in initView.
        CanBus.Instance().getSsm().unBindSubject(String.valueOf(hashCode()));
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: 取消绑定");
        super.onStop();
        // Only the device observer is released here; the node observers stay bound until
        // onDestroyView, so a component that registers while stopped still triggers initCanBus.
        if (sensorServer != null) {
            sensorServer.unBindDeviceObserver(String.valueOf(hashCode()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.electric_device_data) {

            if (device != null) {
                // Binds a stream observer under TAG on each tap, then shows the dialog unless it
                // is already added.
                device.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream stream) {
                        // Throttles to one frame per second at most: with the last forward at
                        // 10000 ms, a frame at 10800 is dropped, while one at 11001 is forwarded
                        // and resets the clock.
                        if(System.currentTimeMillis() - recvRTransduer >1000) {
                            android.os.Message message = android.os.Message.obtain();
                            message.what = STREAM;
                            message.obj = stream.getWrapper();
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });
                // The isAdded check stops a second tap from showing the same dialog instance
                // again.
                if (!slideDialogDataFragment.isAdded()) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "electric_device_data");
                }
            } else {
                ToastUtil.showMsg("驱动未连接");
            }
        }

        if (v.getId() == R.id.btn_save_electric_device) {
            // A non-numeric port or baud rate throws from parseInt into the catch below. Nothing
            // is saved, because the transport and server restart come after the switch, and a
            // toast reports the failure.
            try {
                // isValid comes from the transport listener, so an unhandled transport is refused
                // before any field is read.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The spinner's current position, not the saved config, decides what is written.
                int select = electricDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);

                switch (trans) {
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String serialName = electricDeviceSerial.getText().toString();
                        String serialBaudrate = electricDeviceBaudreate.getText().toString();
                        int electrictypenumber = electricDeviceConnectModel.getSelectedIndex();
                        int type = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // Port name and baud rate are encoded into one address, and the save is
                        // refused when the SSM reports that address as occupied in a check made
                        // for ELECTRIC.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ELECTRIC");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Model position back to number: 0 to 300, 1 to 400, and any other
                        // position to 500.
                        ConfigUtil.getInstance().setElectricTypeNumber((electrictypenumber==0)?300:((electrictypenumber==1)?400:500));
                        ConfigUtil.getInstance().setElectricSerial(serialName, Integer.parseInt(serialBaudrate),type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                    case TCP:
                        String electricip = electricDeviceAddress.getText().toString();
                        String electricport = electricDevicePort.getText().toString();
                        // The serial type spinner is hidden for TCP, but its current position is
                        // still stored along with the address.
                        int type2 = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(electricip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(electricport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The port goes through the same address encoding and occupancy check as
                        // the serial case.
                        int baudrate1 = Integer.parseInt(electricport);
                        String identify1 = Generator.encodeAddress(electricip, baudrate1);
                        boolean isOccuption1 = CanBus.Instance().getSsm().isOccuption(identify1, "ELECTRIC");
                        if (isOccuption1) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Address and port are written into the serial slots that initTcpData
                        // reads back.
                        ConfigUtil.getInstance().setElectricSerial(electricip, Integer.parseInt(electricport),type2);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    // Every case that does not return, CLOSE included, goes on to store the
                    // transport and restart the electric server below.
                    default:
                        break;
                }
                // 模式切换
                ConfigUtil.getInstance().setElectricTrans(trans);
                // 开启服务
                CanBus.Instance().getSsm().initElectricServer();
            } catch (Exception e) {
                e.printStackTrace();
                // The stack trace is printed and only a generic failure toast is shown.
                ToastUtil.showMsg("保存失败");
            }
        }
    }
}
