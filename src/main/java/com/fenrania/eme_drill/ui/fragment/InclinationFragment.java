/*
 * Shows live angle readings from three inclination sensors and lets the user zero each one. On
 * view creation it subscribes to the inclination server found in the CAN bus registry. Each
 * notifyAngle callback is packed into a Message for handler, which writes X/Y/Z into the D, X or G
 * row chosen by node id and flashes a status dot. The save buttons ask the server to clear that
 * sensor's zero and then reload the stored calibration values, and all three share one five-second
 * cooldown. The subscription and any queued readings are dropped in onDestroyView.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.dialog.ImageSliderDialog;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener{

    private Activity mActivity;
    private static final String TAG="InclinationFragment";
    private View view;
    private View redPoint;
    private EditText etDCurrentX,etDCurrentY,etDCurrentZ,etDCalibrationX,etDCalibrationY,etDCalibrationZ;
    private EditText etXCurrentX,etXCurrentY,etXCurrentZ,etXCalibrationX,etXCalibrationY,etXCalibrationZ;
    private EditText etGCurrentX,etGCurrentY,etGCurrentZ,etGCalibrationX,etGCalibrationY,etGCalibrationZ;

    private float calibrationZ = 0f;

    private Button btnDSave,btnXSave,btnGSave;
    /**
     * Time of the last zeroing attempt that got past the cooldown and the server lookup. It is
     * shared by all three save buttons, so a press on one blocks the other two as well. The
     * initial 0 lets the first press through.
     */
    private long lastTime=0;

    private TextView tvCalibrationInstructions;
    /**
     * Bundle keys that carry one notifyAngle reading from the observer to handler.
     */
    private final static String DEGREEX = "DEGREEX";
    private final static String DEGREEY= "DEGREEY";
    private final static String DEGREEZ= "DEGREEZ";
    private final static String DEGREENODEID="DEGREENODEID";

    /**
     * Message.what for an angle update; onDestroyView also uses it to remove queued updates.
     */
    private static final int Angle=1;

    /**
     * Summary text for the settings list is set on the base class field at construction.
     */
    public InclinationFragment(){
        super._strSummary = "倾角校准";
    }


    public void onAttach(Context c) {
        super.onAttach(c);
        // Only the first attached context is kept, and the cast assumes the host is an Activity.
        if (mActivity == null){
            mActivity = (Activity) c;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination,container,false);
        // initView must run before initThreshold and before any reading reaches handler, because
        // both write into the fields it looks up.
        initView(view);
        bind(true);
        initThreshold();
        return view;
    }


    private void bind(boolean isBind){
        // The fragment's hashCode string is the subscriber key. bind(false) computes the same
        // value, so unBindSubject removes this fragment's observer.
        String hashcode = String.valueOf(this.hashCode());
        bindAngle(hashcode,isBind);
    }




    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindAngle(String hashcode, boolean isBind){
        // The server is looked up in the CAN bus registry on each call. If it is absent, nothing
        // is bound or unbound and the current-value fields never update.
        InclinationServer angleServer= (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (angleServer!=null){
            if (isBind){
                // A new observer is created on each bind call. Each reading is copied into a
                // Bundle and sent to handler, so the EditTexts change on the handler's looper
                // rather than on whatever thread calls notifyAngle.
                angleServer.bindSubject(hashcode, new InclinationObserver() {
                    @Override
                    public void notifyAngle(int nodeId,float angleX, float angleY, float angleZ,float vertical) {
                        Message message = Message.obtain();
                        message.what = Angle;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, angleX);
                        bundle.putFloat(DEGREEY, angleY);
                        bundle.putFloat(DEGREEZ, angleZ);
                        bundle.putInt(DEGREENODEID, nodeId);
                        message.obj = bundle;
                        handler.sendMessage(message);
                        Log.i(TAG, "notifyAngle: " + angleX + angleY + angleZ);
                    }
                });
            }else {
                angleServer.unBindSubject(hashcode);
            }
        }
    }

    /**
     * 刷新控件的角度值
     * */
    private void initThreshold() {
        // X轴倾角阙值

        float calibrationDX = ConfigUtil.getInstance().getAngleDX();
        // Only the X and Y calibration fields of each group are filled from ConfigUtil. This runs
        // again after each zeroing, so the fields show the values read at that moment.
        etDCalibrationX.setText(String.valueOf(calibrationDX));
        // Y轴倾角阙值
        float calibrationDY = ConfigUtil.getInstance().getAngleDY();
        etDCalibrationY.setText(String.valueOf(calibrationDY));
        float calibrationXX = ConfigUtil.getInstance().getAngleXX();
        etXCalibrationX.setText(String.valueOf(calibrationXX));
        // Y轴倾角阙值
        float calibrationXY = ConfigUtil.getInstance().getAngleXY();
        etXCalibrationY.setText(String.valueOf(calibrationXY));

        float calibrationGX = ConfigUtil.getInstance().getAngleGX();
        etGCalibrationX.setText(String.valueOf(calibrationGX));
        // Y轴倾角阙值
        float calibrationGY = ConfigUtil.getInstance().getAngleGY();
        etGCalibrationY.setText(String.valueOf(calibrationGY));
    }

    /**
     * 初始化view
     * */
    private void initView(View view) {
        redPoint=view.findViewById(R.id.red_point);
        tvCalibrationInstructions=(TextView) view.findViewById(R.id.tv_calibration_instructions);
        etDCurrentX=(EditText) view.findViewById(R.id.et_currentX_d_inclinationFragment);
        etDCurrentY=(EditText) view.findViewById(R.id.et_currentY_d_inclinationFragment);
        etDCurrentZ=(EditText) view.findViewById(R.id.et_currentZ_d_inclinationFragment);
        etDCalibrationX=(EditText) view.findViewById(R.id.et_calibrationX_d_inclinationFragment);
        etDCalibrationY=(EditText) view.findViewById(R.id.et_calibrationY_d_inclinationFragment);
        etDCalibrationZ=(EditText) view.findViewById(R.id.et_calibrationZ_d_inclinationFragment);
        etXCurrentX=(EditText) view.findViewById(R.id.et_currentX_x_inclinationFragment);
        etXCurrentY=(EditText) view.findViewById(R.id.et_currentY_x_inclinationFragment);
        etXCurrentZ=(EditText) view.findViewById(R.id.et_currentZ_x_inclinationFragment);
        etXCalibrationX=(EditText) view.findViewById(R.id.et_calibrationX_x_inclinationFragment);
        etXCalibrationY=(EditText) view.findViewById(R.id.et_calibrationY_x_inclinationFragment);
        etXCalibrationZ=(EditText) view.findViewById(R.id.et_calibrationZ_x_inclinationFragment);
        etGCurrentX=(EditText) view.findViewById(R.id.et_currentX_g_inclinationFragment);
        etGCurrentY=(EditText) view.findViewById(R.id.et_currentY_g_inclinationFragment);
        etGCurrentZ=(EditText) view.findViewById(R.id.et_currentZ_g_inclinationFragment);
        etGCalibrationX=(EditText) view.findViewById(R.id.et_calibrationX_g_inclinationFragment);
        etGCalibrationY=(EditText) view.findViewById(R.id.et_calibrationY_g_inclinationFragment);
        etGCalibrationZ=(EditText) view.findViewById(R.id.et_calibrationZ_g_inclinationFragment);

        btnDSave=(Button)view.findViewById(R.id.btn_save_d_inclinationFragment);
        btnXSave=(Button)view.findViewById(R.id.btn_save_x_inclinationFragment);
        btnGSave=(Button)view.findViewById(R.id.btn_save_g_inclinationFragment);

        // All three save buttons and the instructions text share this fragment's onClick, which
        // switches on the view id.
        btnDSave.setOnClickListener(this);
        btnXSave.setOnClickListener(this);
        btnGSave.setOnClickListener(this);
        tvCalibrationInstructions.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_d_inclinationFragment:
                // Cooldown check. If lastTime was 2000 ms ago, 5000 - 2000 = 3000 ms remain and
                // the toast says 3s. Integer division rounds down, so 4500 ms left shows as 4s.
                if (Math.abs(System.currentTimeMillis()- lastTime) < 1000*5){
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (angleServer != null) {
                        // initThreshold follows the clear so the calibration fields are reread
                        // right after zeroing.
                        angleServer.clearDZero();
                        initThreshold();
                        ToastUtil.showMsg("归零完成");
                    }else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }

                    // lastTime is updated even when the server is missing, which starts the
                    // cooldown anyway. If the clear or the reload throws, this line is skipped and
                    // the user can retry at once.
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:"+e.getMessage() );
                    ToastUtil.showMsg("归零失败");
                }
                break;
            case R.id.btn_save_g_inclinationFragment:
                // This is the same five-second cooldown, sharing lastTime with the other two
                // buttons.
                if (Math.abs(System.currentTimeMillis()- lastTime) < 1000*5){
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (angleServer != null) {
                        // The G sensor's zero is cleared, then the calibration fields are reloaded
                        // just as in the D case.
                        angleServer.clearGZero();
                        initThreshold();
                        ToastUtil.showMsg("归零完成");
                    }else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }

                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:"+e.getMessage() );
                    ToastUtil.showMsg("归零失败");
                }
                break;
            case R.id.btn_save_x_inclinationFragment:

                // This is the same shared cooldown, so a recent D or G zeroing also blocks this
                // button.
                if (Math.abs(System.currentTimeMillis()- lastTime) < 1000*5){
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (angleServer != null) {
                        // The X sensor's zero is cleared, followed by the same reload and toast.
                        angleServer.clearXZero();
                        initThreshold();
                        ToastUtil.showMsg("归零完成");
                    }else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }

                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:"+e.getMessage() );
                    ToastUtil.showMsg("归零失败");
                }

                break;
            case R.id.tv_calibration_instructions:
                // The instructions dialog gets a list that holds a single drawable.
                List<Integer> list = new ArrayList<>();
                list.add(R.drawable.ic_angle_jiaozhun_step_1);
                ImageSliderDialog dialog = new ImageSliderDialog(getContext(),list);
                dialog.show(getChildFragmentManager(),"ImageSliderDialog");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding comes first so no new readings are queued. Removing pending Angle messages
        // then keeps handler from writing into the views of a destroyed layout.
        bind(false);
        handler.removeMessages(Angle);
        super.onDestroyView();
    }

    /**
     * This uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle bundle = (Bundle) msg.obj;
                    // Node 32 fills the D row, 16 the X row and 5 the G row. Any other id updates
                    // no field but still flashes the dot.
                    int nodeId=bundle.getInt(DEGREENODEID);
                    // 按CAN节点号区分三个倾角传感器
                    if (nodeId== 32){
                        float angleX=bundle.getFloat(DEGREEX,0);
                        float angleY=bundle.getFloat(DEGREEY,0);
                        float angleZ=bundle.getFloat(DEGREEZ,0);
                        etDCurrentX.setText(String.valueOf(angleX));
                        etDCurrentY.setText(String.valueOf(angleY));
                        etDCurrentZ.setText(String.valueOf(angleZ));
                    }else if (nodeId==16){
                        float angleX=bundle.getFloat(DEGREEX,0);
                        float angleY=bundle.getFloat(DEGREEY,0);
                        float angleZ=bundle.getFloat(DEGREEZ,0);
                        etXCurrentX.setText(String.valueOf(angleX));
                        etXCurrentY.setText(String.valueOf(angleY));
                        etXCurrentZ.setText(String.valueOf(angleZ));
                    }else if (nodeId==5){
                        float angleX=bundle.getFloat(DEGREEX,0);
                        float angleY=bundle.getFloat(DEGREEY,0);
                        float angleZ=bundle.getFloat(DEGREEZ,0);
                        etGCurrentX.setText(String.valueOf(angleX));
                        etGCurrentY.setText(String.valueOf(angleY));
                        etGCurrentZ.setText(String.valueOf(angleZ));
                    }

                    // Each handled reading turns the dot green, and it goes back to grey 50 ms
                    // later, so it blinks once per reading received.
                    redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                    redPoint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                        }
                    },50);
                    break;
            }
        }
    };

}
