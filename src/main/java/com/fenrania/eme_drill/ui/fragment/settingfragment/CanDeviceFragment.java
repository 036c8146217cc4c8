/*
 * Lets the user pick how the CAN device is connected and, for a CAN link, which port and baud rate
 * to use, then saves that choice along with the pad type through ConfigUtil. When the view is
 * created, initView wires the widgets and a type listener. initData then reads the stored
 * transport and calls that listener by hand, so the port and baud rate rows and the isValid flag
 * match the saved value before the user touches anything. The save button reads the current
 * selections back, checks them, writes them, and re-runs the CAN init server.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import org.angmarch.views.NiceSpinner;

public class CanDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = CanDeviceFragment.class.getSimpleName();
    /**
     * Host activity captured in onAttach; initView needs it for the adapter, so onAttach must have
     * run before onCreateView.
     */
    private Activity mActivity;
    /**
     * Set by the type listener: true for CLOSE and CAN, false for any other transport; onClick
     * refuses to save while it is false.
     */
    private boolean isValid;
    /**
     * Reset to false on each initView and set by initCan, so initCan runs at most once per created
     * view while initCanData runs on every CAN selection.
     */
    private boolean isInflatedCan;
    private NiceSpinner canDeviceConnectType;
    /**
     * Kept in a field so initData can call it directly with the stored type, not only when the
     * spinner reports a change.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView canDeviceTip,canDeviceCanTip,canDeviceBaudreateTip;
    private NiceSpinner canDeviceBaudreate, canDeviceCan;
    private Button btnSaveCanDevice;

    @Override
    public void onAttach(Context context) {
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    public CanDeviceFragment() {
        // Summary text for the settings list is read in the constructor through BaseApp.activity,
        // so that static must be set before this fragment is built.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.can_device_setting);
    }

    /**
     * Pad type selector; its index is stored as-is via ConfigUtil.setPadType and restored with
     * setSelectedIndex.
     */
    private NiceSpinner spPadType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_can_device, container, false);
        // initView must come before initData, because initData calls typeSelectedListener, which
        // initView creates.
        initView(mView);
        initData();
        return mView;
    }

    private void initView(View view) {
        isInflatedCan = false;

        canDeviceConnectType = view.findViewById(R.id.can_device_connect_type);
        canDeviceTip = view.findViewById(R.id.can_device_tip);
        canDeviceCanTip = view.findViewById(R.id.can_device_serial_tip);
        canDeviceBaudreateTip = view.findViewById(R.id.can_device_baudreate_tip);
        canDeviceCan = view.findViewById(R.id.can_device_serial);
        canDeviceBaudreate = view.findViewById(R.id.can_device_baudreate);
        btnSaveCanDevice = view.findViewById(R.id.btn_save_can_device);
        spPadType = view.findViewById(R.id.ns_padtype_can_device);

        // The spinner position is the index into this array, and both the listener and onClick
        // turn a position back into a DeviceTransEnum with fromInt, so the order of toArray must
        // line up with fromInt.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);
        canDeviceConnectType.setAdapter(transAdapter);
        canDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                // CLOSE hides all CAN fields, CAN shows port and baud rate, and every other
                // transport hides them, shows the tip text and marks the form invalid.
                switch (trans) {
                    case CLOSE:
                        canDeviceCanTip.setVisibility(View.GONE);
                        canDeviceBaudreateTip.setVisibility(View.GONE);
                        canDeviceCan.setVisibility(View.GONE);
                        canDeviceBaudreate.setVisibility(View.GONE);
                        canDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    case CAN:
                        canDeviceCanTip.setVisibility(View.VISIBLE);
                        canDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        canDeviceCan.setVisibility(View.VISIBLE);
                        canDeviceBaudreate.setVisibility(View.VISIBLE);
                        canDeviceTip.setVisibility(View.GONE);
                        if (!isInflatedCan) {
                            initCan();
                        }
                        // Port and baud rate are reloaded from the stored config each time CAN is
                        // chosen, so unsaved edits in those two spinners are lost when the type is
                        // switched away and back.
                        initCanData();
                        isValid = true;
                        break;
                    default:
                        canDeviceCanTip.setVisibility(View.GONE);
                        canDeviceBaudreateTip.setVisibility(View.GONE);
                        canDeviceCan.setVisibility(View.GONE);
                        canDeviceBaudreate.setVisibility(View.GONE);
                        canDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveCanDevice.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();

        // Setting the index in code is followed by a direct listener call, because the visibility
        // and isValid update happens only inside the listener; parent and view are passed as null,
        // and the listener does not use them.
        canDeviceConnectType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());

        int padType = ConfigUtil.getInstance().getPadType();
        spPadType.setSelectedIndex(padType);
    }

    private void initCan() {
        isInflatedCan = true;
    }

    private void initCanData() {
        // Maps the stored device name and baud rate to spinner indices by linear search in the
        // can_port and can_bandrate arrays; a value not found in its array falls back to index 0.
        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();

        String device = connection.getDevice();
        String[] devicenames = getResources().getStringArray(R.array.can_port);
        int deviceIndex = 0;    // 相当于Item的id
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        canDeviceCan.setSelectedIndex(deviceIndex);

        // The baud rate is compared as text, so a stored 250000 selects an entry only if the array
        // holds exactly the string "250000".
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = getResources().getStringArray(R.array.can_bandrate);
        int baudrateIndex = 0;  // 相当于Item的id
        for (int i = 0; i < bandrate.length; i++) {
            if (baudrate.equals(bandrate[i])) {
                baudrateIndex = i;
                break;
            }
        }
        canDeviceBaudreate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View v) {
        // The whole save runs in a try block. Any exception, such as a non-numeric baud rate in
        // parseInt, is printed, and nothing after the failing step is written.
        if (v.getId() == R.id.btn_save_can_device) {
            try {
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is taken from the spinner at save time, not from the listener's
                // last call.
                int select = canDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case CAN:
                        String serialName = canDeviceCan.getText().toString();
                        String serialBaudrate = canDeviceBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(serialBaudrate);
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // identify is built from the port name and baud rate via
                        // Generator.encodeAddress and checked against the "CAN0_INIT" owner; if
                        // isOccuption reports true, the save stops before any config is written.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "CAN0_INIT");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setCanSerial(serialName, Integer.parseInt(serialBaudrate));
                        ToastUtil.showMsg("保存成功！");
                        break;

                }
                // Pad type and transport are written for CLOSE and CAN alike, but only after the
                // CAN branch has passed its checks, since each failed check returns early.
                int padType = spPadType.getSelectedIndex();
                ConfigUtil.getInstance().setPadType(padType);
                ConfigUtil.getInstance().setCanTrans(trans);

                // Called after the new config is written, so the CAN init server starts from the
                // saved values.
                CanBus.Instance().getSsm().initCanInitServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
