/*
 * Screen that builds a list of source/destination plane point pairs, fits four parameters from
 * them, and converts one typed coordinate. Position fixes come in through update, are formatted
 * into a Bundle and posted to mHandler, which writes them into the live fields; the Get button
 * copies the live X and Y into the source fields. Add appends the four edited values to pts, which
 * the adapter shows and lets the user select. The four-parameter button passes every point in pts
 * to Convertor.getFourPar and prints DX, DY, T and K. initView must run before any click or
 * handler message, because both use the helpers it creates.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDFourPar;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.coord.ParamCalculateAdapter;
import com.fenrania.eme_drill.ui.view.EditTextHelper;
import com.zhd.core.data.RefObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Registered with Convertor as a GPS1 observer, and used as the click listener for all five action
 * controls: Get, Add, Delete, Four and the source-to-destination image.
 */
public class ParamCalculateFragment extends BaseSettingFragment implements CoordObserver,View.OnClickListener{

    ///region 成员
    private static final String TAG = "EllipseFragment";

    private Activity mActivity; //活动

    private View mView; //视图

    /**
     * The what code for position messages sent from update to mHandler; the string keys below name
     * the Bundle entries those messages carry.
     */
    private static final int COORDPOINT = 0;

    private static final String GPSQUALITY = "GPSQUALITY";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String COORDX = "COORDX";
    private static final String COORDY = "COORDY";
    private static final String COORDH = "COORDH";


    private EditTextHelper et_GpsQuality;
    private EditTextHelper et_Timestamp;
    private EditTextHelper et_CoordX;
    private EditTextHelper et_CoordY;

    private EditTextHelper et_CoordH;
    private EditTextHelper et_SrcX;
    private EditTextHelper et_DstX;
    private EditTextHelper et_SrcY;
    private EditTextHelper et_DstY;

    private Button btn_Get;
    private Button btn_Add;
    private Button btn_Delete;
    private Button btn_Four;

    /**
     * Raised only after initView and initData finish in onCreateView; while it is false, mHandler
     * drops position messages instead of writing to helpers that do not exist yet.
     */
    private boolean isInit = false; //设个是否初始化的标记

    private ImageView btnSrc2Dst;

    private TextView tv_Param;

    private ListView lv_Point;

    private EditText etSrcB, etSrcL, etSrcH;

    private EditText etDstX, etDstY, etDstH;

    /**
     * Assigned in initData; formats fix times as HH:mm:ss in the GMT+8 zone.
     */
    private SimpleDateFormat datefromat = null; //时间格式化

    /**
     * Common points for the four-parameter fit; the adapter holds this same list, so each add or
     * removal here is followed by notifyDataSetChanged.
     */
    private List<PlanePoint> pts = new ArrayList<>();

    private ParamCalculateAdapter adapter;
    //endregion

    //region 方法

    public ParamCalculateFragment() {
        // The summary text is read from BaseApp.activity's application resources, so that activity
        // must already be set when this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_paramCalculate_setting);
    }

    //绑定
    @Override
    public void onAttach(Context context) {
        // The context is cast to Activity, so attaching to any other kind of context throws
        // ClassCastException.
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    //创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it. Views are wired first, then the observer is
        // registered, and isInit is raised last.
        mView = inflater.inflate(R.layout.fragment_param_calculate,container,false);
        initView();
        initData();
        isInit = true;
        return mView;
    }

    //初始化控件
    private void initView() {
        // The quality and timestamp fields take text input because the handler fills them with a
        // quality name and a clock string, not numbers.
        et_GpsQuality = new EditTextHelper((EditText) mView.findViewById(R.id.et_gpsquality_paramcalculate_coord));
        et_GpsQuality.setInput(EditTextHelper.InputType.text);

        et_Timestamp = new EditTextHelper((EditText) mView.findViewById(R.id.et_timestamp_paramcalculate_coord));
        et_Timestamp.setInput(EditTextHelper.InputType.text);

        et_CoordX = new EditTextHelper((EditText) mView.findViewById(R.id.et_x_paramcalculate_coord));
        et_CoordX.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordX.setDefaultText("0");

        et_CoordY = new EditTextHelper((EditText) mView.findViewById(R.id.et_y_paramcalculate_coord));
        et_CoordY.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordY.setDefaultText("0");

        et_CoordH = new EditTextHelper((EditText) mView.findViewById(R.id.et_h_paramcalculate_coord));
        et_CoordH.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordH.setDefaultText("0");

        et_SrcX = new EditTextHelper((EditText) mView.findViewById(R.id.et_srcx_paramcalculate_coord));
        et_SrcX.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcX.setDefaultText("0");


        et_DstX = new EditTextHelper((EditText) mView.findViewById(R.id.et_dstx_paramcalculate_coord));
        et_DstX.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstX.setDefaultText("0");

        et_SrcY = new EditTextHelper((EditText) mView.findViewById(R.id.et_srcy_paramcalculate_coord));
        et_SrcY.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcY.setDefaultText("0");

        et_DstY = new EditTextHelper((EditText) mView.findViewById(R.id.et_dsty_paramcalculate_coord));
        et_DstY.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstY.setDefaultText("0");

        tv_Param = (TextView) mView.findViewById(R.id.tv_param_paramcalculate_coord);
        lv_Point = (ListView) mView.findViewById(R.id.lv_list_paramcalculate_coord);
        // The adapter is given pts itself rather than a copy of it, which is why onClick only has
        // to notify it after changing the list.
        adapter = new ParamCalculateAdapter(mActivity, pts);
        // Tapping a row loads that point's four values back into the edit fields. The stored point
        // is left unchanged, so editing and then pressing Add appends a new point instead of
        // replacing it.
        adapter.setCallback(new ParamCalculateAdapter.ItemCallback() {
            @Override
            public void click(int position) {
                PlanePoint pt = pts.get(position);
                et_SrcX.setDefaultText(String.valueOf(pt.getSrcX()));
                et_DstX.setDefaultText(String.valueOf(pt.getDstX()));
                et_SrcY.setDefaultText(String.valueOf(pt.getSrcY()));
                et_DstY.setDefaultText(String.valueOf(pt.getDstY()));
                adapter.notifyDataSetChanged();
            }
        });
        lv_Point.setAdapter(adapter);

        btn_Get = (Button) mView.findViewById(R.id.btn_get_paramcalculate_coord);
        btn_Get.setOnClickListener(this);
        btn_Add = (Button) mView.findViewById(R.id.btn_add_paramcalculate_coord);
        btn_Add.setOnClickListener(this);
        btn_Delete = (Button) mView.findViewById(R.id.btn_delete_paramcalculate_coord);
        btn_Delete.setOnClickListener(this);
        btn_Four = (Button) mView.findViewById(R.id.btn_four_paramcalculate_coord);
        btn_Four.setOnClickListener(this);

        // Its fields are plain EditTexts, read as raw strings and parsed in onClick instead of
        // going through EditTextHelper.
        btnSrc2Dst = (ImageView) mView.findViewById(R.id.btn_src2dst_paramcalculate_coord);
        btnSrc2Dst.setOnClickListener(this);
        etSrcB = (EditText) mView.findViewById(R.id.et_src_x_paramcalculate_coord);
        etSrcL = (EditText) mView.findViewById(R.id.et_src_y_paramcalculate_coord);
        etSrcH = (EditText) mView.findViewById(R.id.et_src_h_paramcalculate_coord);
        etDstX = (EditText) mView.findViewById(R.id.et_dst_x_paramcalculate_coord);
        etDstY = (EditText) mView.findViewById(R.id.et_dst_y_paramcalculate_coord);
        etDstH = (EditText) mView.findViewById(R.id.et_dst_h_paramcalculate_coord);

    }

    private void initData() {

        // Registers under TAG so that update receives fixes of the kind that getType reports.
        Convertor.addObserver(TAG, this);
        datefromat = new SimpleDateFormat("HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

    }

    /**
     * Called for each fix. Coordinates are formatted with the pattern 0.0000, so x = 12.5 becomes
     * "12.5000". The quality code is mapped to its GpsEnum.Gps1PositionType name. The fields are
     * filled later by mHandler, not inside this callback.
     */
    @Override
    public void update(double x, double y, double h, int gpsQuality, float azimuth, long timestamp, CoordObserverType type) {
        Message message = Message.obtain();
        message.what = COORDPOINT;
        Bundle bundle = new Bundle();
        bundle.putString(GPSQUALITY, GpsEnum.Gps1PositionType.fromInt(gpsQuality).getName());
        bundle.putString(TIMESTAMP, datefromat.format(new Date(timestamp)));
        bundle.putString(COORDX, DecimalConvert.numberFormat(x,"0.0000"));
        bundle.putString(COORDY, DecimalConvert.numberFormat(y,"0.0000"));
        bundle.putString(COORDH, DecimalConvert.numberFormat(h,"0.0000"));
        message.obj = bundle;
        Log.i(TAG, "X-" + x + "Y+" + y + "H" + h + "gpsQuality" + gpsQuality + "azimuth" + azimuth + "timestamp" + timestamp + type);
        // Each message is delivered about one second after its fix, so the fields always trail the
        // receiver by that delay.
        mHandler.sendMessageDelayed(message, 1000);
    }

    @Override
    public CoordObserverType getType() {
        return CoordObserverType.GPS1;
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COORDPOINT: {
                    if (isInit) {
                        Bundle bundle = (Bundle) msg.obj;
                        et_GpsQuality.setText(bundle.getString(GPSQUALITY));
                        et_Timestamp.setDefaultText(bundle.getString(TIMESTAMP));
                        et_CoordX.setDefaultText(bundle.getString(COORDX));
                        et_CoordY.setDefaultText(bundle.getString(COORDY));
                        et_CoordH.setDefaultText(bundle.getString(COORDH));
                    }
                    break;
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_paramcalculate_coord: {
                // Copies the live X and Y, parsed as doubles, into the source fields; H plays no
                // part in a plane point pair.
                et_SrcX.setDefaultText(String.valueOf(et_CoordX.getDoubleValue()));
                et_SrcY.setDefaultText(String.valueOf(et_CoordY.getDoubleValue()));
                break;
            }

            case R.id.btn_add_paramcalculate_coord:
                // Each press appends a new point, even one identical to an earlier point;
                // duplicates stay in pts and are all passed to the fit.
                PlanePoint pt = new PlanePoint();
                pt.setSrcX(et_SrcX.getDoubleValue());
                pt.setSrcY(et_SrcY.getDoubleValue());
                pt.setDstX(et_DstX.getDoubleValue());
                pt.setDstY(et_DstY.getDoubleValue());
                pts.add(pt);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete_paramcalculate_coord:
                // -1 means no row is selected. After a removal the selection is reset to -1, so
                // the old index cannot point at a row that has shifted up.
                int selectIndex = adapter.getSelectIndex();
                if (selectIndex != -1) {
                    pts.remove(selectIndex);
                    adapter.setSelectIndex(-1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_four_paramcalculate_coord: {//自动生成结果
                int count = pts.size();
                // At least two common points are required. With zero or one point, only a toast is
                // shown and tv_Param keeps its previous text.
                if (count < 2) {
                    ToastUtil.showMsg("公共点数目小于2，无法计算四参");
                } else {
                    // Each PlanePoint is copied into a ZHDCalusFour in the same order as pts: SX
                    // and SY from the source, DX and DY from the destination.
                    ZHDCalusFour[] list = new ZHDCalusFour[count];
                    for (int i = 0; i < count; i++) {
                        PlanePoint point = pts.get(i);
                        list[i] = new ZHDCalusFour();
                        list[i].SX = point.getSrcX();
                        list[i].SY = point.getSrcY();
                        list[i].DX = point.getDstX();
                        list[i].DY = point.getDstY();
                    }
                    ZHDFourPar from = new ZHDFourPar();
                    // getFourPar fills its result through fs. The values below are read from from,
                    // the instance that fs wraps.
                    RefObject<ZHDFourPar> fs = new RefObject<>(from);
                    boolean result = Convertor.getFourPar(list, count, fs);
                    if (result) {
                        StringBuilder sb = new StringBuilder();
                        // DX, DY and K are printed with eight decimals; T is converted by
                        // Convertor.Radian2DMS instead of number formatting. Each value goes on
                        // its own line.
                        sb.append("DX:").append(DecimalConvert.numberFormat(from.getDX(), "0.00000000")).append("\n");
                        sb.append("DY:").append(DecimalConvert.numberFormat(from.getDY(), "0.00000000")).append("\n");
                        sb.append("T:").append(Convertor.Radian2DMS(3, from.getT(), false, false)).append("\n");
                        sb.append("K:").append(DecimalConvert.numberFormat(from.getK(), "0.00000000")).append("\n");
                        tv_Param.setText(sb.toString());
                    } else {
                        // When getFourPar returns false, only this error text is shown in place of
                        // the parameters.
                        tv_Param.setText("计算错误");
                    }
                }
                break;
            }

            case R.id.btn_src2dst_paramcalculate_coord:
                // All three source fields must be non-empty; otherwise a toast says the source
                // coordinates cannot be empty.
                if (!CharUtils.isEmpty(etSrcB.getText().toString()) && !CharUtils.isEmpty(etSrcL.getText().toString()) && !CharUtils.isEmpty(etSrcH.getText().toString())) {
                    double b, l, h;
                    try {
                        b = Double.parseDouble(etSrcB.getText().toString());
                        l = Double.parseDouble(etSrcL.getText().toString());
                        h = Double.parseDouble(etSrcH.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("原坐标格式错误");
                        break;
                    }
                    // The returned array is read as x, y and h at indices 0 to 2, and each value
                    // is shown with two decimals.
                    double[] xyh = Convertor.BLHtoxyh(b, l, h);
                    etDstX.setText(DecimalConvert.numberFormat(xyh[0], "0.00"));
                    etDstY.setText(DecimalConvert.numberFormat(xyh[1], "0.00"));
                    etDstH.setText(DecimalConvert.numberFormat(xyh[2], "0.00"));
                } else {
                    ToastUtil.showMsg("原坐标不可为空");
                }
                break;

        }
    }

    //endregion
}
