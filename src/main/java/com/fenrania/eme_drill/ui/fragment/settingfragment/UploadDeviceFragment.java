/*
 * Edits the upload link setting: a spinner picks the transport, and for HTTP two text fields take
 * the address and port. onAttach keeps the host activity for building the spinner adapter, and
 * onCreateView wires the views. initData then selects the saved transport and drives the shared
 * selection listener by hand, so the fields and the isValid flag match it. The listener decides
 * which fields show and whether saving is allowed. onClick checks the input, refuses an identifier
 * that is reported occupied, stores the address and transport in ConfigUtil and restarts the
 * upload server.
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

/**
 * 上传通讯
 */

public class UploadDeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "uploadDeviceFragment";
    private Activity mActivity;
    private NiceSpinner uploadDeviceConnectType;
    /**
     * Kept in a field so initData can call it directly after restoring the saved spinner index.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private TextView uploadDeviceTip, uploadDeviceSerialTip, uploadDeviceBaudreateTip;
    private EditText uploadDevicePort, uploadDeviceAddress;
    private Button btnSaveuploadDevice;
    /**
     * Set once the HTTP branch has run initHttpServer; initView resets it to false, so a recreated
     * view starts over.
     */
    private boolean isInflatedHttpServer;
    /**
     * Written by the selection listener and read by onClick: false for any transport other than
     * HTTP or CLOSE, which blocks saving.
     */
    private boolean isValid;

    @Override
    public void onAttach(Context context) {
        // The cast needs the host to be an Activity; the stored reference feeds the spinner
        // adapter in initView, which runs later from onCreateView.
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    public UploadDeviceFragment() {
        // Reads the label through the static BaseApp.activity, so that field must be set before
        // this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.upload_device_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_upload_device, container, false);

        // initView must run first, because initData calls typeSelectedListener, which is only
        // assigned there.
        initView(mView);
        initData();

        return mView;
    }

    private void initView(View view) {
        isInflatedHttpServer = false;
        uploadDeviceConnectType = view.findViewById(R.id.upload_device_connect_type);
        uploadDeviceTip = view.findViewById(R.id.upload_device_tip);
        uploadDeviceSerialTip = view.findViewById(R.id.upload_device_address_tip);
        uploadDeviceBaudreateTip = view.findViewById(R.id.upload_device_port_tip);
        uploadDevicePort = view.findViewById(R.id.upload_device_port); //接收端口
        uploadDeviceAddress = view.findViewById(R.id.upload_device_address); //接收地址
        btnSaveuploadDevice = view.findViewById(R.id.btn_save_upload_device);
        //================传输方式=================

        String[] trans = DeviceTransEnum.toArray();
        // Spinner positions follow the order of DeviceTransEnum.toArray(); the listener and
        // onClick turn a position back into a transport with fromInt, so both rely on that order
        // matching the enum type numbers.
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);

        uploadDeviceConnectType.setAdapter(transAdapter);
        uploadDeviceConnectType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case HTTP:
                        uploadDeviceSerialTip.setVisibility(View.VISIBLE);
                        uploadDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        uploadDevicePort.setVisibility(View.VISIBLE);
                        uploadDeviceAddress.setVisibility(View.VISIBLE);
                        uploadDeviceTip.setVisibility(View.GONE);
                        // initHttpServer runs only the first time HTTP is chosen for this view.
                        if (!isInflatedHttpServer) {
                            initHttpServer();
                        }
                        // Reloads the stored address and port on every HTTP selection, so unsaved
                        // edits in the two fields are replaced by the saved values.
                        initHttpData();
                        isValid = true;
                        break;
                    case CLOSE:
                        uploadDeviceSerialTip.setVisibility(View.GONE);
                        uploadDeviceBaudreateTip.setVisibility(View.GONE);
                        uploadDevicePort.setVisibility(View.GONE);
                        uploadDeviceAddress.setVisibility(View.GONE);
                        uploadDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    default:
                        uploadDeviceSerialTip.setVisibility(View.GONE);
                        uploadDeviceBaudreateTip.setVisibility(View.GONE);
                        uploadDevicePort.setVisibility(View.GONE);
                        uploadDeviceAddress.setVisibility(View.GONE);
                        // Any other transport shows only the tip text and marks the setting
                        // invalid.
                        uploadDeviceTip.setVisibility(View.VISIBLE);
                        isValid = false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSaveuploadDevice.setOnClickListener(this);
    }

    private void initData() {
        final DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        // The stored type number is used directly as the spinner index, e.g. a saved type of 2
        // selects the third entry.
        uploadDeviceConnectType.setSelectedIndex(trans.getType());
        // The listener is invoked by hand with a null parent and view, which its body never reads,
        // so field visibility and isValid reflect the saved transport.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private void initHttpServer() {
        isInflatedHttpServer = true;
    }

    private void initHttpData() {
        final DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
        // The HTTP address and port live in the upload serial record: the address as its device
        // string and the port as its baudrate number.
        uploadDeviceAddress.setText(connection.getDevice());
        uploadDevicePort.setText(String.valueOf(connection.getBaudrate()));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save_upload_device) {

            try {

                // isValid comes from the last selection, so an unsupported transport is refused
                // here before anything is written.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                int select = uploadDeviceConnectType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);


                switch (trans) {
                    case HTTP:

                        //## 服务器
                        String uploadip = uploadDeviceAddress.getText().toString();
                        String uploadport = uploadDevicePort.getText().toString();


                        //判断输入是否为空
                        if (TextUtils.isEmpty(uploadip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(uploadport)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // Non-numeric or int-overflowing text is refused with a message and
                        // nothing is saved. The port range is not checked.
                        int baudrate;
                        try {
                            baudrate = Integer.parseInt(uploadport);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式不正确");
                            return;
                        }
                        // Address and port are combined into one identifier and checked under the
                        // "SSM_UPLOAD" name; a true result stops the save, leaving the stored
                        // transport unchanged as well.
                        String identify = Generator.encodeAddress(uploadip,baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify,"SSM_UPLOAD");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        //保存配置
                        ConfigUtil.getInstance().setUploadSerial(uploadip, Integer.parseInt(uploadport));
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case CLOSE:
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    default:

                        break;
                }

                // Reached after HTTP, CLOSE or any other transport that got past the checks; each
                // early return above skips both this write and the server restart.
                ConfigUtil.getInstance().setUploadTrans(trans);
                CanBus.Instance().getSsm().initUploadServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
