/*
 * Lets the user edit, derive and save a three-axis correction offset. The fields start from the
 * offsets stored in ConfigUtil. The Correct button opens PileLibraryActivity; a pile returned from
 * it is posted to mHandler, which subtracts the latest MouldTrack offsets from the pile's design
 * coordinates and fills the fields. trackData is kept current by a mould observer that bind
 * registers under TAG and onDestroy removes. Save writes the field values back to ConfigUtil and
 * then, when a board server exists, calls its pointThreshold.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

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
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.PileLibraryActivity;
import com.fenrania.eme_drill.ui.view.EditTextHelper;

public class PointCorrectionFragment extends BaseSettingFragment {
    private static final String TAG = "PointCorrectionFragment";
    /**
     * The what code for a pile chosen in the library. REQUESTPILELIBRARY serves as both the
     * request code and the leftorright extra sent to that activity.
     */
    private static final int SELECTPILE = 1;
    private static final int REQUESTPILELIBRARY = 3;


    private View mView; //视图

    private Activity mActivity; //活动

    private EditTextHelper etCorrectionX;
    private EditTextHelper etCorrectionY;
    private EditTextHelper etCorrectionH;


    private Button btnClear;
    private Button btnCorrect;

    /**
     * Latest track from the mould observer. It stays null until the first notify, and while it is
     * null a returned pile is ignored.
     */
    private MouldTrack trackData;

    @Override
    public void onAttach(Context context) {
        this.mActivity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * 创建一个fragment
     */

    public PointCorrectionFragment() {
        // The summary text is read through BaseApp.activity, which must be set before this
        // fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.angle_sensor_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    //创建
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind runs before the views exist, which is fine because a track that arrives early is
        // only stored, not shown.
        mView = inflater.inflate(R.layout.fragment_point_correction, container, false);
        bind();
        initView();
        initData();
        return mView;
    }

    private void initView() {
        etCorrectionX = new EditTextHelper((EditText) mView.findViewById(R.id.et_x_correction_coord));
        etCorrectionX.setInput(EditTextHelper.InputType.doubleNumber);

        etCorrectionY = new EditTextHelper((EditText) mView.findViewById(R.id.et_y_correction_coord));
        etCorrectionY.setInput(EditTextHelper.InputType.doubleNumber);

        etCorrectionH = new EditTextHelper((EditText) mView.findViewById(R.id.et_h_correction_coord));
        etCorrectionH.setInput(EditTextHelper.InputType.doubleNumber);

        btnClear = mView.findViewById(R.id.btn_clear_correction_coord);
        // Clear only resets the fields to 0; the stored offsets change only when save runs.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCorrectionX.setText("0");
                etCorrectionY.setText("0");
                etCorrectionH.setText("0");
            }
        });

        btnCorrect = mView.findViewById(R.id.btn_correct_correction_coord);
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PileLibraryActivity.class);
                intent.putExtra("leftorright", REQUESTPILELIBRARY);
                startActivityForResult(intent, REQUESTPILELIBRARY);
            }
        });

        Button btnSavePointCorrectionDevice = mView.findViewById(R.id.btn_save_point_correction_device);
        btnSavePointCorrectionDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save ();
            }
        });
    }

    private void initData() {
        // Each field shows the saved value, turned into text by string concatenation.
        etCorrectionX.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionX());
        etCorrectionY.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionY());
        etCorrectionH.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionZ());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered under TAG, so the mould component stops notifying this
        // fragment once it is destroyed.
        unBind();
    }

    /**
     * Walks from the CanBus mould node to its component. If either one is null, nothing is
     * registered and trackData stays null.
     */
    private void bind() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        Log.i(TAG, "bind: CanBus.Instance().getMould  1");
        if (mouldNode != null) {
            Log.i(TAG, "bind: CanBus.Instance().getMould  2");
            IMouldComponent iMouldComponent = mouldNode.getMould();
            Log.i(TAG, "bind: CanBus.Instance().getMould  3");
            if (iMouldComponent != null) {
                Log.i(TAG, "bind: CanBus.Instance().getMould  4");
                iMouldComponent.bindSubject(TAG, new MouldObserver() {

                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        Log.i(TAG, "bind: CanBus.Instance().getMould  5");
                        trackData = track;
                    }

                });
            }
        }
    }

    private void unBind() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent iMouldComponent = mouldNode.getMould();
            if (iMouldComponent != null) {
                iMouldComponent.unBindSubject(TAG);
            }
        }
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILE: {
                    if (trackData == null) return;
                    PilePointModel pilePoint = (PilePointModel) msg.obj;
                    // Each axis is corrected as design value minus mould offset. For example,
                    // design X 100.5 with mouldDX 99.25 gives 1.25.
                    double correctionX = -trackData.getMouldDX() + pilePoint.getDesignX();
                    double correctionY = -trackData.getMouldDY() + pilePoint.getDesignY();
                    double correctionH = -trackData.getMouldDH() + pilePoint.getDesignH();
                    etCorrectionX.setText(String.valueOf(correctionX));
                    etCorrectionY.setText(String.valueOf(correctionY));
                    etCorrectionH.setText(String.valueOf(correctionH));

                    break;
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUESTPILELIBRARY:
                Message message = Message.obtain();
                message.what = SELECTPILE;
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK sends the message, and the pile is read from the Parcelable
                    // extra keyed by PileLibraryActivity's simple class name. A cancelled pick
                    // changes nothing.
                    message.obj = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    mHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parsed doubles are stored as strings. The success toast appears before the board lookup,
     * so it is shown even when no board is found.
     */
    private void save() {
        double x = etCorrectionX.getDoubleValue();
        double y = etCorrectionY.getDoubleValue();
        double z = etCorrectionH.getDoubleValue();
        ConfigUtil.getInstance().setGnssCorrectionX("" + x);
        ConfigUtil.getInstance().setGnssCorrectionY("" + y);
        ConfigUtil.getInstance().setGnssCorrectionZ("" + z);
        ToastUtil.showMsg("保存成功");

        // Without an SSM_BOARD entry the method returns after saving and skips pointThreshold.
        BoardServer board = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (board == null) return;
        board.pointThreshold();
    }
}
