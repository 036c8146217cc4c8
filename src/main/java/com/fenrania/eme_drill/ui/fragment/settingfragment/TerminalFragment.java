/*
 * Provides a terminal screen for the sensor drivers on the CAN bus. A background task fetches
 * every device from the bus node and fills a spinner with display labels; picking one loads its
 * saved command presets into a list, and the open toggle binds an observer that forwards received
 * frames. Received frames and typed commands both travel as Messages to mHandler, which stamps
 * them with the time in one scrolling text view and, for sends, builds the byte frame and writes
 * it to the selected device. Checkbox listeners keep boolean flags that handleMessage reads at the
 * moment each message is handled.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;

/**
 * Works with exactly one selected driver at a time. The device, isOpened and the option flags are
 * shared between the click handler, the observer callback and mHandler.
 */
public class TerminalFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG="TerminalFragment";
    /**
     * Caps how many received frames are shown before the text view is wiped. Only STREAM messages
     * count toward it; sent lines do not change count.
     */
    private static final int MAX=100;//最大接收行数
    /**
     * Set only when a spinner item is selected, and cleared in onDestroyView. Open and send both
     * check it for null.
     */
    private SensorDevice device;//设备驱动
    private TextView tvContent;//收发内容
    private Button btnClear;//清除收发内容
    private ImageView openSensor,closeSensor;
    private RelativeLayout btnOpen;//开启
    private NiceSpinner nsDevices;//设备列表
    private ImageView btnLoad,btnSend;//加载设备、发送
    private ScrollView sv_content;
    private ListView lvCmd;
    private EditText etCmd;
    private CheckBox rbCrc,rbHex,rbCloseRecv,rbRecvHex,rbLine;
    private Activity mActivity;
    private List<String> list = new ArrayList<>();//设备列表
    private List<Cmd> cmds = new ArrayList<>();
    private ArrayAdapter adapter;
    /**
     * Starts at MAX in onCreateView, so if a frame arrived before any open or clear,
     * incrementAndGet would give 101 and wipe the empty view at once. Opening and clearing reset
     * it to 0, so the next 100 frames stay on screen.
     */
    private AtomicInteger count;
    private SimpleDateFormat format;
    /**
     * Each flag mirrors its checkbox through a listener, so a message is formatted with the
     * options checked when it is handled, not when it was posted.
     */
    private boolean isOpened=false,isCrc,isHex,isCloseRecv,isRecvHex,isLine;
    /**
     * The two Message.what codes mHandler understands: STREAM carries a received Wrapper, DATA
     * carries the raw command text to send.
     */
    private static final int STREAM=0,DATA=1;
    /**
     * Reads the summary through BaseApp.activity, so that static field must already be set when
     * the fragment is constructed.
     */
    public TerminalFragment() {
        _strSummary= BaseApp.activity.getApplication().getResources().getString(R.string.about_terminal);
    }
    /**
     * Maps each device key reported by the bus to a display label for the spinner. Both lookup
     * directions return their input unchanged when nothing matches, so unknown keys still appear
     * and still round-trip back to themselves.
     */
    public enum FieldType {
        BOARD("BOARD","板卡驱动"),//板卡
        ENCODER("ENCODER","编码器驱动"),//编码器通道
        SSM_UPLOAD("SSM_UPLOAD","上传驱动"),//上传通道
        DRAGPUMP("DRAGPUMP","拖泵驱动"),//拖泵
        INCLINATION("INCLINATION","倾角驱动"),//倾角
        SDKCORS("SDKCORS","SDK差分驱动"),//SDK差分
        NTRIP("NTRIP","差分驱动"),//差分
        RADIO("RADIO","电台驱动"),//电台
        SSM_IOT("SSM_IOT","MQTT驱动"),//物联网
        ELECTRIC("ELECTRIC","电流驱动"),//电流
        CAN0_INIT("CAN0_INIT","CAN驱动"),//CAN
        WATERPRESSURE("WATERPRESSURE","压力器驱动"),//压力器
        FLOWMETER("FLOWMETER","流量计驱动"); //流量计
        private final String englishName;
        private final String chineseName;
        FieldType(String englishName, String chineseName) {
            this.englishName = englishName;
            this.chineseName = chineseName;
        }
        public String getEnglishName() {
            return englishName;
        }
        public String getChineseName() {
            return chineseName;
        }
        /**
         * Linear scan over values(); returns null when no constant has this key, which callers
         * must handle.
         */
        public static FieldType fromEnglishName(String englishName) {
            for (FieldType fieldType : values()) {
                if (fieldType.getEnglishName().equals(englishName)) {
                    return fieldType;
                }
            }
            return null;
        }
        /**
         * Used when filling the spinner. A key with no constant, such as a new driver, is shown
         * under its raw key.
         */
        public static String getChineseNameByEnglishName(String englishName){
            FieldType field=fromEnglishName(englishName);
            if (field!=null){
                return field.getChineseName();
            }else {
                return englishName;
            }
        }
        /**
         * Inverse of getChineseNameByEnglishName, used when a spinner label is turned back into a
         * device key. A label that matches no constant is returned as is, which is the raw key put
         * there by the fallback above.
         */
        public static String getEnglishNameByChineseName(String chineseName){
            for (FieldType fieldType : values()) {
                if (fieldType.getChineseName().equals(chineseName)) {
                    return fieldType.getEnglishName();
                }
            }
            return chineseName;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity. mActivity is used for the dialogs, adapters and command loading below.
        mActivity=(Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_terminal, container, false);
        // Created here rather than at declaration so each new view starts with a fresh counter.
        count=new AtomicInteger(MAX);//内容长度100行限制
        // Gives millisecond timestamps, for example 2020-01-01 12:00:00.123, for every logged
        // line.
        format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        // Must run after initView, because the task's onPostExecute fills nsDevices, which
        // initView has just looked up.
        initData();
        return view;
    }
    private void initData(){
        KProgressHUD dialog = new KProgressHUD(mActivity);
        dialog.setLabel("加载驱动中");
        LoadDeviceTask loadDeviceTask = new LoadDeviceTask(dialog);
        loadDeviceTask.execute();
    }
    private void initView(View view){
        sv_content=(ScrollView) view.findViewById(R.id.sv_content_terminal);
        nsDevices = (NiceSpinner) view.findViewById(R.id.ns_devices_terminal);//设备选择
        nsDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner shows display labels, so the label is converted back to the device
                // key before asking the bus node for the driver.
                String engKey=list.get(position);
                device= CanBus.Instance().getSsm().reqDevice(FieldType.getEnglishNameByChineseName(engKey));
                cmds.clear();
                // Presets are loaded by the device's own key. An empty result hides the list
                // instead of showing an empty one.
                List<Cmd> lsCmds= DeviceCmdLoad.loadCmd(mActivity,device.getDeviceKey());
                if (lsCmds.isEmpty()){
                    lvCmd.setVisibility(View.INVISIBLE);
                }else {
                    lvCmd.setVisibility(View.VISIBLE);
                    cmds.addAll(lsCmds);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tvContent = (TextView) view.findViewById(R.id.tv_content_terminal);//日志内容
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClear = (Button) view.findViewById(R.id.btn_clearrecv_terminal);//清除
        btnClear.setOnClickListener(this);
        openSensor=view.findViewById(R.id.iv_switch_open_sensor);
        closeSensor=view.findViewById(R.id.iv_switch_close_sensor);
        btnOpen = (RelativeLayout) view.findViewById(R.id.btn_open_terminal);//绑定
        btnOpen.setOnClickListener(this);
        btnLoad = (ImageView) view.findViewById(R.id.btn_load_terminal);//加载
        btnLoad.setOnClickListener(this);
        btnSend = (ImageView) view.findViewById(R.id.btn_send_terminal);//发送
        btnSend.setOnClickListener(this);

        lvCmd = view.findViewById(R.id.lv_cmd_terminal);//指令
        // The adapter wraps the cmds list itself, so cmds is cleared and refilled in place and
        // notifyDataSetChanged is called rather than building a new adapter.
        adapter = new ArrayAdapter<Cmd>(mActivity, R.layout.terminal_cmd, cmds);
        lvCmd.setAdapter(adapter);
        lvCmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Cmd cmd = cmds.get(position);
                    // A preset stores its hex and line-ending options as 1 for on. Setting the
                    // checkboxes also updates isHex and isLine through their listeners, so a later
                    // send uses the preset's framing.
                    boolean h=(cmd.getHex()==1);
                    boolean l=(cmd.getCrlf()==1);
                    rbHex.setChecked(h);
                    rbLine.setChecked(l);
                    etCmd.setText(cmd.getCmd());
                }catch (Exception ex){
                    Log.e(TAG,"onItemClick:"+ex.getMessage());
                }

            }
        });
        etCmd = view.findViewById(R.id.et_cmd_terminal);//输入指定的内容
        rbCrc = view.findViewById(R.id.rb_crc_terminal);//发送CRC
        rbCrc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCrc=isChecked;
            }
        });
        rbHex = view.findViewById(R.id.rb_hex_terminal);//发送HEX
        rbHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHex=isChecked;
            }
        });
        rbCloseRecv = view.findViewById(R.id.rb_recvclose_terminal);//接收关闭
        rbCloseRecv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCloseRecv=isChecked;
            }
        });
        rbRecvHex = view.findViewById(R.id.rb_recvhex_terminal);//接收HEX
        rbRecvHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRecvHex=isChecked;
            }
        });
        rbLine = view.findViewById(R.id.rb_line_terminal);//发送回车换行
        rbLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLine=isChecked;
            }
        });
    }

    /**
     * Fetches all drivers off the UI thread and rebuilds the spinner on it. The dialog passed in
     * is shown for the whole load and dismissed in onPostExecute either way.
     */
    class LoadDeviceTask extends AsyncTask<Void, Integer, ConcurrentHashMap<String, SensorDevice>> {
        private KProgressHUD dialog;
        public LoadDeviceTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        protected void onPreExecute() {
            if (dialog!=null){
                dialog.show();
            }
            // The list is only cleared and refilled in onPostExecute, on the UI thread.
        }
        /**
         * Runs on the background thread and only reads from the bus node; no views are touched
         * here.
         */
        protected ConcurrentHashMap<String, SensorDevice> doInBackground(Void... args) {
            SsmNode ssm =CanBus.Instance().getSsm();
            ConcurrentHashMap<String, SensorDevice> concurrentHashMap =ssm.reqAllDevice();
            return concurrentHashMap;
        }

        protected void onPostExecute(ConcurrentHashMap<String, SensorDevice> concurrentHashMap) {
            // A null or empty result leaves the previous list and spinner as they were, so a
            // failed reload does not blank an existing selection.
            if (concurrentHashMap !=null&&concurrentHashMap.size()>0){
                list.clear();
                for (SensorDevice sensorDevice : concurrentHashMap.values()) {
                    // Order follows the map's value iteration, which ConcurrentHashMap does not
                    // tie to insertion order, so index 0 is not a fixed device.
                    list.add(FieldType.getChineseNameByEnglishName(sensorDevice.getDeviceKey()));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, list);
                nsDevices.setAdapter(adapter);
                nsDevices.setSelectedIndex(0);
            }
            // The dialog is dismissed whether or not any devices came back.
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_clearrecv_terminal:
                tvContent.setText("");
                // Resetting the counter with the text keeps the 100-frame limit in step with what
                // is actually on screen.
                count.set(0);
                break;
            case R.id.btn_load_terminal:
                // Reloading replaces the spinner contents, so it is refused while a driver is open
                // and bound.
                if (!isOpened){
                    KProgressHUD dialog = new KProgressHUD(mActivity);
                    dialog.setLabel("加载驱动中");
                    LoadDeviceTask loadDeviceTask = new LoadDeviceTask(dialog);
                    loadDeviceTask.execute();
                }else {
                    ToastUtil.showMsg("请先关闭驱动");
                }
                break;
            case R.id.btn_open_terminal:
                if (device==null){
                    ToastUtil.showMsg("请选定驱动");
                }else {
                    if (!isOpened){
                        // The observer is registered under TAG, and the close branch and
                        // onDestroyView unbind with the same key. It may run off the UI thread, so
                        // it only posts a Message and lets mHandler touch the views.
                        device.bindDeviceObserver(TAG, new SensorDeviceObserver() {
                            @Override
                            public void deviceStreamNotify(SensorDeviceStream streamate) {
                                // With receive turned off, frames are dropped here and never reach
                                // the handler or the counter.
                                if (!isCloseRecv){
                                    Message msg = Message.obtain();
                                    msg.what = STREAM;
                                    msg.obj = streamate.getWrapper();
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                        // Opening starts a new session with an empty log and a reset counter. The
                        // spinner is locked so the device cannot change while its observer is
                        // bound.
                        tvContent.setText("");
                        count.set(0);
                        isOpened=true;
                        openSensor.setVisibility(View.VISIBLE);
                        closeSensor.setVisibility(View.GONE);
                        nsDevices.setEnabled(false);
                    }else {
                        // Closing unbinds but keeps device set, so the same driver can be reopened
                        // without reselecting it.
                        device.unBindDeviceObserver(TAG);
                        isOpened=false;
                        openSensor.setVisibility(View.GONE);
                        closeSensor.setVisibility(View.VISIBLE);
                        nsDevices.setEnabled(true);
                    }
                }
                break;
            case R.id.btn_send_terminal:
                // Sends are ignored while closed. The text goes through mHandler as a DATA message
                // so writing and logging happen in order with received frames.
                if (isOpened){
                    String cmd=etCmd.getText().toString();
                    if (!CharUtils.isEmpty(cmd)){
                        Message msg=new Message();
                        msg.what=DATA;
                        msg.obj=cmd;
                        mHandler.sendMessage(msg);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here stops the device from calling back into a fragment whose views are gone,
        // and resetting isOpened makes a recreated view start closed.
        if (device!=null){
            device.unBindDeviceObserver(TAG);
        }
        device=null;
        isOpened=false;
    }
    /**
     * Created without an explicit Looper, so it handles messages on the looper of the thread that
     * built the fragment. All view updates for both message kinds happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STREAM:
                    try{
                        Wrapper wp=(Wrapper)msg.obj;
                        if (wp!=null) {
                            // When the 101st frame arrives the view is wiped and the count
                            // restarts at 0, so at most MAX received frames are shown at once.
                            if (count.incrementAndGet()>MAX){
                                tvContent.setText("");
                                count.set(0);
                            }
                            // Each entry gets a red timestamp header line using the NTP-based
                            // clock rather than the device clock.
                            String time="···"+format.format(NTP.currentTimeMillis())+"\r\n";
                            SpannableStringBuilder spBulider = new SpannableStringBuilder(time);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spBulider.setSpan(foregroundColorSpan, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvContent.append(spBulider);
                            // In hex mode a ByteWrapper is shown through its own toString, while
                            // any other wrapper's text is encoded as UTF-8 and shown as hex bytes.
                            if (isRecvHex){
                                if (wp instanceof ByteWrapper){
                                    String  hex= wp.toString();
                                    tvContent.append(hex+"\r\n");
                                } else {
                                    String hex= ByteUtils.bytesToHex(wp.toString().getBytes(StandardCharsets.UTF_8));
                                    tvContent.append(hex+"\r\n");
                                }
                            }else {
                                if (wp instanceof ByteWrapper){
                                    // In text mode the raw bytes are decoded with the platform
                                    // default charset.
                                    String  hex= new String(((ByteWrapper) wp).getBytes());
                                    tvContent.append(hex+"\r\n");
                                }else {
                                    tvContent.append(wp.toString()+"\r\n");
                                }
                            }
                            sv_content.smoothScrollTo(0,tvContent.getBottom());
                        }
                    }catch (Exception ex){
                        Log.e(TAG,"STREAM:"+ex.getMessage());
                    }
                    break;
                case DATA:
                    // From here the text becomes the byte frame in value; data is reused as the
                    // text that gets logged.
                    String data=(String)msg.obj;
                    byte[] value=null;
                    if (isHex){
                        // Matches runs of two-digit hex bytes, each with an optional 0x or 0X
                        // prefix and an optional trailing space.
                        String regex = "((0[xX])?[A-Fa-f0-9]{2}( )?){1,}";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(data);
                        // Only the first matching run is used, and anything outside it is ignored.
                        // If nothing matches, value stays null and nothing is sent or logged.
                        if (m.find()){//发送十六进制
                            String output = m.group();
                            // Example: "0x01 0x03 00 0A" becomes "0103000A", which is read two
                            // digits at a time and gives bytes 01 03 00 0A. Spaces between bytes
                            // are optional.
                            output = output.replaceAll("0[xX]", "").replace(" ", "");
                            // The regex only admits whole two-digit groups, so the cleaned string
                            // has even length and each pair becomes one byte.
                            int datalen=output.length()/2;
                            byte[] tmp=new byte[datalen];
                            for (int i = 0; i < datalen; i++) {
                                int intValue = Integer.parseInt(output.substring(i*2, i*2+2), 16);
                                tmp[i] = (byte) intValue;
                            }
                            // Frame length is the data bytes plus 2 for the CRC and 2 for CR LF
                            // when enabled. For example, 4 data bytes with both options give an
                            // 8-byte frame: data, CRC, 0D 0A.
                            int mask=0;
                            mask+=datalen;
                            if (isCrc){mask+=2;}
                            if (isLine){mask+=2;}
                            value=new byte[mask];
                            int index=0;
                            System.arraycopy(tmp, 0, value, index, datalen);
                            index+=datalen;
                            if (isCrc){
                                // The checksum is computed over the data bytes only, not over the
                                // line ending, and is placed directly after them.
                                byte[] crc=Crc.getCRC(tmp,false);
                                System.arraycopy(crc, 0, value, index, crc.length);
                                index+=crc.length;
                            }
                            if (isLine){
                                byte[] newLine=new byte[]{0x0D,0x0A};
                                System.arraycopy(newLine, 0, value, index, newLine.length);
                                index+=newLine.length;
                            }
                            // In hex mode the log shows the final frame in hex, CRC and line
                            // ending included, not the text that was typed.
                            data=ByteUtils.bytesToHex(value);
                        }
                    }else {
                        // In text mode CR LF is appended to the text before encoding, so the log
                        // also shows the line break. getBytes uses the platform default charset.
                        if (isLine){
                            data=data+"\r\n";
                            value=data.getBytes();
                        }else {
                            value=data.getBytes();
                        }
                    }
                    // device can be null here after onDestroyView, and value is null when hex
                    // parsing found no match. In both cases nothing is sent.
                    if (device!=null&&value!=null){
                        ByteWrapper wp=new ByteWrapper();
                        wp.setBytes(value);
                        // The write is asynchronous, so the blue log line records what was handed
                        // to the driver, not a confirmed delivery.
                        device.asynWrite(wp);
                        //发送数据
                        String time="···"+format.format(NTP.currentTimeMillis())+"\r\n";
                        SpannableStringBuilder spBulider = new SpannableStringBuilder(time);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        spBulider.setSpan(foregroundColorSpan, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(spBulider);
                        SpannableStringBuilder spBulider2 = new SpannableStringBuilder(data+"\r\n");
                        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.BLUE);
                        // Only the data characters are coloured blue; the trailing CR LF is left
                        // outside the span.
                        spBulider2.setSpan(foregroundColorSpan2, 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(spBulider2);
                        sv_content.smoothScrollTo(0,tvContent.getBottom());
                    }
                    break;
            }
        }
    };
}
