/*
 * Edits the map projection part of the datum parameters that Convertor holds in mDatumPar and
 * saves them back through Convertor. onCreateView inflates the layout, takes the shared datum
 * object and the two string arrays, then runs initView and initData in that order. initView must
 * go first because initData writes into the widgets it finds. The projection spinner decides which
 * rows of optional parameters are shown. save copies every field back into the same shared object
 * and calls Convertor.saveDam only when a compared value differs from what was stored.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

public class ProjectionFragment extends BaseSettingFragment {
    private final static String TAG = "EllipseFragment";
    /**
     * Set in onAttach and used as the context for the spinner adapters, so it must be set before
     * onCreateView runs.
     */
    private Activity mActivity;
    private View mView;
    private Button btnSaveProject;
    private NiceSpinner sp_type;
    private EditTextHelper et_centerlmeridian;
    private EditTextHelper et_yconstant;
    private EditTextHelper et_xconstant;
    private EditTextHelper et_scale;
    private NiceSpinner sp_beltsNum;
    private NiceSpinner sp_ordinateNorth;
    private NiceSpinner sp_crossEast;
    private EditTextHelper et_planeAlt;
    private EditTextHelper et_centreLat;
    private EditTextHelper et_averageLat;
    private EditTextHelper et_firstLat;
    private EditTextHelper et_secondLat;
    private EditTextHelper et_directionAngle;
    private EditTextHelper et_corrective;


    /**
     * The seven toggled rows; the projection spinner listener shows or hides them, and every other
     * field keeps the visibility the layout gives it.
     */
    private LinearLayout ll_planeAlt;
    private LinearLayout ll_centreLat;
    private LinearLayout ll_averageLat;
    private LinearLayout ll_firstLat;
    private LinearLayout ll_secondLat;
    private LinearLayout ll_directionAngle;
    private LinearLayout ll_corrective;

    /**
     * Labels for the projection spinner; the position of a label is also the projection model
     * index read and written on datumPar.
     */
    private String[] projections;
    /**
     * Two-entry labels shared by the three yes/no spinners, where position 0 means true and
     * position 1 means false.
     */
    private String[] state;


    /**
     * Holds the same object as Convertor.mDatumPar, since only the reference is assigned, so every
     * setter in save changes the converter's live parameters at once.
     */
    private ZHDDatumPar datumPar;


    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public ProjectionFragment() {
        // The summary text is read when the fragment is constructed, so BaseApp.activity must
        // already be non-null at that point.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_projection_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_project, container, false);
        // Taken here and not in onCreate, so each new view reads the converter's current
        // parameters.
        datumPar = Convertor.mDatumPar;
        projections = getResources().getStringArray(R.array.coord_projection);
        state = getResources().getStringArray(R.array.coord_item_state);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        btnSaveProject = (Button) mView.findViewById(R.id.btn_save_project);
        btnSaveProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        sp_type = (NiceSpinner) mView.findViewById(R.id.sp_projection_projection_coord);
        et_centerlmeridian = new EditTextHelper((EditText) mView.findViewById(R.id.et_centerlmeridian_projection_coord));
        et_centerlmeridian.setInput(EditTextHelper.InputType.longitude);
        et_yconstant = new EditTextHelper((EditText) mView.findViewById(R.id.et_yconstant_projection_coord));
        et_yconstant.setInput(EditTextHelper.InputType.doubleNumber);
        // Easting constant defaults to 500000 and northing constant to 0, but initData then
        // replaces these defaults with the stored values.
        et_yconstant.setDefaultText("500000");
        et_xconstant = new EditTextHelper((EditText) mView.findViewById(R.id.et_xconstant_projection_coord));
        et_xconstant.setInput(EditTextHelper.InputType.doubleNumber);
        et_xconstant.setDefaultText("0");
        et_scale = new EditTextHelper((EditText) mView.findViewById(R.id.et_scale_projection_coord));
        et_scale.setInput(EditTextHelper.InputType.doubleNumber);
        et_scale.setDefaultText("1");
        sp_beltsNum = (NiceSpinner) mView.findViewById(R.id.sp_beltsNum_projection_coord);
        sp_ordinateNorth = (NiceSpinner) mView.findViewById(R.id.sp_ordinateNorth_projection_coord);
        sp_crossEast = (NiceSpinner) mView.findViewById(R.id.sp_crossEast_projection_coord);
        et_planeAlt = new EditTextHelper((EditText) mView.findViewById(R.id.et_planeAlt_projection_coord));
        et_planeAlt.setInput(EditTextHelper.InputType.doubleNumber);
        et_planeAlt.setDefaultText("0");
        et_centreLat = new EditTextHelper((EditText) mView.findViewById(R.id.et_centreLat_projection_coord));
        et_centreLat.setInput(EditTextHelper.InputType.latEx);
        et_averageLat = new EditTextHelper((EditText) mView.findViewById(R.id.et_averageLat_projection_coord));
        et_averageLat.setInput(EditTextHelper.InputType.latEx);
        et_firstLat = new EditTextHelper((EditText) mView.findViewById(R.id.et_firstLat_projection_coord));
        et_firstLat.setInput(EditTextHelper.InputType.latEx);
        et_secondLat = new EditTextHelper((EditText) mView.findViewById(R.id.et_secondLat_projection_coord));
        et_secondLat.setInput(EditTextHelper.InputType.latEx);
        et_directionAngle = new EditTextHelper((EditText) mView.findViewById(R.id.et_directionAngle_projection_coord));
        et_directionAngle.setInput(EditTextHelper.InputType.latEx);
        et_corrective = new EditTextHelper((EditText) mView.findViewById(R.id.et_corrective_projection_coord));
        et_corrective.setInput(EditTextHelper.InputType.latEx);

        ll_planeAlt = (LinearLayout) mView.findViewById(R.id.ll_planeAlt_projection_coord);
        ll_centreLat = (LinearLayout) mView.findViewById(R.id.ll_centreLat_projection_coord);
        ll_averageLat = (LinearLayout) mView.findViewById(R.id.ll_averageLat_projection_coord);
        ll_firstLat = (LinearLayout) mView.findViewById(R.id.ll_firstLat_projection_coord);
        ll_secondLat = (LinearLayout) mView.findViewById(R.id.ll_secondLat_projection_coord);
        ll_directionAngle = (LinearLayout) mView.findViewById(R.id.ll_directionAngle_projection_coord);
        ll_corrective = (LinearLayout) mView.findViewById(R.id.ll_corrective_projection_coord);

        // Show only the parameter rows used by the selected projection type
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the coord_projection array. For example, position 7 shows
                // centre latitude plus first and second latitude, and position 13 hides all seven
                // rows. Positions 14 and above fall to default and leave the rows as they were.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        // Positions 0 to 2 show plane height and average latitude; position 3
                        // shows the same two rows and also centre latitude.
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;

                    case 3:
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                    case 5:
                        // Positions 4 and 5 show only average latitude.
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;

                    case 6:
                    case 8:
                    case 11:
                    case 12:
                        // Positions 6, 8, 11 and 12 show only centre latitude.
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.VISIBLE);
                        ll_secondLat.setVisibility(View.VISIBLE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                    case 10:
                        // Positions 9 and 10 show centre latitude, direction angle and corrective;
                        // save writes the last two into the B1 and B2 slots.
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.VISIBLE);
                        ll_directionAngle.setVisibility(View.VISIBLE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    case 13:
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;


                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Adapters are attached after the listener is registered, and initData selects indices
        // only after this point, so each spinner already has items when it is selected.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, projections);
        sp_type.setAdapter(typeAdapter);
        ArrayAdapter<String> beltsNumAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, state);
        sp_beltsNum.setAdapter(beltsNumAdapter);
        ArrayAdapter<String> ordinateNorthAdatpter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, state);
        sp_ordinateNorth.setAdapter(ordinateNorthAdatpter);

        ArrayAdapter<String> crossEasts = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, state);
        sp_crossEast.setAdapter(crossEasts);
    }

    private void initData() {
        // The stored projection model is used directly as the spinner position, so it must lie
        // within the range of the coord_projection array.
        sp_type.setSelectedIndex(datumPar.getProjModel());
        // A stored true maps to position 0 and false to position 1, the reverse of the test save
        // uses; for example, getNorth() false selects position 1.
        sp_beltsNum.setSelectedIndex(datumPar.PPs.getbAdd() ? 0 : 1);
        sp_ordinateNorth.setSelectedIndex(datumPar.PPs.getNorth() ? 0 : 1);
        sp_crossEast.setSelectedIndex(datumPar.PPs.getEath() ? 0 : 1);
        et_centerlmeridian.setDefaultText(String.valueOf(datumPar.PPs.getLo()));
        et_xconstant.setDefaultText(String.valueOf(datumPar.PPs.getNF()));
        et_yconstant.setDefaultText(String.valueOf(datumPar.PPs.getEF()));
        et_planeAlt.setDefaultText(String.valueOf(datumPar.PPs.getPH()));
        et_averageLat.setDefaultText(String.valueOf(datumPar.PPs.getBc()));
        et_centreLat.setDefaultText(String.valueOf(datumPar.PPs.getBo()));
        et_scale.setDefaultText(String.valueOf(datumPar.PPs.getKo()));
        // B1 and B2 are loaded into two pairs of fields whatever the projection type is, so the
        // fields the current type does not use still show those values.
        et_firstLat.setDefaultText(String.valueOf(datumPar.PPs.getB1()));
        et_secondLat.setDefaultText(String.valueOf(datumPar.PPs.getB2()));
        // Direction angle and corrective share the B1/B2 slots with the standard parallels
        et_directionAngle.setDefaultText(String.valueOf(datumPar.PPs.getB1()));
        et_corrective.setDefaultText(String.valueOf(datumPar.PPs.getB2()));
    }

    private void save() {
        // Becomes true when any compared field differs from the stored value, and only then is the
        // result persisted.
        boolean flag = false;
        int type = sp_type.getSelectedIndex();
        // Position 0 gives true and any other position gives false, matching the mapping in
        // initData.
        boolean beltsNum = sp_beltsNum.getSelectedIndex() == 0 ? true : false;
        boolean ordinateNorth = sp_ordinateNorth.getSelectedIndex() == 0 ? true : false;
        boolean crossEast = sp_crossEast.getSelectedIndex() == 0 ? true : false;
        // This comparison must come before the setters below; after them every value would equal
        // its field and nothing would be saved. Doubles are compared exactly, so changing the
        // scale from 1 to 1.0000001 counts as a change. The same holds for a spinner change alone,
        // such as moving ordinate north from position 0 to 1.
        if (datumPar.getProjModel() != type
                || datumPar.PPs.getbAdd() != beltsNum
                || datumPar.PPs.getNorth() != ordinateNorth
                || datumPar.PPs.getEath() != crossEast
                || datumPar.PPs.getLo() != et_centerlmeridian.getlongitude()
                || datumPar.PPs.getNF() != et_xconstant.getDoubleValue()
                || datumPar.PPs.getEF() != et_yconstant.getDoubleValue()
                || datumPar.PPs.getPH() != et_planeAlt.getDoubleValue()
                || datumPar.PPs.getBc() != et_averageLat.getlatitude()
                || datumPar.PPs.getBo() != et_centreLat.getlatitude()
                || datumPar.PPs.getKo() != et_scale.getDoubleValue()) {
            flag = true;
        }
        // Every common parameter is written back even when nothing changed. Those writes then
        // store values equal to the old ones, so the shared object ends up the same.
        datumPar.setProjModel(type);
        datumPar.PPs.setbAdd(beltsNum);
        datumPar.PPs.setNorth(ordinateNorth);
        datumPar.PPs.setEath(crossEast);
        datumPar.PPs.setLo(et_centerlmeridian.getlongitude());
        datumPar.PPs.setNF(et_xconstant.getDoubleValue());
        datumPar.PPs.setEF(et_yconstant.getDoubleValue());
        datumPar.PPs.setPH(et_planeAlt.getDoubleValue());
        datumPar.PPs.setBc(et_averageLat.getlatitude());
        datumPar.PPs.setBo(et_centreLat.getlatitude());
        datumPar.PPs.setKo(et_scale.getDoubleValue());
        // B1 and B2 hold different meanings depending on the type. Type 7 takes first and second
        // latitude, types 9 and 10 take direction angle and corrective, and every other type
        // leaves B1 and B2 untouched and out of the change check.
        switch (type) {
            case 7:
                // Only the pair that matches the chosen type is compared. Editing the other pair's
                // fields neither sets flag nor changes B1 or B2.
                if (datumPar.PPs.getB1() != et_firstLat.getlatitude() ||
                        datumPar.PPs.getB2() != et_secondLat.getlatitude()) {
                    flag = true;
                }
                datumPar.PPs.setB1(et_firstLat.getlatitude());
                datumPar.PPs.setB2(et_secondLat.getlatitude());
                break;
            case 9:
            case 10:
                if (datumPar.PPs.getB1() != et_directionAngle.getlatitude() ||
                        datumPar.PPs.getB2() != et_corrective.getlatitude()) {
                    flag = true;
                }
                datumPar.PPs.setB1(et_directionAngle.getlatitude());
                datumPar.PPs.setB2(et_corrective.getlatitude());
                break;
            default:
                break;
        }

        // If nothing differs, no message appears and saveDam is not called. If saveDam returns
        // false the failure message is shown, but the shared datumPar keeps the new values in
        // memory.
        if (flag) {
            ToastUtil.showMsg(Convertor.saveDam() ? "保存成功" : "保存失败");
        }
    }


}
