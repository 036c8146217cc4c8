/*
 * Drag pump settings page: it shows live working current and working time from the bus's drag pump
 * server, works out the single perfusion amount as poured amount divided by working time, and
 * saves working current and single amount to ConfigUtil. The page subscribes in onResume and
 * unsubscribes in onPause under a tag built from hashCode. Each observer callback packs its values
 * into a Message for handler, which updates the fields and blinks a status dot. After a save, the
 * server's initData is called so it picks up the new values.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

public class DragPumpFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG = "FlowFragment";
    /**
     * Message code used by the observer and matched in handleMessage.
     */
    private static  final int DRAGBPUMP = 1;
    private View view;
    private Activity mActivity;
    private EditText etCurrent;
    private EditText etWork;
    private EditText etWorkTime;
    private EditText etPerfusion;
    private EditText etSingle;
    private ImageView btnCalculate;
    private Button btnSave;

    private View redPoint;

    /**
     * Initialised from a long literal that converts to 0.0f; electricFlow is set only in initData,
     * singleFlow also by the calculate button.
     */
    private float electricFlow = 0L;  //石墨泵工作电流
    private float singleFlow = 0L;    //单次灌入量
    /**
     * Bundle keys shared by the observer and the handler; both sides must use the same strings.
     */
    private String TIMETEMP = "Timetemp";
    private String DRAGPUMPELECTRIC = "DragpumpElectirc";

    /**
     * Looked up again on every bind; it is null when the bus has no "SSM_DRAGPUMP" entry, and then
     * binding, unbinding and the reload after saving are skipped.
     */
    private DragPumpServer dragPumpServe;

    /**
     * Requires BaseApp.activity to be set before construction, because the summary is read through
     * it.
     */
    public DragPumpFragment() {

        _strSummary = BaseApp.activity.getApplication().getResources().
                getString(R.string.dragpump_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null)
            mActivity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flow, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        redPoint = view.findViewById(R.id.red_point);
        etCurrent = (EditText)view.findViewById(R.id.et_currentValue_flow);
        etWork = (EditText)view.findViewById(R.id.et_workValue_flow);
        etWorkTime = (EditText)view.findViewById(R.id.et_worktime_flow);
        etPerfusion = (EditText)view.findViewById(R.id.et_perfusion_flow);
        etSingle = (EditText)view.findViewById(R.id.et_singleperfusion_flow);
        btnCalculate = (ImageView) view.findViewById(R.id.btn_grouting_flow);
        btnSave = (Button)view.findViewById(R.id.btn_save_flow);
        btnCalculate.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    private void initData() {
        String workElectric = ConfigUtil.getInstance().getDragPumpFlowElectric();
        // A stored value that does not parse makes Float.valueOf throw, and nothing here catches
        // it; the raw strings, not the floats, go into the fields, so "5" stays "5".
        electricFlow = Float.valueOf(workElectric);

        String pumpingValue = ConfigUtil.getInstance().getDragPumpFlowPerfusion();
        singleFlow = Float.valueOf(pumpingValue);
        if(etWork!=null){
            etWork.setText(workElectric);
        }
        if(etSingle!=null){
            etSingle.setText(pumpingValue);
        }
    }

    @Override
    public void onResume() {
        // Subscribes on every resume and pairs with the unbind in onPause.
        bind(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        bind(false);
        super.onPause();
    }

    /**
     * 订阅注册
     * @param isBind
     */
    private void bind(boolean isBind) {
        // hashCode is the same for both calls on one instance, so the unbind in onPause removes
        // the observer that onResume registered.
        String tag = String.valueOf(hashCode());
        bindDragPump(tag,isBind);
    }

    /**
     * 订阅数据
     * @param tag
     * @param isBind
     */
    private void bindDragPump(String tag, boolean isBind){

        this.dragPumpServe = (DragPumpServer) CanBus.Instance().getSsm().get("SSM_DRAGPUMP");

        if (dragPumpServe!=null) {
            if (isBind) {
                // A new observer is registered on each resume; it touches no views and only posts
                // to handler, which was created without a Looper argument and so runs on the
                // Looper of the thread that created this fragment.
                dragPumpServe.bindSubject(tag, new DragPumpObserver() {
                    @Override
                    public void notifyDragPumpData(float flowPerfusionVolume, float timetemp, float flowElectirc) {
                        //以消息的形式发送给UI线程显示
                        Message message = Message.obtain();
                        message.what = DRAGBPUMP;
                        message.obj = flowPerfusionVolume;
                        // The bundle carries the working time and current under the two shared
                        // keys.
                        Bundle bundle = new Bundle();
                        bundle.putFloat(TIMETEMP,timetemp);
                        bundle.putFloat(DRAGPUMPELECTRIC,flowElectirc);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                dragPumpServe.unBindSubject(tag);
            }
        }
    }

    /**
     * 界面数据交互
     */
    private Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DRAGBPUMP:
                    Bundle bundle=(Bundle) msg.obj;
                    // The working time is divided by 1000 before display, so 2500 shows as "2.50".
                    float Timetemp = (Float) bundle.get(TIMETEMP)/1000;
                    float dragpumpElectirc = (Float) bundle.get(DRAGPUMPELECTRIC);
                    etCurrent.setText(DecimalConvert.numberFormat(dragpumpElectirc,"0.00"));
                    etWorkTime.setText(DecimalConvert.numberFormat(Timetemp,"0.00"));
                    // The dot turns green for each received sample and goes back to grey 50 ms
                    // later, so it blinks while data arrives.
                    redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                    redPoint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                        }
                    }, 50);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 按键
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_grouting_flow://计算
                try {
                    // Working time comes from the field that handler keeps overwriting with live
                    // samples, while the poured amount is typed by the user.
                    String strTime = etWorkTime.getText().toString();
                    if(CharUtils.isEmpty(strTime)){
                        ToastUtil.showMsg("工作时间不能为空");
                        return;
                    }
                    float time = Float.valueOf(strTime);
                    // The zero checks keep the division from dividing by zero; negative values
                    // still pass.
                    if(time == 0){
                        ToastUtil.showMsg("工作时间不能为0");
                        return;
                    }
                    String strGrouting = etPerfusion.getText().toString();
                    if(CharUtils.isEmpty(strGrouting)){
                        ToastUtil.showMsg("已灌入量不能为空");
                        return;
                    }
                    float grouting = Float.valueOf(strGrouting);
                    if(grouting == 0){
                        ToastUtil.showMsg("已灌入量不能为0");
                        return;
                    }
                    // For example, a poured amount of 12 and a working time of 4 give 3.00 in
                    // etSingle, which is not stored until Save is pressed.
                    double temp = grouting / time;
                    singleFlow = (float) temp;
                    etSingle.setText(DecimalConvert.numberFormat(singleFlow,"0.00"));
                }catch ( Exception ex){
                    ToastUtil.showMsg("数据格式异常");
                    LogToFile.e(TAG,""+ex.getMessage());
                }
                break;
            case R.id.btn_save_flow: //保存
                try {
                    String strWorkElectric = etWork.getText().toString();
                    if(CharUtils.isEmpty(strWorkElectric)){
                        ToastUtil.showMsg("工作电流值不能为空");
                        return;
                    }
                    // The working current must parse and be nonzero, while the single amount is
                    // only checked for emptiness and is saved as raw text.
                    float workElectric = Float.valueOf(strWorkElectric);
                    if(workElectric == 0){
                        ToastUtil.showMsg("工作电流值不能为0");
                        return;
                    }
                    String strGrouting = etSingle.getText().toString();
                    if(CharUtils.isEmpty(strGrouting)){
                        ToastUtil.showMsg("单次灌入不能为空");
                        return;
                    }
                    // Both values are saved together as the strings entered.
                    ConfigUtil.getInstance().setDragPumpFlow(strWorkElectric,strGrouting);

                    //重新加载参数
                    if (dragPumpServe!=null) {
                        // The server reloads its parameters from the saved configuration.
                        dragPumpServe.initData();
                    }
                    ToastUtil.showMsg("保存成功");
                }catch ( Exception ex){
                    ToastUtil.showMsg("数据格式异常");
                    LogToFile.e(TAG,""+ex.getMessage());
                }
                break;
            default:
                break;
        }
    }


}
