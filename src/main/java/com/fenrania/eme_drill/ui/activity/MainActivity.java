/*
 * Runs the main drilling screen. It shows a map inside a three-panel surface view, lets the
 * operator choose a pile point, and starts, marks and finishes work on that point. Pile choices
 * can come from map taps, from the list dialog or from the strategy observer. Strategy and map
 * callbacks are all turned into messages for mHandler, which was created on the main thread, so
 * view updates happen there. currentPile, workmodel and isWork are shared state: selection is
 * refused while isWork is set, StartTask picks workmodel, and FinshWorkTask resets all three
 * through stopWork and initMenu. onCreate calls initView before bind because bind needs the map
 * view that initView looks up.
 */
package com.fenrania.eme_drill.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bean.VersionResponse;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.WarnDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.WarnDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.DialogAdministrator;
import com.fenrania.eme_drill.ui.dialog.DialogPileList;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.dialog.HelpSliderDialog;
import com.fenrania.eme_drill.ui.dialog.MainTipDialog;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.ThreeSurfaceViewLayout;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.eme_drill.util.ApkDownloadTask;
import com.fenrania.eme_drill.util.CPCameraUtil;
import com.fenrania.eme_drill.util.NightModePreferenceUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends TitledActivity implements View.OnClickListener, MapViewCallBack {


    private static final String TAG = "MainActivity";
    /**
     * Message codes handled by mHandler; every sender puts its data in a Bundle and stores it in
     * Message.obj.
     */
    private static final int SHOWWARN = 1;  //警示
    private static final int SELECT_PILE = 2; //点位选择
    private static final int WORKING = 3;  //开始工作
    private static final int GUIDE = 4;    //开始导航
    private static final int START_PILE = 5;   //准备开始打桩
    private TextView switchStartPiling;
    private LinearLayout mBtnPileList;
    private ImageView mBtnNight;
    private ImageView mBtnPlusZoom;
    private ImageView mBtnMinusZoom;
    private ImageView mBtnLocationZoom;
    private LinearLayout mBtnStart;
    private TextView mTvPileName;
    private TextView mTvVertical;
    private ImageView btnHelpGuide;
    private ImageView imageStartPiling;
    private ImageView titleSwitchQuit;
    private LinearLayout mainPositionVerticality;
    private TextView mainPosition;
    private UploadServer uploadServer;
    /**
     * The three module flags are read from ConfigUtil in initView. displayNavigation tests G, then
     * X, then D, so when more than one is on, the G coordinates are used.
     */
    private boolean isXOpen;
    private boolean isGOpen;
    private boolean isDOpen;
    private IDataSource dataSource;
    public WorkShop workShop;
    /**
     * Design cement volume for the selected pile, set in the SELECT_PILE handler as the configured
     * volume per length times the design length. FinshWorkTask fails the pile when the reported
     * cement volume is below it.
     */
    private float DeCV;
    /**
     * Null until the position/verticality panel is tapped. displayNavigation only pushes
     * navigation data to it when it is non-null.
     */
    private MainTipDialog mainTipDialog;
    private ThreeSurfaceViewLayout threeSurfaceView;
    private MapView mapView;
    /**
     * The pile being guided to or worked on. updateCurrentPile sets it, and it is only changed
     * through SELECT_PILE or SHOWWARN messages.
     */
    private PilePointModel currentPile;
    /**
     * Set to true by checkSetting before StartTask runs, then overwritten with StartTask's result
     * and cleared when work finishes. While true, the map, the list dialog and the pile-list
     * button all refuse a new selection.
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);

    /**
     * Time of the last WORKING message sent by msgCallback.working. It throttles process updates
     * to at most one every 500 ms.
     */
    private long recvRTransduer = System.currentTimeMillis();

    /**
     * Bundle keys for the WORKING message. The handler reads back only the values it displays.
     */
    private static final String VERTICAL = "Vertical";
    private static final String DROPHEIGHT = "DropHeight";
    private static final String DRILLDEPTH = "DrillDepth";
    private static final String ELECTRIC = "Electric";
    private static final String HOLDINGELECTRIC = "HoldingElectric";
    private static final String PERFUSIONV = "PerfusionV";
    private static final String DIRLLINGSPEED = "DrillingSpeed";
    private static final String ISUP = "IsUp";
    private static final String VIBRATION = "VIBRATION";

    /**
     * Bundle key used by every message that carries a PilePointModel, including the null one used
     * to clear the selection.
     */
    private final String BUNDLE_PARAMS_PILE = "PileModel";
    private final String TRACKDATA = "TrackData";

    private boolean isNight = false;
    private PilePointModel alreadyPile = null;
    /**
     * Decides what the start button does: START begins work, STOP finishes it, and UNSIGN and
     * SIGNED toggle the mark on the pile while working. initMenu gives it its first value and
     * StartTask and checkSign/checkUnSign change it.
     */
    private WORKMODEL workmodel = WORKMODEL.START;
    /**
     * The last track sample that had an RTK-fixed GPS1 fix, stored by displayNavigation. StartTask
     * uses it for the actual start position and the pile-list refresh uses it for the region
     * lookup.
     */
    private MouldTrack trackData = null;
    private float stardantPerfusionV = 0;
    /**
     * Deepest drop height seen during the current work. The WORKING handler only ever raises it
     * and stopWork resets it to 0.
     */
    private float currentDepth = 0;//当前深度
    private String WEIGH = "weigh";
    private String PRESSURE = "pressure";
    private String CEMENTVOLUME = "cementvolume";
    private String MINUTECEMENTVOLUME = "minutecementvolume";
    private DialogAdministrator mAdministratorCFG = new DialogAdministrator();

    /**
     * Horizontal distance to the design point in centimetres, from the last RTK-fixed sample. It
     * is reset to 0 whenever the fix is not RTK fixed.
     */
    private float parseFloat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the night-mode preference before inflating the layout. The night button flips
        // isNight later and shows the other mode in its prompt.
        super.onCreate(savedInstanceState);
        isNight = NightModePreferenceUtils.isNightModeEnabled(this);
        setContentView(R.layout.activity_guide_horizontial);
        ActivityManager.getInstance().pushStack(MainActivity.this);
        initView();
        bind();
        initMenu();
        // The item numbers 1 to 3 match the page numbers that onClick passes to thePageView for
        // the upload, calibration and settings buttons. The callback therefore opens the page that
        // asked for the administrator check.
        mAdministratorCFG.setCallBack(new AdministratorCallBack() {
            @Override
            public void onItemClick(int i) {
                Intent intent = null;
                if (i == 1) {
                    intent = new Intent(MainActivity.this, ResultQueryActivity.class);
                } else if (i == 2) {
                    intent = new Intent(MainActivity.this, CalibrationActivity.class);
                } else if (i == 3) {
                    intent = new Intent(MainActivity.this, SettingActivity.class);
                }
                MainActivity.this.startActivity(intent);
            }
        });


        // uploadServer is looked up in initView, so the version check only runs when the upload
        // service is present on the bus.
        if (uploadServer != null) {
            uploadServer.appDownload("393", "5.0", "com.fenrania.eme_drill", "8", "1", new HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "onSuccess: " + s);
                    // Gives this callback thread a Looper so the dialog built below has a message
                    // queue. The closing lines quit that loop again.
                    Looper.prepare();
                    Gson gson = new Gson();
                    VersionResponse versionResponse = gson.fromJson(s, VersionResponse.class);
                    // The version prompt only appears when the response parses, the code is 200
                    // and there is a data block. Otherwise the callback just runs the Looper exit.
                    if (versionResponse != null && versionResponse.getCode() == 200) {
                        if (versionResponse.getData() != null) {
                            final VersionResponse.VersionData versionData = versionResponse.getData();
                            // Any version string other than "5.0" triggers the prompt, whether it
                            // is higher or lower.
                            if (!versionData.getVersion().equals("5.0")) {
                                final DialogTip dialogTip = new DialogTip();
                                dialogTip.setTitle(getResources().getString(R.string.update_title));
                                String content = getResources().getString(R.string.check_version) + (versionData.getIsUpdate() == 0 ? getResources().getString(R.string.update_tip1) : getResources().getString(R.string.update_tip2));
                                dialogTip.setMessage(content);
                                // isUpdate 0 shows the cancel button so the operator may skip the
                                // update. Any other value hides it and leaves only confirm.
                                if (versionData.getIsUpdate() == 0) {
                                    dialogTip.setIsShowCancel(View.VISIBLE);
                                } else
                                    dialogTip.setIsShowCancel(View.GONE);

                                dialogTip.setIsShowConfirm(View.VISIBLE);
                                dialogTip.setCallBack(new DialogCallBack() {
                                    @Override
                                    public void click(Object object) {

                                        // The download task is told whether the update is
                                        // optional, using the same isUpdate test as the dialog.
                                        ApkDownloadTask apkDownloadTask = new ApkDownloadTask(MainActivity.this, versionData.getIsUpdate() == 0);
                                        apkDownloadTask.execute(new String[]{versionData.getResourceUrl()});
                                    }

                                    @Override
                                    public void cancel() {
                                        dialogTip.dismissDialog();
                                    }
                                });
                                dialogTip.show();
                            }
                        }
                    }
                    // The loop ends once the messages already posted here have run, so the
                    // thread finishes.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }

                @Override
                public void onError(String s) {
                    // A failed version request only shows a toast; the screen keeps working.
                    ToastUtil.showMsg(R.string.about_update_title);
                }
            });
        }

    }

    private void bind() {
        // Registers the auto or manual strategy to match the stored flag, subscribes msgCallback
        // under TAG and binds the track component to the map. Any exception is printed and
        // swallowed, so the screen still opens without those bus nodes.
        try {
            StrategyNode strategyNode = CanBus.Instance().getStrategy();
            StrategySource strategySource = strategyNode.getStrategy();

            boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
            if (isAuto) {
                strategyNode.registerAuto();
            } else {
                strategyNode.registeManual();
            }
            // The TAG given here is the key that unBind later uses to remove the observer.
            strategySource.bindObserver(TAG, msgCallback);

            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            trackComponent.bindMap(mapView.getMap());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unBind() {
        // Each bus node is null-checked because unBind runs from onDestroy even when bind failed
        // part way.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.unBindSubject(TAG);
        }

        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource strategySource = strategyNode.getStrategy();
            if (strategySource != null) {
                strategySource.unBindObserver(TAG);
            }
        }
    }

    private void initView() {
        // These flags choose which mould coordinates displayNavigation compares with the design
        // point.
        isDOpen = ConfigUtil.getInstance().getDGnssMoudle();
        isXOpen = ConfigUtil.getInstance().getXGnssMoudle();
        isGOpen = ConfigUtil.getInstance().getGGnssMoudle();

        threeSurfaceView = findViewById(R.id.threeSurfaceView);

        // Photo capture needs a selected pile; without one it shows a toast and returns before the
        // camera is touched.
        threeSurfaceView.setTakePic(new ThreeSurfaceViewLayout.TakePic() {
            @Override
            public void startTakePic() {
                if (currentPile == null) {
                    ToastUtil.showMsg("请选择点位");
                    return;
                }

                String path = currentPile.getUUID();
                String picPath = CPCameraUtil.startTakePic(getApplication());

                String machineId = SysOperator.getMachineId();
                List<File> fileList = new ArrayList<>();
                fileList.add(new File(picPath));

            }

            // Full screen hides the position/verticality panel only while a pile is selected,
            // because updateCurrentPile is what makes that panel visible.
            @Override
            public void startFullScreen() {
                if (currentPile != null)
                    mainPositionVerticality.setVisibility(View.GONE);
            }

            @Override
            public void exitFullScreen() {
                if (currentPile != null)
                    mainPositionVerticality.setVisibility(View.VISIBLE);
            }
        });

        // A camera type of 1 turns the camera panel on; any other value turns it off.
        threeSurfaceView.setOpenCamera(ConfigUtil.getInstance().getCameraType() == 1 ? true : false);
        mapView = threeSurfaceView.getMapView();
        // Only looked up when still null, so an instance set earlier is kept. onCreate relies on
        // this value for the version check.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }


        // The map's real size is only known after layout. The listener passes the measured width
        // and height to the map once and then removes itself, so later layout passes do not resize
        // it again.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取View的宽度和高度
                int viewWidth = mapView.getMeasuredWidth();
                int viewHeight = mapView.getMeasuredHeight();

                Log.d(TAG, "W:" + viewWidth + "   H:" + viewHeight);
                mapView.getMap().reSize(new Size(viewWidth, viewHeight));
                // 移除OnGlobalLayoutListener避免重复触发
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        mapView.getMap().setDataSource(dataSource);
        // Map events such as tapping a pile come back through selected(PilePointModel).
        mapView.setCallBack(this);

        imageStartPiling = (ImageView) findViewById(R.id.image_startPiling);
        switchStartPiling = (TextView) findViewById(R.id.switch_startPiling);

        //地图左侧
        mBtnNight = (ImageView) findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = (ImageView) findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = (ImageView) findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = (ImageView) findViewById(R.id.btn_locationzoom_guide);
        mBtnStart = (LinearLayout) findViewById(R.id.btn_startpiling_guide);
        mBtnPileList = findViewById(R.id.btn_pile_list);
        /******************** 地图左侧 **************************/

        //右上角
        mTvPileName = (TextView) findViewById(R.id.tv_pilename_guide);
        mTvVertical = (TextView) findViewById(R.id.main_verticality);
        btnHelpGuide = (ImageView) findViewById(R.id.btn_help_guide);
        titleSwitchQuit = (ImageView) findViewById(R.id.title_switch);
        /******************** 地图右上角 **************************/

        //地图右下角
        mainPositionVerticality = (LinearLayout) findViewById(R.id.main_position_verticality);
        mainPosition = (TextView) findViewById(R.id.main_position);
        /******************** 地图右下角 **************************/

        //监听
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);

        titleSwitchQuit.setOnClickListener(this);
        btnHelpGuide.setOnClickListener(this);
        mainPositionVerticality.setOnClickListener(this);


        LinearLayout btnProjectManagement = findViewById(R.id.btn_ProjectManagement);
        LinearLayout btnImportFile = findViewById(R.id.btn_ImportFile);
        LinearLayout btnUpData = findViewById(R.id.btn_UpData);
        LinearLayout btnCalibration = findViewById(R.id.btn_Calibration);
        LinearLayout btnSetting = findViewById(R.id.btn_setting);
        btnProjectManagement.setOnClickListener(this);
        btnImportFile.setOnClickListener(this);
        btnUpData.setOnClickListener(this);
        btnCalibration.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }


    @Override
    public void selected(PilePointModel entity) {
        // A new pile cannot be picked while work is running, so the running WorkShop keeps its
        // pile.
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业");
            return;
        }
        if (entity != null) {
            // The selection is skipped when the same UUID is tapped again or the pile is already
            // finished. A finished pile can only be chosen through the list dialog, which first
            // shows a warning.
            if (currentPile == null || !entity.getUUID().equals(currentPile.getUUID())) {
                if (entity.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                    Message message = new Message();
                    message.what = SELECT_PILE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                    message.obj = bundle;
                    mHandler.sendMessage(message);

                }
            }
        } else {
            // A null entity clears the selection, but only when something is selected, to avoid a
            // redundant SELECT_PILE message.
            if (currentPile != null) {

                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }
    }

    private void displayNavigation(MouldTrack trackData) {
        // Only samples with an RTK-fixed GPS1 fix update the display and trackData. Any other fix
        // keeps the last good trackData and sets the distance to 0.
        if (trackData == null)
            return;


        if (trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            try {
                this.trackData = trackData;
                mTvVertical.setText(DecimalConvert.numberFormat(this.trackData.getVerticality(), "0.00") + "%");
                // The value is formatted to two decimals and then parsed back, so the label and
                // the surface view show the same rounded verticality.
                threeSurfaceView.setVertical(Float.parseFloat(DecimalConvert.numberFormat(this.trackData.getVerticality(), "0.00")));
                if (mainTipDialog != null) {
                    mainTipDialog.setVerticalityViewData(this.trackData.getDegreeX(), this.trackData.getDegreeY(), this.trackData.getVerticality());
                    mainTipDialog.setVertical(this.trackData.getDegreeX(), this.trackData.getDegreeY());
                }


                if (currentPile != null) {
                    // The offset is design minus measured position, using the coordinates of the
                    // first enabled module. When none is enabled both offsets stay 0 and the shown
                    // distance is 0 cm.
                    double diffX = 0;
                    double diffY = 0;
                    if (isGOpen) {
                        diffX = (currentPile.getDesignX() - trackData.getMouldGX());
                        diffY = (currentPile.getDesignY() - trackData.getMouldGY());
                    } else if (isXOpen) {
                        diffX = (currentPile.getDesignX() - trackData.getMouldXX());
                        diffY = (currentPile.getDesignY() - trackData.getMouldXY());
                    } else if (isDOpen) {
                        diffX = (currentPile.getDesignX() - trackData.getMouldDX());
                        diffY = (currentPile.getDesignY() - trackData.getMouldDY());
                    }
                    float angle = (float) trackData.getAngle();
                    // The offset is rotated by the track angle, with Y passed first and X second.
                    // corrds[0] and corrds[1] are the rotated pair that MainTipDialog uses to
                    // judge direction.
                    double[] corrds = AngleUtils.rotationMatrix2D(new double[]{diffY, diffX}, angle, 1);
                    if (corrds != null) {
                        // The distance is the length of the rotated pair in metres, then
                        // multiplied by 100 and formatted with pattern "0". For example, corrds
                        // {0.03, 0.04} gives 0.05 m, then "5", so the label reads "5.0cm".
                        float distance = (float) Math.sqrt(Math.pow(corrds[1], 2) + Math.pow(corrds[0], 2));
                        parseFloat = Float.parseFloat(DecimalConvert.numberFormat(Math.abs(distance) * 100, "0"));
                        mainPosition.setText(parseFloat + "cm");
                        if (mainTipDialog != null) {
                            mainTipDialog.setNavigationViewData(corrds);
                            mainTipDialog.judgeLeftFront(corrds[0], corrds[1]);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            parseFloat = 0;
        }

    }

    /**
     * Loads the piles of the current zone off the main thread and shows them in DialogPileList. As
     * a side effect it stores the track data source in the activity's dataSource field.
     */
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {

        private KProgressHUD hud = null;

        LoadPileList(KProgressHUD hub) {
            this.hud = hub;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            TrackNode trackNode = CanBus.Instance().getTrack();
            if (trackNode != null) {
                TrackComponent trackComponent = trackNode.getComponent();
                if (trackComponent != null) {
                    dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        // A missing track node, component or data source makes the result null,
                        // and onPostExecute then only hides the progress dialog.
                        return dataSource.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> list) {
            if (list != null) {
                DialogPileList pileList = new DialogPileList();
                pileList.setData(list);
                pileList.setPosition(alreadyPile);
                // The list dialog reports back through pilelistCallback, which posts SHOWWARN or
                // SELECT_PILE.
                pileList.setCallBack(pilelistCallback);
                pileList.show();
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Callbacks for DialogPileList. Both pick methods dismiss the dialog before the work check, so
     * a refused pick still closes the list.
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        @Override
        public void pileChecked(int position, PilePointModel pile, final Dialog dialog) {
            if (dialog != null)
                dialog.dismiss();
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }
            Message message = new Message();
            message.what = SHOWWARN;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);

            return;
        }

        @Override
        public void pileSelected(int position, PilePointModel pile, final Dialog dialog) {
            if (dialog != null)
                dialog.dismiss();
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return;
        }

        // Filters the zone's piles by grid position. Row -1 returns all piles. A row with column
        // -1 returns every pile in that row. Otherwise it returns only the first pile whose row
        // and sequence both match, for example row 2, column 5 gives at most one pile.
        @Override
        public List<PilePointModel> query(int row, int column) {
            List<PilePointModel> allPiles = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            // Without a data source the empty list is returned, so the dialog shows nothing
            // instead of failing.
            if (dataSource == null) {
                return allPiles;
            }


            if (row == -1) {
                allPiles = dataSource.getPilesInZone();
            } else {
                List<PilePointModel> pileModels = dataSource.getPilesInZone();
                for (PilePointModel model : pileModels) {
                    if (model.getRow() == row) {
                        if (column == -1) {
                            allPiles.add(model);
                        } else {
                            int sequenceNum = model.getSequence();
                            if (sequenceNum == column) {
                                allPiles.add(model);
                                // break stops at the first match, so duplicate row/sequence pairs
                                // give only one result.
                                break;
                            }
                        }
                    }
                }
            }

            return allPiles;
        }

        // An empty input returns every pile in the zone. Otherwise piles whose name contains the
        // input are returned, matched with case-sensitive String.contains.
        @Override
        public List<PilePointModel> query(String input) {
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            if (dataSource == null) {
                return result;
            }

            if (CharUtils.isEmpty(input)) {
                return dataSource.getPilesInZone();
            } else {
                List<PilePointModel> pileModels = dataSource.getPilesInZone();
                for (PilePointModel model : pileModels) {
                    if (model.getPileName().contains(input)) {
                        result.add(model);
                    }
                }
            }

            return result;
        }
    };

    /**
     * A null pile only shows a toast. Otherwise FinshWorkTask runs with isStrategy false, so the
     * strategy mode is not toggled. The task reads currentPile, not the argument.
     */
    public void checkFinsih(PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作点位");
        } else {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("上传中...");
            FinshWorkTask finshWorkTask = new FinshWorkTask(hud,false);
            finshWorkTask.execute();
        }
    }

    private void updateCurrentPile(PilePointModel pile) {
        // Everything else on screen follows this field. The map also receives null, which clears
        // its highlighted pile.
        currentPile = pile;
        if (pile != null) {
            mainPositionVerticality.setVisibility(View.VISIBLE);
            // The label reads the zone name followed by "(钻孔：" and the pile name, with a null zone
            // name or pile name shown as empty.
            mTvPileName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
            mTvPileName.append("(钻孔：" + (currentPile.getPileName() != null ? currentPile.getPileName() : "") + ")");


            String row = String.valueOf(currentPile.getRow());
            String sequence = String.valueOf(currentPile.getSequence());
            // Volume of a cylinder: the diameter divided by 2000 gives the radius, then π times
            // the radius squared times the design length. For example, diameter 600 and length 10
            // give π × 0.3² × 10 ≈ 2.83.
            stardantPerfusionV = (float) (Math.pow(currentPile.getPileDiameter() / 2000F, 2) * Math.PI * currentPile.getDesignLength());
            if (stardantPerfusionV == 0) {
                stardantPerfusionV = 0;
            }
        } else {
            mTvPileName.setText("");
            mTvVertical.setText("0");
        }
        mapView.getMap().setSelectedPile(pile);
    }


    /**
     * Flushes raw data output and exits the app behind a progress dialog. Failures in either step
     * are only logged, so the exit still goes ahead after closeFos fails.
     */
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud = null;

        ExitTask(KProgressHUD hub) {
            this.hud = hub;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                GetRawData.getIntance().closeFos();
                // A fixed 2 s pause runs after closing the file output, before the progress dialog
                // is dismissed and the app exits.
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }

        }
    }

    /**
     * Checks the finished pile's report and either uploads it or puts the pile back to the marked,
     * unfinished state. The task succeeds only when errorList stays empty, so when no WorkShop
     * exists no check runs and success is reported.
     */
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud = null;
        private final List<String> errorList = new ArrayList<>();
        private ReportModel reportModel;
        private boolean strategy;

        FinshWorkTask(KProgressHUD hub, boolean isStrategy) {
            this.hud = hub;
            this.strategy = isStrategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Works on the copy returned by clone(), so the state changes below are written to the
            // database without changing currentPile itself.
            PilePointModel pile = currentPile.clone();
            try {
                workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    reportModel = workShop.getReport(pile);
                    float dPileDrillDepth = reportModel.getPileDrillDepth();
                    // First check: the drilled depth must reach the design length. For example,
                    // 8.5 against a design of 10 fails here and the cement volume is never
                    // checked.
                    if (dPileDrillDepth < reportModel.getDesignLength()) {
                        Log.d(TAG, "点位深度小于设计深度 异常,");

                        // On failure the pile is set back to SIGN and UNFINISH and its actual
                        // coordinates and top height are zeroed, so the next start treats it as
                        // unfinished. The same reset appears in the cement branch and the
                        // exception handler.
                        PilePointDao pointDao = new PilePointDaoImpl();
                        pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
                        pile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                        pile.setInfactX(0);
                        pile.setInfactY(0);
                        pile.setInfactH(0);
                        pile.setTopHeight(0);
                        pile.setMaterial(null);
                        SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build();
                        pointDao.update(sqlParam, new UpdateCallback() {

                            @Override
                            public ContentValues updateReal(int position) {

                                return pile.getContentValues();
                            }
                        });
                        errorList.add("深度小于设计深度");

                    } else if (reportModel.getCementVolume() < DeCV) {
                        Log.d(TAG, "浆量 异常,");

                        PilePointDao pointDao = new PilePointDaoImpl();
                        pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
                        pile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                        pile.setInfactX(0);
                        pile.setInfactY(0);
                        pile.setInfactH(0);
                        pile.setTopHeight(0);
                        pile.setMaterial(null);
                        SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build();
                        pointDao.update(sqlParam, new UpdateCallback() {

                            @Override
                            public ContentValues updateReal(int position) {

                                return pile.getContentValues();
                            }
                        });

                        errorList.add("浆量小于设计浆量");
                    } else {
                        // Fills in the operator fields and copies diameter, top values and top
                        // height from the pile before upload.
                        reportModel.setHolePeople(SysOperator.getUserName());
                        reportModel.setPilePeople(SysOperator.getUserName());
                        reportModel.setGeoCondition("");
                        reportModel.setHolePhone(SysOperator.getUserName());
                        reportModel.setPilePhone("");
                        reportModel.setPileDiameter(pile.getPileDiameter());
                        reportModel.setCooileTop(pile.getCooileTop());
                        reportModel.setTopHeight(pile.getTopHeight());

                        // The finished state is passed along with uploadResult; no local database
                        // update is made in this branch.
                        pile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                        pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

                        IotComponent component = CanBus.Instance().getIot().getIotComponent();
                        component.uploadResult(reportModel, pile,null);
                        // Waits 3 s after handing the report to the IoT component before the task
                        // returns success.
                        Thread.sleep(3000);
                    }
                }
            } catch (Exception ex) {
                // Any exception counts as a failed save: a save-failure message is added and the
                // pile gets the same reset as a failed check.
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
                errorList.add(getString(R.string.toast_save_fail));

                PilePointDao pointDao = new PilePointDaoImpl();
                pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());
                pile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                pile.setInfactX(0);
                pile.setInfactY(0);
                pile.setInfactH(0);
                pile.setTopHeight(0);
                pile.setMaterial(null);


                SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build();
                pointDao.update(sqlParam, new UpdateCallback() {

                    @Override
                    public ContentValues updateReal(int position) {
                        return pile.getContentValues();
                    }
                });
            }

            return errorList.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                // stopWork unbinds the process source whatever the outcome. Both outcomes then
                // reload the data source for the current site interval, so map and list show the
                // new pile states.
                stopWork();
                if (success) {
                    ToastUtil.showMsg("已加入上传队列");
                    String levelNo = SysOperator.getSiteIntervalId();
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(levelNo);
                } else {
                    // Each recorded error is shown as its own toast.
                    for (String message : errorList) {
                        ToastUtil.showMsg(message);
                    }
                    String levelNo = SysOperator.getSiteIntervalId();
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(levelNo);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                // Runs even when the code above throws, so isWork, workmodel, the button text and
                // the icon always return to the idle state. The strategy is only flipped when the
                // task was created with isStrategy true.
                isWork.set(false);
                if (strategy)
                    changeStrategy();
                initMenu();
                DialogUtils.dimissDialog(hud);
                imageStartPiling.setImageResource(R.drawable.ic_main_item_start);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //顶部menu按钮
            case R.id.btn_ProjectManagement: {//项目管理
                Intent i = new Intent(this, ProjectManagerActivity.class);
                startActivity(i);
                break;
            }
            case R.id.btn_ImportFile: {//属性导入
                Intent i = new Intent(this, PileZoneManagerActivity.class);
                startActivity(i);
                break;
            }
            case R.id.btn_UpData: {//数据上传
                if (BaseApp.isAdministrator) {
                    Intent i = new Intent(this, ResultQueryActivity.class);
                    startActivity(i);
                } else {
                    mAdministratorCFG.thePageView(1);
                    mAdministratorCFG.show();
                }
                break;
            }
            case R.id.btn_Calibration: {//系统校准
                if (BaseApp.isAdministrator) {
                    Intent i = new Intent(this, CalibrationActivity.class);
                    startActivity(i);
                } else {
                    mAdministratorCFG.thePageView(2);
                    mAdministratorCFG.show();
                }
                break;
            }
            case R.id.btn_setting: {//系统设置
                if (BaseApp.isAdministrator) {
                    Intent i = new Intent(this, SettingActivity.class);
                    startActivity(i);
                } else {
                    mAdministratorCFG.thePageView(3);
                    mAdministratorCFG.show();
                }
                break;
            }


            //退出按钮
            case R.id.title_switch: {//退出
                // Exit needs confirmation. Confirming starts ExitTask, which saves raw data and
                // then ends the app.
                final DialogTip exitTip = new DialogTip();
                exitTip.setTitle("警告");
                exitTip.setIsImage(R.drawable.ic_dialog_tip_2);
                exitTip.setTitleColor(Color.RED);
                exitTip.setMessage("是否确认退出?");
                exitTip.setCallBack(new DialogCallBack() {

                    @Override
                    public void click(Object object) {
                        exitTip.dismissDialog();
                        KProgressHUD hud = new KProgressHUD(MainActivity.this);
                        hud.setLabel("保存数据中...");
                        ExitTask exitTask = new ExitTask(hud);
                        exitTask.execute();
                    }

                    @Override
                    public void cancel() {
                        exitTip.dismissDialog();
                    }
                });
                exitTip.show(getSupportFragmentManager(), "exitTip");
                break;
            }


            //左右上角
            case R.id.btn_help_guide: {
                HelpSliderDialog sliderDialog = new HelpSliderDialog(MainActivity.this);
                sliderDialog.show(getSupportFragmentManager(), "ImageSliderDialog");
                break;
            }
            case R.id.btn_startpiling_guide: {//开始打桩
                // Every work action needs a selected pile.
                if (currentPile == null) {
                    ToastUtil.showMsg("请选择点位");
                    return;
                }
                float depth = Float.parseFloat(ConfigUtil.getInstance().getDistance());
                switch (workmodel) {
                    // START begins work on currentPile through checkSetting and StartTask.
                    case START: {
                        checkSetting(currentPile);
                        break;
                    }
                    // STOP clears isWork right away, before the finish task has run, and then
                    // finishes the pile.
                    case STOP: {
                        isWork.set(false);
                        checkFinsih(currentPile);
                        break;
                    }
                    // UNSIGN and SIGNED toggle the mark, and only while work is running. Each call
                    // switches workmodel to the opposite state, so repeated presses alternate.
                    case UNSIGN: {
                        if (isWork.get()) {
                            checkSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    }
                    case SIGNED: {
                        if (isWork.get()) {
                            checkUnSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    }
                }
                break;
            }
            case R.id.btn_minuszoom_guide: {
                mapView.zoomOut(true);
                break;
            }
            case R.id.btn_pluszoom_guide: {
                mapView.zoomIn(true);
                break;
            }
            case R.id.btn_locationzoom_guide: {
                mapView.location();
                break;
            }
            case R.id.btn_night_guide: {
                // Switching mode saves the flipped preference and exits the app, and onCreate
                // reads it at the next start.
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                dialogTip.setMessage("是否切换为" + (isNight ? "日间模式" : "夜间模式") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        isNight = !isNight;
                        NightModePreferenceUtils.setNightModeEnabled(MainActivity.this, isNight);
                        dialogTip.dismissDialog();
                        ActivityManager.getInstance().AppExit(MainActivity.this);
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();

                break;
            }
            case R.id.btn_pile_list: {
                // In auto strategy the button refreshes the region around the last RTK-fixed
                // position from the server. In manual strategy it only opens the local pile list.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                if (isAuto) {
                    if (isWork.get()) {
                        ToastUtil.showMsg("请先停止当前作业");
                        return;
                    }
                    KProgressHUD hub = new KProgressHUD(this);
                    hub.setLabel("更新中...");
                    // trackData is only set after an RTK-fixed sample, so before the first fix the
                    // refresh is refused with a toast.
                    if (trackData != null) {

                        // The refresh uses the D module coordinates of the last sample, whichever
                        // module flag is on.
                        Point2D pt = new Point2D(this.trackData.getMouldDX(), this.trackData.getMouldDY());
                        new RefreshRegion(hub, pt).execute();
                    } else {
                        ToastUtil.showMsg("当前无卫星");
                    }
                } else {
                    KProgressHUD hub = new KProgressHUD(this);
                    hub.setLabel("加载中...");
                    new LoadPileList(hub).execute();
                }

                break;
            }


            //右下角
            case R.id.main_position_verticality: {
                // A new dialog is made on every tap and replaces the field, so displayNavigation
                // feeds the dialog currently on screen.
                mainTipDialog = new MainTipDialog(this);
                mainTipDialog.show(getSupportFragmentManager(), "MainTipDialog");
                break;
            }
        }
    }


    /**
     * Work states of the start button. The title is shown on the button only by initMenu;
     * StartTask sets the text to "结束" itself. Auto strategy moves between UNSIGN and SIGNED while
     * working, and manual strategy goes from START to STOP.
     */
    enum WORKMODEL {
        START("开始"), STOP("停止"), UNSIGN("暂停"), SIGNED("恢复");

        String title;

        WORKMODEL(String s) {
            title = s;
        }
    }

    /**
     * Marks the pile (isFirst = SIGN) in memory and in the database. A null pile only shows a
     * toast. The pile passed in is currentPile, so the in-memory pile changes as well.
     */
    private void checkSign(final PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作点位");
        } else {
            pile.setIsFirst(PileOpenStateEnum.SIGN.getMode());

            PilePointDao pilePointDao = new PilePointDaoImpl();
            // This query is built with the table name string, while other updates here pass the
            // model class; both select on the pile's UUID.
            SqlParam sqlParam = new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{pile.getUUID()}).build();
            pilePointDao.update(sqlParam, new UpdateCallback() {

                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg("标记成功");
            workmodel = WORKMODEL.SIGNED;
        }
    }

    /**
     * Reverses checkSign by setting isFirst to UNFIRST and saving it, then switches the button to
     * UNSIGN so the next press marks again.
     */
    private void checkUnSign(final PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("无工作点位");
        } else {
            pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

            PilePointDao pilePointDao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{pile.getUUID()}).build();
            pilePointDao.update(sqlParam, new UpdateCallback() {

                @Override
                public ContentValues updateReal(int position) {
                    return pile.getContentValues();
                }
            });

            ToastUtil.showMsg("取消标记成功");
            workmodel = WORKMODEL.UNSIGN;
        }
    }

    /**
     * Entry point for starting work, from the start button and from the strategy's openWork.
     * isWork is set before the background task so selection is blocked during startup; StartTask
     * then replaces it with its result.
     */
    public void checkSetting(final PilePointModel pile) {
        if (pile == null) {
            ToastUtil.showMsg("请选择点位");
            return;
        }

        isWork.set(true);
        // In auto download mode the pile's site, area, zone name and interval ids become the
        // current operator context. StartTask reads the interval id back from SysOperator.
        if (SysOperator.isAutoDownload) {
            SysOperator.setSiteId(pile.getSiteId());
            SysOperator.setAreaId(pile.getAreaId());
            SysOperator.setSectName(CharUtils.isEmpty(pile.getPilingZoneName()) ? "" : pile.getPilingZoneName());
            SysOperator.setSiteIntervalId(pile.getSiteIntervalId());
            SysOperator.saveConfig();
        }


        startAsynTask(pile);
    }

    private void startAsynTask(PilePointModel pile) {
        KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("初始化中...");
        StartTask startTask = new StartTask(hud);
        startTask.execute(pile);
    }

    /**
     * Prepares and starts work for one pile off the main thread. The query callbacks write into
     * the fields below, and doInBackground reads them after the query calls. msg holds the reason
     * shown when start is refused.
     */
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        private KProgressHUD dialog = null;
        private PilePointModel pile;
        private String msg;
        private int order = 0;
        private float depth = 0.f;
        private float offsetZ = 0.f;
        private float PerfusionV = 0.f;
        private boolean isNeedUpload = false;
        private List<WarnModel> warns = new ArrayList<>();

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected Boolean doInBackground(PilePointModel... params) {
            try {
                pile = params[0];
                // Start is refused without a current site interval or without a matching zone
                // record.
                String levelNo = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(levelNo)) {
                    msg = "当前无任务信息";
                    return false;
                }

                //判断是否开启上传 开启为上传模式，未开启为本地模式
                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?", new String[]{levelNo})
                        .build();
                int count = pilingZoneDao.queryCount(sqlParam);
                if (count == 0) {
                    msg = "无当前任务记录";
                    return false;
                }

                // The zone type decides the mode: a network zone needs a logged-in user and the
                // upload service, and any other type runs in local mode.
                pilingZoneDao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel pilingZoneModel = new PilingZoneModel();
                        pilingZoneModel.fromDdCursor(cursor);
                        isNeedUpload = pilingZoneModel.getType() == PilingZoneTypeEnum.network.type;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                    }
                });

                if (isNeedUpload) {
                    String userId = SysOperator.getRandomCode();
                    String userName = SysOperator.getTerminalId();
                    String dbId = SysOperator.getMachineId();
                    if (CharUtils.isEmpty(userId)) {
                        msg = "用户未登录，请到项目管理中登录";
                        return false;
                    } else {
                        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                        if (uploadServer == null) {
                            msg = "当前未开启数据上传，请开启";
                            return false;
                        }
                    }
                }

                // On a pile's first start its actual position is recorded and it is set to
                // UNFIRST. Later starts leave the position as saved and resume from the process
                // records.
                boolean isFirst = pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode();
                if (isFirst) {
                    Point3D currentPosition = new Point3D();
                    // 模板 GPS1为RTK固定解时模板定位点用实测值，否则用设计值
                    if (trackData == null || trackData.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {

                        currentPosition.x = pile.getDesignX();
                        currentPosition.y = pile.getDesignY();
                        currentPosition.z = pile.getDesignH();
                    } else {

                        currentPosition.x = trackData.getMouldDX();
                        currentPosition.y = trackData.getMouldDY();
                        currentPosition.z = trackData.getMouldDH();
                    }
                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    pile.setInfactX(currentPosition.x);
                    pile.setInfactY(currentPosition.y);
                    pile.setInfactH((float) currentPosition.z);
                    PilePointDao pilePointDao = new PilePointDaoImpl();
                    SqlParam sqlParam1 = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build();
                    pilePointDao.update(sqlParam1, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return pile.getContentValues();
                        }
                    });
                } else {
                    // Resuming reads the process row with the highest OrderNumber for this UUID.
                    // Its depth, offset, order and volume seed the new WorkShop, and with no rows
                    // everything starts at 0.
                    PilingProcessDao processDao = new PilingProcessDaoImpl();
                    SqlParam sqlParamProcess = new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ?", new String[]{pile.getUUID()})
                            .orderBy("OrderNumber DESC")
                            .limit("1")
                            .build();
                    processDao.query(sqlParamProcess, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilingProcessModel process = new PilingProcessModel();
                            process.fromDdCursor(cursor);
                            depth = process.getDrillingDepth();
                            offsetZ = process.getOffsetZ();
                            order = process.getOrderNumber();
                            PerfusionV = process.getPerfusionV();
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                            depth = 0.f;
                            offsetZ = 0.f;
                            order = 0;
                            PerfusionV = 0.f;
                        }
                    });
                }

                float infectX = (float) pile.getInfactX();
                float infectY = (float) pile.getInfactY();
                warns.clear();
                // Warning records are only loaded when drill-speed warnings are enabled. warns is
                // cleared first so a reused task does not carry old entries.
                boolean buseWarn = ConfigUtil.getInstance().getDrillSpeed();
                float warnValue = ConfigUtil.getInstance().getWarnDrillSpeed();
                int warnFilter = ConfigUtil.getInstance().getFilterSpeed();
                if (buseWarn) {
                    WarnDao warnDao = new WarnDaoImpl();
                    SqlParam sqlParamWarn = new SqlParam.Builder(WarnModel.class).build();
                    warnDao.query(sqlParamWarn, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            WarnModel warn = new WarnModel();
                            warn.fromDdCursor(cursor);
                            warns.add(warn);
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {

                        }
                    });
                }

                startWork(pile, order, infectX, infectY, depth, offsetZ, PerfusionV,
                        buseWarn, warnValue, warnFilter, warns);

                return true;
            } catch (Exception ex) {
                Log.e(TAG, "StartTask Exception:" + ex.getMessage());
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {

                // isWork follows the result. A refused start returns early, and the finally block
                // still dismisses the progress dialog.
                isWork.set(success);
                if (success) {
                    ToastUtil.showMsg("记录");
                } else {
                    ToastUtil.showMsg(msg + "");
                    return; // a refused start leaves the button at 开始
                }

                // In auto strategy the button becomes the mark toggle that matches the pile's
                // current mark; in manual strategy it becomes STOP.
                boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
                if (isAutoPiling) {
                    if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode())
                        workmodel = WORKMODEL.SIGNED;
                    else
                        workmodel = WORKMODEL.UNSIGN;
                } else {
                    workmodel = WORKMODEL.STOP;
                }
                switchStartPiling.setText("结束");
                imageStartPiling.setImageResource(R.drawable.ic_main_item_stop);
            } catch (Exception ex) {
                Log.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Builds a WorkShop from the resume values and binds it as the process data source. Process
     * samples then reach msgCallback.working. Exceptions are only logged, so StartTask still
     * reports success.
     */
    private void startWork(PilePointModel pile, int order, float infectX, float infectY, float depth, float offsetZ,
                           float PerfusionV, boolean isWarn, float warnValue, int warnFilter, List<WarnModel> warns) {
        try {

            workShop = new WorkShop(pile, order, infectX, infectY, depth, offsetZ, PerfusionV,
                    isWarn, warnValue, warnFilter, warns);
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
        }
    }

    /**
     * Clears the depth and drop display and unbinds the process source. FinshWorkTask calls it
     * after checking and uploading the report.
     */
    private void stopWork() {
        try {
            currentDepth = 0;
            threeSurfaceView.setDepth(currentDepth);
            threeSurfaceView.setDrop(0);
            CanBus.Instance().getProcess().unBindDataSource(null);
        } catch (Exception ex) {
            Log.e(TAG, "stopWork:" + ex.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        // Observers are removed before the activity is torn down, and System.exit then ends the
        // whole process.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // HOME key events that reach this activity are consumed; all other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change collapses the status bar panels by calling
        // StatusBarManager.collapsePanels through reflection. Any failure is only printed.
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Switches the strategy registration to the other mode and saves the inverted flag, so bind
     * and initMenu see the new mode next time.
     */
    private void changeStrategy() {
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (isAuto) {
            strategyNode.registeManual();
        } else {
            strategyNode.registerAuto();
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
    }

    /**
     * Resets the button state for the stored strategy: UNSIGN for auto and START for manual. It
     * runs at creation and after every finish.
     */
    private void initMenu() {
        try {
            //工作点位声明
            boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
            if (isAutoPiling)
                workmodel = WORKMODEL.UNSIGN;
            else {
                workmodel = WORKMODEL.START;
            }
            switchStartPiling.setText(workmodel.title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bus observer for this screen. Each callback only posts a message, so all view work runs in
     * mHandler.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {

        @Override
        public void isHaveWorking(MouldTrack mouldTrack) {
            Message message = new Message();
            message.what = GUIDE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRACKDATA, mouldTrack);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void rotaryCar(double angle) {
        }

        @Override
        public void selected(PilePointModel model) {

            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);

        }

        @Override
        public boolean openWork(PilePointModel model) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel model) {
            return true;
        }

        @Override
        public void working(PilingProcessModel model) {
            // Passes process samples on at most once every 500 ms. For example, with samples 100,
            // 300, 600, 900 and 1200 ms after the last send, only 600 goes through; the clock then
            // resets, so 900 is dropped and 1200 goes through.
            long diff = System.currentTimeMillis() - recvRTransduer;
            if (diff > 500) {
                Message message = Message.obtain();
                message.what = WORKING;
                Bundle bundle = new Bundle();
                bundle.putFloat(VERTICAL, model.getVerticality());
                bundle.putFloat(DROPHEIGHT, model.getOffsetZ());
                bundle.putFloat(DRILLDEPTH, model.getDrillingDepth());
                bundle.putFloat(ELECTRIC, model.getElectric());
                bundle.putFloat(PERFUSIONV, model.getPerfusionV());
                bundle.putFloat(DIRLLINGSPEED, model.getDrillingSpeed());
                bundle.putFloat(WEIGH, model.getWeigh());
                bundle.putFloat(PRESSURE, model.getPressure());
                bundle.putFloat(CEMENTVOLUME, model.getCementVolume());
                bundle.putFloat(MINUTECEMENTVOLUME, model.getMinuteCementVolume());
                bundle.putInt(ISUP, model.getIsUp());
                message.obj = bundle;
                mHandler.sendMessage(message);
                recvRTransduer = System.currentTimeMillis();
            }
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Confirms re-piling a finished pile before it is selected. The cancel button is
                // hidden, so only confirm selects the pile.
                case SHOWWARN: {
                    Bundle bundle = (Bundle) msg.obj;
                    final PilePointModel pilePointModel = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    final DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("当前点位已经完成作业，重新开始打桩会删除该点位原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(pilePointModel);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                    break;
                }
                case SELECT_PILE: {
                    Bundle bundle = (Bundle) msg.obj;
                    PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    // 取消选择时没有点位，只更新当前点位
                    if (pile != null) {
                        threeSurfaceView.setDesignDepth((float) pile.getDesignLength());
                        float cementVolume = ConfigUtil.getInstance().getDesignCementVolume();

                        DeCV = (float) cementVolume * (float) pile.getDesignLength();
                        threeSurfaceView.setDesignTotalSlurry(DeCV);
                    }
                    updateCurrentPile(pile);
                    break;
                }
                case WORKING: {
                    // Samples that arrive after the selection was cleared are ignored.
                    if (currentPile != null) {
                        Bundle bundle = (Bundle) msg.obj;
                        float dropHeight = bundle.getFloat(DROPHEIGHT);
                        float vertical = bundle.getFloat(VERTICAL);
                        float minuteCtVolume = bundle.getFloat(MINUTECEMENTVOLUME);
                        float ctVolume = bundle.getFloat(CEMENTVOLUME);
                        float pressure = bundle.getFloat(PRESSURE);
                        float total = bundle.getFloat(WEIGH);

                        mTvVertical.setText(DecimalConvert.numberFormat(vertical, "0.00") + "%");
                        threeSurfaceView.setVertical(vertical);
                        threeSurfaceView.setVertical(vertical);
                        threeSurfaceView.setDrop(dropHeight);
                        // The shown depth only grows: a drop height of 3.2 followed by 2.9 keeps
                        // the depth at 3.2 until stopWork resets it.
                        currentDepth = currentDepth > dropHeight ? currentDepth : dropHeight;
                        threeSurfaceView.setDepth(currentDepth);
                        threeSurfaceView.setFlowRate(minuteCtVolume);
                        threeSurfaceView.setPressure(pressure);
                        threeSurfaceView.setTotalAsh(total);
                        threeSurfaceView.setTotalSlurry(ctVolume);
                    }
                    break;
                }
                case START_PILE: {
                    Bundle bundle = (Bundle) msg.obj;
                    PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    // checkSetting shows a toast and returns when the strategy sent a null pile.
                    checkSetting(pile);
                    break;
                }
                case GUIDE: {
                    Bundle bundle = (Bundle) msg.obj;
                    MouldTrack mouldTrack = bundle.getParcelable(TRACKDATA);

                    displayNavigation(mouldTrack);
                    break;
                }
            }

        }
    };

    /**
     * Downloads the zones and piles for the grid cell around the current position, saves them
     * locally, then reloads the map data for that cell. doInBackground blocks on a latch until the
     * HTTP callback answers or 30 s pass.
     */
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {
        private Gson gson = new Gson();
        private KProgressHUD dialog = null;
        private Point2D location;

        public RefreshRegion(KProgressHUD hub, Point2D pt) {
            this.dialog = hub;
            this.location = pt;
        }

        @Override
        protected void onPreExecute() {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            final boolean[] retVal = {false};
            final CountDownLatch answered = new CountDownLatch(1); // DownRidPiles answers on the HTTP thread
            // The grid id is built with Y passed before X; onPostExecute derives the cell indices
            // from the same location.
            String crtNewRid = CutToRid.combine2Rid(location.Y, location.X);
            UploadServer network = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            if (network != null) {
                network.DownRidPiles(crtNewRid, new HttpCallback() {
                    @Override
                    public void onSuccess(String message) {
                        if (gson == null)
                            gson = new Gson();
                        RespPile4RidBean bean = gson.fromJson(message, RespPile4RidBean.class);
                        // Any answer with resultcode "0" and data is saved. Zones use REPLACE so
                        // their fields are refreshed. Piles use IGNORE so piles already stored
                        // keep their local work state.
                        if ("0".equals(bean.getResultcode())) {
                            List<RespPile4RidBean.DataBean> dataBean = bean.getData();
                            if (dataBean != null && dataBean.size() != 0) {
                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam sqlParamPilingZone = new SqlParam.Builder(PilingZoneModel.class).build();
                                for (final RespPile4RidBean.DataBean pilingZone : dataBean) {
                                    pilingZoneDao.insert(sqlParamPilingZone, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int position) {
                                            PilingZoneModel pilingZoneModel = new PilingZoneModel();
                                            pilingZoneModel.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            pilingZoneModel.setPileType(PilingZonePileTypeEnum.GROUTPILE.getIndex());
                                            pilingZoneModel.setPilingZoneName(pilingZone.getPilingZoneName());
                                            pilingZoneModel.setType(PilingZoneTypeEnum.network.type);
                                            return pilingZoneModel.getContentValues();
                                        }
                                    });

                                    List<PilePointModel> list = pilingZone.getList();
                                    PilePointDao pileDaoImpl = new PilePointDaoImpl();
                                    SqlParam sqlParamPile = new SqlParam.Builder(PilePointModel.class).build();
                                    pileDaoImpl.insertAll(sqlParamPile, Strategy.IGNORE, list);
                                }
                            }
                        }
                        // Success here means the server answered. A result code other than "0"
                        // still returns true, so the reload still runs, only without new rows.
                        retVal[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onError(String message) {
                        retVal[0] = false;
                        answered.countDown();
                    }
                });
                try {
                    // The wait is capped at 30 s. If it times out or no upload service exists,
                    // retVal stays false and "更新失败" is shown.
                    answered.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return retVal[0];
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                int highX = CutToRid.north2High(this.location.X);
                int lowY = CutToRid.east2Low(this.location.Y);

                TrackNode trackNode = CanBus.Instance().getTrack();
                TrackComponent trackComponent = trackNode.getComponent();
                IDataSource dataSource = trackComponent.getDataSource();
                if (dataSource != null) {
                    // Reloads all data for the cell indices derived from the same location that
                    // was used for the download.
                    dataSource.loadAllData(true, highX, lowY);
                }
                ToastUtil.showMsg("更新成功");
            } else {
                ToastUtil.showMsg("更新失败");
            }
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}
