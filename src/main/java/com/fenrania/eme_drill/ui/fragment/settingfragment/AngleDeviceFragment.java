/*
 * Provides the settings screen for an inclination (angle) sensor. It loads the stored picture
 * type, address, activation mode and transport from ConfigUtil into the views and lets the user
 * change them. On save it checks the chosen transport, writes the values back and asks the SSM
 * node to initialize the inclination server. Device state reaches the UI through
 * SensorDeviceObserver callbacks that queue messages for mHandler, which recolors a status dot.
 * Tapping the data row binds a second observer that passes about one stream sample per second to a
 * slide-in dialog. The state observer and the component observer share an id built from the
 * fragment's hashCode.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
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
 * Implements View.OnClickListener itself, so the save button, the device-name row pieces and the
 * data row all go to the single onClick, which tells them apart by view id.
 */
public class AngleDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "AngleDeviceFragment";
    private Activity mActivity;
    private View mView;
    /**
     * Cleared only by the transport listener's default branch, for transports this screen does not
     * handle; onClick refuses to save while it is false.
     */
    private boolean isValid;
    //倾斜设备信息
    private int angleDeviceNameType = 0;
    /**
     * Parallel to deviceNameArray: entry i is the picture for name i, so setAngleDeviceType
     * indexes both arrays with the same value.
     */
    private int[] deviceImageArray;
    private String[] deviceNameArray;
    private NiceSpinner angleDeviceMode;
    private EditText angleDeviceAddress;
    private Button bntSaveConfig;
    private TextView angleDeviceSerialTip;
    private NiceSpinner angleDeviceSerial;
    /**
     * initSerial looks this up by the same id as angleDeviceSerial, so both fields hold the same
     * spinner view.
     */
    private NiceSpinner angleDeviceSerialName;
    /**
     * Shares its id with angleDevicebaudreate; onClick reads the baud rate through that other
     * field, which reaches the same view.
     */
    private NiceSpinner angleDeviceBaudrate;
    private TextView angleDeviceBaudreateTip;
    private NiceSpinner angleDevicebaudreate;
    private TextView angleDeviceTip;
    private NiceSpinner angleDeviceType;
    /**
     * Kept so initData can call onItemSelected directly for the stored transport.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    /**
     * Set by initSerial and initCan so their one-time setup runs only on the first selection of
     * that transport; the matching ...Data methods still run on every selection to reload stored
     * values.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedCan;
    private ImageView angleDeviceArrow;
    private TextView angleDeviceName;
    private ImageView angleDeviceImage;
    private ConstraintLayout angleDeviceNameCl;
    private View angleDeviceConnectState;

    private LinearLayout angleDeviceData;
    private SensorDevice device;
    private RightSlideDialogDataFragment slideDialogDataFragment;
    /**
     * Created in initView; the STREAM branch of mHandler formats each sample's receive time with
     * it.
     */
    private SimpleDateFormat format;

    public AngleDeviceFragment() {
        // Reads the summary text through BaseApp.activity, so that static must already be set when
        // the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.angle_sensor_setting);
    }

    /**
     * Set by initCanBus and cleared in componentUnRegister; onStop unbinds through it only when it
     * is non-null.
     */
    private InclinationServer sensorServer;
    /**
     * STREAM and ANGLE are the message codes mHandler dispatches on; deviceStateNotify and
     * handleMessage use the literal 17, which equals ANGLE.
     */
    private static final int STREAM = 0;
    private static final int ANGLE = 17;
    /**
     * Time of the last forwarded stream sample. It starts at construction, so samples that arrive
     * within one second of that are dropped as well.
     */
    private long recvRTransduer = System.currentTimeMillis();

    /**
     * Touches no views itself: it converts the state type to DeviceStateEnum and queues it, so the
     * dot is recolored on mHandler's thread whichever thread makes the report.
     */
    private SensorDeviceObserver deviceStateNotify = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            super.deviceStateNotify(state);
            Log.i(TAG, "deviceStateNotify: " + state.getMsg());
            DeviceStateEnum status = DeviceStateEnum.int2map(state.getType());
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = status;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Looks up the inclination server under SSM_INCLINATION, pushes its current device state to
     * the status dot and binds deviceStateNotify. Any exception is only logged, so a failing bus
     * leaves the dot as it is and does not close the screen.
     */
    private void initCanBus() {
        try {
            SsmNode ssm = CanBus.Instance().getSsm();
            // Without an SSM node there is nothing to observe, and the dot is left unchanged.
            if (ssm == null) {
                Log.e("AngleDeviceFragment", "Failed to get SSM node");
                return;
            }

            InclinationServer server = (InclinationServer) ssm.get("SSM_INCLINATION");
            // Assigned even when null, so a missing server also drops a reference left by an
            // earlier call.
            sensorServer = server;

            if (server != null) {
                SensorDevice device = server.getDevice("INCLINATION");
                handleSensorDeviceState(device);

                // 绑定设备状态观察者
                String observerId = String.valueOf(hashCode());
                // The id matches the one that onStop and componentUnRegister use to unbind.
                sensorServer.bindDeviceObserver(observerId, deviceStateNotify);
                Log.e("AngleDeviceFragment", "initCanBus: 绑定");
            } else {
                // When called from initView this runs before angleDeviceConnectState is looked up;
                // the null check inside updateDeviceConnectionState makes it a no-op then.
                updateDeviceConnectionState(false); // 使用封装的方法更新UI
            }

        } catch (Exception e) {
            Log.e("AngleDeviceFragment", "Error initializing CanBus: " + e.getMessage());
        }
    }

    /**
     * Reports a snapshot of the device state through the same ANGLE message as live notifications,
     * so the dot shows a state before the first change arrives. Because the message is queued, it
     * is handled after the current call returns, by which time initView has looked up the status
     * view.
     */
    private void handleSensorDeviceState(SensorDevice device) {
        SensorDeviceState currentState = device.getState();

        // A device with no state yet posts nothing.
        if (currentState == null) {
            Log.w("AngleDeviceFragment", "Current sensor state is null");
            return;
        }

        DeviceStateEnum state = DeviceStateEnum.int2map(currentState.getType());
        Message msg = Message.obtain();
        msg.what = ANGLE;
        msg.obj = state;
        mHandler.sendMessage(msg);
    }

    /**
     * Null-safe recolor for paths that can run before the view is looked up: green when connected,
     * red otherwise.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (angleDeviceConnectState != null) {
            int resId = isConnected
                    ? R.drawable.device_connect_state_green_point_bg
                    : R.drawable.device_connect_state_red_point_bg;
            angleDeviceConnectState.setBackgroundResource(resId);
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. Code 17 recolors the status dot from a DeviceStateEnum; STREAM
     * passes a timestamped sample to the data dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) { //角度设备状态
                DeviceStateEnum status = (DeviceStateEnum) msg.obj;

                switch (status) {
                    case DISCONNECT:
                    // CONNECT is shown red alongside DISCONNECT and FAIL; only OPEN and RECV turn
                    // the dot green.
                    case CONNECT:
                    case FAIL:
                        angleDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_red_point_bg);
                        break;
                    case OPEN:
                        angleDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        break;
                    // Each RECV makes the dot flash, green at once and grey 50 ms later, so a
                    // steady flow of receipts reads as blinking.
                    case RECV:
                        angleDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                        // 创建一个 Handler
                        Handler handler = new Handler();

                        // 使用 Handler 延遲 50 毫秒来将背景改回灰色
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 设置背景为灰色
                                angleDeviceConnectState.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                            }
                        }, 50); // 延遲 50 毫秒

                        // 输出接收的状态信息
                        String rec = status.getMsg();
                        Log.i(TAG, "handleMessage: " + rec);
                        break;
                }
            }
            // STREAM messages come only from the data-row observer in onClick, which already
            // limits them to about one per second.
            if (msg.what == STREAM) {
                Wrapper data = (Wrapper) msg.obj;
                if (data == null) {
                    return;
                }

                //添加时间
                long timestamp = NTP.currentTimeMillis() == 0 ? new Date().getTime() : NTP.currentTimeMillis();
                // Time line in yyyy-MM-dd HH:mm:ss.SSS form, colored red over its whole length so
                // it stands apart from the data line that follows.
                String receiveTime = format.format(timestamp) + "\r\n";
                SpannableStringBuilder receiveTimeSpanString = new SpannableStringBuilder(receiveTime);
                ForegroundColorSpan receiveTimeSpan = new ForegroundColorSpan(Color.RED);
                receiveTimeSpanString.setSpan(receiveTimeSpan,0, receiveTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String recString = data.toString() + "\r\n";
                // The colored time line and the sample text go to the dialog as two separate
                // values.
                slideDialogDataFragment.setData(receiveTimeSpanString,recString);
            }

        }
    };

    /**
     * Creates the dialog and date format that mHandler uses, binds the bus observers, then looks
     * up the views and wires the transport spinner. initData depends on every view and on
     * typeSelectedListener being set here.
     */
    private void initView() {
        slideDialogDataFragment = new RightSlideDialogDataFragment();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);

        // The data row reads this handle; if it is null, tapping the row only shows a toast.
        device = CanBus.Instance().getSsm().reqDevice("INCLINATION");
        // Reset so the one-time serial and CAN setup runs again for this new view.
        isInflatedSerial = false;
        isInflatedCan = false;
        // Called now, again from componentRegister and on each start. A server that registers
        // later still gets the state observer bound.
        initCanBus();

        // Uses the same hashCode-based id as the device observer; onDestroyView unbinds the
        // component observer with it.
        String observerId = String.valueOf(hashCode());
        CanBus.Instance().getSsm().bindComponentObserver(observerId, new NodeObserver(){
            @Override
            public void componentRegister(String node, String component) {
                Log.i(TAG, "Component registered - Node: " + node + ", Component: " + component);
                // 组件动态注册时进行更新
                initCanBus();
            }

            @Override
            public void componentUnRegister(String node, String component) {
                Log.i(TAG, "Component unregistered - Node: " + node + ", Component: " + component);
                // 必须解绑观察者（防内存泄漏）
                if (sensorServer != null) {
                    String observerId = String.valueOf(AngleDeviceFragment.this.hashCode()); // 组件实例ID
                    // Clearing sensorServer makes onStop skip unbinding from a server that is
                    // gone; a later componentRegister sets it again through initCanBus.
                    sensorServer.unBindDeviceObserver(observerId);
                    sensorServer = null; // 清空引用
                }
                updateDeviceConnectionState(false); // 直接调用封装的方法
            }
        });

        //设备名称
        angleDeviceNameCl = mView.findViewById(R.id.angle_device_name_cl);
        angleDeviceConnectState = mView.findViewById(R.id.angle_device_connect_state);
        angleDeviceImage = mView.findViewById(R.id.angle_device_image);
        angleDeviceName = mView.findViewById(R.id.angle_device_name);
        angleDeviceArrow = mView.findViewById(R.id.angle_device_arrow);
        angleDeviceData = mView.findViewById(R.id.angle_device_data);
        // All five pieces route to onClick: four open the type popup and the data row opens the
        // stream dialog.
        angleDeviceNameCl.setOnClickListener(this);
        angleDeviceImage.setOnClickListener(this);
        angleDeviceName.setOnClickListener(this);
        angleDeviceArrow.setOnClickListener(this);
        angleDeviceData.setOnClickListener(this);

        angleDeviceMode = mView.findViewById(R.id.angle_device_mode);
        angleDeviceAddress = mView.findViewById(R.id.angle_device_address);
        // 获取按钮组件并设置点击事件监听器
        bntSaveConfig = mView.findViewById(R.id.btn_save_angle_device);
        bntSaveConfig.setOnClickListener(this);
        angleDeviceSerialTip = mView.findViewById(R.id.angle_device_serial_tip);
        angleDeviceSerial = mView.findViewById(R.id.angle_device_serial);
        angleDeviceBaudreateTip = mView.findViewById(R.id.angle_device_baudreate_tip);
        angleDevicebaudreate = mView.findViewById(R.id.angle_device_baudreate);
        angleDeviceTip = mView.findViewById(R.id.angle_device_tip);
        angleDeviceType = mView.findViewById(R.id.angle_device_type);
        //下拉选项
        String[] array = DeviceTransEnum.toArray();
        // The spinner position is passed to DeviceTransEnum.fromInt, so the order of toArray must
        // match the enum's int mapping.
        ArrayAdapter<String> devicetype = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, array);
        angleDeviceType.setAdapter(devicetype);
        angleDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Called both by the spinner and directly from initData with a null parent and
                // view, so the body relies only on position.
                DeviceTransEnum type = DeviceTransEnum.fromInt(position);
                switch (type) {
                    case SerialPort:
                        angleDeviceTip.setVisibility(View.GONE);
                        angleDeviceSerialTip.setVisibility(View.VISIBLE);
                        angleDeviceSerial.setVisibility(View.VISIBLE);
                        angleDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        angleDevicebaudreate.setVisibility(View.VISIBLE);
                        // initSerial fills the spinner adapters once; initSerialData then moves
                        // them to the stored port and baud rate on every selection.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    case CLOSE:
                        angleDeviceTip.setVisibility(View.GONE);
                        angleDeviceSerialTip.setVisibility(View.GONE);
                        angleDeviceSerial.setVisibility(View.GONE);
                        angleDeviceBaudreateTip.setVisibility(View.GONE);
                        angleDevicebaudreate.setVisibility(View.GONE);
                        // CLOSE needs no checks beyond the non-empty address, so it stays savable.
                        isValid = true;
                        break;
                    case CAN:
                        angleDeviceTip.setVisibility(View.VISIBLE);
                        angleDeviceSerialTip.setVisibility(View.GONE);
                        angleDeviceSerial.setVisibility(View.GONE);
                        angleDeviceBaudreateTip.setVisibility(View.GONE);
                        angleDevicebaudreate.setVisibility(View.GONE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        initCanData();
                        isValid = true;
                        break;
                    // Any other transport makes the tip say the driver lacks this channel and sets
                    // isValid to false, which blocks saving until a supported type is chosen.
                    default:
                        // isShow(VISIBLE) already shows the tip and hides the serial views; the
                        // calls after it set the same state again.
                        isShow(View.VISIBLE);
                        angleDeviceTip.setVisibility(View.VISIBLE);
                        angleDeviceSerialTip.setVisibility(View.GONE);
                        angleDeviceSerial.setVisibility(View.GONE);
                        angleDeviceBaudreateTip.setVisibility(View.GONE);
                        angleDevicebaudreate.setVisibility(View.GONE);
                        angleDeviceTip.setText("该驱动不支持此通讯方式");
                        isValid = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * VISIBLE shows only the tip; any other value hides the tip and shows the four serial views.
     * For example, isShow(View.GONE) makes the tip GONE and the serial tip, port, baud tip and
     * baud spinners VISIBLE.
     */
    private void isShow(int visible) {
        angleDeviceTip.setVisibility(visible);
        angleDeviceSerialTip.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        angleDeviceSerial.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        angleDeviceBaudreateTip.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        angleDevicebaudreate.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }


    private void initSerial() {
        isInflatedSerial = true;
        angleDeviceSerialName = mView.findViewById(R.id.angle_device_serial);
        angleDeviceBaudrate = mView.findViewById(R.id.angle_device_baudreate);
        // 下拉选项：串口设备号
        String[] array = SerialDeviceUtil.getDevice();
        // Port names come from SerialDeviceUtil.getDevice(); initSerialData calls it again and
        // matches by position, so both calls must return the same order.
        ArrayAdapter<String> device = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, array);
        angleDeviceSerialName.setAdapter(device);
        //波特率
        String[] Baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> array2 = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, Baudrate);
        angleDeviceBaudrate.setAdapter(array2);
    }

    //获取串口数据
    private void initSerialData() {
        // Selects the stored port and baud rate by finding their positions in the same lists, and
        // selects index 0 when nothing matches. For example, a stored rate of 9600 becomes "9600"
        // and selects the entry equal to that string; if there is none, the first rate is shown.
        DeviceConnection serial = ConfigUtil.getInstance().getAngleSerial();
        String device = serial.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int devicename = 0;
        for (int i = 0; i < devicenames.length; i++) {
            String devicename2 = devicenames[i];
            if (device.equals(devicename2)) {
                devicename = i;
                break;
            }
        }
        angleDeviceSerialName.setSelectedIndex(devicename);
        // The stored rate is a number, so it is turned into text to compare with the string list.
        String Baudrate = String.valueOf(serial.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrate = 0;
        for (int i = 0; i < bandrate.length; i++) {
            String bandrate2 = bandrate[i];
            if (Baudrate.equals(bandrate2)) {
                baudrate = i;
                break;
            }
        }
        angleDeviceBaudrate.setSelectedIndex(baudrate);
    }

    /**
     * CAN has no views to fill, so only the flag is set.
     */
    private void initCan() {
        isInflatedCan = true;
    }

    //获取Can数据
    private void initCanData() {
        // Repeats the visibility set by the listener's CAN branch, so the tip is shown whenever
        // this runs.
        angleDeviceTip.setVisibility(View.VISIBLE);
        DeviceTransEnum transEnum = ConfigUtil.getInstance().getCanTrans();
        // With the CAN channel closed, the tip asks the user to open it; otherwise it shows the
        // CAN connection's toString.
        if (transEnum == DeviceTransEnum.CLOSE) {
            angleDeviceTip.setText("请先打开CAN驱动,否则无法打开");
        } else {
            DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
            angleDeviceTip.setText(can.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Save runs the validity and address checks, then the transport-specific checks, then the
        // shared settings and server init. Every early return comes before any setter, so a
        // rejected save writes nothing.
        if (v.getId() == R.id.btn_save_angle_device) {
            if (!isValid) {
                ToastUtil.showMsg("通讯地址无效无法保存");
                return;
            }
            // The address must be non-empty; its text goes to setAngleAddress as typed.
            String address = angleDeviceAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showMsg("地址不能为空");
                return;
            }
            int selectIndex = angleDeviceType.getSelectedIndex();
            // Uses the same position-to-enum mapping as the selection listener.
            DeviceTransEnum type = DeviceTransEnum.fromInt(selectIndex);
            switch (type) {
                case CLOSE:
                    isValid = true;
                    ToastUtil.showMsg("已关闭");
                    break;
                case SerialPort:
                    // Reads the text the spinners show, not their selected positions.
                    String seriala = angleDeviceSerialName.getText().toString();
                    String baudratea = angleDevicebaudreate.getText().toString();
                    if (TextUtils.isEmpty(seriala)) {
                        ToastUtil.showMsg("串口内容不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(baudratea)) {
                        ToastUtil.showMsg("端口内容不能为空");
                        return;
                    }

                    int baudrate = Integer.parseInt(baudratea);
                    // Encodes the port name and rate into one identity, for example
                    // encodeAddress(port, 9600). isOccuption checks that key, with INCLINATION
                    // given as this device's name.
                    String identify = Generator.encodeAddress(seriala, baudrate);
                    boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "INCLINATION");
                    if (isOccuption) {
                        ToastUtil.showMsg("当前通讯被占用");
                        return;
                    }
                    // Written only after the occupancy check passes.
                    ConfigUtil.getInstance().setAngleSerial(seriala, baudrate);

                    ToastUtil.showMsg("保存成功!");
                    break;
                case CAN:
                    // CAN takes the CAN channel's own device and rate as the angle sensor's
                    // connection, so the channel must be open first.
                    DeviceTransEnum transEnum = ConfigUtil.getInstance().getCanTrans();
                    if (transEnum == DeviceTransEnum.CLOSE) {
                        ToastUtil.showMsg("请先打开CAN通道");
                        return ;
                    }
                    DeviceConnection can = ConfigUtil.getInstance().getCanSerial();
                    String identify3 = Generator.encodeAddress(can.getDevice(), can.getBaudrate());
                    boolean isOccuption3 = CanBus.Instance().getSsm().isOccuption(identify3, "INCLINATION");
                    if (isOccuption3) {
                        ToastUtil.showMsg("当前通讯被占用");
                        return;
                    }
                    // Stores the CAN channel's settings through setAngleSerial, the same setter
                    // the serial branch uses.
                    ConfigUtil.getInstance().setAngleSerial(can.getDevice(), can.getBaudrate());
                    ToastUtil.showMsg("保存成功!");
                    break;
            }
            // CLOSE, SerialPort and CAN reach this point after their checks; transport types not
            // listed in the switch skip straight here.
            int active = angleDeviceMode.getSelectedIndex();

            // angleDeviceNameType holds the popup choice, or the stored type if nothing was
            // picked; it is saved only here.
            ConfigUtil.getInstance().setAngleType((angleDeviceNameType));
            ConfigUtil.getInstance().setAngleAddress(address);
            ConfigUtil.getInstance().setAngleActive(active);
            ConfigUtil.getInstance().setAngleTrans(type);



            // Called after every setter above, so it can read the values just saved.
            CanBus.Instance().getSsm().initInclinationServer();
        }

        //        图示名称
        if (v.getId() == R.id.angle_device_name_cl || v.getId() == R.id.angle_device_image || v.getId() == R.id.angle_device_name || v.getId() == R.id.angle_device_arrow) {
            // With a single name there is nothing to pick, so no popup opens; initData also hides
            // the arrow in that case.
            if (deviceNameArray.length > 1) {
                showImageTextPopupWindow(deviceNameArray, deviceImageArray, angleDeviceNameCl);
            }

        }
        //数据
        if (v.getId() == R.id.angle_device_data) {
            if (device != null) {
                // Bound on each tap under the fixed id AngleDeviceFragment, separate from the
                // hashCode-based id used for the state observer.
                device.bindDeviceObserver("AngleDeviceFragment", new SensorDeviceObserver() {
                    //接收的值
                    @Override
                    public void deviceStreamNotify(SensorDeviceStream status) {
                        //界面传值 这里接收到的返回值是带字符串的wrapper数据，然后具体转成什么样的类型，在UI界面中转
                        if (System.currentTimeMillis() - recvRTransduer > 1000) {
                            // Forwards a sample only when more than 1000 ms have passed since the
                            // last forwarded one. If the last was at 10000 ms, a sample at 10800
                            // is dropped and one at 11001 is sent and becomes the new mark.
                            Message msg = Message.obtain();
                            msg.what = STREAM;
                            msg.obj = status.getWrapper();
                            mHandler.sendMessage(msg);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    }
                });

                // Keeps the same dialog instance from being shown again while it is already
                // attached.
                if (!slideDialogDataFragment.isAdded()) {
                    //数据显示
                    slideDialogDataFragment.show(getChildFragmentManager(), "angle_device_data");
                }
            } else {
                ToastUtil.showMsg("驱动未连接");
            }
        }
    }

    /**
     * Builds a list popup of name and picture pairs as wide as the anchor. It is focusable and
     * outside-touchable, so a tap elsewhere closes it, and the -50 y offset pulls it 50 px up over
     * the anchor's bottom edge.
     */
    private void showImageTextPopupWindow(final String[] texts, int[] imageResIds, View anchorView) {
        ListView listView = new ListView(getContext());
        PopupListAdapter adapter = new PopupListAdapter(getContext(), texts, imageResIds);
        listView.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(listView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_color)));
        popupWindow.showAsDropDown(anchorView, 0, -50);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the field and the display; the choice reaches ConfigUtil when Save
                // is pressed.
                angleDeviceNameType = position;
                // 处理选中条目点击事件
                setAngleDeviceType(angleDeviceNameType);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The index must be valid for both arrays; deviceImageArray holds two pictures, so a stored
     * type above 1 fails here.
     */
    private void setAngleDeviceType(int angleDeviceTypeName) {
        angleDeviceName.setText(deviceNameArray[angleDeviceTypeName]);
        angleDeviceImage.setBackgroundResource(deviceImageArray[angleDeviceTypeName]);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_angle_device, container, false);
        // initView must run before initData, which reads its views and typeSelectedListener.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        deviceImageArray = new int[]{R.drawable.angle_device_1, R.drawable.angle_device_2};
        deviceNameArray = mActivity.getResources().getStringArray(R.array.angle_type);
        // A single name means there is no choice, so the arrow is hidden and onClick will not open
        // the popup.
        if (deviceNameArray.length == 1) {
            angleDeviceArrow.setVisibility(View.GONE);
        }
        // The stored type also seeds angleDeviceNameType, so saving without opening the popup
        // keeps it.
        int type = ConfigUtil.getInstance().getAngleType();
        angleDeviceNameType = type;
        setAngleDeviceType(type);
        //倾角设备数据
        DeviceActiveEnum mode = ConfigUtil.getInstance().getAngleActive();
        // mode.getIndex() is used as the spinner position, and onClick saves that position back
        // through setAngleActive.
        angleDeviceMode.setSelectedIndex(mode.getIndex());
        int address = ConfigUtil.getInstance().getAngleAddress();
        angleDeviceAddress.setText(String.valueOf(address));
        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        angleDeviceType.setSelectedIndex(trans.getType());
        // Calls the listener directly so the transport panels, the stored serial or CAN values and
        // isValid match the saved transport as soon as the view is built.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());


    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so it is ready for the adapters in initView and the resources in
        // initData.
        mActivity = (Activity) context;
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the state observer that onStop removed.
        initCanBus();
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
        // Only the state observer is removed here; the component observer stays until
        // onDestroyView, so a registration while stopped can still call initCanBus.
        if (sensorServer != null) {
            String observerId = String.valueOf(hashCode()); // 组件实例ID
            sensorServer.unBindDeviceObserver(observerId);
        }
    }
}
