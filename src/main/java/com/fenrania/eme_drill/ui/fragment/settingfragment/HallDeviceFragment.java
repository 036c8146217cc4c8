/*
 * Settings page for the hall sensor's connection. The user picks a transport (closed, serial port,
 * or any other type, which cannot be saved), and the serial port, baud rate and serial type
 * pickers are shown only for serial. Saving writes the choice through ConfigUtil and asks the SSM
 * node to restart the hall server. Device state reaches the page two ways, from an initial read
 * and from the sensor server's observer, and both post message 51 to mHandler, which recolours a
 * status dot. Tapping the data row subscribes to the device stream, forwards at most one sample
 * per second, and shows it with a timestamp in a slide-in dialog. Every observer is keyed by the
 * fragment's hashCode: it is bound in initView and onStart and released in onStop and
 * onDestroyView.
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

public class HallDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "HallDeviceFragment";

    /**
     * Reads the side-menu summary through BaseApp.activity, so that field must already be set when
     * the fragment is constructed.
     */
    public HallDeviceFragment() {
        //这里填写侧边栏目所展示的内容
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.hall_sensor_setting);
    }

    /**
     * Set in onAttach and used as the Context for every spinner adapter, so it is valid from
     * onCreateView onward.
     */
    private Activity mActivity;           /** 显示该fragment的Activity */
    private Button btnSavehallDevice;
    private ImageView hallDeviceImage;
    private TextView hallDeviceName;
    private ImageView hallDeviceArrow;
    private LinearLayout hallDeviceData;
    private NiceSpinner hallDeviceConnectType;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView hallDeviceTip;
    private TextView hallDeviceSerialTip;
    private TextView hallDeviceBaudreateTip;
    private TextView hallDeviceModeTip;
    private NiceSpinner hallDeviceSerial;
    private NiceSpinner hallDeviceBaudreate;

    private NiceSpinner sptrans_serialtype;
    /**
     * Set by initSerial so the serial adapters are built only on the first serial selection, not
     * on every reselect.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    /**
     * Written only by the transport listener: true for CLOSE and SerialPort, false otherwise.
     * onClick refuses to save while it is false.
     */
    private boolean isValid;
    private ConstraintLayout hallDeviceNameCl;
    private View hallDeviceConnectState;
    private RightSlideDialogDataFragment slideDialogDataFragment;
    private SimpleDateFormat format;
    /**
     * Used only by the data row in onClick; when null, tapping the row just shows a toast.
     */
    private SensorDevice device;
    /**
     * Time of the last stream sample forwarded to the dialog. It starts at construction, so
     * samples arriving within the first 1000 ms are dropped.
     */
    private long recvRTransduer = System.currentTimeMillis();
    /**
     * Set by initCanBus and cleared when the component unregisters. onStart and onStop bind and
     * unbind the state observer only while it is non-null.
     */
    private SensorServer sensorServer;

    @Override
    public void onAttach(Context context) {
        // The host must be an Activity, or this cast throws.
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_hall_device, container, false);
        // initView must run before initData, because initData calls typeSelectedListener, which
        // initView creates.
        initView(mView);
        initData();
        return mView;
    }


    /**
     * Walks node, then the SSM_HALL server, then the HALL device. Any null step logs and stops,
     * leaving sensorServer as far as it got, and exceptions are only logged. It runs once from
     * initView and again on each componentRegister, rebinding under the same hashCode key.
     */
    private void initCanBus() {
        try {
            // 获取 SSM 节点
            SsmNode node = CanBus.Instance().getSsm();
            if (node == null) {
                Log.e(TAG, "Failed to get SSM node");
                return;
            }

            // 获取传感器服务器
            sensorServer = node.get("SSM_HALL");
            if (sensorServer == null) {
                Log.e(TAG, "Failed to get sensor server component");
                return;
            }

            // 获取传感器设备
            SensorDevice device = sensorServer.getDevice("HALL");
            if (device == null) {
                Log.e(TAG, "Failed to get sensor device");
                return;
            }

            // 设置当前状态
            handleSensorDeviceState(device);

            // 设置监听器
            String observerId = String.valueOf(this.hashCode());
            sensorServer.bindDeviceObserver(observerId, deviceStateNotify);

        } catch (Exception e) {
            Log.e(TAG, "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * Maps the device's state type with int2map and queues it as message 51. Because the message
     * is queued, the handler touches hallDeviceConnectState later, after initView has looked it
     * up. A null state is only logged.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();

        if (currentState != null) {
            DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(currentState.getType());
            Message message = Message.obtain();
            message.what = 51;
            message.obj = deviceStateEnum;
            mHandler.sendMessage(message);
        } else {
            Log.w(TAG, "Current sensor state is null");
        }
    }

    /**
     * 更新设备连接状态指示器
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (hallDeviceConnectState != null) {
            int drawableRes = isConnected ?
                    R.drawable.device_connect_state_green_point_bg :
                    R.drawable.device_connect_state_red_point_bg;
            hallDeviceConnectState.setBackgroundResource(drawableRes);
        }
    }

    private void initView(View view) {
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        device = CanBus.Instance().getSsm().reqDevice("HALL");

        //控制子布局
        isInflatedSerial = false;
        isInflatedTCP = false;
        // Runs before the findViewById calls below. This works only because the resulting state
        // update is queued through mHandler rather than applied here.
        initCanBus();

        String observerId = String.valueOf(this.hashCode());
        // 添加组件注册观察者
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                // 重新初始化 CanBus 相关组件
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);
                // 清理 CanBus 相关资源
                if (sensorServer != null) {
                    // Uses the same hashCode key that initCanBus and onStart bind with.
                    sensorServer.unBindDeviceObserver(String.valueOf(HallDeviceFragment.this.hashCode()));
                    sensorServer = null;
                }
                updateDeviceConnectionState(false);
            }
        });



        // This subject observer only logs device states; it does not touch the view.
        CanBus.Instance().getSsm().bindSubject(observerId, new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(final SensorDeviceState state) {
                super.notifyDeviceState(state);
                Log.i(TAG, "notifyDeviceState: " + state.getDeviceKey() + "--------" + state.getMsg());

            }
        });


        hallDeviceNameCl = view.findViewById(R.id.hall_device_name_cl);
        hallDeviceConnectState = view.findViewById(R.id.hall_device_connect_state);
        hallDeviceImage = view.findViewById(R.id.hall_device_image);
        hallDeviceName = view.findViewById(R.id.hall_device_name);
        hallDeviceArrow = view.findViewById(R.id.hall_device_arrow);
        hallDeviceData = view.findViewById(R.id.hall_device_data);
        hallDeviceConnectType = view.findViewById(R.id.hall_device_connect_type);
        hallDeviceTip = view.findViewById(R.id.hall_device_tip);
        hallDeviceSerialTip = view.findViewById(R.id.hall_device_serial_tip);
        hallDeviceBaudreateTip = view.findViewById(R.id.hall_device_baudreate_tip);
        hallDeviceModeTip = view.findViewById(R.id.hall_device_mode_tip);

        hallDeviceSerial = view.findViewById(R.id.hall_device_serial);
        hallDeviceBaudreate = view.findViewById(R.id.hall_device_baudreate);
        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        btnSavehallDevice = view.findViewById(R.id.btn_save_hall_device);


        // 通讯方式初始化
        String [] trans =  DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, trans);
        hallDeviceConnectType.setAdapter(transAdapter);
        // Kept in a field so initData can call it directly with the saved transport, which applies
        // the matching visibility and isValid.
        hallDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans){
                    case CLOSE:
                        hallDeviceSerialTip.setVisibility(View.GONE);
                        hallDeviceBaudreateTip.setVisibility(View.GONE);
                        hallDeviceModeTip.setVisibility(View.GONE);
                        hallDeviceSerial.setVisibility(View.GONE);
                        hallDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        hallDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    case SerialPort:
                        hallDeviceSerialTip.setVisibility(View.VISIBLE);
                        hallDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        hallDeviceModeTip.setVisibility(View.VISIBLE);
                        hallDeviceSerial.setVisibility(View.VISIBLE);
                        hallDeviceBaudreate.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        hallDeviceTip.setVisibility(View.GONE);
                        // Adapters are built once. initSerialData then runs on every serial
                        // selection, so reselecting serial always restores the saved port, baud
                        // rate and type.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData(); // 每次恢复之前配置的串口数据
                        isValid = true;

                        break;
                    default:
                        hallDeviceSerialTip.setVisibility(View.GONE);
                        hallDeviceBaudreateTip.setVisibility(View.GONE);
                        hallDeviceModeTip.setVisibility(View.GONE);
                        hallDeviceSerial.setVisibility(View.GONE);
                        hallDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        hallDeviceTip.setVisibility(View.VISIBLE);
                        // Any transport other than CLOSE or SerialPort hides the serial fields and
                        // shows the tip; save then stops with a toast.
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //监听
        btnSavehallDevice.setOnClickListener(this);
        hallDeviceData.setOnClickListener(this);
    }

    /**
     * For example, a saved transport with type 1 selects index 1 and runs the listener with
     * position 1. parent and view are passed as null, which the listener never reads.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
        hallDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initTcp() {
        isInflatedTCP = true;
    }

    // 串口
    private void initSerial() {
        isInflatedSerial = true;
        // 串口选择初始化
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, devices);
        hallDeviceSerial.setAdapter(serialAdapter);
        // 波特率初始化
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, baudrates);
        hallDeviceBaudreate.setAdapter(baudrateAdapter);

        // 串口类型初始化
        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);
    }

    /**
     * 初始化串口数据
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();
        //串口类型赋值
        int type = connection.getType();
        sptrans_serialtype.setSelectedIndex(type);
        // 串口赋值
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for (int i = 0; i<devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        hallDeviceSerial.setSelectedIndex(deviceIndex);
        // 波特率赋值
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        hallDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    private void initTcpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();
    }

    /**
     * Re-adds the state observer that onStop removed. On the first start initCanBus has already
     * bound it under the same key.
     */
    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Only the state observer is removed here. The stream observer bound under TAG in onClick is
     * left bound on the device.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop: 取消绑定");

        // Unbinds only the device-state observer; the node observers bound in initView are
        // released in onDestroyView.
        super.onStop();
        // 在这里解绑观察者
        if (sensorServer != null) {
            sensorServer.unBindDeviceObserver(String.valueOf(this.hashCode()));
        }
    }

    @Override
    public void onClick(View v) {
        // Order on save: check isValid, handle the chosen transport, persist the transport, then
        // restart the hall server. Any early return in the serial branch skips the last two steps.
        // Exceptions are printed and abort the remaining steps.
        if (v.getId() == R.id.btn_save_hall_device) {
            try {
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is re-read from the spinner, which the listener keeps consistent
                // with isValid.
                int select = hallDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans){
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        String serialName = hallDeviceSerial.getText().toString();
                        String serialBaudrate = hallDeviceBaudreate.getText().toString();
                        int type = sptrans_serialtype.getSelectedIndex();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // A non-numeric baud text throws NumberFormatException here, which the
                        // catch below absorbs without saving.
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // The port and baud are encoded into one address, and the SSM node is
                        // asked whether it is occupied, passing the HALL key. An occupied address
                        // cancels the save.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify,"HALL"); //判断当前地址是否被占用
                        if(isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setHallSerial(serialName, Integer.parseInt(serialBaudrate), type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // 保存配置项
                ConfigUtil.getInstance().setHallTrans(trans);
                // 重置连接
                CanBus.Instance().getSsm().initHallServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Binds a stream observer under TAG on every tap and opens the data dialog once the device
        // is known.
        if (v.getId() == R.id.hall_device_data) {
            if (device != null) {
                device.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream data) {
                        // Forwards a sample only when more than 1000 ms have passed. For example,
                        // a sample 1500 ms after the last one is sent and resets the clock, while
                        // one after 800 ms is dropped.
                        if ((System.currentTimeMillis() - recvRTransduer) > 1000) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = data.getWrapper();
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });
                // isAdded keeps repeated taps from showing the same dialog instance twice.
                if (!slideDialogDataFragment.isAdded()) {
                    slideDialogDataFragment.show(getChildFragmentManager(), "hall_device_data");
                }
            } else {
                ToastUtil.showMsg("驱动未连接");
            }
        }
    }

    /**
     * Shared state observer, bound by initCanBus and onStart. It maps each state with int2map and
     * posts message 51 to mHandler, the same path as handleSensorDeviceState.
     */
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        // 通知传感器状态
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: "+ state.getMsg());

            // 触发状态通知
            DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
            Message message = Message.obtain();
            message.what = 51;
            message.obj = deviceState;
            mHandler.sendMessage(message);
        }
    };
    /**
     * The state-message code; the literal 51 used elsewhere must match it.
     */
    private static final int hall = 51;
    private static final int STREAM = 0;


    /**
     * Created with no Looper argument, so it runs on the thread that constructed the fragment.
     * Message 51 recolours the status dot, and message 0 appends a stream sample to the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hall) {
                DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                // DISCONNECT, CONNECT and FAIL show red, and OPEN shows green. RECV flashes green
                // and then turns grey. Any other state leaves the dot unchanged.
                switch (deviceState) {
                    case DISCONNECT:
                    case CONNECT:
                    case FAIL:
                        hallDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case OPEN:
                        hallDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    case RECV:
                        hallDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // A fresh Handler on the same thread turns the dot grey 50 ms later, so
                        // each received packet appears as a short green blink.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hallDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50);
                        break;
                }
            }
            if (msg.what == STREAM) {
                Wrapper content = (Wrapper) msg.obj;
                if (content != null) {
                    // Falls back to the local clock when NTP.currentTimeMillis() returns 0, which
                    // here is treated as unsynced.
                    String tip = format.format(
                            NTP.currentTimeMillis() == 0 ? new Date().getTime() : NTP.currentTimeMillis()) + "\r\n";
                    SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                    // 设置时间文字颜色
                    spannable.setSpan(foregroundColorSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String value = content.toString() + "\r\n";
                    slideDialogDataFragment.setData(spannable, value);
                }
            }
        }
    };
}
