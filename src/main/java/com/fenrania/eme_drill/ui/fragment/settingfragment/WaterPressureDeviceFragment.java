/*
 * Shows and edits the connection settings of the water pressure sensor and draws a dot that
 * reflects its live connection state. onCreateView builds the views, binds bus observers and wires
 * the transport spinner in initView, then initData replays the saved transport through that
 * spinner's listener, so initView must run first. Sensor callbacks never touch views directly:
 * they post Messages (WATER for state, STREAM for samples) to mHandler, which recolours the dot or
 * feeds the slide-out data dialog. Saving writes the chosen transport and address to ConfigUtil
 * and asks the SSM node to reinitialise the water pressure server. All observer registrations are
 * keyed by the fragment's hashCode string, so binds and unbinds match only while that key stays
 * the same.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WaterPressureDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "WaterPressureDeviceFragment";
    private View waterPreDeviceConnectState;
    private LinearLayout waterPreDeviceData;
    private NiceSpinner waterPreDeviceConnectType;
    /**
     * Kept in a field so initData can call the same listener directly after restoring the saved
     * selection.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView waterPreDeviceTip;
    private TextView waterPreDeviceSerialTip;
    private TextView waterPreDeviceModeTip;
    private TextView waterPreDeviceBaudreateTip;
    private NiceSpinner sptrans_serialtype;
    private NiceSpinner waterPreDeviceSerial;
    private NiceSpinner waterPreDeviceBaudreate;
    private EditText waterPreDeviceTcpAddress;
    private EditText waterPreDevicePort;
    private Button btnSaveWaterPreDevice;

    private Activity mActivity;
    private RightSlideDialogDataFragment slideDialogDataFragment;

    private SimpleDateFormat format;
    /**
     * Time of the last stream sample sent to the dialog. It starts at construction time, so the
     * first sample only passes once more than a second has gone by since then.
     */
    private long recvRTransduer = System.currentTimeMillis();
    /**
     * Set only by the transport listener and read by the save button. Its only false branch is the
     * listener's default case; the four handled transports set it true.
     */
    private boolean isValid;
    /**
     * These three flags let each transport's one-time setup run only on the first selection of
     * that mode. Only the serial setup builds anything, filling the spinner adapters.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCPServer;
    private boolean isInflatedTCP;
    /**
     * Stays null until initCanBus finds the server, and is set back to null when any component is
     * unregistered. onStart and onStop check it before binding.
     */
    private SensorServer sensorServer;
    /**
     * Requested from the SSM node in initView. The data row click uses it to subscribe to samples
     * and shows a toast when it is null.
     */
    private SensorDevice device;

    public WaterPressureDeviceFragment() {
        // BaseApp.activity must already be set when the fragment is instantiated, or this lookup
        // throws.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.water_pressure_sensor_setting);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach and later used as the Context for every ArrayAdapter. A
        // Context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_water_pressure_device, container, false);
        // initView must come before initData, because initData calls typeSelectedListener, which
        // is only assigned inside initView.
        initView(mView);
        initData();
        return mView;
    }

    /**
     * Walks from the SSM node to the SSM_WATERPRESSURE server and then to its WATERPRESSURE
     * device, logging and returning at the first null. Only when the chain is complete does it
     * push the current state and bind deviceStateNotify. It runs from initView and again on every
     * componentRegister callback. Any exception is logged with its message only.
     */
    private void initCanBus() {
        try {
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            sensorServer = node.get("SSM_WATERPRESSURE");
            if (sensorServer == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }

            // This lookup goes through sensorServer.getDevice and is held in a local variable. The
            // device field used by the data row comes from reqDevice in initView instead.
            SensorDevice device = sensorServer.getDevice("WATERPRESSURE");
            if (device == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }

            // The current state is pushed before binding, so the dot shows something even if no
            // state change event arrives afterwards.
            handleSensorDeviceState(device);
            String observerId = String.valueOf(this.hashCode());
            sensorServer.bindDeviceObserver(observerId, deviceStateNotify);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * Converts the numeric state type with int2map and posts it under code 68, the same value as
     * WATER, so handleMessage takes its state branch. A null state is logged and leaves the dot
     * unchanged.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();
        if (currentState == null) {
            Log.w(TAG, "Current sensor state is null");
            return;
        }

        DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());
        Message message = Message.obtain();
        message.what = 68;
        message.obj = deviceStateEnum;
        mHandler.sendMessage(message);
    }

    /**
     * Sets the dot directly rather than through mHandler. The null check covers calls made before
     * initView has looked up the view.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (waterPreDeviceConnectState != null) {
            int resourceId = isConnected ?
                    R.drawable.device_connect_state_green_point_bg :
                    R.drawable.device_connect_state_red_point_bg;
            waterPreDeviceConnectState.setBackgroundResource(resourceId);
        }
    }

    /**
     * Order matters here. initCanBus and the observer bindings run before any findViewById, and
     * initCanBus only enqueues a Message, so the dot view can still be unassigned when it runs,
     * provided the queue is drained after this returns on the handler's thread.
     */
    private void initView(View view) {
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        // Millisecond timestamp pattern used for the red header line of each stream sample in the
        // dialog.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        device = CanBus.Instance().getSsm().reqDevice("WATERPRESSURE");
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;
        initCanBus();
        // This key must equal the one built in onDestroyView, or the component observer and
        // subject are never released.
        String observerId = String.valueOf(this.hashCode());
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                // Reacts to any registration, whatever node or component name arrives, by
                // repeating the whole lookup and bind.
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);
                // Unbinds under the same hashCode key and clears the server, so onStart and onStop
                // skip it until a later registration finds it again.
                if (sensorServer != null) {
                    sensorServer.unBindDeviceObserver(String.valueOf(WaterPressureDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }
                updateDeviceConnectionState(false);
            }
        });
        CanBus.Instance().getSsm().bindSubject(observerId, new ServerNodeObserver() {

            @Override
            public void notifyDeviceState(final SensorDeviceState state) {
                // This subject callback only logs. The dot is driven by deviceStateNotify, not by
                // this observer.
                super.notifyDeviceState(state);
                Log.i(TAG, "notifyDeviceState: " + state.getDeviceKey() + "--------" + state.getMsg());

            }
        });
        waterPreDeviceConnectState = view.findViewById(R.id.water_pre_device_connect_state);
        waterPreDeviceData = (LinearLayout) view.findViewById(R.id.water_pre_device_data);
        waterPreDeviceData.setOnClickListener(this);
        waterPreDeviceConnectType = (NiceSpinner) view.findViewById(R.id.water_pre_device_connect_type);
        waterPreDeviceTip = (TextView) view.findViewById(R.id.water_pre_device_tip);
        waterPreDeviceSerialTip = (TextView) view.findViewById(R.id.water_pre_device_serial_tip);
        waterPreDeviceBaudreateTip = (TextView) view.findViewById(R.id.water_pre_device_baudreate_tip);
        waterPreDeviceModeTip = (TextView) view.findViewById(R.id.water_pre_device_mode_tip);
        sptrans_serialtype = (NiceSpinner) view.findViewById(R.id.sp_trans_serialtype);
        waterPreDeviceSerial = (NiceSpinner) view.findViewById(R.id.water_pre_device_serial);
        waterPreDeviceBaudreate = (NiceSpinner) view.findViewById(R.id.water_pre_device_baudreate);
        waterPreDevicePort = (EditText) view.findViewById(R.id.water_pre_device_port);
        waterPreDeviceTcpAddress = (EditText) view.findViewById(R.id.water_pre_device_tcp_address);
        btnSaveWaterPreDevice = (Button) view.findViewById(R.id.btn_save_water_pre_device);

        // Spinner positions are turned back into transports with
        // DeviceTransEnum.fromInt(position), so the order of toArray must match fromInt's
        // numbering.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);
        waterPreDeviceConnectType.setAdapter(transAdapter);
        waterPreDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case decides which labels, spinners and edit fields are visible and sets
                // isValid. parent and view are never read, which lets initData pass null for both.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        waterPreDeviceSerialTip.setVisibility(View.GONE);
                        waterPreDeviceBaudreateTip.setVisibility(View.GONE);
                        waterPreDeviceModeTip.setVisibility(View.GONE);
                        waterPreDeviceSerial.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        waterPreDeviceBaudreate.setVisibility(View.GONE);
                        waterPreDevicePort.setVisibility(View.GONE);
                        waterPreDeviceTcpAddress.setVisibility(View.GONE);
                        waterPreDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    case SerialPort:
                        waterPreDeviceSerialTip.setVisibility(View.VISIBLE);
                        waterPreDeviceModeTip.setVisibility(View.VISIBLE);
                        waterPreDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        waterPreDeviceSerialTip.setText("串口号：");
                        waterPreDeviceBaudreateTip.setText("波特率：");
                        waterPreDeviceSerial.setVisibility(View.VISIBLE);
                        waterPreDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        waterPreDevicePort.setVisibility(View.GONE);
                        waterPreDeviceTcpAddress.setVisibility(View.GONE);
                        waterPreDeviceTip.setVisibility(View.GONE);
                        // Adapters are built only once, but initSerialData runs on every selection
                        // to reselect the stored port, baud rate and type.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    case TCPSERVER:
                        waterPreDeviceSerialTip.setVisibility(View.VISIBLE);
                        waterPreDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        waterPreDeviceModeTip.setVisibility(View.GONE);
                        // Both TCP modes reuse the serial and baud-rate labels with new text and
                        // show the address and port edit fields in place of the spinners.
                        waterPreDeviceSerialTip.setText("地址：");
                        waterPreDeviceBaudreateTip.setText("端口：");
                        waterPreDeviceSerial.setVisibility(View.GONE);
                        waterPreDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        waterPreDevicePort.setVisibility(View.VISIBLE);
                        waterPreDeviceTcpAddress.setVisibility(View.VISIBLE);
                        waterPreDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCPServer) {
                            initTcpServer();
                        }
                        // Both TCP modes fill the address and port fields from the same stored
                        // connection that initTcpData reads.
                        initTcpData();
                        isValid = true;
                        break;
                    case TCP:
                        waterPreDeviceSerialTip.setVisibility(View.VISIBLE);
                        waterPreDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        waterPreDeviceModeTip.setVisibility(View.GONE);
                        waterPreDeviceSerialTip.setText("地址：");
                        waterPreDeviceBaudreateTip.setText("端口：");
                        waterPreDeviceSerial.setVisibility(View.GONE);
                        waterPreDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        waterPreDevicePort.setVisibility(View.VISIBLE);
                        waterPreDeviceTcpAddress.setVisibility(View.VISIBLE);
                        waterPreDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedTCP) {
                            initTcp();
                        }
                        initTcpData();
                        isValid = true;
                        break;
                    default:
                        // Any other transport value hides every field and shows the tip. isValid
                        // becomes false, so saving is refused.
                        waterPreDeviceSerialTip.setVisibility(View.GONE);
                        waterPreDeviceBaudreateTip.setVisibility(View.GONE);
                        waterPreDeviceModeTip.setVisibility(View.GONE);
                        waterPreDeviceSerial.setVisibility(View.GONE);
                        waterPreDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        waterPreDevicePort.setVisibility(View.GONE);
                        waterPreDeviceTcpAddress.setVisibility(View.GONE);
                        waterPreDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveWaterPreDevice.setOnClickListener(this);
    }

    /**
     * Restores the saved transport. setSelectedIndex moves the spinner, and the explicit listener
     * call lays out the fields and loads stored values for that mode. The stored type is used
     * directly as the spinner position: for example, a saved SerialPort with type value t selects
     * position t, and fromInt(t) runs the serial branch.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getWaterPreTrans();
        waterPreDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initTcpServer() {
        // Only marks the mode as set up. No adapters are needed for the edit fields.
        isInflatedTCPServer = true;
    }

    private void initTcp() {
        isInflatedTCP = true;
    }

    /**
     * Fills the port, baud-rate and serial-type spinners. The serial-type choices come from
     * SerialTypeDeviceUtil.getBaudrate.
     */
    private void initSerial() {
        isInflatedSerial = true;
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, devices);
        waterPreDeviceSerial.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, baudrates);
        waterPreDeviceBaudreate.setAdapter(baudrateAdapter);

        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);
    }

    private void initSerialData() {
        // The stored type is used as the serial-type spinner index without a range check.
        DeviceConnection connection = ConfigUtil.getInstance().getWaterPreSerial();
        int type = connection.getType();
        sptrans_serialtype.setSelectedIndex(type);


        // A linear search picks the saved port name's position. If the name is not in the current
        // device list, position 0 is selected.
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; ++i) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        waterPreDeviceSerial.setSelectedIndex(deviceIndex);

        // The stored int is compared as text. For example, baud rate 9600 becomes "9600" and
        // selects the matching entry, and a value missing from the list falls back to position 0.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; ++i) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        waterPreDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    private void initTcpData() {
        // The stored device string is shown as the address, and the stored baudrate number is
        // shown as the port. onClick writes TCP settings into the same two slots.
        DeviceConnection connection = ConfigUtil.getInstance().getWaterPreSerial();
        waterPreDeviceTcpAddress.setText(connection.getDevice());
        waterPreDevicePort.setText(String.valueOf(connection.getBaudrate()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds only once a server is known, pairing with the unbind in onStop. On the first
        // start, initCanBus has already bound under the same key.
        if (sensorServer != null) {
            sensorServer.bindDeviceObserver(String.valueOf(this.hashCode()), deviceStateNotify);
        }
    }

    @Override
    public void onDestroyView() {
        // The node observers bound in initView are released with the view.
        CanBus.Instance().getSsm().unBindComponentObserver(String.valueOf(hashCode()));
        CanBus.Instance().getSsm().unBindSubject(String.valueOf(hashCode()));
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Only the device state observer is released here. The component observer and subject stay
        // bound until onDestroyView.
        Log.i(TAG, "onStop: 取消绑定");
        super.onStop();
        if (sensorServer != null) {
            sensorServer.unBindDeviceObserver(String.valueOf(this.hashCode()));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap subscribes to the device's sample stream under a fixed key and opens the
        // dialog. The isAdded check stops repeated taps from showing it twice.
        if (v.getId() == R.id.water_pre_device_data) {
            if (device != null) {
                device.bindDeviceObserver("WaterPressureDeviceFragment", new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream stream) {
                        // forward at most one sample per second to the data dialog
                        if (System.currentTimeMillis() - recvRTransduer > 1000) {
                            // The test is strictly greater than 1000 ms. A sample 1500 ms after
                            // the last one is posted and resets the timestamp, while samples at
                            // 800 ms or exactly 1000 ms are dropped.
                            Message message = Message.obtain();
                            message.what = STREAM;
                            message.obj = stream.getWrapper();
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });
                if (slideDialogDataFragment.isAdded() == false) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "water_pre_device_data");
                }
            } else {
                ToastUtil.showMsg("驱动未连接");
            }
        }
        // Saving is refused while isValid is false. Otherwise the branch follows the spinner's
        // current position, not the last listener call.
        if (v.getId() == R.id.btn_save_water_pre_device) {
            try {
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = waterPreDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case CLOSE:
                        // Closing stores no connection, only the CLOSE transport written after the
                        // switch.
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String serialName = waterPreDeviceSerial.getText().toString();
                        String serialBaudrate = waterPreDeviceBaudreate.getText().toString();
                        int type = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // This parse is not guarded locally. On non-numeric text the outer catch
                        // prints the trace, and nothing is saved or toasted.
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // The port name and baud rate are encoded into one identity. The SSM node
                        // is asked whether that identity is occupied, given this sensor's key, and
                        // saving stops if it is.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "WATERPRESSURE");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setWaterPreSerial(serialName, baudrate, type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case TCPSERVER:
                    case TCP:
                        String waterPreip = waterPreDeviceTcpAddress.getText().toString();
                        String waterPreport = waterPreDevicePort.getText().toString();
                        // The serial-type index is read even in TCP modes, where its spinner is
                        // hidden, and it is stored as the connection's type.
                        int type1 = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(waterPreip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(waterPreport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // Integer.parseInt throws on non-numeric text such as "80a". A toast is
                        // shown and nothing is saved.
                        int baudrate1;
                        try {
                            baudrate1 = Integer.parseInt(waterPreport);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式无效");
                            return;
                        }
                        String identify1 = Generator.encodeAddress(waterPreip, baudrate1);
                        boolean isOccuption1 = CanBus.Instance().getSsm().isOccuption(identify1, "WATERPRESSURE");
                        if (isOccuption1) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The IP goes into the device slot and the port into the baudrate slot,
                        // matching how initTcpData reads them back.
                        ConfigUtil.getInstance().setWaterPreSerial(waterPreip, baudrate1, type1);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                }
                // Reached by every case that did not return, including the empty default. The
                // transport is stored and then the server is reinitialised from the new config.
                // Any early return skips both steps.
                ConfigUtil.getInstance().setWaterPreTrans(trans);

                CanBus.Instance().getSsm().initWaterPressureServer();
            } catch (Exception e) {
                // Failures anywhere in saving only print a stack trace. The user sees no toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * STREAM and WATER are the two message codes mHandler understands. The literal 68 in
     * handleSensorDeviceState equals WATER.
     */
    private static final int STREAM = 0;
    private static final int WATER = 68;
    /**
     * Shared observer bound in initCanBus and onStart and unbound under the same key. It converts
     * each state with int2map and posts it as WATER, so the dot is only recoloured on the
     * handler's thread.
     */
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {

        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: " + state.getMsg());
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
            Message message = Message.obtain();
            message.what = WATER;
            message.obj = deviceState;
            mHandler.sendMessage(message);
        }
    };

    /**
     * The no-argument Handler constructor ties this handler to the Looper of the thread that
     * creates the fragment. The two code checks are independent ifs, so each message runs at most
     * one branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WATER) {
                DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                // OPEN turns the dot green. CONNECT, DISCONNECT and FAIL turn it red. Other states
                // leave it as it is.
                switch (deviceState) {
                    case OPEN:
                        waterPreDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case DISCONNECT:
                    case CONNECT:
                        waterPreDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case RECV:
                        // brief green blink, then back to grey
                        waterPreDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // Each RECV schedules its own grey reset after 50 ms on the current
                        // thread's Looper. A steady stream of RECV states therefore keeps the dot
                        // flickering between green and grey.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                waterPreDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;
                    case FAIL:
                        waterPreDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    default:
                        break;
                }
            }
            if (msg.what == STREAM) {
                Wrapper content = (Wrapper) msg.obj;
                if (content != null) {
                    // A zero from NTP.currentTimeMillis falls back to the local clock. The header
                    // line, including its CRLF, is coloured red over its full length, and it is
                    // passed to the dialog together with the sample's toString text.
                    String tip = format.format(NTP.currentTimeMillis() == 0 ? new Date().getTime() : NTP.currentTimeMillis()) + "\r\n";
                    SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    String value = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(spannable, value);
                }
            }
        }
    };


}
