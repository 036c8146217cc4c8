/*
 * Calibration screen that shows live readings from the board, mould and inclination sensors and
 * turns them into antenna offsets and a heading offset, which it stores through ConfigUtil.
 * onResume subscribes observers whose callbacks post Messages to handler, which writes formatted
 * values into the text fields. The calculation buttons later parse those same fields back, so a
 * calculation only works after live frames have filled them. A pile button opens
 * PileLibraryActivity; onActivityResult forwards the chosen pile to mHandler, which opens
 * DialogCoordParam, and its confirm callback runs cacluatePile to fill one block's offset fields.
 * saveConfig stores every block whose switch is open.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.MeasureEnum;
import com.tj.cn.commonutils.vo.MeasureMethodEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.PileLibraryActivity;
import com.fenrania.eme_drill.ui.dialog.DialogCoordParam;
import com.fenrania.eme_drill.ui.dialog.ImageSliderDialog;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Holds three collapsible offset blocks driven by dropMachine(1..3) and one heading block driven
 * by dropAngle. The visibility of each block's open icon is the only record of whether that block
 * is enabled: clicks toggle it, and saveConfig reads it.
 */
public class DropModelFragment extends BaseSettingFragment {
    private static final String TAG = "DropModelFragment";
    /**
     * Loads the summary text from the app resources through BaseApp.activity and caches it in the
     * inherited _strSummary before returning it.
     */
    @Override
    public String getSummary() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.dropModel_calibration);
        return _strSummary;
    }

    /**
     * Message.what codes used by handler for sensor frames. mHandler uses its own codes with the
     * same values, which is fine because each handler only receives messages sent to it.
     */
    private static final int BOARD = 1;
    private static final int MOULD  = 2;
    private static final int INCLINATION = 3;

    /**
     * Bundle keys that carry one inclination reading from the observer thread to handler.
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";
    private static final String DEGREENODEID = "DEGREENODEID";

    /**
     * Set in onAttach, which runs before onCreateView, so initView can already use it as the
     * context for the spinner adapters and the library Intent.
     */
    private Activity mActivity;

    private EditText etState;
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentH;
    private EditText etState2;
    private EditText etCurrentX2;
    private EditText etCurrentY2;
    private EditText etCurrentH2;
    private EditText etCurrentAm;
    private View redPoint;
    private boolean gps1Fix = false;
    private boolean gps2Fix = false;

    /**
     * Each row toggles one block. The open icon's VISIBLE state means the block is enabled, and
     * both the row click and saveConfig read it.
     */
    private RelativeLayout rlSwitchDrop, rlSwitchDrop2, rlSwitchDrop3;
    private ImageView ivSwitchOpenDrop, ivSwitchCloseDrop, ivSwitchOpenDrop2, ivSwitchCloseDrop2,
                      ivSwitchOpenDrop3, ivSwitchCloseDrop3;
    private LinearLayout layoutDrop, layoutDrop2, layoutDrop3;
    private EditText etDGnssRight, etDGnssFront, etDGnssUp, etDLength, etXGnssRight, etXGnssFront, etXGnssUp,
                     etGGnssRight, etGGnssFront, etGGnssUp, etXLength, etGLength;
    private EditText etMouldX, etMouldY, etMouldH, etMouldAngle, etMouldX2, etMouldY2, etMouldH2, etMouldX3,
            etMouldY3, etMouldH3;
    private EditText etDegreeDX, etDegreeDY, etDegreeXX, etDegreeXY, etDegreeXZ, etDegreeGX, etDegreeGY,
                     etDegreeGZ;
    private TextView tvDRight, tvDFront, tvDUp, tvDLength, tvXRight, tvXFront, tvXUp, tvGRight, tvGFront, tvGUp;
    private TextView tvCalibrationDropmachine;

    private Button btnGnssSetting, btnGnssSetting2, btnGnssSetting3, btnSave;
    private NiceSpinner spTransModel, spTransModel2, spTransModel3, sp_course;
    private NiceSpinner spTransMethod, spTransMethod2, spTransMethod3;
    private ImageView etXCaculateLength, etGCaculateLength;
    /**
     * The stub for the inclination Z view is inflated at most once, and isInflatedInclination
     * records whether that has happened.
     */
    private ViewStub vs_InclinationZ;
    private ViewFlipper vf_course;
    private boolean isInflatedInclination;
    // 倾角仪
    private  EditText et_InclinationZ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a Context that is not
        // an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. initView must bind the views before initData writes the stored
        // configuration into them. isInit is set last, so handler ignores any frame that arrives
        // before the fields exist.
        View view = inflater.inflate(R.layout.fragment_dropmodel, container, false);
        // Placeholder only; initData replaces it with the stored set from ConfigUtil.
        gnssModelDSet = new GnssModelSet();
        initView(view);
        initData();

        isInit = true;
        return view;
    }

    /**
     * 订阅数据
     */
    private void bind(String tag, boolean isBind) {
        // All three sources are bound or unbound under the same tag. Passing false removes the
        // subscriptions that the true call registered.
        bindBoard(tag, isBind);
        bindInclination(tag,isBind);
        bindMould(tag, isBind);
    }

    private void bindBoard(String tag, boolean isBind) {
        BoardServer mServer = null;
        // Looks the board server up in the CanBus registry by key. If none is registered, nothing
        // is bound and the live position fields stay empty.
        mServer = (BoardServer)CanBus.Instance().getSsm().get("SSM_BOARD");
        if (null != mServer) {
            if (isBind) {
                // The observer does no UI work itself. It wraps the track in a BOARD message and
                // hands it to handler, which applies it on the handler's thread.
                mServer.bindSubject(tag, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        Message message = Message.obtain();
                        message.what = BOARD;
                        message.obj = track;
                        handler.sendMessage(message);
                    }
                    });
            } else {
                // Removes the subscription registered under the same tag.
                mServer.unBindSubject(tag);
            }
        }
    }

    private void bindInclination(String tag, boolean isBind) {
        InclinationServer mServer = null;
        mServer = (InclinationServer)CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (null != mServer) {
            if (isBind) {
                mServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(int nodeId, float degreeX, float degreeY, float degreeZ,
                                            float verticalAccel) {
                        Message message = Message.obtain();
                        message.what = INCLINATION;
                        // A Message carries a single obj, so the three angles and the node id are
                        // packed into one Bundle under the DEGREE keys.
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX,degreeX);
                        bundle.putFloat(DEGREEY,degreeY);
                        bundle.putFloat(DEGREEZ,degreeZ);
                        bundle.putInt(DEGREENODEID,nodeId);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                mServer.unBindSubject(tag);
            }
        }
    }

    private void bindMould(String tag, boolean isBind) {
        // Both the mould node and its component can be absent. If either is missing, no mould
        // subscription is made and the mould fields stay empty.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent mould = mouldNode.getMould();
            if (null != mould) {
                if (isBind) {
                    mould.bindSubject(tag, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            Message message = Message.obtain();
                            message.what = MOULD;
                            message.obj = track;
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    mould.unBindSubject(tag);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Subscriptions start on every resume and are only removed in onDestroy.
        bind(TAG,true);
        super.onResume();
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. Every sensor update therefore reaches the views through this single
     * queue, whichever thread the observers fire on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOARD:
                    // Frames that arrive before onCreateView finishes, or after onDestroy, are
                    // dropped. This avoids writing to views that are not yet or no longer bound.
                    if (isInit) {
                        BoardTrack trackData = (BoardTrack)msg.obj;
                        if (null != trackData) {
                            // Receiver one and receiver two positions are shown with two decimals.
                            // These strings are later parsed back by the pile and heading
                            // calculations.
                            String _x1Str = DecimalConvert.numberFormat(trackData.getX1(), "0.00");
                            String _y1Str = DecimalConvert.numberFormat(trackData.getY1(), "0.00");
                            String _h1Str = DecimalConvert.numberFormat(trackData.getH1(), "0.00");
                            // GpsEnum maps the numeric quality index to display text; receiver two
                            // uses its own enum.
                            String _gpsState1 = GpsEnum.Gps1PositionType.getName(trackData.getGpsQualitylnd1());
                            etState.setText(_gpsState1);
                            etCurrentX.setText(_x1Str);
                            etCurrentY.setText(_y1Str);
                            etCurrentH.setText(_h1Str);
                            String _x2Str = DecimalConvert.numberFormat(trackData.getX2(), "0.00");
                            String _y2Str = DecimalConvert.numberFormat(trackData.getY2(), "0.00");
                            String _h2Str = DecimalConvert.numberFormat(trackData.getH2(), "0.00");
                            String _gpsState2 = GpsEnum.Gps2PositionType.getName(trackData.getGpsQualitylnd2());
                            etState2.setText(_gpsState2);
                            etCurrentX2.setText(_x2Str);
                            etCurrentY2.setText(_y2Str);
                            etCurrentH2.setText(_h2Str);
                            // The heading keeps four decimals. The heading-offset calculation
                            // reads it back as the current angle.
                            String _am = DecimalConvert.numberFormat(trackData.getAngle(), "0.0000");
                            etCurrentAm.setText(_am);

                            // Each flag becomes true once its receiver's quality index reaches the
                            // named threshold index. This handler never sets them back to false.
                            if(trackData.getGpsQualitylnd1() >= GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                                gps1Fix = true;
                            }
                            if(trackData.getGpsQualitylnd2() >= GpsEnum.Gps2PositionType.L1_INT.getIndex()){
                                gps2Fix = true;
                            }

                            // Flashes the indicator green and resets it to grey 50 ms later. A
                            // steady stream of frames keeps it blinking, and when frames stop it
                            // stays grey.
                            redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                            redPoint.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                                }
                            }, 50);
                        }
                    }
                    break;
                case MOULD:
                    if (isInit) {
                        MouldTrack trackData = (MouldTrack)msg.obj;
                        if (null != trackData) {
                            // Writes the three mould position groups into the three blocks, in
                            // order: the first block gets the D values, the second the X values
                            // and the third the G values.
                            etMouldX.setText(DecimalConvert.numberFormat(trackData.getMouldDX(), "0.00"));
                            etMouldY.setText(DecimalConvert.numberFormat(trackData.getMouldDY(), "0.00"));
                            etMouldH.setText(DecimalConvert.numberFormat(trackData.getMouldDH(), "0.00"));
                            // This mould angle is later parsed as the Rz rotation for every pile
                            // dialog.
                            etMouldAngle.setText(DecimalConvert.numberFormat(trackData.getAngle(), "0.00"));
                            etMouldX2.setText(DecimalConvert.numberFormat(trackData.getMouldXX(), "0.00"));
                            etMouldY2.setText(DecimalConvert.numberFormat(trackData.getMouldXY(), "0.00"));
                            etMouldH2.setText(DecimalConvert.numberFormat(trackData.getMouldXH(), "0.00"));
                            etMouldX3.setText(DecimalConvert.numberFormat(trackData.getMouldGX(), "0.00"));
                            etMouldY3.setText(DecimalConvert.numberFormat(trackData.getMouldGY(), "0.00"));
                            etMouldH3.setText(DecimalConvert.numberFormat(trackData.getMouldGH(), "0.00"));
                        }
                    }
                    break;
                case INCLINATION:
                    if (isInit) {
                        Bundle bundle = (Bundle) msg.obj;
                        // Routes a reading by the sensor node id: 32 fills the first block (and
                        // the Z field if inflated), 16 fills the second and 5 fills the third.
                        // Readings from any other node id are ignored.
                        int id = bundle.getInt(DEGREENODEID);
                        if (id == 32) {
                            // 倾角仪数据展示
                            float degreeX = bundle.getFloat(DEGREEX);
                            float degreeY = bundle.getFloat(DEGREEY);
                            float degreeZ = bundle.getFloat(DEGREEZ);
                            etDegreeDX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                            etDegreeDY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                            // The Z field only exists after the stub has been inflated; before
                            // that the Z reading is dropped.
                            if (isInflatedInclination) {
                                et_InclinationZ.setText(DecimalConvert.numberFormat(degreeZ, "0.00"));
                            }
                        } else if (id == 16) {
                            // 倾角仪数据展示
                            float degreeX = bundle.getFloat(DEGREEX);
                            float degreeY = bundle.getFloat(DEGREEY);
                            float degreeZ = bundle.getFloat(DEGREEZ);
                            etDegreeXX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                            etDegreeXY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                            etDegreeXZ.setText(DecimalConvert.numberFormat(degreeZ, "0.00"));
                        } else if (id == 5) {
                            // 倾角仪数据展示
                            float degreeX = bundle.getFloat(DEGREEX);
                            float degreeY = bundle.getFloat(DEGREEY);
                            float degreeZ = bundle.getFloat(DEGREEZ);
                            etDegreeGX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                            etDegreeGY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                            etDegreeGZ.setText(DecimalConvert.numberFormat(degreeZ, "0.00"));
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds every view and installs all listeners. Several listeners refer to fields that are
     * assigned further down, which works because none of them runs before this method returns.
     */
    private void initView(View view) {
        etState = view.findViewById(R.id.et_state_gps_model);
        etState2 = view.findViewById(R.id.et_state_gps2_model);
        redPoint = (View) view.findViewById(R.id.red_point);
        etDGnssRight = view.findViewById(R.id.et_gnssright_dropmachine_model);
        etDGnssFront = view.findViewById(R.id.et_gnssfront_dropmachine_model);
        etDGnssUp = view.findViewById(R.id.et_gnssup_dropmachine_model);
        etDLength = view.findViewById(R.id.et_length_dropmachine_model);
        tvDRight = view.findViewById(R.id.tv_dltaX_dropmachine_model);
        tvDFront = view.findViewById(R.id.tv_dltaY_dropmachine_model);
        tvDUp  = view.findViewById(R.id.tv_dltaH_dropmachine_model);
        tvDLength = view.findViewById(R.id.tv_length_dropmachine_model);
        tvCalibrationDropmachine = view.findViewById(R.id.tv_calibration_dropmachine);
        // Opens a slider showing the three calibration step images in order.
        tvCalibrationDropmachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> imageList = new ArrayList<>();
                imageList.add(R.drawable.ic_drop_model_step_1);
                imageList.add(R.drawable.ic_drop_model_step_2);
                imageList.add(R.drawable.ic_drop_model_step_3);
                ImageSliderDialog dialog = new ImageSliderDialog(getContext(), imageList);
                dialog.show(getChildFragmentManager(), "ImageSliderDialog");
            }
        });
        spTransMethod = view.findViewById(R.id.sp_method_dropmachine_model);
        // Only swaps the three row labels, between GNSS offset wording and pile-centre X/Y/H
        // wording. It does not change or convert the values in the fields.
        spTransMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    tvDRight.setText("GNSS左右：");
                    tvDFront.setText("GNSS前后：");
                    tvDUp.setText("GNSS上下：");
                } else {
                    tvDRight.setText("桩心X：");
                    tvDFront.setText("桩心Y：");
                    tvDUp.setText("桩心H：");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spTransModel = view.findViewById(R.id.sp_transModel_dropmachine_model);
        etCurrentX = view.findViewById(R.id.et_currentX_gps_model);
        etCurrentY = view.findViewById(R.id.et_currentY_gps_model);
        etCurrentH = view.findViewById(R.id.et_currentH_gps_model);
        etCurrentX2 = view.findViewById(R.id.et_currentX2_gps_model);
        etCurrentY2 = view.findViewById(R.id.et_currentY2_gps_model);
        etCurrentH2 = view.findViewById(R.id.et_currentH2_gps_model);
        etCurrentAm = view.findViewById(R.id.et_currentAm_gps_model);

        rlSwitchDrop = view.findViewById(R.id.rl_switch_dropmachine_model);
        ivSwitchOpenDrop = view.findViewById(R.id.iv_switch_open_dropmachine_model);
        ivSwitchCloseDrop = view.findViewById(R.id.iv_switch_close_dropmachine_model);
        layoutDrop = view.findViewById(R.id.layout_dropmachine_model);
        // Passes the negation of the current open state, so each click flips the first block
        // between expanded and collapsed.
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropMachine(1,ivSwitchOpenDrop.getVisibility()!=View.VISIBLE);
            }
        });

        btnSave = view.findViewById(R.id.btn_save_dropmodelFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        btnGnssSetting = view.findViewById(R.id.btn_gnssSetting_dropmachine_model);
        btnGnssSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SELECTPILED doubles as the activity request code, and onActivityResult maps it
                // back through REQUESTPILELIBRARYD.
                cacluateGnss(SELECTPILED);
            }
        });
        btnGnssSetting2 = view.findViewById(R.id.btn_gnssSetting_dropmachine_model2);
        btnGnssSetting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacluateGnss(SELECTPILEX);
            }
        });
        btnGnssSetting3 = view.findViewById(R.id.btn_gnssSetting_dropmachine_model3);
        btnGnssSetting3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacluateGnss(SELECTPILEG);
            }
        });

        vf_course = view.findViewById(R.id.viewflipper_angle_dropmachine_model);
        vs_InclinationZ = view.findViewById(R.id.viewstub_angle_dropmachine_model);
        sp_course = view.findViewById(R.id.sp_course_angle_dropmachine_model);
        // The spinner position is turned back into an enum with CourseEnum.fromInt, so the adapter
        // order must match that mapping.
        String[] trans = CourseEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, trans);
        sp_course.setAdapter(transAdapter);
        sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // POINT shows flipper child 0, which holds the two-point inputs. INCLINATIONZ
                // inflates the stub on first use and then shows child 1. Any other value leaves
                // the flipper unchanged.
                CourseEnum trans = CourseEnum.fromInt(position);
                switch (trans) {
                    case POINT:
                        vf_course.setVisibility(View.VISIBLE);
                        vf_course.setDisplayedChild(0);
                        break;
                    case INCLINATIONZ:
                        vf_course.setVisibility(View.VISIBLE);
                        // ViewStub.inflate can only be called once because the stub removes itself
                        // from its parent, so the flag prevents a second call.
                        if (!isInflatedInclination) {
                            initCourseInclinationView();
                        }
                        vf_course.setDisplayedChild(1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rlSwitchAngle = view.findViewById(R.id.rl_switch_angle_dropmachine_model);
        ivSwitchOpenAngle = view.findViewById(R.id.iv_switch_open_angle_dropmachine_model);
        ivSwitchCloseAngle = view.findViewById(R.id.iv_switch_close_angle_dropmachine_model);
        layoutAngle = view.findViewById(R.id.layout_angle_dropmachine_model);
        rlSwitchAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the drop blocks: the heading block flips relative to its
                // open icon.
                dropAngle(ivSwitchOpenAngle.getVisibility()!=View.VISIBLE);
            }
        });
        // The side of the machine that point A is on, read in caculateAngle.
        nsMeasure = view.findViewById(R.id.sp_measure_angle_dropmachine_model);
        String[] measures = MeasureEnum.toArray();
        ArrayAdapter<String> measureAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, measures);
        nsMeasure.setAdapter(measureAdapter);

        // Chooses the receiver whose live X/Y the Get A and Get B buttons capture: index 0 takes
        // receiver one, any other index takes receiver two.
        nsMeasureMethod = view.findViewById(R.id.sp_measureMethod_angle_dropmachine_model);
        String[] measureMethods = MeasureMethodEnum.toArray();
        ArrayAdapter<String> measureMethodAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, measureMethods);
        nsMeasureMethod.setAdapter(measureMethodAdapter);

        etAngleAx = view.findViewById(R.id.et_ax_angle_dropmachine_model);
        etAngleAy = view.findViewById(R.id.et_ay_angle_dropmachine_model);
        etAngleBx = view.findViewById(R.id.et_bx_angle_dropmachine_model);
        etAngleBy = view.findViewById(R.id.et_by_angle_dropmachine_model);
        etAngle = view.findViewById(R.id.et_angle_dropmachine_model);
        btnGetA = view.findViewById(R.id.btn_getA_angle_dropmachine_model);
        btnGetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double tempX, tempY;
                // If the chosen receiver has no live position yet, a toast is shown and A is left
                // unchanged.
                int method = nsMeasureMethod.getSelectedIndex();
                if (method == 0) {
                    if (toastIfEmpty(etCurrentX, etCurrentY)) {
                        return;
                    }
                    tempX = Double.parseDouble(etCurrentX.getText().toString());
                    tempY = Double.parseDouble(etCurrentY.getText().toString());

                } else {
                    if (toastIfEmpty(etCurrentX2, etCurrentY2)) {
                        return;
                    }
                    tempX = Double.parseDouble(etCurrentX2.getText().toString());
                    tempY = Double.parseDouble(etCurrentY2.getText().toString());
                }
                // The captured point is stored as two-decimal text and parsed again when the angle
                // is calculated.
                etAngleAx.setText(DecimalConvert.numberFormat(tempX, "0.00"));
                etAngleAy.setText(DecimalConvert.numberFormat(tempY, "0.00"));

            }
        });
        btnGetB = view.findViewById(R.id.btn_getB_angle_dropmachine_model);
        btnGetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double tempX, tempY;
                int method = nsMeasureMethod.getSelectedIndex();
                if (method == 0) {
                    if (toastIfEmpty(etCurrentX, etCurrentY)) {
                        return;
                    }
                    tempX = Double.parseDouble(etCurrentX.getText().toString());
                    tempY = Double.parseDouble(etCurrentY.getText().toString());

                } else {
                    if (toastIfEmpty(etCurrentX2, etCurrentY2)) {
                        return;
                    }
                    tempX = Double.parseDouble(etCurrentX2.getText().toString());
                    tempY = Double.parseDouble(etCurrentY2.getText().toString());
                }
                etAngleBx.setText(DecimalConvert.numberFormat(tempX, "0.00"));
                etAngleBy.setText(DecimalConvert.numberFormat(tempY, "0.00"));
            }
        });
        btnCaculateAngle = view.findViewById(R.id.btn_caculate_angle_dropmachine_model);
        btnCaculateAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Index 0 derives the true heading from the two captured points; any other index
               // takes it from the inclination Z reading.
               if (sp_course.getSelectedIndex() == 0) {
                    String ax_ = etAngleAx.getText().toString();
                    String ay_ = etAngleAy.getText().toString();
                    String bx_ = etAngleBx.getText().toString();
                    String by_ = etAngleBy.getText().toString();
                    if (!CharUtils.isEmpty(ax_) && !CharUtils.isEmpty(ay_)
                            && !CharUtils.isEmpty(bx_) && !CharUtils.isEmpty(by_)) {
                        Point2D pA = new Point2D(Double.parseDouble(ax_), Double.parseDouble(ay_));
                        Point2D pB = new Point2D(Double.parseDouble(bx_), Double.parseDouble(by_));
                        // Each point's X/Y come from separate fields, and all four must be
                        // non-empty before anything is parsed.
                        float realAngle = caculateAngle(pA, pB);
                        if (toastIfEmpty(etCurrentAm)) {
                            return;
                        }
                        float angle = Float.parseFloat(etCurrentAm.getText().toString());
                        // The offset is the true heading minus the live heading and is not wrapped
                        // into a range. For example, a true heading of 350 and a live heading of
                        // 10 give 340.00, and 10 and 350 give -340.00.
                        float offset = realAngle - angle;
                        etAngle.setText(DecimalConvert.numberFormat(offset, "0.00"));
                    } else {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    }
                } else {
                    // This branch uses the inclination Z value as the true heading and applies the
                    // same subtraction.
                    if (toastIfEmpty(etCurrentAm, et_InclinationZ)) {
                        return;
                    }
                    float angle = Float.parseFloat(etCurrentAm.getText().toString());
                    float realAngle = Float.parseFloat(et_InclinationZ.getText().toString());
                    float offset = realAngle - angle;
                    etAngle.setText(DecimalConvert.numberFormat(offset, "0.00"));
                }
            }
        });
        etMouldX = view.findViewById(R.id.et_mouldX_gps_model);
        etMouldY = view.findViewById(R.id.et_mouldY_gps_model);
        etMouldH = view.findViewById(R.id.et_mouldH_gps_model);
        etDegreeDX = view.findViewById(R.id.et_degreeX_gps_model);
        etDegreeDY = view.findViewById(R.id.et_degreeY_gps_model);
        etMouldAngle = view.findViewById(R.id.et_mouldAngle_gps_model);

        rlSwitchDrop2 = view.findViewById(R.id.rl_switch_dropmachine_model2);
        // The listener reads ivSwitchOpenDrop2, which is assigned a few lines later. A click can
        // only happen after initView has finished, so the field is set by then.
        rlSwitchDrop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropMachine(2,ivSwitchOpenDrop2.getVisibility()!=View.VISIBLE);
            }
        });
        ivSwitchOpenDrop2 = view.findViewById(R.id.iv_switch_open_dropmachine_model2);
        ivSwitchCloseDrop2 = view.findViewById(R.id.iv_switch_close_dropmachine_model2);
        layoutDrop2 = view.findViewById(R.id.layout_dropmachine_model2);
        etDegreeXX = view.findViewById(R.id.et_degreeX_gps_model2);
        etDegreeXY = view.findViewById(R.id.et_degreeY_gps_model2);
        etDegreeXZ = view.findViewById(R.id.et_degreeZ_gps_model2);
        etMouldX2 = view.findViewById(R.id.et_mouldX_gps_model2);
        etMouldY2 = view.findViewById(R.id.et_mouldY_gps_model2);
        etMouldH2 = view.findViewById(R.id.et_mouldH_gps_model2);
        spTransMethod2 = view.findViewById(R.id.sp_method_dropmachine_model2);
        // Same label switch as the first block, applied to the second block's labels.
        spTransMethod2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    tvXRight.setText("GNSS左右：");
                    tvXFront.setText("GNSS前后：");
                    tvXUp.setText("GNSS上下：");
                } else {
                    tvXRight.setText("桩心X：");
                    tvXFront.setText("桩心Y：");
                    tvXUp.setText("桩心H：");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spTransModel2 = view.findViewById(R.id.sp_transModel_dropmachine_model2);
        tvXRight = view.findViewById(R.id.tv_dltaX_dropmachine_model2);
        tvXFront = view.findViewById(R.id.tv_dltaY_dropmachine_model2);
        tvXUp  = view.findViewById(R.id.tv_dltaH_dropmachine_model2);
        etXGnssRight = view.findViewById(R.id.et_gnssright_dropmachine_model2);
        etXGnssFront = view.findViewById(R.id.et_gnssfront_dropmachine_model2);
        etXGnssUp = view.findViewById(R.id.et_gnssup_dropmachine_model2);
        etXLength = view.findViewById(R.id.et_length_transducerFragment2);
        etXCaculateLength = view.findViewById(R.id.btn_caculate_transducerFragment2);

        rlSwitchDrop3 = view.findViewById(R.id.rl_switch_dropmachine_model3);
        rlSwitchDrop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropMachine(3,ivSwitchOpenDrop3.getVisibility()!=View.VISIBLE);
            }
        });
        ivSwitchOpenDrop3 = view.findViewById(R.id.iv_switch_open_dropmachine_model3);
        ivSwitchCloseDrop3 = view.findViewById(R.id.iv_switch_close_dropmachine_model3);
        layoutDrop3 = view.findViewById(R.id.layout_dropmachine_model3);
        etDegreeGX = view.findViewById(R.id.et_degreeX_gps_model3);
        etDegreeGY = view.findViewById(R.id.et_degreeY_gps_model3);
        etDegreeGZ = view.findViewById(R.id.et_degreeZ_gps_model3);
        etMouldX3 = view.findViewById(R.id.et_mouldX_gps_model3);
        etMouldY3 = view.findViewById(R.id.et_mouldY_gps_model3);
        etMouldH3 = view.findViewById(R.id.et_mouldH_gps_model3);
        spTransMethod3 = view.findViewById(R.id.sp_method_dropmachine_model3);
        // Same label switch, applied to the third block's labels.
        spTransMethod3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    tvGRight.setText("GNSS左右：");
                    tvGFront.setText("GNSS前后：");
                    tvGUp.setText("GNSS上下：");
                } else {
                    tvGRight.setText("桩心X：");
                    tvGFront.setText("桩心Y：");
                    tvGUp.setText("桩心H：");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spTransModel3 = view.findViewById(R.id.sp_transModel_dropmachine_model3);
        tvGRight = view.findViewById(R.id.tv_dltaX_dropmachine_model3);
        tvGFront = view.findViewById(R.id.tv_dltaY_dropmachine_model3);
        tvGUp  = view.findViewById(R.id.tv_dltaH_dropmachine_model3);
        etGGnssRight = view.findViewById(R.id.et_gnssright_dropmachine_model3);
        etGGnssFront = view.findViewById(R.id.et_gnssfront_dropmachine_model3);
        etGGnssUp = view.findViewById(R.id.et_gnssup_dropmachine_model3);
        etGLength = view.findViewById(R.id.et_length_transducerFragment3);
        etGCaculateLength = view.findViewById(R.id.btn_caculate_transducerFragment3);
    }

    /**
     * Restores the stored state into the views: the three switches, each block's method, transform
     * and offsets, and then the heading block.
     */
    private void initData() {
        // ConfigUtil supplies each block's enabled flag, which directly sets whether the block
        // starts expanded.
        dropMachine(1, ConfigUtil.getInstance().getDGnssMoudle());
        dropMachine(2, ConfigUtil.getInstance().getXGnssMoudle());
        dropMachine(3, ConfigUtil.getInstance().getGGnssMoudle());
        gnssModelDSet = ConfigUtil.getInstance().getGnssMoudleDSet();
        spTransMethod.setSelectedIndex(gnssModelDSet.getGnssModelMethod());
        int type = gnssModelDSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(type);
        etDGnssRight.setText(DecimalConvert.numberFormat(gnssModelDSet.getGnssModelX(), "0.00"));
        etDGnssFront.setText(DecimalConvert.numberFormat(gnssModelDSet.getGnssModelY(), "0.00"));
        etDGnssUp.setText(DecimalConvert.numberFormat(gnssModelDSet.getGnssModelH(), "0.00"));
        // Only the first block restores a stored length, from the H2 value of its set. The second
        // and third length fields start empty.
        etDLength.setText(DecimalConvert.numberFormat(gnssModelDSet.getGnssModelH2(), "0.00"));

        gnssModelXSet = ConfigUtil.getInstance().getGnssMoudleXSet();
        spTransMethod2.setSelectedIndex(gnssModelXSet.getGnssModelMethod());
        int type1 = gnssModelXSet.getGnssModelTrans();
        spTransModel2.setSelectedIndex(type1);
        etXGnssRight.setText(DecimalConvert.numberFormat(gnssModelXSet.getGnssModelX(), "0.00"));
        etXGnssFront.setText(DecimalConvert.numberFormat(gnssModelXSet.getGnssModelY(), "0.00"));
        etXGnssUp.setText(DecimalConvert.numberFormat(gnssModelXSet.getGnssModelH(), "0.00"));

        gnssModelGSet = ConfigUtil.getInstance().getGnssMoudleGSet();
        spTransMethod3.setSelectedIndex(gnssModelGSet.getGnssModelMethod());
        int type2 = gnssModelGSet.getGnssModelTrans();
        spTransModel3.setSelectedIndex(type2);
        etGGnssRight.setText(DecimalConvert.numberFormat(gnssModelGSet.getGnssModelX(), "0.00"));
        etGGnssFront.setText(DecimalConvert.numberFormat(gnssModelGSet.getGnssModelY(), "0.00"));
        etGGnssUp.setText(DecimalConvert.numberFormat(gnssModelGSet.getGnssModelH(), "0.00"));

        String buseAngle = ConfigUtil.getInstance().getBuseAngleModel();
        // Boolean.parseBoolean gives false for null or any text other than "true" (ignoring case),
        // so a missing setting starts with the heading block collapsed.
        dropAngle(Boolean.parseBoolean(buseAngle));
        CourseEnum courseEnum = ConfigUtil.getInstance().getCourseType();
        sp_course.setSelectedIndex(courseEnum.getType());
        // Repeats the INCLINATIONZ view switch here as well, so the Z field exists and is visible
        // when the stored course type is INCLINATIONZ.
        if (courseEnum == CourseEnum.INCLINATIONZ) {
            vf_course.setVisibility(View.VISIBLE);
            if (!isInflatedInclination) {
                initCourseInclinationView();
            }
            vf_course.setDisplayedChild(1);
        }
        // The stored offset is restored as raw text, matching how saveConfig writes it.
        etAngle.setText(ConfigUtil.getInstance().getAngleOffset());

    }


    /**
     * Inflates the Z view and binds its field. Callers check isInflatedInclination first, because
     * a second inflate would throw.
     */
    private void initCourseInclinationView() {
        View view = vs_InclinationZ.inflate();
        isInflatedInclination = true;
        et_InclinationZ = view.findViewById(R.id.et_inclinationz_course_inclinationz);
    }



    private EditText etAngleAx, etAngleAy, etAngleBx, etAngleBy;
    private LinearLayout btnGetA, btnGetB, btnCaculateAngle;
    private NiceSpinner nsMeasure, nsMeasureMethod;
    private RelativeLayout rlSwitchAngle;
    private EditText etAngle;
    private ImageView ivSwitchOpenAngle, ivSwitchCloseAngle;
    private LinearLayout layoutAngle;

    /**
     * Builds a direction vector from the two points according to the selected side of point A,
     * then measures its rotation against the vector (0, 1). The result is reduced into the range 0
     * to 360.
     */
    private float caculateAngle(Point2D pA, Point2D pB) {
        PointCpb vector = new PointCpb(0, 1);
        PointCpb vectorAB = new PointCpb();
        float offset = 0;
        int measure = nsMeasure.getSelectedIndex();
        MeasureEnum mode = MeasureEnum.int2Mode(measure);
        switch (mode) {
            case A_BEHIND: // A后部：BA
                // The x component takes the Y difference and the y component takes the X
                // difference, so the vector's axes are swapped relative to Point2D.
                vectorAB.x = pB.Y - pA.Y;
                vectorAB.y = pB.X - pA.X;
                // Behind and front differ only in which point the vector starts from, which
                // reverses its direction.
                offset = 0;
                break;
            case A_FRONT: // A前部：AB
                vectorAB.x = pA.Y - pB.Y;
                vectorAB.y = pA.X - pB.X;
                offset = 0;
                break;
            case A_LEFT: // A左侧：BA
                vectorAB.x = pB.Y - pA.Y;
                vectorAB.y = pB.X - pA.X;
                // The side cases subtract a further 90 from the measured rotation.
                offset = 90;
                break;
            case A_RIGHT: //A右侧：AB
                vectorAB.x = pA.Y - pB.Y;
                vectorAB.y = pA.X - pB.X;
                offset = 90;
                break;
            default:
                break;
        }
        // Adding 360 before the modulo keeps the result in the range 0 to 360 whenever the
        // rotation minus the offset is at least -360. For example, a rotation of -30 with offset
        // 90 gives (-120 + 360) % 360 = 240, and a rotation of 100 with offset 0 gives 100.
        float realAngle = (((float)HelpFunction.VectorRotateAngle(vectorAB, vector) - offset) + 360) % 360;
        return realAngle;
    }

    /**
     * Type 1 and 2 select the first and second blocks; any other value selects the third. When
     * true, the block is expanded: the open icon and the layout are visible. When false, the close
     * icon shows and the layout is removed from the layout pass.
     */
    private void dropMachine(int type, boolean b) {
        if (type == 1) {
            if (!b) {
                ivSwitchOpenDrop.setVisibility(View.INVISIBLE);
                ivSwitchCloseDrop.setVisibility(View.VISIBLE);
                layoutDrop.setVisibility(View.GONE);
            } else {
                ivSwitchOpenDrop.setVisibility(View.VISIBLE);
                ivSwitchCloseDrop.setVisibility(View.INVISIBLE);
                layoutDrop.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            if (!b) {
                ivSwitchOpenDrop2.setVisibility(View.INVISIBLE);
                ivSwitchCloseDrop2.setVisibility(View.VISIBLE);
                layoutDrop2.setVisibility(View.GONE);
            } else {
                ivSwitchOpenDrop2.setVisibility(View.VISIBLE);
                ivSwitchCloseDrop2.setVisibility(View.INVISIBLE);
                layoutDrop2.setVisibility(View.VISIBLE);
            }
        } else {
            if (!b) {
                ivSwitchOpenDrop3.setVisibility(View.INVISIBLE);
                ivSwitchCloseDrop3.setVisibility(View.VISIBLE);
                layoutDrop3.setVisibility(View.GONE);
            } else {
                ivSwitchOpenDrop3.setVisibility(View.VISIBLE);
                ivSwitchCloseDrop3.setVisibility(View.INVISIBLE);
                layoutDrop3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same open and close rule, applied to the heading block.
     */
    private void dropAngle(boolean b) {
        if (!b) {
            ivSwitchOpenAngle.setVisibility(View.INVISIBLE);
            ivSwitchCloseAngle.setVisibility(View.VISIBLE);
            layoutAngle.setVisibility(View.GONE);
        } else {
            ivSwitchOpenAngle.setVisibility(View.VISIBLE);
            ivSwitchCloseAngle.setVisibility(View.INVISIBLE);
            layoutAngle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding and clearing isInit are wrapped so that an exception is only logged and
        // super.onDestroy still runs.
        try{
            bind(TAG,false);
            isInit = false;
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
        super.onDestroy();
    }

    /**
     * The stored configuration sets for the three blocks, loaded in initData. Saving writes
     * straight through ConfigUtil rather than through these objects.
     */
    private GnssModelSet gnssModelDSet;
    private GnssModelSet gnssModelXSet;
    private GnssModelSet gnssModelGSet;

    /**
     * Request codes must stay equal to the matching SELECTPILE codes. cacluateGnss starts the
     * library with a SELECTPILE value, and onActivityResult recognises it under the
     * REQUESTPILELIBRARY value.
     */
    private static final int REQUESTPILELIBRARYD = 1;
    private static final int REQUESTPILELIBRARYX = 2;
    private static final int REQUESTPILELIBRARYG = 3;
    private static final int SELECTPILED = 1;
    private static final int SELECTPILEX = 2;
    private static final int SELECTPILEG = 3;

    /** Shows the empty-field toast and returns true while any of the fields has no text yet. */
    private boolean toastIfEmpty(TextView... fields) {
        // Stops at the first empty field, so the user sees a single toast no matter how many
        // fields are empty.
        for (TextView field : fields) {
            if (CharUtils.isEmpty(field.getText().toString())) {
                ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                return true;
            }
        }
        return false;
    }

    private boolean isInit = false;
    /**
     * Handles the pile chosen from the library for one of the three blocks. It builds a
     * source/destination point and opens the parameter dialog for that block.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILED:
                    // These parse the text last written by the BOARD and MOULD handlers. Until a
                    // frame of each has arrived the text is empty, and a toast is shown instead.
                    if (toastIfEmpty(etCurrentX, etCurrentY, etCurrentH, etMouldAngle)) {
                        break;
                    }
                    // The live receiver-one position becomes the source point, and the mould angle
                    // becomes the rotation about Z.
                    double curX = Double.parseDouble(etCurrentX.getText().toString());
                    double curY = Double.parseDouble(etCurrentY.getText().toString());
                    double curC = Double.parseDouble(etCurrentH.getText().toString());
                    double curAng = Double.parseDouble(etMouldAngle.getText().toString());
                    // This is null when the library was cancelled, and then the branch below fills
                    // a placeholder.
                    PilePointModel pilePoint = (PilePointModel)msg.obj;
                    int transMode = spTransModel.getSelectedIndex();
                    DialogCoordParam dialog = new DialogCoordParam();
                    CoordPointModel point3D = new CoordPointModel();
                    point3D.setSrcX(curX);
                    point3D.setSrcY(curY);
                    point3D.setSrcZ(curC);
                    if (pilePoint != null) {
                        point3D.setName(pilePoint.getPileName());
                        point3D.setDstX(pilePoint.getDesignX());
                        point3D.setDstY(pilePoint.getDesignY());
                        point3D.setDstZ(pilePoint.getDesignH());
                    } else {
                        point3D.setName("请输入校准位置");
                        point3D.setDstX(0);
                        point3D.setDstY(0);
                        point3D.setDstZ(0);
                    }
                    // Transform index 0 uses the first block's tilt readings with their signs
                    // reversed as the X and Y rotations. For example, a reading of 1.20 becomes
                    // -1.20. Any other transform index uses no tilt.
                    if (transMode == 0) {
                        if (toastIfEmpty(etDegreeDX, etDegreeDY)) {
                            break;
                        }
                        double rotX = Double.parseDouble(etDegreeDX.getText().toString());
                        double rotY = Double.parseDouble(etDegreeDY.getText().toString());
                        point3D.setRx(rotX * -1);
                        point3D.setRy(rotY * -1);
                    } else {
                        point3D.setRx(0);
                        point3D.setRy(0);
                    }
                    point3D.setRz(curAng);
                    dialog.setData(point3D);
                    dialog.setTransModel(transMode);
                    // The dialog returns the edited point. cacluatePile writes the first block's
                    // offsets and length, and any parse or calculation exception is only logged,
                    // which leaves the fields unchanged.
                    dialog.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel point3D) {
                            try{
                                cacluatePile(point3D, spTransModel, etDGnssRight, etDGnssFront, etDGnssUp, etDLength);
                            }catch (Exception ex){
                                Log.e(TAG,""+ex.getMessage());
                            }

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show(getChildFragmentManager(), "dialog");
                    break;
                // Same flow as the first block, but the transform comes from the second block's
                // spinner and the results go to the second block's fields.
                case SELECTPILEX:
                    if (toastIfEmpty(etCurrentX, etCurrentY, etCurrentH, etMouldAngle)) {
                        break;
                    }
                    double curX2 = Double.parseDouble(etCurrentX.getText().toString());
                    double curY2 = Double.parseDouble(etCurrentY.getText().toString());
                    double curC2 = Double.parseDouble(etCurrentH.getText().toString());
                    double curAng2 = Double.parseDouble(etMouldAngle.getText().toString());
                    PilePointModel pilePoint2 = (PilePointModel)msg.obj;
                    int transMode2 = spTransModel2.getSelectedIndex();
                    Log.i(TAG, "ces handleMessage: " + transMode2);
                    DialogCoordParam dialog2 = new DialogCoordParam();
                    CoordPointModel point3D2 = new CoordPointModel();
                    point3D2.setSrcX(curX2);
                    point3D2.setSrcY(curY2);
                    point3D2.setSrcZ(curC2);
                    if (pilePoint2 != null) {
                        point3D2.setName(pilePoint2.getPileName());
                        point3D2.setDstX(pilePoint2.getDesignX());
                        point3D2.setDstY(pilePoint2.getDesignY());
                        point3D2.setDstZ(pilePoint2.getDesignH());
                    } else {
                        point3D2.setName("请输入校准位置");
                        point3D2.setDstX(0);
                        point3D2.setDstY(0);
                        point3D2.setDstZ(0);
                    }
                    if (transMode2 == 0) {
                        if (toastIfEmpty(etDegreeDX, etDegreeDY)) {
                            break;
                        }
                        double rotX = Double.parseDouble(etDegreeDX.getText().toString());
                        double rotY = Double.parseDouble(etDegreeDY.getText().toString());
                        point3D2.setRx(rotX * -1);
                        point3D2.setRy(rotY * -1);
                    } else {
                        point3D2.setRx(0);
                        point3D2.setRy(0);
                    }
                    point3D2.setRz(curAng2);
                    dialog2.setData(point3D2);
                    dialog2.setTransModel(transMode2);
                    dialog2.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel point3D2) {
                            try{
                                cacluatePile(point3D2, spTransModel2, etXGnssRight, etXGnssFront, etXGnssUp, etXLength);
                            }catch (Exception ex){
                                Log.e(TAG,""+ex.getMessage());
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog2.show(getChildFragmentManager(), "dialog");
                    break;
                // Same flow again, using the third block's spinner and fields.
                case SELECTPILEG:
                    if (toastIfEmpty(etCurrentX, etCurrentY, etCurrentH, etMouldAngle)) {
                        break;
                    }
                    double curX3 = Double.parseDouble(etCurrentX.getText().toString());
                    double curY3 = Double.parseDouble(etCurrentY.getText().toString());
                    double curC3 = Double.parseDouble(etCurrentH.getText().toString());
                    double curAng3 = Double.parseDouble(etMouldAngle.getText().toString());
                    PilePointModel pilePoint3 = (PilePointModel)msg.obj;
                    int transMode3 = spTransModel3.getSelectedIndex();
                    Log.i(TAG, "ces handleMessage: " + transMode3);
                    DialogCoordParam dialog3 = new DialogCoordParam();
                    CoordPointModel point3D3 = new CoordPointModel();
                    point3D3.setSrcX(curX3);
                    point3D3.setSrcY(curY3);
                    point3D3.setSrcZ(curC3);
                    if (pilePoint3 != null) {
                        point3D3.setName(pilePoint3.getPileName());
                        point3D3.setDstX(pilePoint3.getDesignX());
                        point3D3.setDstY(pilePoint3.getDesignY());
                        point3D3.setDstZ(pilePoint3.getDesignH());
                    } else {
                        point3D3.setName("请输入校准位置");
                        point3D3.setDstX(0);
                        point3D3.setDstY(0);
                        point3D3.setDstZ(0);
                    }
                    if (transMode3 == 0) {
                        if (toastIfEmpty(etDegreeDX, etDegreeDY)) {
                            break;
                        }
                        double rotX = Double.parseDouble(etDegreeDX.getText().toString());
                        double rotY = Double.parseDouble(etDegreeDY.getText().toString());
                        point3D3.setRx(rotX * -1);
                        point3D3.setRy(rotY * -1);
                    } else {
                        point3D3.setRx(0);
                        point3D3.setRy(0);
                    }
                    point3D3.setRz(curAng3);
                    dialog3.setData(point3D3);
                    dialog3.setTransModel(transMode3);
                    dialog3.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel point3D3) {
                            try{
                                cacluatePile(point3D3, spTransModel3, etGGnssRight, etGGnssFront, etGGnssUp, etGLength);
                            }catch (Exception ex){
                                Log.e(TAG,""+ex.getMessage());
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog3.show(getChildFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block's request code becomes a message for mHandler. RESULT_OK carries the
        // parcelable pile stored under PileLibraryActivity's simple class name, and any other
        // result sends null.
        switch (requestCode) {
            case REQUESTPILELIBRARYD:
                Message message = Message.obtain();
                message.what = SELECTPILED;
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel point = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    message.obj = point;
                } else {
                    message.obj = null;
                }
                // Sending through mHandler moves the dialog to a later turn of the message loop
                // instead of opening it inside this callback.
                mHandler.sendMessage(message);
                break;
            case REQUESTPILELIBRARYX:
                Message message2 = Message.obtain();
                message2.what = SELECTPILEX;
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel point2 = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    message2.obj = point2;
                } else {
                    message2.obj = null;
                }
                mHandler.sendMessage(message2);
                break;
            case REQUESTPILELIBRARYG:
                Message message3 = Message.obtain();
                message3.what = SELECTPILEG;
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel point3 = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    message3.obj = point3;
                } else {
                    message3.obj = null;
                }
                mHandler.sendMessage(message3);
                break;
            default:
                break;
        }

    }


    /**
     * The flag is used directly as the request code. Values 1 to 3 therefore select the block that
     * onActivityResult reports back.
     */
    private void cacluateGnss(int flag) {
        Intent intent = new Intent(mActivity, PileLibraryActivity.class);
        startActivityForResult(intent, flag);
    }

    /**
     * Turns a confirmed source/destination point pair plus rotations into antenna offsets and a
     * length, and writes them into the fields of the block whose transform spinner is given.
     */
    private void cacluatePile(CoordPointModel point3D, NiceSpinner transModel, EditText right, EditText front,
                              EditText up, EditText length) {
        int transType = transModel.getSelectedIndex();
        // Transform index 0 is planar: both heights are zeroed before the solve, which also makes
        // the destination height used for the length below 0.
        if (transType == 0) {
            point3D.setSrcZ(0);
            point3D.setDstZ(0);
        }
        // The arrays are ordered Y, X, Z, which is the reverse of the X/Y order used by the
        // model's getters.
        double[] An = new double[]{point3D.getSrcY(), point3D.getSrcX(), point3D.getSrcZ()};
        double[] Bn = new double[]{point3D.getDstY(), point3D.getDstX(),point3D.getDstZ()};
        double[] Rotate = new double[]{point3D.getRx(), point3D.getRy(), point3D.getRz()};
        // The first three entries of the result fill the right, front and up fields, in that
        // order.
        double[] param = SINS.Param(An, Bn, Rotate);
        right.setText(DecimalConvert.numberFormat(param[0],"0.00"));
        front.setText(DecimalConvert.numberFormat(param[1], "0.00"));
        up.setText(DecimalConvert.numberFormat(param[2],"0.00"));

        // The length is the live receiver-two height minus the destination height. For example,
        // with H2 12.34 and a design height of 10.00 it is 2.34, but with transform 0 the height
        // was zeroed, so it is 12.34. An empty H2 field throws, and the dialog callback catches
        // it.
        double ground = point3D.getDstZ();
        double h2 = Double.parseDouble(etCurrentH2.getText().toString());
        double dltaH = h2 - ground;
        length.setText(DecimalConvert.numberFormat(dltaH, "0.00"));
    }

    /**
     * Writes each enabled block to ConfigUtil and marks disabled blocks as off without touching
     * their stored values. It then calls mouldThreshold on the mould component when one exists.
     */
    private void saveConfig() {
        try{
            // A block is enabled when its open icon is visible, the same state that dropMachine
            // sets.
            if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {
                int transMethod = spTransMethod.getSelectedIndex();
                int transModel = spTransModel.getSelectedIndex();
                String gnssright = etDGnssRight.getText().toString();
                String gnssfront = etDGnssFront.getText().toString();
                String gnssup = etDGnssUp.getText().toString();
                String carup = etDLength.getText().toString();
                // Empty or non-numeric text throws NumberFormatException, which is caught below.
                float gnssModelX = Float.valueOf(gnssright);
                float gnssModelY = Float.valueOf(gnssfront);
                float gnssModelH = Float.valueOf(gnssup);
                float carModelH = Float.valueOf(carup);
                // Only the first block stores a fourth height, taken from its length field. The
                // second and third blocks store just the three offsets.
                ConfigUtil.getInstance().setGnssModelDSet(transMethod, transModel, gnssModelX, gnssModelY,
                        gnssModelH, carModelH);
                ConfigUtil.getInstance().setDGnssMoudle(Boolean.TRUE.toString());
            } else {
                ConfigUtil.getInstance().setDGnssMoudle(Boolean.FALSE.toString());
            }
            if (ivSwitchOpenDrop2.getVisibility() == View.VISIBLE) {
                int transMethod2 = spTransMethod2.getSelectedIndex();
                int transModel2 = spTransModel2.getSelectedIndex();
                String gnssright2 = etXGnssRight.getText().toString();
                String gnssfront2 = etXGnssFront.getText().toString();
                String gnssup2 = etXGnssUp.getText().toString();
                float gnssModelX2 = Float.parseFloat(gnssright2);
                float gnssModelY2 = Float.parseFloat(gnssfront2);
                float gnssModelH2 = Float.parseFloat(gnssup2);
                ConfigUtil.getInstance().setGnssModelXSet(transMethod2, transModel2, gnssModelX2, gnssModelY2,
                        gnssModelH2);
                ConfigUtil.getInstance().setXGnssMoudle(Boolean.TRUE.toString());
            } else {
                ConfigUtil.getInstance().setXGnssMoudle(Boolean.FALSE.toString());
            }
            if (ivSwitchOpenDrop3.getVisibility() == View.VISIBLE) {
                int transMethod3 = spTransMethod3.getSelectedIndex();
                int transModel3 = spTransModel3.getSelectedIndex();
                String gnssright3 = etGGnssRight.getText().toString();
                String gnssfront3 = etGGnssFront.getText().toString();
                String gnssup3 = etGGnssUp.getText().toString();
                float gnssModelX3 = Float.parseFloat(gnssright3);
                float gnssModelY3 = Float.parseFloat(gnssfront3);
                float gnssModelH3 = Float.parseFloat(gnssup3);
                ConfigUtil.getInstance().setGnssModelGSet(transMethod3, transModel3, gnssModelX3, gnssModelY3,
                        gnssModelH3);
                ConfigUtil.getInstance().setGGnssMoudle(Boolean.TRUE.toString());
            } else {
                ConfigUtil.getInstance().setGGnssMoudle(Boolean.FALSE.toString());
            }
            // The heading offset is stored as raw text without parsing, together with the course
            // spinner index.
            if (ivSwitchOpenAngle.getVisibility() == View.VISIBLE) {
                String angle = etAngle.getText().toString();
                ConfigUtil.getInstance().setAngleOffset(angle);
                int type = sp_course.getSelectedIndex();
                ConfigUtil.getInstance().setCourseType(type);
                ConfigUtil.getInstance().setBuseAngleModel(Boolean.TRUE.toString());
            } else {
                ConfigUtil.getInstance().setBuseAngleModel(Boolean.FALSE.toString());
            }
            MouldNode mouldNode = CanBus.Instance().getMould();
            if (mouldNode != null) {
                IMouldComponent mould = mouldNode.getMould();
                if (null != mould) {
                    mould.mouldThreshold();
                }
            }

            ToastUtil.showMsg("保存成功");
        }catch (Exception e){
            ToastUtil.showMsg("保存错误");
        }

    }
}
