/*
 * Provides a serial-terminal screen for a bus sensor device. The user loads the device list in the
 * background, picks a device, opens it to bind a stream observer, and sends typed or preset
 * commands. Received wrappers and outgoing commands both pass through mHandler, which formats them
 * and appends timestamped, coloured text to tvContent. Checkbox listeners copy their state into
 * boolean flags that the handler reads at send or receive time. Clicks must follow the order Load,
 * select, Open, Send: sending is ignored until the device is opened, and loading is refused while
 * it is open.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Cmd;
import com.tj.cn.baseframework.bus.base.DeviceCmdLoad;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.byteHelper.Hex;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;

public class TerminalFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "TerminalFragment";
    /**
     * Limit on received blocks shown before the display is wiped; count is compared against it
     * each time a block arrives.
     */
    private static final int MAX = 100;
    //Handler消息类型：接收数据流、发送命令数据
    private static final int STREAM = 0, DATA = 1;
    private NiceSpinner nsDevices;
    /**
     * Device keys in the same order as the spinner's adapter, so onItemSelected can index it by
     * the spinner position.
     */
    private List<String> list = new ArrayList<>();//用于设备下拉框布局异步加载
    private ScrollView sv_content;
    private Button btnClear, btnOpen, btnLoad, btnSend;
    private EditText etCmd;
    private CheckBox rbHex, rbCrc, rbCloseRecv, rbRecvHex, rbLine;
    private ListView lvCmd;
    private TextView tvContent;
    /**
     * Backs the command list adapter; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so the adapter keeps the same list object.
     */
    private List<Cmd> cmds = new ArrayList<>();
    private ArrayAdapter<Cmd> adapter;
    //标识串口打开状态
    private boolean isOpened = false;//初始关闭状态
    //是否暂停接收数据显示
    private boolean isCloseRecv;
    //是否使用16进制发送、16进制显示接收数据
    private boolean isHex, isRecvHex;
    //是否开启crc校验
    private boolean isCrc;
    //是否开启回车换行
    private boolean isLine;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Observer callbacks and send clicks post here, and every view update
     * happens in this one queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data;
            switch (msg.what) {
                case STREAM:
                    Wrapper content = (Wrapper) msg.obj;
                    if(content!=null)
                    {
                        // Wipes the display once more than MAX blocks have arrived. After Open
                        // sets count to 0, blocks 1 to 100 are appended; block 101 raises count to
                        // 101, which clears the text and resets count to 0, and block 101 is then
                        // appended to the empty view.
                        if(count.incrementAndGet()>MAX)
                        {
                            tvContent.setText("");
                            count.set(0);
                        }
                        // Each block is preceded by a red timestamp header with millisecond
                        // precision.
                        data = "···" + format.format(NTP.currentTimeMillis()) + "\r\n";
                        SpannableStringBuilder builder = new SpannableStringBuilder(data);
                        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(builder);
                        // There are four display paths. The code treats a ByteWrapper's toString
                        // as hex digits, because the other branch strips spaces and decodes it, so
                        // in hex mode that text is shown as is. Any other wrapper's text is
                        // converted to hex from its UTF-8 bytes.
                        if (isRecvHex) {//十六进制显示数据
                            if (content instanceof ByteWrapper) {
                                String s = content.toString();
                                tvContent.append((s + "\r\n"));
                            } else {
                                String s = ByteUtils.bytesToHex(content.toString().getBytes(StandardCharsets.UTF_8));
                                tvContent.append((s + "\r\n"));
                            }
                        } else {
                            //8位编码显示数据
                            if (content instanceof ByteWrapper) {
                                byte[] bytes = Hex.decodeHex(content.toString().replace(" ", "").toCharArray());
                                // Decodes the raw bytes with the platform default charset for the
                                // text-mode display.
                                String s = new String(bytes);
                                tvContent.append((s + "\r\n"));
                            } else {
                                tvContent.append((content.toString() + "\r\n"));
                            }
                        }
                        // Keeps the newest output in view after each append.
                        sv_content.smoothScrollTo(0, tvContent.getBottom());
                    }
                    break;
                case DATA:
                    data = (String) msg.obj;
                    byte[] send = null;
                    if (isHex) {//16进制数据发送
                        // Takes only the first run of two-character tokens, each with an optional
                        // 0x or 0X prefix and one optional trailing space. For example, "0x01 0x03
                        // AB" matches whole, the prefixes are stripped to "01 03 AB", and each
                        // pair of hex digits gives one of the three bytes 01, 03 and AB.
                        final String regex = "((0[xX])?[A-Fa-f0-9]{2}( )?){1,}";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(data);
                        // When no hex run is found, send stays null and the later null check skips
                        // both the write and the echo.
                        if (matcher.find()) {
                            String group = matcher.group();
                            String send2 = group.replaceAll("0[xX]", "").replace(" ", "");
                            // Each token is exactly two hex digits once prefixes and spaces are
                            // removed, so the stripped text always has an even length and halving
                            // it gives the byte count.
                            int length = send2.length() / 2;
                            byte[] cmd = new byte[length];
                            for (int i = 0; i < length; i++) {
                                int value = Integer.parseInt(send2.substring(2 * i, 2 * i + 2), 16);
                                cmd[i] = (byte) value;
                            }
                            // Frame size is the command plus 2 bytes for the CRC and 2 for CR LF.
                            // For example, 3 command bytes with both options on gives 7.
                            int size = cmd.length;
                            if (isCrc) {
                                size += 2;
                            }
                            if (isLine) {
                                size += 2;
                            }
                            send = new byte[size];
                            int start = 0;
                            //原始命令
                            System.arraycopy(cmd, 0, send, start, cmd.length);
                            start += cmd.length;
                            if (isCrc) {
                                //CRC校验
                                byte[] crc = Crc.getCRC(cmd, false);
                                System.arraycopy(crc, 0, send, start, crc.length);
                                start += crc.length;//长度为2
                            }
                            if (isLine) {
                                //换行符
                                byte[] end = {'\r', '\n'};
                                System.arraycopy(end, 0, send, start, end.length);
                                start += end.length;
                            }
                            // Replaces the typed text with the hex of the full frame, CRC and CR
                            // LF included, so the echo shows exactly what is written.
                            data = ByteUtils.bytesToHex(send);
                        }
                    } else {
                        //8位编码命令数据发送
                        if (isLine) {
                            //增加'\r\n'
                            data += "\r\n";
                            // Uses the platform default charset. With isLine on, the CR LF becomes
                            // part of the sent bytes and of the echoed text.
                            send = data.getBytes();
                        } else {
                            send = data.getBytes();
                        }
                    }
                    // Writes and echoes only when a device is selected and a frame was built. The
                    // echo is a red timestamp followed by the data in blue; the blue span stops at
                    // data.length, so the trailing line break is left uncoloured.
                    if (device != null && send != null) {
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(send);
                        device.asynWrite(byteWrapper);
                        String tip = "···" + format.format(NTP.currentTimeMillis()) + "\r\n";
                        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
                        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(builder);
                        builder = new SpannableStringBuilder(data + "\r\n");
                        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(builder);
                        sv_content.smoothScrollTo(0, tvContent.getBottom());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set from the spinner selection and cleared in onDestroyView. Open and the send path both
     * check it for null.
     */
    private SensorDevice device;
    private Activity mActivity;
    /**
     * Created in onCreateView, so the handler and onClick depend on the view having been created
     * first.
     */
    private AtomicInteger count;//计数
    private SimpleDateFormat format;//时间格式

    /**
     * Reads the summary string through BaseApp.activity, so that field must already be set
     * whenever the fragment is constructed.
     */
    public TerminalFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_terminal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_terminal, container, false);
        // Starts at MAX; Open and Clear both reset it to 0 before any data is counted.
        count = new AtomicInteger(MAX);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        initView(inflate);
        return inflate;
    }

    private void initView(View v) {
        sv_content = v.findViewById(R.id.sv_content_terminal);
        nsDevices = v.findViewById(R.id.ns_devices_terminal);
        //设备选择事件监听，获取当前选中设备
        nsDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取当前所选设备的key
                String devicedeviceKey = list.get(position);
                //根据所选设备获取 SensorDevice 对象
                device = CanBus.Instance().getSsm().reqDevice(devicedeviceKey);
                //加载设备命令
                cmds.clear();
                // Replaces the preset commands with the ones loaded for the newly selected
                // device's key.
                cmds.addAll(DeviceCmdLoad.loadCmd(mActivity, device.getDeviceKey()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tvContent = v.findViewById(R.id.tv_content_terminal);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClear = v.findViewById(R.id.btn_clearrecv_terminal);
        btnOpen = v.findViewById(R.id.btn_open_terminal);
        btnLoad = v.findViewById(R.id.btn_load_terminal);
        btnSend = v.findViewById(R.id.btn_send_terminal);
        btnClear.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        btnLoad.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        lvCmd = v.findViewById(R.id.lv_cmd_terminal);
        adapter = new ArrayAdapter<Cmd>(mActivity, android.R.layout.simple_list_item_1, cmds);
        lvCmd.setAdapter(adapter);
        lvCmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;
                // Any exception while reading the Cmd is logged and swallowed, so the fields may
                // be left partly updated.
                try {
                    Cmd cmd = cmds.get(position);
                    flag = cmd.getHex() == 1;
                    boolean crlf = cmd.getCrlf() == 1;
                    // setChecked fires the checkbox listeners, so choosing a preset also sets
                    // isHex and isLine. The CRC option is left as it was.
                    rbHex.setChecked(flag);
                    rbLine.setChecked(crlf);
                    etCmd.setText(cmd.getCmd());
                } catch (Exception e) {
                    Log.e(TAG, "onItemClick:" + e.getMessage());
                }
            }
        });
        // Assigned after the item-click listener is registered; the listener only runs on a later
        // click, by which time this field is set.
        etCmd = v.findViewById(R.id.et_cmd_terminal);
        rbCrc = v.findViewById(R.id.rb_crc_terminal);
        rbCrc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCrc = isChecked;
            }
        });
        rbHex = v.findViewById(R.id.rb_hex_terminal);
        rbHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHex = isChecked;
            }
        });
        rbCloseRecv = v.findViewById(R.id.rb_recvclose_terminal);
        rbCloseRecv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read in the observer callback: while set, arriving data is dropped rather than
                // queued, so it does not appear later.
                isCloseRecv = isChecked;
            }
        });
        rbRecvHex = v.findViewById(R.id.rb_recvhex_terminal);
        rbRecvHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRecvHex = isChecked;
            }
        });
        rbLine = v.findViewById(R.id.rb_line_terminal);
        rbLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLine = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_clearrecv_terminal:
                tvContent.setText("");
                count.set(0);
                break;
            case R.id.btn_load_terminal:
                // Refused while open because refilling the spinner would change the selection
                // while an observer is bound to the current device.
                if (isOpened) {
                    ToastUtil.showMsg("请先关闭驱动");
                } else {
                    KProgressHUD progressHUD = new KProgressHUD(mActivity);
                    progressHUD.setLabel("加载驱动中");
                    //异步加载设备
                    LoadDeviceTask task = new LoadDeviceTask(progressHUD);
                    task.execute();
                }
                break;
            case R.id.btn_open_terminal:
                if (device == null) {
                    ToastUtil.showMsg("请选定驱动");
                } else {
                    if (!isOpened) {
                        // The observer is registered under TAG, and the close branch and
                        // onDestroyView unbind with the same key. Its callback only posts a
                        // Message, so view work stays on the handler's thread.
                        device.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                            @Override
                            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                                if (!isCloseRecv) {//未禁用数据接收
                                    Message msg = Message.obtain();
                                    msg.what = STREAM;
                                    msg.obj = sensorDeviceStream.getWrapper();
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                        // Starts each open session with an empty display and a reset block count.
                        tvContent.setText("");
                        count.set(0);
                        isOpened = true;
                        btnOpen.setText("关闭");
                        // The spinner stays disabled while open, so device cannot be switched out
                        // from under the bound observer.
                        nsDevices.setEnabled(false);
                    } else {
                        device.unBindDeviceObserver(TAG);
                        isOpened = false;
                        btnOpen.setText("打开");
                        nsDevices.setEnabled(true);
                    }
                }
                break;
            case R.id.btn_send_terminal:
                // Sending is ignored when the device is closed or the text box is empty.
                if (isOpened) {
                    String data = etCmd.getText().toString();
                    if (!CharUtils.isEmpty(data)) {
                        Message msg = new Message();
                        msg.what = DATA;
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds so the device stops posting stream messages for views that no longer exist. It
        // then resets the state so a recreated view starts closed and with no device.
        if (device != null) {
            device.unBindDeviceObserver(TAG);
        }
        device = null;
        isOpened = false;
    }

    /**
     * Shows the progress dialog, fetches all bus devices on a background thread, then fills the
     * device spinner and closes the dialog on the UI thread.
     */
    class LoadDeviceTask extends AsyncTask<Void, Integer, ConcurrentHashMap<String, SensorDevice>> {
        private KProgressHUD dialog;

        public LoadDeviceTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null) {
                dialog.show();
            }
            // The list is only cleared and refilled in onPostExecute, on the UI thread.
        }

        @Override
        protected ConcurrentHashMap<String, SensorDevice> doInBackground(Void... voids) {
            //加载总线中所有设备信息
            SsmNode ssmNode = CanBus.Instance().getSsm();
            // Only the map's values are used later; their device keys become the spinner entries
            // in the map's iteration order.
            ConcurrentHashMap<String, SensorDevice> devices = ssmNode.reqAllDevice();
            return devices;
        }

        @Override
        protected void onPostExecute(ConcurrentHashMap<String, SensorDevice> sensorDevices) {
            //更新设备下拉框
            if (sensorDevices != null && sensorDevices.size() > 0) {
                list.clear();
                Collection<SensorDevice> values = sensorDevices.values();
                for (SensorDevice value : values) {
                    list.add(value.getDeviceKey());
                }
                // This local String adapter belongs to the spinner and is separate from the
                // command list's adapter field of the same name.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                nsDevices.setAdapter(adapter);
                // Selects the first entry so the spinner does not start with nothing chosen.
                nsDevices.setSelectedIndex(0);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
