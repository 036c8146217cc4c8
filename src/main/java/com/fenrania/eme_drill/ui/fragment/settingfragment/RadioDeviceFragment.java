/*
 * Settings screen for choosing how the radio device connects (serial port, closed, or another
 * transport) and storing that choice through ConfigUtil. onCreateView builds the spinners, then
 * initData reads the stored transport and runs the selection listener by hand, so the fields shown
 * and the isValid flag match the saved config. Choosing serial port fills the port, baud-rate and
 * serial-type lists once and then selects the stored values. Choosing any other transport except
 * close shows a tip and marks the form invalid. onClick checks that flag, validates and saves the
 * serial settings, saves the transport, then asks the bus to reinitialise the radio server.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import org.angmarch.views.NiceSpinner;

/**
 * The constructor reads its summary text through BaseApp.activity, so that activity must already
 * be set when this fragment is created.
 */
public class RadioDeviceFragment extends BaseSettingFragment  implements View.OnClickListener {
    public RadioDeviceFragment(){
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.radio_device_setting);
    }
    private static final String TAG = "radioDeviceFragment";
    private NiceSpinner radioDeviceConnectType;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private NiceSpinner radioDeviceSerial;
    private NiceSpinner radioDeviceBaudreate;
    /**
     * Keeps initSerial from rebuilding the serial adapters each time serial port is picked;
     * initView resets it so a recreated view fills them again.
     */
    private boolean isInflatedSerial;
    private Activity mActivity;
    /**
     * Set only by the selection listener: true for serial port and close, false for every other
     * transport; onClick refuses to save while it is false.
     */
    private boolean isValid;
    private Button btnSaveRadioDevice;
    private NiceSpinner sptrans_serialtype;
    //用于提示用户目前还没实现
    private TextView radioDeviceTip;
    private TextView radioDeviceSerialTip;
    private TextView radioDeviceBaudreateTip;
    private TextView radioDeviceModeTip;

    @Override
    public void onAttach(Context context){
        // The context is cast to Activity and later used to build every adapter, so this fragment
        // must be attached to an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_radio_device, container, false);
        initView(mView);
        initData();
        return mView;
    }

    private void initView(View view) {
        isInflatedSerial = false;
        radioDeviceConnectType = view.findViewById(R.id.radio_device_connect_type);
        radioDeviceTip = view.findViewById(R.id.radio_device_tip);
        radioDeviceSerialTip = view.findViewById(R.id.radio_device_serial_tip);
        radioDeviceBaudreateTip = view.findViewById(R.id.radio_device_baudreate_tip);
        radioDeviceSerial = view.findViewById(R.id.radio_device_serial);
        radioDeviceBaudreate = view.findViewById(R.id.radio_device_baudreate);
        radioDeviceModeTip = view.findViewById(R.id.radio_device_mode_tip);
        //串口类型选择
        sptrans_serialtype = view.findViewById(R.id.sp_trans_serialtype);
        btnSaveRadioDevice = view.findViewById(R.id.btn_save_radio_device);
        // Spinner positions follow the order of this array, and the listener turns a position back
        // into a transport with fromInt, so that order must match the enum's integer types.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_1, trans);
        radioDeviceConnectType.setAdapter(transAdapter);
        radioDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // initData passes trans.getType() as the position here, so getType and fromInt
                // must map to each other.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans){
                    case SerialPort:
                        radioDeviceSerialTip.setVisibility(View.VISIBLE);
                        radioDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        radioDeviceModeTip.setVisibility(View.VISIBLE);
                        radioDeviceSerialTip.setText("串口号：");
                        radioDeviceBaudreateTip.setText("波特率：");
                        radioDeviceSerial.setVisibility(View.VISIBLE);
                        sptrans_serialtype.setVisibility(View.VISIBLE);
                        radioDeviceBaudreate.setVisibility(View.VISIBLE);
                        radioDeviceTip.setVisibility(View.GONE);
                        // The lists are filled only the first time, but initSerialData runs on
                        // every switch to serial port, so going back to it resets the pickers to
                        // the stored values and drops unsaved choices.
                        if(!isInflatedSerial){
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    case CLOSE:
                        radioDeviceSerialTip.setVisibility(View.GONE);
                        radioDeviceBaudreateTip.setVisibility(View.GONE);
                        radioDeviceModeTip.setVisibility(View.GONE);
                        radioDeviceSerial.setVisibility(View.GONE);
                        radioDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        radioDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    default:
                        radioDeviceSerialTip.setVisibility(View.GONE);
                        radioDeviceBaudreateTip.setVisibility(View.GONE);
                        radioDeviceModeTip.setVisibility(View.GONE);
                        radioDeviceSerial.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        radioDeviceBaudreate.setVisibility(View.GONE);
                        radioDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnSaveRadioDevice.setOnClickListener(this);
    }



    private void initData(){
        //填充相关配置数据
        DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
        radioDeviceConnectType.setSelectedIndex(trans.getType());
        // Calls the listener directly so visibility and isValid follow the stored transport; the
        // listener uses neither parent nor view, so null is passed for both.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initSerial(){
        isInflatedSerial = true;
        // initSerialData later searches these same arrays by position, so the spinner indexes line
        // up only while SerialDeviceUtil returns its lists in the same order.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_1, devices);
        radioDeviceSerial.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_1, baudrates);
        radioDeviceBaudreate.setAdapter(baudrateAdapter);
        //获取串口的类型
        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        ArrayAdapter<String> serialtypeAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);

    }

    private void initSerialData(){
        //填充串口的配置数据
        DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();
        //获取设置串口的数据类型
        int type = connection.getType();
        // The stored type is used directly as an index into the serial-type list.
        sptrans_serialtype.setSelectedIndex(type);
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // Falls back to 0 when the stored port name is absent from the current list, so the first
        // port is shown instead.
        int deviceIndex = 0;
        for(int i=0; i<devicenames.length; i++){
            if(device.equals(devicenames[i])){
                deviceIndex = i;
                break;
            }
        }
        radioDeviceSerial.setSelectedIndex(deviceIndex);
        // The baud rate is compared as text: a stored 9600 becomes "9600" and is matched against
        // the list entries, with no match leaving index 0.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i=0; i<bandrate.length; i++){
            if(baudrate.equals(bandrate[i])){
                baudrateIndex = i;
                break;
            }
        }
        radioDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == btnSaveRadioDevice.getId()){
            try{
                // Stops the save before any config is touched when a transport other than serial
                // port or close is selected.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = radioDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans){
                    case SerialPort:
                        // The saved port and baud rate come from the spinners' displayed text, not
                        // from their indexes.
                        String serialName = radioDeviceSerial.getText().toString();
                        String serialBaudrate = radioDeviceBaudreate.getText().toString();
                        //串口的类型
                        int type = sptrans_serialtype.getSelectedIndex();
                        if(TextUtils.isEmpty(serialName)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(serialBaudrate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // Text that is not a number throws here; the outer catch only prints it,
                        // so nothing is saved.
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // The port name and baud rate are encoded into one identifier so the bus
                        // can check whether another user already holds that port.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "RADIO");
                        // Returning here leaves both the serial settings and the transport
                        // unchanged.
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setRadioSerial(serialName, Integer.parseInt(serialBaudrate), type);

                        ToastUtil.showMsg("保存成功！");
                        break;
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    default:
                        break;
                }
                // Runs for both serial port and close after their branches; the transport is
                // written before initRadioServer so the server restarts with the new settings.
                ConfigUtil.getInstance().setRadioTrans(trans);
                CanBus.Instance().getSsm().initRadioServer();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
