/*
 * Settings screen for the board's GNSS connection. The user picks a transport type, and a
 * selection listener shows the matching input rows and fills them from ConfigUtil. onCreateView
 * binds the views and then replays the stored settings through that same listener, so the listener
 * must only run after every view field is bound. A file picker fills the path field through
 * onActivityResult. Saving validates the inputs, checks through the CanBus state manager whether
 * the encoded address is occupied, writes everything back to ConfigUtil and then reinitialises the
 * board server.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.fragment.PileManagerFragment;

import org.angmarch.views.NiceSpinner;

public class BoardDeviceFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "BoardDeviceFragment";

    private View mView;
    /**
     * Transport-type selector. Positions are turned into DeviceTransEnum values with fromInt, and
     * initData selects by getType(), so list positions and the enum's type values must agree.
     */
    private NiceSpinner baordDeviceType;
    /**
     * Kept in a field so initData can call the listener directly to apply the stored type without
     * a user selection.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener;
    private NiceSpinner spAntenna;
    private NiceSpinner spAltSystem;
    private EditText et_antenna1, et_antenna2;

    private TextView boardDeviceTip;
    private TextView boardDeviceSerialTip;
    private NiceSpinner boardDeviceSerial;
    private TextView boardDeviceBaudreateTip;
    private NiceSpinner boardDeviceBaudreate;

    private TextView boardDeviceModeTip;
    /**
     * Serial sub-type selector. Its current index is saved as the connection type in both serial
     * and file modes, even while it is hidden.
     */
    private NiceSpinner sptrans_serialtype;

    private Button boardOpenFile;
    private EditText boardDeviceFileAddress;
    private EditText boardDeviceInterval;

    /**
     * Set once the serial spinners have adapters, or once File mode has been shown. initView
     * resets both flags because each new view hierarchy has fresh, empty spinners.
     */
    private boolean isInflatedFile;
    private boolean isInflatedSerial;

    /**
     * Request code passed to startActivityForResult for the file picker and checked again in
     * onActivityResult.
     */
    private static final int REQUESTCODE = 1;

    /**
     * Whether the current transport choice may be saved. The CLOSE, SerialPort and File branches
     * set it true, the default branch leaves it unchanged, and it starts false, so saving is
     * refused while only an unhandled type has been shown.
     */
    private boolean isValid;

    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity. mActivity is the Context for every adapter here
        // except the serial sub-type one.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public BoardDeviceFragment() {
        // The summary text is read through BaseApp.activity, so that static field must be set
        // before this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.angle_sensor_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_board_device, container, false);

        // initView must run first, because initData calls the selection listener, which touches
        // view fields assigned in initView.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        isInflatedFile = false;
        isInflatedSerial = false;
        baordDeviceType = mView.findViewById(R.id.board_device_type);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, trans);
        baordDeviceType.setAdapter(transAdapter);
        // The listener body uses view fields that are assigned further down this method, so it
        // must not fire before initView returns. initData calls it only afterwards.
        baordDeviceType.setOnItemSelectedListener(typeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    // Closed transport: every connection row is hidden and nothing needs
                    // configuring, so the choice is saveable.
                    case CLOSE:
                    {
                        isValid = true;
                        boardDeviceSerialTip.setVisibility(View.GONE);
                        boardDeviceBaudreateTip.setVisibility(View.GONE);
                        boardDeviceModeTip.setVisibility(View.GONE);
                        boardDeviceSerial.setVisibility(View.GONE);
                        boardDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        boardDeviceInterval.setVisibility(View.GONE);
                        boardDeviceFileAddress.setVisibility(View.GONE);
                        boardOpenFile.setVisibility(View.GONE);
                        boardDeviceTip.setVisibility(View.GONE);
                        isValid = true;
                        break;
                    }
                    case SerialPort:
                    {
                        boardDeviceSerialTip.setVisibility(View.VISIBLE);
                        boardDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        boardDeviceModeTip.setVisibility(View.VISIBLE);

                        // The two caption views are shared with File mode and are relabelled here
                        // for port and baud rate.
                        boardDeviceSerialTip.setText("串口号：");
                        boardDeviceBaudreateTip.setText("波特率：");
                        boardDeviceSerial.setVisibility(View.VISIBLE);
                        boardDeviceBaudreate.setVisibility(View.VISIBLE);

                        sptrans_serialtype.setVisibility(View.VISIBLE);

                        boardDeviceInterval.setVisibility(View.GONE);
                        boardDeviceFileAddress.setVisibility(View.GONE);
                        boardOpenFile.setVisibility(View.GONE);
                        boardDeviceTip.setVisibility(View.GONE);
                        // Adapters are built only on the first SerialPort selection for this view.
                        // initSerialData runs every time, so the spinners always reflect the
                        // stored connection.
                        if (! isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        isValid = true;
                        break;
                    }
                    case File:
                    {
                        boardDeviceSerialTip.setVisibility(View.VISIBLE);
                        boardDeviceBaudreateTip.setVisibility(View.VISIBLE);
                        // In File mode the same captions label the file path and read interval,
                        // whose text fields replace the two spinners.
                        boardDeviceSerialTip.setText("文件：");
                        boardDeviceBaudreateTip.setText("间隔：");

                        boardDeviceModeTip.setVisibility(View.GONE);

                        boardDeviceSerial.setVisibility(View.GONE);
                        boardDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);

                        boardDeviceInterval.setVisibility(View.VISIBLE);
                        boardDeviceFileAddress.setVisibility(View.VISIBLE);
                        boardOpenFile.setVisibility(View.VISIBLE);
                        boardDeviceTip.setVisibility(View.GONE);
                        // initFile only sets the flag. The stored path and interval are reloaded
                        // on every File selection.
                        if (! isInflatedFile) {
                            initFile();
                        }
                        initFileData();
                        isValid = true;
                        break;
                    }
                    // Any other transport hides all inputs and shows the tip view instead. isValid
                    // is not touched in this branch.
                    default:
                    {
                        boardDeviceSerialTip.setVisibility(View.GONE);
                        boardDeviceBaudreateTip.setVisibility(View.GONE);
                        boardDeviceModeTip.setVisibility(View.GONE);
                        boardDeviceSerialTip.setText("文件：");
                        boardDeviceBaudreateTip.setText("间隔：");
                        boardDeviceSerial.setVisibility(View.GONE);
                        boardDeviceBaudreate.setVisibility(View.GONE);
                        sptrans_serialtype.setVisibility(View.GONE);
                        boardDeviceInterval.setVisibility(View.GONE);
                        boardDeviceFileAddress.setVisibility(View.GONE);
                        boardOpenFile.setVisibility(View.GONE);
                        boardDeviceTip.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        spAntenna = mView.findViewById(R.id.sp_target_ellipse_coord);
        String[] ants = AntennaEnum.toArray();
        ArrayAdapter<String> antAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, ants);
        spAntenna.setAdapter(antAdapter);

        spAltSystem = mView.findViewById(R.id.sp_altSystem);
        String[] alts = AltSystemEnum.toArray();
        ArrayAdapter<String> altAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, alts);
        spAltSystem.setAdapter(altAdapter);

        et_antenna1 = (EditText)mView.findViewById(R.id.board_gnss_antenna);
        et_antenna2 = (EditText)mView.findViewById(R.id.board_gnss2_antenna);

        Button btnSaveBoardDevice = (Button)mView.findViewById(R.id.btn_save_board_device);
        btnSaveBoardDevice.setOnClickListener(this);

        boardDeviceTip = mView.findViewById(R.id.board_device_tip);
        boardDeviceSerialTip = mView.findViewById(R.id.board_device_serial_tip);
        boardDeviceSerial = mView.findViewById(R.id.board_device_serial);
        boardDeviceBaudreateTip = mView.findViewById(R.id.board_device_baudreate_tip);
        boardDeviceBaudreate = mView.findViewById(R.id.board_device_baudreate);

        boardDeviceModeTip = mView.findViewById(R.id.board_device_mode_tip);
        sptrans_serialtype = mView.findViewById(R.id.sp_trans_serialtype);

        boardDeviceFileAddress = mView.findViewById(R.id.board_device_file_address);
        boardDeviceInterval = mView.findViewById(R.id.board_device_interval);
        boardOpenFile = mView.findViewById(R.id.btn_open_file);
        boardOpenFile.setOnClickListener(this);
    }

    private void initData() {
        // Restore the stored transport: select its index, then call the listener by hand so
        // visibility and sub-field values follow. The listener never reads parent or view, so
        // nulls are passed.
        DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
        baordDeviceType.setSelectedIndex(trans.getType());
        typeSelectedListener.onItemSelected(null, null, trans.getType(), trans.getType());

        AntennaEnum ant = ConfigUtil.getInstance().getGnssAntenna();
        spAntenna.setSelectedIndex(ant.getMode());

        AltSystemEnum alt = ConfigUtil.getInstance().getGnssAltSystem();
        spAltSystem.setSelectedIndex(alt.getIndex());

        // Heights are stored as floats and shown as text, for example 1.5 becomes "1.5". The save
        // path writes the trimmed text back.
        float height = ConfigUtil.getInstance().getAntemmaHeight();
        float height2 = ConfigUtil.getInstance().getAntemmaHeight2();
        et_antenna1.setText(height + "");
        et_antenna2.setText(height2 + "");
    }

    private void initSerial() {
        isInflatedSerial = true;
        // initSerialData searches these same SerialDeviceUtil arrays, so a found index lines up
        // with the spinner items.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, devices);
        boardDeviceSerial.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, baudrates);
        boardDeviceBaudreate.setAdapter(baudrateAdapter);

        String[] devicesserialtype = SerialTypeDeviceUtil.getBaudrate();
        // This adapter uses getContext() instead of mActivity. The fragment is attached by the
        // time a selection triggers this.
        ArrayAdapter<String>  serialtypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, devicesserialtype);
        sptrans_serialtype.setAdapter(serialtypeAdapter);
    }

    private void initFile() {
        isInflatedFile = true;
    }

    /**
     * Selects the stored device and baud rate by a linear search over the adapter arrays, falling
     * back to index 0 when the stored value is absent. For example, a stored rate of 9600 becomes
     * "9600" and is matched by string equality.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();
        int type = connection.getType();
        // The stored connection type is used directly as the sub-type index.
        sptrans_serialtype.setSelectedIndex(type);
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for(int i =0;i<devicenames.length;i++){
            if(device.equals(devicenames[i])){
                deviceIndex = i;
                break;
            }
        }
        boardDeviceSerial.setSelectedIndex(deviceIndex);
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] bandrate = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i =0;i<bandrate.length;i++){
            if(baudrate.equals(bandrate[i])){
                baudrateIndex = i;
                break;
            }
        }
        boardDeviceBaudreate.setSelectedIndex(baudrateIndex);

    }

    private void initFileData() {
        // File mode reuses the stored serial connection record: its device field holds the file
        // path and its baud-rate field holds the read interval.
        DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();
        boardDeviceFileAddress.setText(connection.getDevice());
        boardDeviceInterval.setText(String.valueOf(connection.getBaudrate()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the file picker's request code is handled. Cancellations
        // and other requests are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE) {
            Uri uri = data.getData();
            if (uri != null) {
                // Content URIs are resolved by copying the data with
                // PileManagerFragment.copyToCache and showing the path it returns. Other schemes
                // use the URI's own path, trimmed.
                String path = "content".equals(uri.getScheme()) ? PileManagerFragment.copyToCache(mActivity, uri) : uri.getPath().trim();
                boardDeviceFileAddress.setText(path);
            } else {
                // A result without a URI clears the field, so the previous path is not kept.
                boardDeviceFileAddress.setText("");
                ToastUtil.showMsg("文件路径错误");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_file:
                // Opens the system picker for any openable file. The result comes back to
                // onActivityResult under REQUESTCODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.btn_save_board_device: {

                // Checks run in order, and each failure shows a toast and returns before anything
                // is written to ConfigUtil.
                if (! isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                String antemmaHeight = et_antenna1.getText().toString().trim();
                String antemmaHeight2 = et_antenna2.getText().toString().trim();

                // Both antenna heights must be non-blank after trimming. Their numeric form is not
                // checked here.
                if (antemmaHeight.isEmpty() || antemmaHeight2.isEmpty()) {
                    ToastUtil.showMsg("参数不能为空！");
                    return;
                }

                int antenna = spAntenna.getSelectedIndex();
                int altSystem = spAltSystem.getSelectedIndex();

                // The transport is taken from the selector's current index at save time.
                int select = baordDeviceType.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort: {
                        String strName = boardDeviceSerial.getText().toString();
                        String strBaudrate = boardDeviceBaudreate.getText().toString();
                        int type = sptrans_serialtype.getSelectedIndex();

                        if (TextUtils.isEmpty(strName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(strBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The baud rate is parsed from the selector's displayed text.
                        int baudrate = Integer.parseInt(strBaudrate);

                        // The port name and rate are combined into one address and checked with
                        // the "BOARD" tag. If it is reported as occupied, the save aborts.
                        String address = Generator.encodeAddress(strName, baudrate);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(address, "BOARD");

                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setGnssSerial(strName, baudrate, type);
                        break;
                    }

                    case File: {
                        String path = boardDeviceFileAddress.getText().toString();
                        String strBaudrate = boardDeviceInterval.getText().toString();

                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.showMsg("文件地址不能为空");
                            return;
                        }

                        if (TextUtils.isEmpty(strBaudrate)) {
                            ToastUtil.showMsg("读取间隔不能为空");
                            return;
                        }

                        // A non-numeric interval such as "1s" makes parseInt throw. The catch
                        // reports it and nothing is saved.
                        int interval;
                        try {
                            interval = Integer.parseInt(strBaudrate);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("读取间隔无效");
                            return;
                        }
                        String address = Generator.encodeAddress(path, interval);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(address, "BOARD");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The sub-type selector is hidden in File mode, but its current index is
                        // still stored with the file connection.
                        int type = sptrans_serialtype.getSelectedIndex();
                        ConfigUtil.getInstance().setGnssSerial(path, interval, type);

                        break;
                    }
                    // Closed and other transports store no connection. The shared settings below
                    // are still saved.
                    default:
                        break;
                }
                // Shared settings are written only after the chosen branch has passed all its
                // checks. The transport type is the last of them.
                ConfigUtil.getInstance().setGnssAntenna(antenna);
                ConfigUtil.getInstance().setGnssAltSystem(altSystem);
                ConfigUtil.getInstance().setAntemmaHeight(antemmaHeight);
                ConfigUtil.getInstance().setAntemmaHeight2(antemmaHeight2);
                ConfigUtil.getInstance().setGnssTrans(trans);

                // The board server is reinitialised after every config write, so it starts from
                // the new settings.
                CanBus.Instance().getSsm().initBoardServer();
                ToastUtil.showMsg("保存成功！");
            }
                break;
            default: break;
        }
    }
}
