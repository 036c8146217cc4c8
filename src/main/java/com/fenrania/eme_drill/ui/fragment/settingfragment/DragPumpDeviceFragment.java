/*
 * Settings screen for the drag pump sensor. The user picks a transport (closed, serial port or
 * TCP) and fills in its fields, which are loaded from ConfigUtil. On save, the choice is written
 * back and the drag pump server is re-initialised. Device state callbacks and the current state
 * are turned into messages for mHandler, which colours the connection dot. Tapping the data area
 * opens a side panel fed by device stream callbacks, limited to one update per second. Observers
 * are keyed by the fragment's hashCode: bound in initCanBus (view creation, onStart, component
 * registration) and released in onStop, on component unregistration and in onDestroyView.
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
 * 传感器设置
 */

public class DragPumpDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "DragPumpDeviceFragment";
    /**
     * Message.what codes read by mHandler: STREAM messages carry a Wrapper for the data panel,
     * DRAGPUMP messages carry a DeviceStateEnum for the connection dot.
     */
    private static final int STREAM = 0;
    private static final int DRAGPUMP = 51;
    private View dragpumpDeviceConnectState;
    private ImageView dragpumpDeviceImage;
    private TextView dragpumpDeviceName;
    private ConstraintLayout dragpumpDeviceNameCl;
    private ImageView dragpumpDeviceArrow;
    private LinearLayout dragpumpDeviceData;
    private NiceSpinner dragpumpDeviceConnectType;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView dragpumpDeviceTip;
    private TextView dragpumpDeviceSerialTip;
    private TextView dragpumpDeviceBaudreateTip;
    private NiceSpinner dragpumpDeviceSerial;
    private NiceSpinner dragpumpDeviceBaudreate;
    private EditText dragpumpDevicePort;
    private EditText dragpumpDeviceAddress;
    private Button btnSaveDragPumpDevice;
    private RightSlideDialogDataFragment slideDialogDataFragment;
    private SimpleDateFormat format;
    /**
     * Set by the transport spinner listener and false only in its default branch; onClick refuses
     * to save while it is false.
     */
    private boolean isValid;
    private Activity mActivity;
    /**
     * Makes initSerial fill the serial and baud rate adapters only the first time the serial
     * transport is selected for this view.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    /**
     * Device found through reqDevice in initView and used only by the data panel; initCanBus works
     * on its own local device instead.
     */
    private SensorDevice device;
    /**
     * Time of the last stream sample forwarded to the panel. It starts at construction, so samples
     * in the first second after construction are dropped.
     */
    private long recvRTransduer = System.currentTimeMillis();
    /**
     * Set by initCanBus and cleared when the component unregisters; onStop uses it to unbind the
     * state observer.
     */
    private SensorServer sensorServer;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach and used as the adapter context in initView and initSerial;
        // the host context must be an Activity or this cast throws.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public DragPumpDeviceFragment() {
        // Reads the summary text through the static BaseApp.activity, which must already be set
        // when the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.dragpump_sensor_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_pragpump_device, container, false);
        // initView must run before initData, because initData calls typeSelectedListener, which is
        // only assigned inside initView.
        initView(mView);
        initData();
        return mView;
    }

    // 初始化CanBus和传感器设备绑定
    private void initCanBus() {
        // Each lookup that fails logs and returns without binding, so the dot keeps its last
        // colour until a later call from onStart or componentRegister succeeds; any exception is
        // only logged.
        try {
            // 获取CanBus SSM节点
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            // 获取传感器服务器
            sensorServer = (SensorServer) node.get("SSM_DRAGPUMP");
            if (sensorServer == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }

            // 获取设备实例
            SensorDevice device = sensorServer.getDevice("DRAGPUMP");
            if (device == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }

            // 处理传感器设备状态
            handleSensorDeviceState(device);

            // 绑定传感器观察者
            String observerId = String.valueOf(hashCode());
            sensorServer.bindDeviceObserver(observerId, deviceStateNotify);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }


    // 处理传感器设备状态
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();
        // No message is sent for a null state, so the dot is left unchanged.
        if (currentState == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }

        // 将设备状态转换为枚举
        DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());

        // 发送消息更新UI
        Message message = Message.obtain();
        message.what = DRAGPUMP;
        message.obj = deviceStateEnum;
        mHandler.sendMessage(message);
    }


    /**
     * Sets the dot directly, not through mHandler, and skips the call if the view has not been
     * found yet; only componentUnRegister calls it, with false.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (dragpumpDeviceConnectState != null) {
            dragpumpDeviceConnectState.setBackgroundResource(
                    isConnected ? R.drawable.device_connect_state_green_point_bg
                            : R.drawable.device_connect_state_red_point_bg
            );
        }
    }



    private void initView(View view) {
        // Created once per view and reused both for showing the panel and for feeding it STREAM
        // data.
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        // Millisecond-precision timestamps for the red header line of each data panel entry.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        device = CanBus.Instance().getSsm().reqDevice(("DRAGPUMP"));
        isInflatedSerial = false;
        isInflatedTCP = false;

        // Runs before the views are looked up, yet is fine: it only posts a message, which
        // mHandler handles after onCreateView returns, by which time the connection dot view is
        // assigned.
        initCanBus();

        // 节点观察者以便及时响应节点注册事件
        String observerId = String.valueOf(hashCode());
        // Re-runs initCanBus whenever a component registers, so binding still succeeds if the
        // SSM_DRAGPUMP server appears after this view is created.
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                // 组件注册完成后重新尝试绑定传感器
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                // 处理节点注销事件
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);

                // 取消绑定传感器观察者
                if (sensorServer != null) {
                    // Uses the outer fragment's hashCode, because inside this anonymous observer a
                    // bare hashCode() would give the observer's own id and miss the binding.
                    sensorServer.unBindDeviceObserver(String.valueOf(DragPumpDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }

                // 更新设备连接状态
                updateDeviceConnectionState(false);
            }
        });

        // This subject observer only logs device state; it does not touch the UI.
        CanBus.Instance().getSsm().bindSubject(observerId, new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                super.notifyDeviceState(state);
                Log.i(TAG, "notifyDeviceState: " + state.getDeviceKey() + "--------" + state.getMsg());
            }
        });



        dragpumpDeviceNameCl = (ConstraintLayout) view.findViewById(R.id.dragpump_device_name_cl);
        dragpumpDeviceConnectState = (View) view.findViewById(R.id.dragpump_device_connect_state);
        dragpumpDeviceImage = (ImageView) view.findViewById(R.id.dragpump_device_image);
        dragpumpDeviceName = (TextView) view.findViewById(R.id.dragpump_device_name);
        dragpumpDeviceArrow = (ImageView) view.findViewById(R.id.dragpump_device_arrow);
        dragpumpDeviceData = (LinearLayout) view.findViewById(R.id.dragpump_device_data);
        dragpumpDeviceConnectType = (NiceSpinner) view.findViewById(R.id.dragpump_device_connect_type);
        dragpumpDeviceTip = (TextView) view.findViewById(R.id.dragpump_device_tip);
        dragpumpDeviceSerialTip = (TextView) view.findViewById(R.id.dragpump_device_serial_tip);
        dragpumpDeviceBaudreateTip = (TextView) view.findViewById(R.id.dragpump_device_baudreate_tip);
        dragpumpDeviceSerial = (NiceSpinner) view.findViewById(R.id.dragpump_device_serial);
        dragpumpDeviceBaudreate = (NiceSpinner) view.findViewById(R.id.dragpump_device_baudreate);
        dragpumpDevicePort = (EditText) view.findViewById(R.id.dragpump_device_port);
        dragpumpDeviceAddress = (EditText) view.findViewById(R.id.dragpump_device_address);
        btnSaveDragPumpDevice = (Button) view.findViewById(R.id.btn_save_dragpump_device);

        String[] trans = DeviceTransEnum.toArray();
        // Spinner positions follow the DeviceTransEnum.toArray order, and the listener maps
        // positions back with fromInt, so the two orders must match.
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, trans);
        dragpumpDeviceConnectType.setAdapter(transAdapter);

        dragpumpDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        // Closed transport needs no address, so every field and the tip are hidden
                        // and saving is allowed.
                        dragpumpDeviceSerialTip.setVisibility(View.GONE);
                        dragpumpDeviceBaudreateTip.setVisibility(View.GONE);
                        dragpumpDeviceSerial.setVisibility(View.GONE);
                        dragpumpDeviceBaudreate.setVisibility(View.GONE);
                        dragpumpDevicePort.setVisibility(View.GONE);
                        dragpumpDeviceAddress.setVisibility(View.GONE);
                        dragpumpDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    case SerialPort:
                        dragpumpDeviceSerialTip.setVisibility(View.VISIBLE);
                        dragpumpDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        // The two tip labels are shared and their text is set per transport:
                        // serial/baud here, address/port for TCP.
                        dragpumpDeviceSerialTip.setText("串口号：");
                        dragpumpDeviceBaudreateTip.setText("波特率：");
                        dragpumpDeviceSerial.setVisibility(View.VISIBLE);
                        dragpumpDeviceBaudreate.setVisibility(View.VISIBLE);
                        dragpumpDevicePort.setVisibility(View.GONE);
                        dragpumpDeviceAddress.setVisibility(View.GONE);
                        dragpumpDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every selection and reloads the saved config into the spinners,
                        // replacing any unsaved choice.
                        initSerialData();
                        isValid = true;
                        break;
                    case TCP:
                        dragpumpDeviceSerialTip.setVisibility(View.VISIBLE);
                        dragpumpDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        dragpumpDeviceSerialTip.setText("地址：");
                        dragpumpDeviceBaudreateTip.setText("端口：");
                        dragpumpDeviceSerial.setVisibility(View.GONE);
                        dragpumpDeviceBaudreate.setVisibility(View.GONE);
                        dragpumpDevicePort.setVisibility(View.VISIBLE);
                        dragpumpDeviceAddress.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        // Reloads the saved address and port each time TCP is chosen, replacing
                        // unsaved edits.
                        initTcpData();
                        isValid = true;
                        break;
                    default:
                        dragpumpDeviceSerialTip.setVisibility(View.GONE);
                        dragpumpDeviceBaudreateTip.setVisibility(View.GONE);
                        dragpumpDeviceSerial.setVisibility(View.GONE);
                        dragpumpDeviceBaudreate.setVisibility(View.GONE);
                        dragpumpDevicePort.setVisibility(View.GONE);
                        dragpumpDeviceAddress.setVisibility(View.GONE);
                        // An unknown transport shows the tip and clears isValid, so onClick
                        // rejects the save.
                        dragpumpDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveDragPumpDevice.setOnClickListener(this);
        dragpumpDeviceData.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getDragPumpTrans();
        // Selecting the index programmatically is followed by a direct listener call with null
        // parent and view; this works because the listener only reads the position.
        dragpumpDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initTcp() {
        isInflatedTCP = true;
    }

    private void initSerial() {
        isInflatedSerial = true;
        // Device names and baud rates come from SerialDeviceUtil, and initSerialData looks the
        // saved values up in the same lists.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, devices);
        dragpumpDeviceSerial.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, baudrates);
        dragpumpDeviceBaudreate.setAdapter(baudrateAdapter);
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getDragPumpSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // Stays 0 when the saved device is not in the list, so the first serial device is
        // selected.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        dragpumpDeviceSerial.setSelectedIndex(deviceIndex);

        // The saved int baud rate is compared as text; for example, a saved 9600 matches the entry
        // "9600", and a value not in the list falls back to index 0.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        dragpumpDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    private void initTcpData() {
        // TCP reads the same stored connection as serial: its device field holds the address and
        // its baudrate field holds the port, matching how onClick saves both transports with
        // setDragPumpIp.
        DeviceConnection connection = ConfigUtil.getInstance().getDragPumpSerial();
        dragpumpDeviceAddress.setText(connection.getDevice());
        dragpumpDevicePort.setText(String.valueOf(connection.getBaudrate()));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAGPUMP) {
                DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                // Disconnected, connecting and failed all show red; OPEN shows steady green.
                switch (deviceState) {
                    case DISCONNECT:
                    case CONNECT:
                    case FAIL:
                        dragpumpDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case OPEN:
                        dragpumpDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case RECV:
                        dragpumpDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // RECV turns the dot green and then grey 50 ms later, so a run of received
                        // data makes it blink.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dragpumpDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;
                    default:
                        break;
                }
            }
            if (msg.what == STREAM) {
                Wrapper content = (Wrapper) msg.obj;
                if (content != null) {
                    // Uses NTP time when it is non-zero and otherwise the local clock, so the
                    // header always has a time.
                    String tip = format.format((NTP.currentTimeMillis() == 0) ? new Date().getTime() : NTP.currentTimeMillis()) + "\r\n";
                    SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
                    // Only the timestamp line is coloured red; the sample text after it stays
                    // plain.
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String value = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(spannable, value);
                }
            }
        }
    };


    // 状态通知回调
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: " + state.getMsg());

            // 将设备状态转换为枚举
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());

            // 使用Handler更新UI
            Message message = Message.obtain();
            message.what = DRAGPUMP;
            message.obj = deviceState;
            mHandler.sendMessage(message);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // 重新绑定传感器观察者并刷新连接状态
        initCanBus();
    }

    @Override
    public void onDestroyView() {
        // The node observers bound in initView are released with the view.
        CanBus.Instance().getSsm().unBindComponentObserver(String.valueOf(hashCode()));
        // Both ids match the hashCode id used for the bindComponentObserver and bindSubject calls
        // in initView.
        CanBus.Instance().getSsm().unBindSubject(String.valueOf(hashCode()));
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop: 取消绑定");
        super.onStop();

        // 确保在 onStop 时解绑
        if (sensorServer != null) {
            // Only the state observer is unbound; sensorServer is kept and replaced by the next
            // initCanBus.
            sensorServer.unBindDeviceObserver(String.valueOf(hashCode()));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_dragpump_device) {
            try {
                // The isValid check comes first, so an unknown transport never reaches the switch.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = dragpumpDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case CLOSE:
                        // Closed stores no address; it only falls through to saving the transport
                        // and re-initialising the server.
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String serialName = dragpumpDeviceSerial.getText().toString();
                        String serialBaudrate = dragpumpDeviceBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // 创建提供者标识符
                        int baudrate = Integer.parseInt(serialBaudrate);
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // The encoded address is checked against the SSM for the "DRAGPUMP" key,
                        // and the save stops if it is reported as occupied.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "DRAGPUMP");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Serial name and baud rate go into the same stored connection that TCP
                        // uses for address and port.
                        ConfigUtil.getInstance().setDragPumpIp(serialName, Integer.parseInt(serialBaudrate));
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCP:
                        String dragpumpip = dragpumpDeviceAddress.getText().toString();
                        String dragpumpport = dragpumpDevicePort.getText().toString();
                        if (TextUtils.isEmpty(dragpumpip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(dragpumpport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // 创建提供者标识符
                         baudrate = Integer.parseInt(dragpumpport);
                         identify = Generator.encodeAddress(dragpumpip, baudrate);
                         isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "DRAGPUMP");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setDragPumpIp(dragpumpip, Integer.parseInt(dragpumpport));
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        // Only an unknown transport reaches here, and isValid has normally already
                        // blocked it above.
                        break;
                }
                // Reached only by branches that did not return early: the transport is saved and
                // the drag pump server re-initialised so the new settings take effect.
                ConfigUtil.getInstance().setDragPumpTrans(trans);
                CanBus.Instance().getSsm().initDragPumpServer();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMsg("保存失败");
            }
        }

        if (v.getId() == R.id.dragpump_device_data) {
            if(device != null){
                // Binds a stream observer under a fixed id on each tap. A sample is forwarded only
                // if more than 1000 ms have passed since the last one: with the last forward at 0
                // ms, a sample at 400 ms is dropped and one at 1001 ms is sent, resetting the
                // timestamp.
                device.bindDeviceObserver("DragPumpDeviceFragment",new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream stream) {
                        if(System.currentTimeMillis() - recvRTransduer > 1000){
                            Message message = Message.obtain();
                            message.what = STREAM;
                            message.obj = stream.getWrapper();
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }                    }
                });
                // Skips show() while the panel is already attached, so repeated taps do not add it
                // twice.
                if (!slideDialogDataFragment.isAdded()) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "dragpump_device_data");
                }
            }else{
                // A null device found in initView only gives this toast; the panel does not open.
                ToastUtil.showMsg("驱动未连接");
            }
 
        }
    }
}
