/*
 * Lets the user choose how a differential correction source is reached and, for TCP, enter an
 * NTRIP caster's address, port, user, password and mount point, then stores them through
 * ConfigUtil. The transport spinner's listener shows or hides the TCP widgets and sets isValid,
 * and initData replays that listener for the stored transport when the view is built. The fetch
 * button starts an ImpTcpClient that sends an NTRIP request, gathers the source table and posts
 * the parsed mount names to mHandler, which refills mMounts, the list behind the mount spinner.
 * Save checks the fields and whether the address is already occupied, writes the NTRIP parameters
 * and address, and then stores the transport and calls initCrosServer.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.Socket4Cors;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

/**
 * Handles clicks itself: onClick dispatches on view id for the two buttons registered at the end
 * of initView.
 */
public class DiffDeviceFragment extends BaseSettingFragment implements View.OnClickListener {

    // ip地址
    private EditText diffDeviceIpAddress;
    // 端口号
    private EditText diffDeviceIpPort;
    // 差分设备支持多种通讯方式
    private NiceSpinner diffDeviceType;
    /**
     * Kept in a field so initData can call it directly after setting the stored selection.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private NiceSpinner diffDeviceMountPoint;
    private EditText diffDeviceUser;
    private EditText diffDevicePwd;
    private Button btnSaveDiffDevice;
    private TextView diffDeviceTip;
    private TextView diffDeviceIpAddressTip;
    private TextView diffDeviceIpPortTip;
    private TextView diffDeviceUserTip;
    private TextView diffDevicePwdTip;
    private TextView diffDeviceMountTip;
    private Button btnGetMountPoint;

    private final static String TAG = "DiffDeviceFragment";
    /**
     * Root view inflated in onCreateView; every findViewById in initView goes through it.
     */
    private View mView;
    private Activity mActivity;
    private KProgressHUD dialog;
    /**
     * Message codes for mHandler. The client callbacks only send these, and handleMessage makes
     * every list and dialog change; an unknown code just closes the dialog.
     */
    private final int DISPLAYMOUNTPOINT = 1;
    private final int OPENDIALOG = 2;
    private final int CLOSEDIALOG = 3;
    /**
     * True once the mount adapter exists for the current view; initView resets it so a re-created
     * view gets a new adapter.
     */
    private boolean isInflatedTcp;
    private boolean isValid;
    /**
     * Latest NTRIP client started by the fetch button; the handler stops it once the mount list
     * has arrived.
     */
    private ImpTcpClient client;
    public DiffDeviceFragment() {
        // The summary text is read through the static BaseApp.activity, so that must be set before
        // this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.diff_device_setting);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * all view updates for the fetch run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAYMOUNTPOINT:
                    String toast = "获取成功";
                    ToastUtil.showMsg(toast);
                    // obj is the ArrayList built in dataSourceRecv from the source table's STR
                    // lines.
                    ArrayList<String> lists = (ArrayList<String>) msg.obj;
                    mMounts.clear();
                    mMounts.addAll(lists);
                    // mMounts is refilled and attached again so the spinner shows the new names;
                    // it is the same list the adapter from initTcp wraps.
                    diffDeviceMountPoint.attachDataSource(mMounts);
                    diffDeviceMountPoint.updateNow();
                    // An empty table leaves the spinner empty with nothing selected.
                    if (lists.size() > 0) {
                        diffDeviceMountPoint.setSelectedIndex(0);
                    }
                    // One fetch per connection: the client is stopped as soon as a complete table
                    // has been parsed.
                    if (client != null) {
                        client.Stop();
                    }
                    break;
                case OPENDIALOG:
                    // obj is an optional text, shown as a toast before the dialog changes.
                    if (msg.obj != null) {
                        String info = String.valueOf(msg.obj);
                        ToastUtil.showMsg(info);
                    }
                    openDialog();
                    break;
                case CLOSEDIALOG:
                    if (msg.obj != null) {
                        String info = String.valueOf(msg.obj);
                        ToastUtil.showMsg(info);
                    }
                    closeDialog();
                    break;
                default:
                    closeDialog();
                    break;
            }
        }
    };

    /**
     * 打开加载框
     */
    private void openDialog() {
        // The isShowing checks make repeated open or close requests harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onAttach(Context context) {
        // Assumes the hosting context is an Activity; mActivity is needed later for the dialog and
        // the spinner adapters.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must assign every widget and the listener before initData
        // replays the listener.
        mView = inflater.inflate(R.layout.fragment_diff_device, container, false);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Built once per view and shown only while mount points are being fetched.
        dialog = KProgressHUD.create(mActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));
        isInflatedTcp = false;
        diffDeviceType = mView.findViewById(R.id.diff_device_connect_type);
        // Spinner positions come from DeviceTransEnum.toArray and are mapped back with fromInt, so
        // the array order must match the type numbers.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);
        diffDeviceType.setAdapter(transAdapter);
        // Each branch sets the visibility of every TCP widget and the tips, so the screen depends
        // only on the chosen transport and not on the previous one.
        diffDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case TCP:
                        diffDeviceTip.setVisibility(View.GONE);
                        diffDeviceIpAddressTip.setVisibility(View.VISIBLE);
                        diffDeviceIpPortTip.setVisibility(View.VISIBLE);
                        diffDeviceUserTip.setVisibility(View.VISIBLE);
                        diffDevicePwdTip.setVisibility(View.VISIBLE);
                        diffDeviceIpAddress.setVisibility(View.VISIBLE);
                        diffDeviceIpPort.setVisibility(View.VISIBLE);
                        diffDeviceUser.setVisibility(View.VISIBLE);
                        diffDevicePwd.setVisibility(View.VISIBLE);
                        diffDeviceMountTip.setVisibility(View.VISIBLE);
                        diffDeviceMountPoint.setVisibility(View.VISIBLE);
                        btnGetMountPoint.setVisibility(View.VISIBLE);
                        // The adapter is created once per view; initTcpData below calls
                        // notifyDataSetChanged on it, so initTcp must run first.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        // Runs on every switch to TCP, reloading stored values over anything typed
                        // in the fields.
                        initTcpData();
                        // isValid is set true only in the TCP and CLOSE branches and false for any
                        // other transport, so save is refused unless one of them is selected.
                        isValid = true;
                        break;
                    case CLOSE:
                        isValid = true;
                        diffDeviceTip.setVisibility(View.GONE);
                        diffDeviceIpAddressTip.setVisibility(View.GONE);
                        diffDeviceIpPortTip.setVisibility(View.GONE);
                        diffDeviceUserTip.setVisibility(View.GONE);
                        diffDevicePwdTip.setVisibility(View.GONE);

                        diffDeviceIpAddress.setVisibility(View.GONE);
                        diffDeviceIpPort.setVisibility(View.GONE);
                        diffDeviceMountTip.setVisibility(View.GONE);
                        diffDeviceUser.setVisibility(View.GONE);
                        diffDevicePwd.setVisibility(View.GONE);
                        diffDeviceMountPoint.setVisibility(View.GONE);
                        btnGetMountPoint.setVisibility(View.GONE);

                        isValid = true;
                        break;
                    // Any other transport hides all TCP widgets and shows the general tip.
                    default:
                        isValid = false;
                        diffDeviceTip.setVisibility(View.VISIBLE);
                        diffDeviceIpAddress.setVisibility(View.GONE);
                        diffDeviceIpPort.setVisibility(View.GONE);
                        diffDeviceUser.setVisibility(View.GONE);
                        diffDevicePwd.setVisibility(View.GONE);

                        diffDeviceIpAddressTip.setVisibility(View.GONE);
                        diffDeviceIpPortTip.setVisibility(View.GONE);
                        diffDeviceUserTip.setVisibility(View.GONE);
                        diffDevicePwdTip.setVisibility(View.GONE);
                        diffDeviceMountTip.setVisibility(View.GONE);
                        diffDeviceMountPoint.setVisibility(View.GONE);
                        btnGetMountPoint.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // These lookups come after the listener is registered; the listener reads these fields, so
        // it must not run before this point.
        btnSaveDiffDevice = mView.findViewById(R.id.btn_save_diff_device);
        diffDeviceTip = mView.findViewById(R.id.diff_device_tip);
        diffDeviceIpAddress = mView.findViewById(R.id.diff_device_ip_address);
        diffDeviceIpPort = mView.findViewById(R.id.diff_device_ip_port);
        diffDeviceUser = mView.findViewById(R.id.diff_device_user);
        diffDevicePwd = mView.findViewById(R.id.diff_device_pwd);
        diffDeviceMountPoint = mView.findViewById(R.id.sdk_device_mount_point);
        btnGetMountPoint = mView.findViewById(R.id.btn_get_mount_point);
        diffDeviceIpAddressTip = mView.findViewById(R.id.diff_device_ip_tip);
        diffDeviceIpPortTip = mView.findViewById(R.id.diff_device_port_tip);
        diffDeviceUserTip = mView.findViewById(R.id.diff_device_user_tip);
        diffDevicePwdTip = mView.findViewById(R.id.diff_device_pwd_tip);
        diffDeviceMountTip = mView.findViewById(R.id.sdk_device_mount_tip);
        btnSaveDiffDevice.setOnClickListener(this);
        btnGetMountPoint.setOnClickListener(this);
    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
        diffDeviceType.setSelectedIndex(trans.getType());
        // Called directly because the listener only uses position; parent and view are unused, so
        // nulls are accepted.
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());
    }

    private ArrayList<String> mMounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private void initTcpData() {
        // The stored serial connection keeps the IP in its device field and the port in its
        // baud-rate field, matching setDiffSerial(netIp, netPortValue) on save.
        DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
        diffDeviceIpAddress.setText(connection.getDevice());
        diffDeviceIpPort.setText(String.valueOf(connection.getBaudrate()));

        NtripParam param = ConfigUtil.getInstance().getDiffParam();
        diffDeviceUser.setText(param.getUserId());
        diffDevicePwd.setText(param.getPwd());
        // Adds the stored mount point so the spinner has an entry at index 0 before any fetch.
        mMounts.add(param.getMountpoint());
        diffDeviceMountPoint.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    private void initTcp() {
        isInflatedTcp = true;
        // The adapter wraps mMounts itself, so changes to the list appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, mMounts);
        diffDeviceMountPoint.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_mount_point:
                // IP and port only have to be non-empty here; the caster is queried without user
                // or password.
                String ip = diffDeviceIpAddress.getText().toString();
                if (ip.equals("")) {
                    ToastUtil.showMsg("请输入IP地址");
                    return;
                }
                String port = diffDeviceIpPort.getText().toString();
                if (port.equals("")) {
                    ToastUtil.showMsg("请输入端口号");
                    return;
                }
                String address = Generator.encodeAddress(ip, Integer.valueOf(port));
                ConnectionParam connectionParam = new ConnectionParam(address);
                // A new client is made for each press; the field keeps the latest so the handler
                // can stop it.
                client = new ImpTcpClient("NTRIP", connectionParam) {
                    // The source table may come in several reads; it is gathered up to its end line.
                    private final StringBuilder table = new StringBuilder();

                    @Override
                    public void dataSourceConnect(Wrapper wrapper) {
                        ByteWrapper byteWrapper = new ByteWrapper();
                        // On connect, the request built by Socket4Cors is sent at once; the reply
                        // is the source table.
                        byteWrapper.setBytes(Socket4Cors.Request2NtripServer().getBytes());
                        write(byteWrapper);
                    }

                    @Override
                    public void dataSourceFail(Wrapper wrapper) {
                        // Closes the dialog and shows a failure toast; no mount list is posted.
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG,"获取失败!"));
                    }

                    @Override
                    public void dataSourceDisconnect(Wrapper wrapper) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG));
                    }

                    @Override
                    public void dataSourceRecv(Wrapper wrapper) {
                        ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                        byte[] content = byteWrapper.getBytes();
                        // The bytes are decoded with the platform default charset and appended to
                        // what earlier reads delivered.
                        table.append(new String(content));
                        String msg = table.toString();
                        // Parsing waits until both the header and the end marker are present; for
                        // example, a first read of "SOURCETABLE 200 OK\r\nSTR;MP1;x" only buffers,
                        // and a later read that adds "ENDSOURCETABLE" triggers the parse.
                        if (msg.startsWith("SOURCETABLE 200 OK") && msg.contains("ENDSOURCETABLE")) {
                            ArrayList<String> list = new ArrayList<>();

                            String[] values = msg.split("\r\n");
                            for (String value : values) {
                                // Only STR lines name mount points: "STR;MP1;x" splits into
                                // ["STR","MP1","x"] and yields "MP1"; a line with fewer than two
                                // fields is skipped.
                                if (value.startsWith("STR")) {
                                    String[] arr = value.trim().split(";");
                                    if (arr.length >= 2) {
                                        list.add(arr[1]);
                                    }
                                }
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(DISPLAYMOUNTPOINT, list));
                        }
                    }
                };
                // The dialog is opened through the handler, so it shows on the handler's thread
                // like every other dialog change.
                client.Start();
                mHandler.sendMessage(mHandler.obtainMessage(OPENDIALOG));
                break;
            case R.id.btn_save_diff_device:
                // isValid comes from the last run of the type listener, so save is refused while
                // an unsupported transport is shown.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // The branch is chosen from the spinner's current index, mapped with fromInt as in
                // the listener.
                int select = diffDeviceType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case TCP:
                        String netIp = diffDeviceIpAddress.getText().toString();
                        if (netIp.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        String netPort = diffDeviceIpPort.getText().toString();
                        if (netPort.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        String user = diffDeviceUser.getText().toString();
                        if (user.equals("")) {
                            ToastUtil.showMsg("请输入用户名");
                            return;
                        }
                        String pwd = diffDevicePwd.getText().toString();
                        if (pwd.equals("")) {
                            ToastUtil.showMsg("请输入密码");
                            return;
                        }
                        // A mount point must exist and be selected, from a fetch or from the
                        // stored value added by initTcpData.
                        int index = diffDeviceMountPoint.getSelectedIndex();
                        if (mMounts.size() > 0 && index < mMounts.size()) {
                            int netPortValue;
                            try {
                                // The port is parsed only at this point, so a non-numeric port is
                                // reported before anything is saved.
                                netPortValue = Integer.parseInt(netPort);
                            } catch (NumberFormatException e) {
                                ToastUtil.showMsg("端口内容无效");
                                return;
                            }
                            String netAddress = Generator.encodeAddress(netIp, netPortValue);
                            // Refuses the save when the same address is already occupied under the
                            // NTRIP label.
                            boolean isOccuption = CanBus.Instance().getSsm().isOccuption(netAddress, "NTRIP");
                            if (isOccuption) {
                                ToastUtil.showMsg("当前通讯被占用");
                                return;
                            }
                            String mount = mMounts.get(index);
                            NtripParam param = new NtripParam();
                            param.setUserId(user);
                            param.setPwd(pwd);
                            param.setMountpoint(mount);
                            // NTRIP credentials and mount point are written first, then the
                            // address in the serial-connection slot read back by initTcpData.
                            ConfigUtil.getInstance().setDiffNtrip(param);

                            ConfigUtil.getInstance().setDiffSerial(netIp,netPortValue);
                            ToastUtil.showMsg("保存成功！");
                        } else {
                            ToastUtil.showMsg("请先选择挂载点");
                            return;
                        }
                        break;
                    case CLOSE:
                        ToastUtil.showMsg("已关闭");
                        break;
                    default:
                        break;
                }

                // This is reached for TCP after a successful save and for CLOSE. The TCP branch
                // returns early on invalid input, so nothing is persisted or restarted in that case.
                ConfigUtil.getInstance().setDiffTrans(trans);
                // Runs after setDiffTrans, so the new transport is already stored when the server
                // is reinitialised.
                CanBus.Instance().getSsm().initCrosServer();
                break;

            default:
                break;
        }
    }
}
