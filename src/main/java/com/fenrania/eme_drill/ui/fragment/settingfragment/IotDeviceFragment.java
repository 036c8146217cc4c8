/*
 * Lets the user choose how the IoT link connects and edit its settings, then stores them through
 * ConfigUtil and starts the IoT server again. A spinner built from DeviceTransEnum drives one
 * selection listener. That listener shows or hides the address, port, product, device and key
 * fields with their labels, and sets isValid, which the save handler checks first. initData loads
 * the stored type, selects it and calls the listener directly, so the form matches the saved state
 * when it opens; for MQTT the listener also fills the fields from ConfigUtil. The save button
 * checks the text, writes the values and the type, then calls initIotServer.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import org.angmarch.views.NiceSpinner;

public class IotDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "iotDeviceFragment";
    /**
     * Host activity captured in onAttach; it is the context given to the spinner's ArrayAdapter.
     */
    private Activity mActivity;
    private EditText iotDeviceIpAddress,iotDeviceIpPort,iotDeviceProduct,iotDeviceEquipment,iotDeviceKey;
    private NiceSpinner iotDeviceType;
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private Button btnSaveiotDevice;
    private TextView iotDeviceTip,iotDeviceAddressTip,iotDevicePortTip,iotDeviceProductTip,iotDeviceEquipmentTip,iotDeviceKeyTip;
    private View mView;
    /**
     * isValid is written only by the selection listener and gates saving; isInflatedMqtt is reset
     * each time the view is built, so initMqtt runs at most once per view.
     */
    private boolean isValid,isInflatedMqtt;

    @Override
    public void onAttach(Context context) {
        // The cast assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * Reads the summary text through BaseApp.activity, so that static must already be set when the
     * fragment is constructed.
     */
    public IotDeviceFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iot_device_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_iot_device, container, false);
        // initView must run before initData. initData runs the selection listener, which touches
        // every view that initView looks up.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        isInflatedMqtt = false;
        iotDeviceType = mView.findViewById(R.id.iot_device_connect_type);
        // Spinner positions follow the order of DeviceTransEnum.toArray(), and both the listener
        // and the save handler turn a position back into a type with fromInt, so the two must
        // agree on order.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1,trans);;
        iotDeviceType.setAdapter(transAdapter);
        iotDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position i is read; adapterView and view are ignored, which is what
                // lets initData pass null for both.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(i);
                switch (trans) {
                    case CLOSE:
                        isValid = true;
                        iotDeviceTip.setVisibility(View.GONE);
                        iotDeviceAddressTip.setVisibility(View.GONE);
                        iotDevicePortTip.setVisibility(View.GONE);
                        iotDeviceProductTip.setVisibility(View.GONE);
                        iotDeviceEquipmentTip.setVisibility(View.GONE);

                        iotDeviceIpAddress.setVisibility(View.GONE);
                        iotDeviceIpPort.setVisibility(View.GONE);
                        iotDeviceKeyTip.setVisibility(View.GONE);

                        iotDeviceProduct.setVisibility(View.GONE);
                        iotDeviceEquipment.setVisibility(View.GONE);
                        iotDeviceKey.setVisibility(View.GONE);
                        break;
                    // MQTT marks the form valid whatever the fields hold; empty fields are caught
                    // later in onClick.
                    case MQTT:
                        iotDeviceTip.setVisibility(View.GONE);
                        iotDeviceAddressTip.setVisibility(View.VISIBLE);
                        iotDevicePortTip.setVisibility(View.VISIBLE);
                        iotDeviceProductTip.setVisibility(View.VISIBLE);
                        iotDeviceEquipmentTip.setVisibility(View.VISIBLE);

                        iotDeviceIpAddress.setVisibility(View.VISIBLE);
                        iotDeviceIpPort.setVisibility(View.VISIBLE);
                        iotDeviceProduct.setVisibility(View.VISIBLE);
                        iotDeviceEquipment.setVisibility(View.VISIBLE);
                        iotDeviceKeyTip.setVisibility(View.VISIBLE);
                        iotDeviceKey.setVisibility(View.VISIBLE);
                        if(!isInflatedMqtt) {
                            initMqtt();
                        }
                        initMqttData();
                        isValid = true;
                        break;
                    // Any type other than CLOSE and MQTT shows the tip and sets isValid false, so
                    // onClick stops at its first check and nothing is saved for that type.
                    default:
                        isValid = false;
                        iotDeviceTip.setVisibility(View.VISIBLE);
                        iotDeviceIpAddress.setVisibility(View.GONE);
                        iotDeviceIpPort.setVisibility(View.GONE);
                        iotDeviceProduct.setVisibility(View.GONE);
                        iotDeviceEquipment.setVisibility(View.GONE);
                        iotDeviceAddressTip.setVisibility(View.GONE);
                        iotDevicePortTip.setVisibility(View.GONE);
                        iotDeviceProductTip.setVisibility(View.GONE);
                        iotDeviceEquipmentTip.setVisibility(View.GONE);
                        iotDeviceKeyTip.setVisibility(View.GONE);
                        iotDeviceKey.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSaveiotDevice = mView.findViewById(R.id.btn_save_iot_device);
        iotDeviceTip = mView.findViewById(R.id.iot_device_tip);
        iotDeviceIpAddress = mView.findViewById(R.id.iot_device_address);
        iotDeviceIpPort = mView.findViewById(R.id.iot_device_ip_port);
        iotDeviceProduct = mView.findViewById(R.id.iot_device_product);
        iotDeviceEquipment = mView.findViewById(R.id.iot_device_equipment);
        iotDeviceKey = mView.findViewById(R.id.iot_device_key);

        iotDeviceAddressTip = mView.findViewById(R.id.iot_device_address_tip);
        iotDevicePortTip = mView.findViewById(R.id.iot_device_port_tip);
        iotDeviceProductTip = mView.findViewById(R.id.iot_device_product_tip);
        iotDeviceEquipmentTip = mView.findViewById(R.id.iot_device_equipment_tip);
        iotDeviceKeyTip = mView.findViewById(R.id.iot_device_key_tip);

        btnSaveiotDevice.setOnClickListener(this);
    }
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        // The stored type's getType() is used directly as the spinner position, so it must equal
        // that type's index in toArray().
        iotDeviceType.setSelectedIndex(trans.getType());
        // Calling the listener here applies visibility, isValid and, for MQTT, the stored field
        // values, whether or not setSelectedIndex fires the listener itself.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initMqttData() {
        // The stored connection holds the address in its device field and the port in its
        // baud-rate field, the same two values the MQTT save path writes through setIotSerial.
        DeviceConnection connection = ConfigUtil.getInstance().getIotSerial();
        iotDeviceIpAddress.setText(connection.getDevice());
        iotDeviceIpPort.setText(String.valueOf(connection.getBaudrate()));
        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();
        iotDeviceProduct.setText(productId);
        iotDeviceEquipment.setText(deviceName);
        iotDeviceKey.setText(devicePsk);
    }

    /**
     * Only sets the flag; the listener checks that flag before calling this.
     */
    private void initMqtt() {
        isInflatedMqtt = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_iot_device:
                // The five empty-field checks below apply to every type except CLOSE, where
                // the fields are hidden.
                if(!isValid) {ToastUtil.showMsg("通讯地址无效无法保存");return;}
                // isClose comes from the spinner, not from isValid; with CLOSE selected the hidden
                // fields may be empty and still pass every check below.
                boolean isClose = DeviceTransEnum.fromInt(iotDeviceType.getSelectedIndex()) == DeviceTransEnum.CLOSE;
                String strIp = iotDeviceIpAddress.getText().toString();
                if(!isClose && strIp.equals("")) {ToastUtil.showMsg("地址不可以为空");return;}
                String strPort = iotDeviceIpPort.getText().toString();
                if(!isClose && strPort.equals("")) {ToastUtil.showMsg("端口不可以为空");return;}
                String strProduct = iotDeviceProduct.getText().toString();
                if(!isClose && strProduct.equals("")) {ToastUtil.showMsg("产品不可以为空");return;}
                String strEquipment = iotDeviceEquipment.getText().toString();
                if(!isClose && strEquipment.equals("")) {ToastUtil.showMsg("设备不可以为空");return;}
                String strKey = iotDeviceKey.getText().toString();
                if(!isClose && strKey.equals("")) {ToastUtil.showMsg("密钥不可以为空");return;}
                // Because isValid is false for every type except CLOSE and MQTT, this switch is
                // reached only with one of those two.
                int select = iotDeviceType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans){
                    case CLOSE:
                        // CLOSE shows this message and then still goes on to store the type, call
                        // initIotServer and show the success message.
                        ToastUtil.showMsg("已关闭");
                        break;
                    case MQTT:
                        // Non-numeric or out-of-range text is rejected before anything is saved.
                        int port;
                        try {
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        // The encoded address and the "IOT" tag go to isOccuption before
                        // setIotSerial stores the plain address and port.
                        String address = Generator.encodeAddress(strIp,port);
                        CanBus.Instance().getSsm().isOccuption(address,"IOT");
                        ConfigUtil.getInstance().setIotSerial(strIp,port);
                        break;
                }

                // These values are saved for every type except CLOSE, so stored values survive.
                if(!isClose) {
                    ConfigUtil.getInstance().setIotProductId(strProduct);
                    ConfigUtil.getInstance().setIotDeviceName(strEquipment);
                    ConfigUtil.getInstance().setIotDevicePsk(strKey);
                }
                // The type is stored on every save that gets this far, CLOSE included, and
                // initIotServer is called only after all values are written.
                ConfigUtil.getInstance().setIotTrans(trans);
                CanBus.Instance().getSsm().initIotServer();

                ToastUtil.showMsg("保存成功！");
                break;
        }

    }
}
