/*
 * Edits the coordinate conversion model and its parameters in the shared Convertor.mDatumPar. A
 * spinner of models drives a ViewSwitcher: position 0 hides it, positions 1 to 3 show child 0 with
 * seven parameters (three translations, three rotations and a scale), and position 4 shows child 1
 * with nine polynomial coefficients inflated from a ViewStub. Each group's field helpers are built
 * lazily the first time its model is selected, and are prefilled from datumPar. Save writes the
 * model index back, plus the selected group's values when any differ, then persists through
 * Convertor.saveDam(). Rotations are stored in radians but edited in arc seconds.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

public class EllipseTransFragment extends BaseSettingFragment {
    /**
     * This text matches EllipseFragment's tag, so log entries from both fragments appear under the
     * same tag.
     */
    private final static String TAG = "EllipseFragment";
    private View mView;
    private Button btnSaveEllipseTrans;

    private NiceSpinner sp_type;
    private ViewSwitcher vs_transparams;
    /**
     * Holds the same object as Convertor.mDatumPar, assigned in onCreateView, so every setter and
     * field assignment below changes the shared parameters directly.
     */
    private ZHDDatumPar datumPar;
    private Activity mActivity;
    /**
     * Model names for the spinner; their positions 0 to 4 are the values the switch statements
     * below act on.
     */
    private String[] ellipsetrans;
    /**
     * Helpers for the seven-parameter fields; they stay null until initCommonStub runs.
     */
    private EditTextHelper et_xtrans, et_ytrans, et_ztrans, et_scale,
            et_xrotate, et_yrotate, et_zrotate;
    /**
     * Helpers for the polynomial coefficients A00, A01 and A10 of N, E and U; they stay null until
     * initPolyStub runs.
     */
    private EditTextHelper et_na00, et_na01, et_na10;
    private EditTextHelper et_ea00, et_ea01, et_ea10;
    private EditTextHelper et_ua00, et_ua01, et_ua10;

    private ViewStub vs_poly;
    /**
     * These flags make each group's helpers get built once per created view, instead of on every
     * spinner selection.
     */
    private boolean isInflatedPoly = false;
    private boolean isInflatedCommon = false;

    public EllipseTransFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_ellipse_setting);
    }

    @Override
    public void onAttach(Context context) {
        // The activity is kept as the context for the model spinner's adapter in initView;
        // onAttach runs before onCreateView.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ellipse_trans, container, false);
        // A recreated view has new widgets and a fresh ViewStub, so both flags are cleared to make
        // the helpers bind to the new views.
        isInflatedCommon = isInflatedPoly = false;
        datumPar = Convertor.mDatumPar;
        ellipsetrans = getResources().getStringArray(R.array.coord_ellipsetrans);
        initView();
        // initData must follow initView because it uses sp_type, which initView looks up.
        initData();
        return mView;
    }

    private void initData() {
        int mode = datumPar.getConvertModel();
        // The stored conversion model is used directly as the spinner position, so it shares the 0
        // to 4 numbering of the switch in save.
        sp_type.setSelectedIndex(mode);
    }

    private void initCommonStub() {
        try {
            // The flag is set before the lookups. If any lookup throws, the catch only logs it,
            // and later selections of models 1 to 3 do not retry.
            isInflatedCommon = true;
            et_xtrans = new EditTextHelper((EditText) mView.findViewById(R.id.et_xtrans_ellipsetrans_coord));
            et_xtrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_xtrans.setDefaultText(String.valueOf(datumPar.SPs.getDX()));
            et_ytrans = new EditTextHelper((EditText) mView.findViewById(R.id.et_ytrans_ellipsetrans_coord));
            et_ytrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ytrans.setDefaultText(String.valueOf(datumPar.SPs.getDY()));
            et_ztrans = new EditTextHelper((EditText) mView.findViewById(R.id.et_ztrans_ellipsetrans_coord));
            et_ztrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ztrans.setDefaultText(String.valueOf(datumPar.SPs.getDZ()));
            et_xrotate = new EditTextHelper((EditText) mView.findViewById(R.id.et_xrotate_ellipsetrans_coord));
            et_xrotate.setInput(EditTextHelper.InputType.doubleNumber);
            // The stored rotation is in radians and is shown in arc seconds. Multiplying by 180/π
            // gives degrees, and by 3600 gives seconds. For example, 1e-5 rad times about 206264.8
            // is about 2.0626 arc seconds.
            double xrotate = (datumPar.SPs.getWX() * 3600 * 180 / Math.PI);
            et_xrotate.setDefaultText(String.valueOf(xrotate));
            et_yrotate = new EditTextHelper((EditText) mView.findViewById(R.id.et_yrotate_ellipsetrans_coord));
            et_yrotate.setInput(EditTextHelper.InputType.doubleNumber);
            double yrotate = (datumPar.SPs.getWY() * 3600 * 180 / Math.PI);
            et_yrotate.setDefaultText(String.valueOf(yrotate));
            et_zrotate = new EditTextHelper((EditText) mView.findViewById(R.id.et_zrotate_ellipsetrans_coord));
            et_zrotate.setInput(EditTextHelper.InputType.doubleNumber);
            double zrotate = (datumPar.SPs.getWZ() * 3600 * 180 / Math.PI);
            et_zrotate.setDefaultText(String.valueOf(zrotate));
            et_scale = new EditTextHelper((EditText) mView.findViewById(R.id.et_scale_ellipsetrans_coord));
            et_scale.setInput(EditTextHelper.InputType.doubleNumber);
            // The scale factor is shown exactly as stored, with no unit conversion, unlike the
            // rotations.
            et_scale.setDefaultText(String.valueOf(datumPar.SPs.getK()));
        } catch (Exception ex) {
            Log.e(TAG, "initCommonStub:" + ex.getMessage());
        }
    }

    private void initPolyStub() {
        try {
            // The coefficient fields exist in the hierarchy only after the stub is replaced by its
            // layout. A ViewStub cannot be inflated twice, and isInflatedPoly guards against that.
            vs_poly.inflate();
            // The flag is set only after inflate succeeds, so if inflating throws, a later
            // selection of model 4 tries again.
            isInflatedPoly = true;

            et_na00 = new EditTextHelper((EditText) mView.findViewById(R.id.et_na00_ellipsetrans_coord));
            et_na00.setInput(EditTextHelper.InputType.doubleNumber);
            // The coefficients are read straight from public fields of the N, E and U objects, not
            // through getters as the seven parameters are.
            et_na00.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A00));
            et_na01 = new EditTextHelper((EditText) mView.findViewById(R.id.et_na01_ellipsetrans_coord));
            et_na01.setInput(EditTextHelper.InputType.doubleNumber);
            et_na01.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A01));
            et_na10 = new EditTextHelper((EditText) mView.findViewById(R.id.et_na10_ellipsetrans_coord));
            et_na10.setInput(EditTextHelper.InputType.doubleNumber);
            et_na10.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A10));
            et_ea00 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea00_ellipsetrans_coord));
            et_ea00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea00.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A00));
            et_ea01 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea01_ellipsetrans_coord));
            et_ea01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea01.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A01));
            et_ea10 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea10_ellipsetrans_coord));
            et_ea10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea10.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A10));
            et_ua00 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ua00_ellipsetrans_coord));
            et_ua00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua00.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A00));
            et_ua01 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ua01_ellipsetrans_coord));
            et_ua01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua01.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A01));
            et_ua10 = new EditTextHelper((EditText) mView.findViewById(R.id.et_ua10_ellipsetrans_coord));
            et_ua10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua10.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A10));
        } catch (Exception ex) {
            Log.e(TAG, "initPolyStub:" + ex.getMessage());
        }
    }

    private void initView() {
        btnSaveEllipseTrans = (Button) mView.findViewById(R.id.btn_save_ellipse_trans);
        btnSaveEllipseTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        vs_transparams = (ViewSwitcher) mView.findViewById(R.id.viewswitch_transparam_ellipsetrans_coord);
        sp_type = (NiceSpinner) mView.findViewById(R.id.sp_transmodel_ellipsetrans_coord);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, ellipsetrans);
        sp_type.setAdapter(typeAdapter);
        // The selected position decides which parameter panel is visible, and it lazily builds
        // that panel's helpers.
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Model 0 takes no parameters, so the whole switcher is hidden.
                        vs_transparams.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        vs_transparams.setVisibility(View.VISIBLE);
                        // The helpers are built before the panel is shown, so its fields already
                        // hold the stored values.
                        if (!isInflatedCommon) {
                            initCommonStub();
                        }
                        // Child 0 holds the seven-parameter fields, shared by models 1, 2 and 3.
                        vs_transparams.setDisplayedChild(0);
                        break;
                    case 4:
                        vs_transparams.setVisibility(View.VISIBLE);
                        if (!isInflatedPoly) {
                            // initPolyStub relies on vs_poly, which is looked up at the end of
                            // initView.
                            initPolyStub();
                        }
                        // Child 1 is the container the polynomial stub inflates into.
                        vs_transparams.setDisplayedChild(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // initPolyStub needs this reference to inflate the coefficient layout the first time model
        // 4 is chosen.
        vs_poly = (ViewStub) mView.findViewById(R.id.viewstub_polytrans_ellipsetrans_coord);
    }

    private void save() {
        int mode = sp_type.getSelectedIndex();
        boolean isModify = false;
        // A change of model alone marks the data modified. For example, switching from 1 to 0
        // saves only the new model index.
        if (mode != datumPar.getConvertModel()) {
            datumPar.setConvertModel(mode);
            isModify = true;
        }
        // Only the group for the selected model is read and compared, so values typed into the
        // other group are not written.
        switch (mode) {
            case 0:
                break;
            case 1:
            case 2:
            case 3: {
                // This converts arc seconds back to radians, the inverse of initCommonStub. For
                // example, 2.0626 arc seconds times π/648000 is about 1e-5 rad.
                double xrotate = et_xrotate.getDoubleValue() * Math.PI / (180 * 3600);
                double yrotate = et_yrotate.getDoubleValue() * Math.PI / (180 * 3600);
                double zrotate = et_zrotate.getDoubleValue() * Math.PI / (180 * 3600);
                double dx = et_xtrans.getDoubleValue();
                double dy = et_ytrans.getDoubleValue();
                double dz = et_ztrans.getDoubleValue();
                double k = et_scale.getDoubleValue();
                // If any one of the seven values differs from the stored one, all seven are
                // written together.
                if (dx != datumPar.SPs.getDX() ||
                        dy != datumPar.SPs.getDY() ||
                        dz != datumPar.SPs.getDZ() ||
                        xrotate != datumPar.SPs.getWX() ||
                        yrotate != datumPar.SPs.getWY() ||
                        zrotate != datumPar.SPs.getWZ() ||
                        k != datumPar.SPs.getK()
                        ) {
                    datumPar.SPs.setDX(dx);
                    datumPar.SPs.setDY(dy);
                    datumPar.SPs.setDZ(dz);
                    datumPar.SPs.setWX(xrotate);
                    datumPar.SPs.setWY(yrotate);
                    datumPar.SPs.setWZ(zrotate);
                    datumPar.SPs.setK(k);

                    isModify = true;
                }
            }
            break;
            case 4: {
                double na00 = et_na00.getDoubleValue();
                double na01 = et_na01.getDoubleValue();
                double na10 = et_na10.getDoubleValue();
                double ea00 = et_ea00.getDoubleValue();
                double ea01 = et_ea01.getDoubleValue();
                double ea10 = et_ea10.getDoubleValue();
                double ua00 = et_ua00.getDoubleValue();
                double ua01 = et_ua01.getDoubleValue();
                double ua10 = et_ua10.getDoubleValue();
                // As with the seven parameters, a difference in any one of the nine coefficients
                // causes all nine to be overwritten.
                if (
                        na00 != datumPar.PolyRegression.N.A00 ||
                                na01 != datumPar.PolyRegression.N.A01 ||
                                na10 != datumPar.PolyRegression.N.A10 ||
                                ea00 != datumPar.PolyRegression.E.A00 ||
                                ea01 != datumPar.PolyRegression.E.A01 ||
                                ea10 != datumPar.PolyRegression.E.A10 ||
                                ua00 != datumPar.PolyRegression.U.A00 ||
                                ua01 != datumPar.PolyRegression.U.A01 ||
                                ua10 != datumPar.PolyRegression.U.A10) {
                    datumPar.PolyRegression.N.A00 = na00;
                    datumPar.PolyRegression.N.A01 = na01;
                    datumPar.PolyRegression.N.A10 = na10;
                    datumPar.PolyRegression.E.A00 = ea00;
                    datumPar.PolyRegression.E.A01 = ea01;
                    datumPar.PolyRegression.E.A10 = ea10;
                    datumPar.PolyRegression.U.A00 = ua00;
                    datumPar.PolyRegression.U.A01 = ua01;
                    datumPar.PolyRegression.U.A10 = ua10;

                    isModify = true;
                }
            }
            break;
        }
        // Nothing is persisted and no message is shown unless the model or the selected group's
        // values changed.
        if (isModify) {
            // A false result shows a failure message. The result is logged either way, and the
            // in-memory values stay changed even when it returns false.
            boolean result = Convertor.saveDam();
            if (result) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            Log.d(TAG, "保存:" + result);
        }
    }

}
