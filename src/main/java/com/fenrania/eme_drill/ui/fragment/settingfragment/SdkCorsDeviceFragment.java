/*
 * Lets the user pick how the SDK CORS service is connected and, for the SDK transport, enter its
 * address, port, AK, AS, type, Sn and mount point. When the view is created it finds the widgets,
 * loads the stored transport from ConfigUtil and runs the transport listener by hand so the
 * matching fields show. Choosing SDK creates the mount adapter once per view and reloads the
 * stored parameters. Any transport other than CLOSE or SDK hides them and blocks saving through
 * the shared isValid flag. Saving checks the fields in order, writes them and the transport to
 * ConfigUtil, then asks CanBus to restart the SDK CORS server.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

/**
 * Acts as the click listener for its own buttons; onClick branches on the clicked view's id.
 */
public class SdkCorsDeviceFragment extends BaseSettingFragment implements View.OnClickListener {


    private static final String TAG = "sdkDeviceFragment";
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready as the Context both
     * ArrayAdapters need when initView and initSixents build them.
     */
    private Activity mActivity;
    private View mView;
    private EditText sdkDeviceSn;
    private NiceSpinner sdkDeviceType;
    /**
     * Kept in a field so initData can call the same listener directly after restoring the saved
     * selection.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private EditText sdkDeviceIpAddress;
    private EditText sdkDevicePort;
    private EditText sdkDeviceAs;
    private EditText sdkDeviceAk;
    private EditText sdkDeviceMode;
    private Button btnSaveSdkDevice;
    private Button btnResetSdkDevice;
    private NiceSpinner sdkDeviceMountPoint;
    private ImageView btnGetMountPoint;
    private TextView sdkDeviceTip;
    private TextView sdkDeviceAsTip;
    private TextView sdkDevicePortTop;
    private TextView sdkDeviceAddressTip;
    private TextView sdkDeviceAkTip;
    private TextView sdkDeviceSnTip;
    private TextView sdkDeviceModeTip;
    private TextView sdkDeviceMountTip;

    /**
     * True once the mount adapter exists for the current view; initView sets it back to false so
     * each newly inflated view gets an adapter bound to its own spinner.
     */
    private boolean isInflatedSixents;
    /**
     * Backing list of the mount adapter; as a field it outlives a single view and is refilled by
     * initSixentsData.
     */
    private ArrayList<String> mMounts = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Shared between the type listener, which sets it, and onClick, which refuses to save while it
     * is false.
     */
    private boolean isValid;

    public SdkCorsDeviceFragment() {
        // Reads the summary text through the static BaseApp.activity, so that field must be set
        // before this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.sdk_trans_device_setting);
    }

    @Override
    public void onAttach(Context context) {
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sdk_device, container, false);
        // initData calls typeSelectedListener, which initView assigns, so initView must run first.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        isInflatedSixents = false;
        sdkDeviceType = (NiceSpinner) mView.findViewById(R.id.sdk_device_connect_type);
        btnSaveSdkDevice = (Button) mView.findViewById(R.id.btn_save_sdk_device);
        btnResetSdkDevice = (Button) mView.findViewById(R.id.btn_reset_sdk_device);
        btnGetMountPoint = (ImageView) mView.findViewById(R.id.btn_get_mount_point);

        sdkDeviceTip = (TextView) mView.findViewById(R.id.sdk_device_tip);
        sdkDeviceIpAddress = (EditText) mView.findViewById(R.id.sdk_device_address);
        sdkDeviceAddressTip = (TextView) mView.findViewById(R.id.sdk_device_address_tip);
        sdkDeviceAs = (EditText) mView.findViewById(R.id.sdk_device_as);
        sdkDeviceAsTip = (TextView) mView.findViewById(R.id.sdk_device_as_tip);
        sdkDeviceSn = (EditText) mView.findViewById(R.id.sdk_device_sn);
        sdkDeviceSnTip = (TextView) mView.findViewById(R.id.sdk_device_sn_tip);
        sdkDeviceAk = (EditText) mView.findViewById(R.id.sdk_device_ak);
        sdkDeviceAkTip = (TextView) mView.findViewById(R.id.sdk_device_ak_tip);
        sdkDevicePort = (EditText) mView.findViewById(R.id.sdk_device_port);
        sdkDevicePortTop = (TextView) mView.findViewById(R.id.sdk_device_port_tip);
        sdkDeviceMode = (EditText) mView.findViewById(R.id.sdk_device_mode);
        sdkDeviceModeTip = (TextView) mView.findViewById(R.id.sdk_device_mode_tip);
        sdkDeviceMountTip = (TextView) mView.findViewById(R.id.sdk_device_mount_tip);
        sdkDeviceMountPoint = (NiceSpinner) mView.findViewById(R.id.sdk_device_mount_point);


        //初始化ComboBox数据
        String[] trans = DeviceTransEnum.toArray();

        // Items come from DeviceTransEnum.toArray in order, so a spinner position is used as the
        // enum's int value: fromInt reads it here and getType writes it in initData, and the two
        // orders must agree.
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(
                mActivity,
                android.R.layout.simple_list_item_1,
                trans
        );
        sdkDeviceType.setAdapter(transAdapter);
        //设置监听改变布局
        sdkDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener ignores parent and view and uses only position, which is why
                // initData can pass null for both.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        isValid = true;
                        sdkDeviceTip.setVisibility(View.GONE);
                        sdkDeviceIpAddress.setVisibility(View.GONE);
                        sdkDeviceAddressTip.setVisibility(View.GONE);
                        sdkDeviceAk.setVisibility(View.GONE);
                        sdkDeviceAkTip.setVisibility(View.GONE);
                        sdkDevicePort.setVisibility(View.GONE);
                        sdkDevicePortTop.setVisibility(View.GONE);
                        sdkDeviceSn.setVisibility(View.GONE);
                        sdkDeviceSnTip.setVisibility(View.GONE);
                        sdkDeviceAs.setVisibility(View.GONE);
                        sdkDeviceAsTip.setVisibility(View.GONE);
                        sdkDeviceMode.setVisibility(View.GONE);
                        sdkDeviceModeTip.setVisibility(View.GONE);
                        btnGetMountPoint.setVisibility(View.GONE);
                        sdkDeviceMountTip.setVisibility(View.GONE);
                        sdkDeviceMountPoint.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    // Shows every SDK field, including the mount controls, before filling them
                    // from storage.
                    case SDK:
                        sdkDeviceTip.setVisibility(View.GONE);
                        sdkDeviceAddressTip.setVisibility(View.VISIBLE);
                        sdkDeviceAkTip.setVisibility(View.VISIBLE);
                        sdkDeviceAsTip.setVisibility(View.VISIBLE);
                        sdkDevicePortTop.setVisibility(View.VISIBLE);
                        sdkDeviceIpAddress.setVisibility(View.VISIBLE);
                        sdkDeviceAk.setVisibility(View.VISIBLE);
                        sdkDeviceAs.setVisibility(View.VISIBLE);
                        sdkDevicePort.setVisibility(View.VISIBLE);
                        sdkDeviceSnTip.setVisibility(View.VISIBLE);
                        sdkDeviceSn.setVisibility(View.VISIBLE);
                        sdkDeviceMode.setVisibility(View.VISIBLE);
                        sdkDeviceModeTip.setVisibility(View.VISIBLE);
                        btnGetMountPoint.setVisibility(View.VISIBLE);
                        sdkDeviceMountTip.setVisibility(View.VISIBLE);
                        sdkDeviceMountPoint.setVisibility(View.VISIBLE);
                        // The mount adapter is created only on the first SDK selection for this
                        // view; initSixentsData needs it, so this guard must come first.
                        if (!isInflatedSixents) {
                            initSixents();
                        }
                        // Runs on every SDK selection, so switching away and back reloads the
                        // stored values and drops unsaved edits.
                        initSixentsData();
                        isValid = true;
                        break;
                    // Any other transport shows only the tip and clears isValid, so a later save
                    // stops with a toast.
                    default:
                        isValid = false;
                        sdkDeviceTip.setVisibility(View.VISIBLE);
                        sdkDeviceIpAddress.setVisibility(View.GONE);
                        sdkDeviceAk.setVisibility(View.GONE);
                        sdkDeviceAs.setVisibility(View.GONE);
                        sdkDevicePort.setVisibility(View.GONE);
                        sdkDeviceAddressTip.setVisibility(View.GONE);
                        sdkDeviceAkTip.setVisibility(View.GONE);
                        sdkDeviceAsTip.setVisibility(View.GONE);
                        sdkDevicePortTop.setVisibility(View.GONE);
                        sdkDeviceSnTip.setVisibility(View.GONE);
                        sdkDeviceSn.setVisibility(View.GONE);
                        sdkDeviceMode.setVisibility(View.GONE);
                        sdkDeviceModeTip.setVisibility(View.GONE);
                        btnGetMountPoint.setVisibility(View.GONE);
                        sdkDeviceMountTip.setVisibility(View.GONE);
                        sdkDeviceMountPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //设置监听事件
        //保存SDK设置
        btnSaveSdkDevice.setOnClickListener(this);
        //重置SDK设置
        btnResetSdkDevice.setOnClickListener(this);

        // The mount button is wired to this listener as well, but onClick's switch has no branch
        // for its id.
        btnGetMountPoint.setOnClickListener(this);
    }

    private void initData() {
        //初始化Trans
        DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
        // The stored transport's int value doubles as the spinner index.
        sdkDeviceType.setSelectedIndex(trans.getType());
        // Called directly so the visible fields and isValid match the stored transport as soon as
        // the view is built.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());

    }

    private void initSixentsData() {
        //初始化连接参数
        DeviceConnection connection = ConfigUtil.getInstance().getSixentsSerial();
        // Address text comes from the connection's device value and the port from its baudrate
        // value; save writes both back through setSixentsSerial(ip, port).
        sdkDeviceIpAddress.setText(connection.getDevice());
        sdkDevicePort.setText(String.valueOf(connection.getBaudrate()));
        //初始化AK
        String ak = ConfigUtil.getInstance().getSixentsAk();
        sdkDeviceAk.setText(ak);
        //初始化As
        String as = ConfigUtil.getInstance().getSixentsAs();
        sdkDeviceAs.setText(as);
        //初始化设备Type
        int type = ConfigUtil.getInstance().getSixentsType();
        // The type is stored as an int and shown as text; save turns it back into a number with
        // Integer.valueOf.
        sdkDeviceMode.setText(String.valueOf(type));
        //初始化设备Sn
        String sn = ConfigUtil.getInstance().getSixentsSn();
        sdkDeviceSn.setText(sn);
        //初始化挂载点
        String mount = ConfigUtil.getInstance().getSixentsMount();
        // Replaces the contents of mMounts with the stored mount point, so index 0 is that mount.
        mMounts.clear();
        mMounts.add(mount);
        // The list now holds exactly one entry, so index 0 is the only valid choice.
        sdkDeviceMountPoint.setSelectedIndex(0);
        adapter.notifyDataSetChanged();

    }

    private void initSixents() {
        isInflatedSixents = true;
        // The adapter wraps mMounts itself, so changes to that list show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(
                mActivity,
                android.R.layout.simple_spinner_item,
                mMounts
        );
        //绑定数据源
        sdkDeviceMountPoint.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Branches on the id because one listener serves several buttons.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_reset_sdk_device:
                //利用setText重置
                sdkDeviceAk.setText("YOUR_CORS_AK");
                sdkDeviceAs.setText("YOUR_CORS_AS");
                sdkDeviceIpAddress.setText("203.0.113.10");
                sdkDevicePort.setText("8101");
                sdkDeviceSn.setText("");
                sdkDeviceMode.setText("1005");
                break;
            case R.id.btn_save_sdk_device:
                // isValid starts false, is set true when CLOSE or SDK is selected and false for
                // any other transport, so saving is refused unless one of those is selected.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                //获取设备连接方式
                int select = sdkDeviceType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                //需要判断连接方式进行参数获取
                switch (trans) {
                    // CLOSE stores no parameters; only the transport is saved below.
                    case CLOSE:
                        break;
                    case SDK:
                        //如果是SDK的话则必须要填写对应的参数
                        //**********获取IP地址
                        String ip = sdkDeviceIpAddress.getText().toString();
                        // Each check below shows a toast and returns before any setter runs, so a
                        // failed check leaves ConfigUtil unchanged.
                        if (ip.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        //**********获取端口号
                        String netPort = sdkDevicePort.getText().toString();
                        if (netPort.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        int port;
                        try {
                            // For example, "8101" parses to 8101 and continues, while "81a" throws
                            // and shows the invalid-port toast.
                            port = Integer.parseInt(netPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口内容无效");
                            return;
                        }
                        //是否被占用
                        String address = Generator.encodeAddress(ip, port);
                        // The ip and port are encoded into one address and checked under the tag
                        // "SDKCORS"; a true result stops the save before the AK and later fields
                        // are checked.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(address, "SDKCORS");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        //**********获取AK
                        String ak = sdkDeviceAk.getText().toString();
                        // TextUtils.isEmpty treats null and "" alike, unlike the equals("") checks
                        // used for ip and port.
                        if(TextUtils.isEmpty(ak)) {
                            ToastUtil.showMsg("请填写AK");
                            return;
                        }
                        //**********获取As
                        String as = sdkDeviceAs.getText().toString();
                        if (TextUtils.isEmpty(as)) {
                            ToastUtil.showMsg("请填写AS");
                            return;
                        }
                        //**********获取设备类型
                        String type = sdkDeviceMode.getText().toString();
                        if (TextUtils.isEmpty(type)) {
                            ToastUtil.showMsg("请填写Type");
                            return;
                        }
                        //**********获取Sn
                        String sn = sdkDeviceSn.getText().toString();
                        if (TextUtils.isEmpty(sn)) {
                            ToastUtil.showMsg("请填写Sn");
                            return;
                        }
                        //**********获取挂载点
                        String mount = sdkDeviceMountPoint.getText().toString();
                        if (TextUtils.isEmpty(mount)) {
                            ToastUtil.showMsg("请选择挂载点");
                            return;
                        }

                        // The parameters are written only after every check above has passed, so
                        // they are saved together or not at all.
                        ConfigUtil.getInstance().setSixentsSerial(ip, port);
                        ConfigUtil.getInstance().setSixentsMount(mount);
                        ConfigUtil.getInstance().setSixentsAk(ak);
                        ConfigUtil.getInstance().setSixentsAs(as);
                        ConfigUtil.getInstance().setSixentsType(Integer.valueOf(type));
                        ConfigUtil.getInstance().setSixentsSn(sn);

                        break;
                }
                //保存当前的通讯方式
                ConfigUtil.getInstance().setSixentsTrans(trans);
                //重新初始化SDK CORS服务
                CanBus.Instance().getSsm().initSdkCorsServer();

                ToastUtil.showMsg("保存成功！");
                break;
        }
    }
}
