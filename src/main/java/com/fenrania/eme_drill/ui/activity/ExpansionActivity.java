/*
 * Screen for the bottom-expansion stage of drilling a pile. It listens on the CAN bus for encoder
 * depth readings and magnetostriction voltages, and turns each voltage into a diameter by
 * interpolating a calibration table loaded from the database. Picking a pile, starting work and
 * stopping work each go through mHandler messages, which launch AsyncTasks for loading piles,
 * creating the WorkShop and building and uploading the report. The isWork flag, alreadyPile and
 * maxDiameter are shared between click handlers, sensor callbacks and task callbacks. Views must
 * exist before the sensor observers fire, so onCreate builds them before binding.
 */
package com.fenrania.eme_drill.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionServer;
import com.tj.cn.baseframework.dao.DrillingToolsDao;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.DrillingToolsDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.DrillingTools;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.entry.CalibrationBean;
import com.fenrania.eme_drill.ui.dialog.DialogPileList;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.dialog.DrillDialog;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.eme_drill.ui.view.main.DepthTunnelView;
import com.fenrania.eme_drill.ui.view.main.PolygonView;
import com.fenrania.eme_drill.util.NumberUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扩底的主要工作界面
 * 编码器测深度，磁致伸缩传感器测扩底直径
 */
public class ExpansionActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout btn_setting, btnDrill, btnCalibration, btnProjectManagement, btnUpData, btn_pile_exit;

    private TextView tvTitlePileName, tvPileDiameter,tvMaxPileDiameter,tvRealTimePileDiameter,tvDesignPileDiameter;
    private DepthTunnelView tunnelView;

    private PolygonView designPolygon;
    private PolygonView maxPolygon;
    private PolygonView realTimePolygon;

    private LinearLayout llSettingStartingPoint, llExpandingToZero, llStartWork;
    private ImageView imageStartWork;
    private TextView tvStartWork;
    private static final String TAG = "ExpansionActivity";
    /**
     * Pile currently selected; set only by the SELECT_PILE branch of mHandler and read by the
     * start/stop flow and the finish task. Null until the user picks a pile, and llStartWork
     * refuses to start while it is null.
     */
    private PilePointModel alreadyPile = null;
    /**
     * True while a work session is active or being started. Pile selection and the depth-zero
     * command are refused while it is set. FinshWorkTask clears it, and StartTask sets it to its
     * own result.
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);
    /**
     * Message codes for mHandler; each value picks one branch of handleMessage.
     */
    private final int SELECT_PILE = 0x01;
    private final int START_WORK = 0x02;
    private final int STOP_WORK = 0x03;
    public WorkShop workShop;
    /**
     * Calibration points parsed from the default drilling tool's JSON in initView. Stays null if
     * that query finds nothing, and calculateDiameter then returns 0 for every voltage.
     */
    private List<CalibrationBean> dataList;
    //定义一个字符串常量作为Key，以后所有用到该标识的地方都用该字符串常量
    private final String BUNDLE_PARAMS_PILE = "PileModel";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushStack(this);
        setContentView(R.layout.activity_expansion);
        initView();
        // Binding comes after initView because both observers write to views such as tunnelView
        // and the diameter text fields, which would still be null before setContentView and
        // findViewById.
        bindEncoder(true);
        bindMagnetostriction(true);
    }

    @Override
    protected void onDestroy() {
        // Unbinds under the same "ExpansionActivity" key used when binding, so the servers stop
        // calling back into this destroyed activity.
        bindEncoder(false);
        bindMagnetostriction(false);
        super.onDestroy();
    }


    //绑定编码器
    public void bindEncoder(boolean flag) {
        // If the SSM node or the "SSM_ENCODER" server is missing, nothing is bound or unbound and
        // no error is reported.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer server = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (server != null) {
                if (flag) {
                    // The subject key must match the one passed to unBindSubject in the else
                    // branch and in onDestroy.
                    server.bindSubject("ExpansionActivity", new EncoderObserver() {
                        @Override
                        public void notifyLength(float deepLength) {
                            // The encoder reports depth with the opposite sign. Negating it gives
                            // a positive depth for display and for the speed difference below.
                            float currentDepth = -deepLength; //核心：方向取反
                            long nowMs = System.currentTimeMillis();

                            // lastTimeMs starts at 0, so the first sample only seeds lastLength
                            // and lastTimeMs and computes no speed.
                            if (lastTimeMs != 0) {
                                long dtMs = nowMs - lastTimeMs;
                                if (dtMs > 0) {
                                    float dL = currentDepth - lastLength;
                                    float dt = dtMs / 1000f;
                                    // Example: the previous depth was 1.5 m and the current one is
                                    // 2.0 m, 500 ms later. dL = 0.5 and dt = 0.5 s, so the speed
                                    // is 1.0 m/s. When dtMs is 0 or negative the speed is left
                                    // unchanged, but the depth and time are still stored.
                                    realTimeSpeed = dL / dt; // m/s
                                    Log.i(TAG, "深度=" + currentDepth + "m, 速度=" + realTimeSpeed + " m/s");
                                }
                            }
                            tunnelView.setCurrentDepth(currentDepth);    // 取反后显示
                            // The negated depth is stored so the next difference compares values
                            // with the same sign.
                            lastLength = currentDepth;                   // 用取反后的深度参与差分
                            lastTimeMs = nowMs;
                        }
                    });
                } else {
                    server.unBindSubject("ExpansionActivity");
                }
            }
        }
    }

    //绑定膨胀仪
    public void bindMagnetostriction(boolean flag) {

        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Same missing-node and missing-server handling as bindEncoder, under the separate
            // "SSM_MAGNETOSTRICTION" server.
            MagnetostrictionServer server = (MagnetostrictionServer) ssmNode.get("SSM_MAGNETOSTRICTION");
            if (server != null) {
                if (flag) {
                    server.bindSubject("ExpansionActivity", new MagnetostrictionObserver() {

                        @Override
                        public void notifyVoltage(float voltage) {

                            Log.i(TAG, "notifyVoltage: 电压" + voltage);
                            // With no calibration, or fewer than two points, this yields 0, which
                            // still passes through onDiameter.
                            float diameter = calculateDiameter(voltage, dataList);
                            Log.i(TAG, "notifyVoltage: 直径" + diameter);

                            // 调用 onDiameter方法更新当前直径
                            onDiameter(diameter);

                            // View changes are posted to the UI thread. The posted runnable reads
                            // the maxDiameter field when it runs, so a later sample may already
                            // have raised it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvRealTimePileDiameter.setText(NumberUtils.numFormat((double) diameter, 3, false));
                                    tvMaxPileDiameter.setText(NumberUtils.numFormat(Double.valueOf(maxDiameter), 3, false));
                                    float startingDiameter = ConfigUtil.getInstance().getDrillDiameter();

                                    // The max and real-time polygons are redrawn only while the
                                    // measured diameter is larger than the configured drill
                                    // diameter. The text fields are updated for every sample.
                                    if (startingDiameter < diameter) {
                                        // Diameters are passed in hundredths and truncated by the
                                        // int cast: 1.234 m becomes 123.
                                        maxPolygon.setDiameters((int) (ConfigUtil.getInstance().getDrillDiameter() * 100), (int) (maxDiameter * 100)); // 直径
                                        realTimePolygon.setDiameters((int) (ConfigUtil.getInstance().getDrillDiameter() * 100), (int) (diameter * 100)); // 直径
                                    }
                                }
                            });
                        }
                    });

                } else {
                    server.unBindSubject("ExpansionActivity");
                }
            }


        }
    }


    /**
     * State carried between encoder callbacks for the depth-speed difference. lastTimeMs of 0
     * means no sample has arrived yet.
     */
    private float realTimeSpeed;
    private float lastLength = 0;
    private long lastTimeMs = 0;

    /**
     * Negative infinity makes any first reading become the maximum. The SELECT_PILE handler resets
     * it when a new pile is chosen.
     */
    private float maxDiameter = Float.NEGATIVE_INFINITY;

    /**
     * Keeps a running maximum; equal or smaller readings leave it unchanged.
     */
    public void onDiameter(float currentDiameter) {
        // 检查当前直径是否大于之前记录的最大直径
        if (currentDiameter > maxDiameter) {
            // 更新最大直径
            maxDiameter = currentDiameter;
        }
    }


    /**
     * 根据电压值计算直径
     *
     * @param voltage        实时电压值
     * @param calibrationData 标定数据列表，会先按电压值排序
     * @return 计算出的直径，标定未设置或标定点少于两个时返回0
     */
    public float calculateDiameter(float voltage, List<CalibrationBean> calibrationData) {
        // Interpolation needs at least one pair of points, so null, empty or single-point tables
        // return 0. The list is then sorted in place by voltage, which reorders the caller's list,
        // here dataList.
        if (calibrationData == null || calibrationData.size() < 2) {
            return 0f;
        }
        // 确保标定数据是按电压值排序的
        calibrationData.sort((a, b) -> Float.compare(a.value, b.value));
        // 遍历标定数据以找到包含实时电压值的区间
        for (int i = 0; i < calibrationData.size() - 1; i++) {
            // Walks neighbouring pairs in ascending voltage order. The first pair whose closed
            // range contains the voltage is used, so a voltage exactly on a shared point uses the
            // lower pair.
            CalibrationBean lowerBound = calibrationData.get(i);
            CalibrationBean upperBound = calibrationData.get(i + 1);
            float v1 = lowerBound.value;
            float v2 = upperBound.value;
            float lowerVoltage = Math.min(v1, v2);
            float upperVoltage = Math.max(v1, v2);

            // Both bounds are inclusive, so a voltage equal to a calibration point's value falls
            // inside a pair.
            if (voltage < lowerVoltage || voltage > upperVoltage) {
                continue;
            }

            // Each point's diameter is stored as text in calibrationName. A value that is not a
            // number throws NumberFormatException here.
            float d1 = Float.parseFloat(lowerBound.calibrationName);
            float d2 = Float.parseFloat(upperBound.calibrationName);
            // Linear interpolation. Example: points (1.0 V, 0.8) and (3.0 V, 1.6) with a voltage
            // of 2.0 give 0.8 + 1.0 × 0.8 / 2.0 = 1.2.
            float diameter = d1 + (voltage - v1) * (d2 - d1) / (v2 - v1);
            return diameter + 0f;
        }

        // 如果电压值超出了所有区间，返回最近端点的直径
        if (voltage < calibrationData.get(0).value) {
            // Outside the table the diameter is clamped to the nearest end. Below the lowest
            // voltage it uses the first point's diameter, and above the highest it uses the last
            // point's.
            return Float.parseFloat(calibrationData.get(0).calibrationName);
        } else {
            return Float.parseFloat(calibrationData.get(calibrationData.size() - 1).calibrationName);
        }
    }

    private void initView() {

        // The three polygon views share one diameter scale, in hundredths set through
        // setDiameters, and are distinguished only by colour and by which values they receive.
        designPolygon = findViewById(R.id.aaa);
        maxPolygon = findViewById(R.id.bbb);
        realTimePolygon = findViewById(R.id.ccc);
        // The design outline gets a blue path with no fill, and the max outline gets white fill
        // and path.
        designPolygon.setPolygonFillColor(android.graphics.Color.TRANSPARENT);
        designPolygon.setPolygonPathColor(android.graphics.Color.BLUE);
        maxPolygon.setPolygonFillColor(android.graphics.Color.WHITE);
        maxPolygon.setPolygonPathColor(android.graphics.Color.WHITE);


        btn_setting = findViewById(R.id.btn_setting);
        btnDrill = findViewById(R.id.btn_Drill);
        btnCalibration = findViewById(R.id.btn_Calibration);
        btnProjectManagement = findViewById(R.id.btn_ProjectManagement);
        btnUpData = findViewById(R.id.btn_UpData);
        btn_pile_exit = findViewById(R.id.btn_pile_exit);

        tvTitlePileName = findViewById(R.id.tvTitlePileName);
        tunnelView = findViewById(R.id.tunnelView);

        tvPileDiameter = findViewById(R.id.tvPileDiameter);
        tvMaxPileDiameter = findViewById(R.id.tvMaxPileDiameter);
        tvDesignPileDiameter = findViewById(R.id.tvDesignPileDiameter);
        tvRealTimePileDiameter = findViewById(R.id.tvRealTimePileDiameter);


        llSettingStartingPoint = findViewById(R.id.llSettingStartingPoint);
        llExpandingToZero = findViewById(R.id.llExpandingToZero);
        llStartWork = findViewById(R.id.llStartWork);
        imageStartWork = findViewById(R.id.imageStartWork);
        tvStartWork = findViewById(R.id.tvStartWork);

        // One listener, onClick, handles every button and the title text, dispatching on the view
        // id.
        llStartWork.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btnDrill.setOnClickListener(this);
        btnCalibration.setOnClickListener(this);
        btnProjectManagement.setOnClickListener(this);
        btnUpData.setOnClickListener(this);
        btn_pile_exit.setOnClickListener(this);
        tvTitlePileName.setOnClickListener(this);
        llSettingStartingPoint.setOnClickListener(this);
        llExpandingToZero.setOnClickListener(this);


        //每次初始化都去查标定信息
        Gson gson = new Gson();
        // Looks up the drilling tool whose IsDefault column is "1". This runs on every initView,
        // so calibration edited elsewhere is picked up when the activity is recreated.
        DrillingToolsDao dao = new DrillingToolsDaoImpl();
        SqlParam pileSql = new SqlParam.Builder(DrillingTools.class)
                .selection("IsDefault = ?", new String[]{"1"})
                .build();
        dao.query(pileSql, new QueryCallback() {
            @Override
            protected void queryEmptyReal(String message) {


            }

            @Override
            protected void queryReal(Cursor cursor) {
                DrillingTools model = new DrillingTools();
                // Each row delivered overwrites dataList, so after the query the last delivered
                // row's calibration is the one in use.
                model.fromDdCursor(cursor);
                String calibration = model.getCalibration();

                Type listType = new TypeToken<List<CalibrationBean>>() {
                }.getType();

                // The TypeToken keeps the generic element type, so Gson builds CalibrationBean
                // objects instead of maps.
                dataList = gson.fromJson(calibration, listType);

            }

        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again on every focus gain, because focus returns here after dialogs
        // and other activities.
        if (hasFocus) {
            //隐藏状态栏
            hideSystemUI();
        }
    }

    /**
     * 隐藏状态栏和虚拟导航栏
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // FULLSCREEN hides the status bar and HIDE_NAVIGATION the navigation bar. IMMERSIVE_STICKY
        // lets the bars appear briefly after a swipe and then hide again on their own.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_Drill:
                //打桩
                DrillDialog dialog = new DrillDialog();
                dialog.setCallBack(new DrillDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(PilePointModel model, DrillDialog dialog) {

                    }

                    @Override
                    public void cancel(DrillDialog dialog) {
                        // The cancel callback only closes the drill dialog.
                        if (dialog != null) {
                            dialog.dismissDialog();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "DrillDialog");
                break;
            case R.id.btn_Calibration:
                //标定
                intent = new Intent(ExpansionActivity.this, CalibrationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_ProjectManagement:
                //项目管理
                intent = new Intent(ExpansionActivity.this, ProjectManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_UpData:
                //历史数据
                intent = new Intent(ExpansionActivity.this, ResultQueryActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_pile_exit:
                //退出
                final DialogTip exitTip = new DialogTip();
                exitTip.setTitle("警告");
                exitTip.setIsImage(R.drawable.ic_dialog_tip_2);
                exitTip.setTitleColor(android.graphics.Color.RED);
                exitTip.setMessage("是否确认退出?");
                exitTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object data) {
                        exitTip.dismissDialog();
                        ActivityManager.getInstance().AppExit(BaseApp.mContext);
                    }

                    @Override
                    public void cancel() {
                        exitTip.dismissDialog();
                    }
                });
                exitTip.show(getSupportFragmentManager(), "exitTip");
                break;
            case R.id.btn_setting:
                //设置
                intent = new Intent(ExpansionActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llSettingStartingPoint:
                //设置起点
                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }

                SsmNode ssmNode = CanBus.Instance().getSsm();
                // Without an SSM node or an "ENCODER" device the click ends silently, with no
                // toast.
                SensorDevice sensorDevice = ssmNode == null ? null : ssmNode.reqDevice("ENCODER");
                if (sensorDevice == null) {
                    break;
                }
                // 写入深度起点归零报文
                ByteWrapper byteWrapper = new ByteWrapper();
                // A fixed command frame sent to the encoder to reset its depth origin.
                byte[] bytes = new byte[]{0x01, 0x06, 0x00, (byte) 0X96, 0x00, 0x01, (byte) 0xA8, 0x26};
                byteWrapper.setBytes(bytes);
                sensorDevice.asynWrite(byteWrapper);
                // The success toast is shown as soon as asynWrite returns; this code waits for no
                // reply from the device.
                ToastUtil.showMsg("深度起点归零成功");

                break;
            case R.id.llExpandingToZero:
                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }
                break;
            case R.id.llStartWork:
                // Start and stop both need a selected pile, because the tasks read alreadyPile.
                if (alreadyPile == null) {
                    ToastUtil.showMsg("请先选择桩点");
                    return;
                }

                if (!isWork.get()) {
                    // The flag and the button are switched at once, before the StartTask result is
                    // known. StartTask.onPostExecute corrects both if starting fails.
                    isWork.set(true);
                    imageStartWork.setImageResource(R.drawable.ic_main_item_stop);
                    tvStartWork.setText("结束工作");
                    Message message = new Message();
                    message.what = START_WORK;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, alreadyPile);
                    message.obj = bundle;
                    // The pile bundle is built, but the START_WORK branch passes the alreadyPile
                    // field to StartTask instead of reading the bundle.
                    mHandler.sendMessage(message);

                } else {
                    // Stopping clears the flag and the button right away. FinshWorkTask clears
                    // isWork again when it finishes.
                    isWork.set(false);
                    imageStartWork.setImageResource(R.drawable.ic_main_item_start);
                    tvStartWork.setText("开始工作");

                    Message message = new Message();
                    message.what = STOP_WORK;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, alreadyPile);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.tvTitlePileName:

                //桩点选择
                KProgressHUD pd = new KProgressHUD(this);
                pd.setLabel("加载中...");
                LoadPileList task = new LoadPileList(pd);
                task.execute();
                break;
        }
    }


    /**
     * Created while the activity is constructed, so it uses the main thread's Looper, and every
     * branch may touch views and start AsyncTasks.
     */
    private Handler mHandler = new Handler() {
        //在构造函数中获取主线程的Looper实例,不需要额外的Looper.getMainLooper();
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECT_PILE:
                    Bundle bundle = (Bundle) msg.obj;
                    // Only this branch reads the bundle, taking the pile chosen in the pile list
                    // dialog.
                    alreadyPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    // A new pile starts a fresh maximum diameter.
                    maxDiameter = Float.NEGATIVE_INFINITY;

                    tvTitlePileName.setText(alreadyPile.getPilingZoneName() + "\t" + alreadyPile.getPileName());
                    // tvPileDiameter shows getCooileTop, while tvDesignPileDiameter shows
                    // getPileDiameter.
                    tvPileDiameter.setText(alreadyPile.getCooileTop() + "");
                    tvDesignPileDiameter.setText(alreadyPile.getPileDiameter() + "");
                    tvMaxPileDiameter.setText(0+"");
                    tvRealTimePileDiameter.setText(0+"");

                    // The design length sets the depth scale of the tunnel view.
                    tunnelView.setMaxDepth(alreadyPile.getDesignLength());
                    // The design polygon spans from getCooileTop to the pile's design diameter, in
                    // hundredths. The max polygon starts collapsed at getCooileTop.
                    designPolygon.setDiameters((int) (alreadyPile.getCooileTop() * 100), (int) (alreadyPile.getPileDiameter() * 100)); // 直径
                    maxPolygon.setDiameters((int) (alreadyPile.getCooileTop() * 100), (int) (alreadyPile.getCooileTop() * 100)); // 直径
                    // The real-time polygon starts at the configured drill diameter on both sides,
                    // matching the threshold used in notifyVoltage.
                    realTimePolygon.setDiameters((int) (ConfigUtil.getInstance().getDrillDiameter() * 100), (int) (ConfigUtil.getInstance().getDrillDiameter() * 100)); // 直径
                    break;
                case START_WORK:
                    KProgressHUD diaLog = new KProgressHUD(ExpansionActivity.this);
                    diaLog.setLabel("开始桩点中...");
                    StartTask task = new StartTask(diaLog);
                    // StartTask receives the pile in its varargs, and doInBackground uses
                    // piles[0].
                    task.execute(alreadyPile);
                    break;
                case STOP_WORK:
                    KProgressHUD dialog = new KProgressHUD(ExpansionActivity.this);
                    dialog.setLabel("报告生成中...");
                    FinshWorkTask finTask = new FinshWorkTask(dialog);
                    // FinshWorkTask takes no arguments and works from the alreadyPile field and
                    // the process's current WorkShop.
                    finTask.execute();
                    break;
            }
        }
    };


    /**
     * Creates the WorkShop for the pile, with the pile's InfactX and InfactY as coordinates and
     * zero or false for the other constructor arguments, and binds it as the process data source.
     */
    private void startWork(PilePointModel alreadyPile) {
        try {
            workShop = new WorkShop(alreadyPile, 0, (float) alreadyPile.getInfactX(), (float) alreadyPile.getInfactY(), 0, 0, 0, false, 0, 0, new ArrayList<>());
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so StartTask still returns true when the
            // WorkShop could not be created or bound.
            Log.e("ExpansionActivity", "startWork Exception:" + ex.getMessage());
        }
    }

    /**
     * 异步加载桩点信息
     */
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {

        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // The HUD is shown before the query starts and dismissed in onPostExecute whatever the
            // outcome.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... parms) {
            PilePointDao dao = new PilePointDaoImpl();
            // Piles are filtered by the site interval id from SysOperator, the same id StartTask
            // requires to be non-empty.
            String UserID = SysOperator.getSiteIntervalId();
            SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ?", new String[]{UserID})
                    .build();
            return dao.queryAll(pileSql);
        }

        @Override
        protected void onPostExecute(List<PilePointModel> datas) {
            // With a null result no dialog is opened, but the HUD is still dismissed below.
            if (datas != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(datas);
                // Passes the current selection so the dialog can mark it. It is null before the
                // first pick.
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(new DialogPileList.PileListCFGCallBack() {
                    @Override
                    public void pileChecked(int position, PilePointModel entity, Dialog dialog) {
                        // Choosing a pile marked as already checked only closes the dialog and
                        // shows a notice; the selection does not change.
                        if (dialog != null)
                            dialog.dismiss();
                        ToastUtil.showMsg("该桩点已经打过");
                    }

                    @Override
                    public void pileSelected(int position, PilePointModel entity, Dialog dialog) {
                        if (dialog != null)
                            dialog.dismiss();

                        // The dialog is closed first, so a pick made during active work is dropped
                        // with only a toast.
                        if (isWork.get()) {
                            ToastUtil.showMsg("请先停止当前作业");
                            return;
                        }
                        Message msg = new Message();
                        msg.what = SELECT_PILE;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                        msg.obj = bundle;
                        // The choice is applied through the SELECT_PILE message, not directly, so
                        // the view updates and the maxDiameter reset stay in one place.
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public List<PilePointModel> query(int singleCount, int nosingleCount) {
                        // This count-based query returns an empty list for every count pair.
                        List<PilePointModel> result = Collections.emptyList();

                        return result;
                    }

                    @Override
                    public List<PilePointModel> query(String strName) {
                        List<PilePointModel> result = new ArrayList<>();

                        // The name search filters the list already loaded by doInBackground and
                        // does not query the database again. The match is case-sensitive, as
                        // String.contains is.
                        for (PilePointModel entity : datas) {
                            if (entity.getPileName().contains(strName))
                                result.add(entity);
                        }

                        return result;
                    }
                });
                dialogPileList.show(ExpansionActivity.this.getSupportFragmentManager(), "dialogPileList");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 完成打桩
     */
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private ReportModel reportModel;

        FinshWorkTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;

            // Works on a clone so the finish flags are set on a copy, not on alreadyPile.
            PilePointModel updatePile = alreadyPile.clone();

            try {
                // Reloads workShop from the process. If none is bound, nothing is uploaded and the
                // result stays false.
                workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    reportModel = workShop.getReport(alreadyPile);

                    //更新后的桩点信息
                    updatePile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                    updatePile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

                    IotComponent iotComponent = CanBus.Instance().getIot().getIotComponent();
                    // The upload's return value is overwritten after the pause below, so an upload
                    // that runs without throwing counts as success.
                    result = iotComponent.uploadResult(reportModel, updatePile, null);
                    Thread.sleep(2000);
                    result = true;
                }
            } catch (Exception ex) {
                // If any step throws, the clone is marked as signed and unfinished and saved
                // locally by UUID so the pile is not recorded as finished. The result stays false
                // unless the exception came after it was set.
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());

                PilePointDao pileDao = new PilePointDaoImpl();
                updatePile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
                updatePile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());

                SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                        .selection("UUID = ?", new String[]{updatePile.getUUID()})
                        .build();
                pileDao.update(pileSql, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int position) {
                        return updatePile.getContentValues();
                    }
                });
            }

            // True only when a WorkShop existed and the upload and pause ran without an exception.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The data source is unbound on both success and failure, ending the session
                // started by startWork.
                CanBus.Instance().getProcess().unBindDataSource(null);

                if (result) {
                    ToastUtil.showMsg("已加入报告队列");
                    // Both branches reload the strategy data source for the site interval, so the
                    // pile list reflects the state just written. Only the toast differs.
                    String UserID = SysOperator.getSiteIntervalId();
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(UserID);
                } else {
                    ToastUtil.showMsg("请注意 出现异常！！");
                    String UserID = SysOperator.getSiteIntervalId();
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(UserID);
                }
            } catch (Exception ex) {
                Log.e("ExpansionActivity", "Stop Exception:" + ex.getMessage());
            } finally {
                // The finally block clears the session state and the HUD even if the unbind or the
                // reload throws.
                realTimePolygon.setSelected(false);
                isWork.set(false);
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * 开始打桩
     */
    private class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        private KProgressHUD dialog;
        private String msg;
        private PilePointModel pile;

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected Boolean doInBackground(PilePointModel... piles) {
            try {
                // A one-second pause keeps the HUD visible before any work is done.
                Thread.sleep(1000);
                pile = piles[0];
                String UserID = SysOperator.getSiteIntervalId();

                // Without a site interval id no session is started. msg carries the reason, which
                // onPostExecute shows.
                if (CharUtils.isEmpty(UserID)) {
                    msg = "当前无任务信息";
                    return false;
                } else {
                    // A pile opened for the first time is marked UNFIRST and saved by UUID before
                    // the session starts, so it is not treated as first again later.
                    boolean isFirst = (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode());
                    if (isFirst) {
                        pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                        PilePointDao pileDao = new PilePointDaoImpl();
                        SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                                .selection("UUID = ?", new String[]{pile.getUUID()})
                                .build();
                        pileDao.update(pileSql, new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int position) {
                                return pile.getContentValues();
                            }
                        });
                    }

                    // startWork swallows its own exceptions, so the task reaches return true after
                    // it even if binding failed.
                    startWork(pile);
                }
                return true;
            } catch (Exception e) {
                // Exceptions thrown directly in this method, for example from the pause or the
                // database update, end with false. msg is then still null.
                Log.e("ExpansionActivity", "StartTask Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Syncs the flag with the real outcome, since the click handler set it to true
                // before the task ran.
                isWork.set(result);
                if (result) {
                    realTimePolygon.setSelected(true);
                    ToastUtil.showMsg("记录");
                } else {
                    // On failure the button goes back to its start state, undoing the change made
                    // when it was clicked.
                    imageStartWork.setImageResource(R.drawable.ic_main_item_start);
                    tvStartWork.setText("开始工作");
                    ToastUtil.showMsg(msg);
                }
            } catch (Exception ex) {
                Log.e("ExpansionActivity", "Start Exception:" + ex.getMessage());
            } finally {
                // The HUD is dismissed in finally, so it closes even if the UI updates above
                // throw.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }
}
