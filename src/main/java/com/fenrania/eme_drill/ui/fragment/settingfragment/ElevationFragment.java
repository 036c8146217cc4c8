/*
 * Edits the height-transformation settings held in the shared datum object Convertor.mDatumPar and
 * writes them back through Convertor.saveDam. A top spinner picks one of five height models;
 * models 1 to 4 each show one child of a ViewFlipper, and that child's input helpers are built the
 * first time the model is chosen. The helpers are prefilled from the datum values. save() compares
 * the selected panel's inputs with the stored values, writes any differences into the same shared
 * object, and persists only when something changed.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDDatumPar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.GridFileTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.EditTextHelper;
import com.fenrania.eme_drill.ui.view.EditTextHelper.InputType;

import java.io.File;
import java.io.FileFilter;

import org.angmarch.views.NiceSpinner;

/**
 * A settings page that extends BaseSettingFragment. Every panel works on the one datumPar
 * reference, so edits here change the object other code reads from Convertor.mDatumPar even before
 * saveDam runs.
 */
public class ElevationFragment extends BaseSettingFragment {
    private static final String TAG = "EllipseFragment";
    private View mView;
    //通用参数
    private EditTextHelper et_A_common, et_B_common, et_C_common, et_D_common, et_E_common, et_F_common, et_X0_common,
            et_Y0_common;
    private EditTextHelper et_northIncline_tgo, et_eastIncline_tgo, et_north_tgo, et_east_tgo, et_constant_tgo;
    //格网
    private EditTextHelper et_model_grid, et_northmin_grid, et_northmax_grid, et_eastmin_grid, et_eastmax_grid,
            et_width_grid, et_height_grid, et_row_grid, et_col_grid;
    private Button btnSaveElevation;
    /**
     * Stubs for the TGO, grid and free-survey panels. Each is inflated on demand by its init
     * method.
     */
    private ViewStub vs_tgo, vs_grid, vs_freesurvery;
    private NiceSpinner sp_elevation, sp_elevation_common, sp_model_grid;
    /**
     * Holds the four parameter panels as children 0 to 3. Height models 1 to 4 map to these
     * children, and model 0 hides the flipper.
     */
    private ViewFlipper vs_transparam;
    private String[] transmodel;
    private String[] transparam;
    /**
     * Spinner entries for sp_model_grid. Index 0 is a placeholder meaning no file, and index i+1
     * is the i-th height grid file found on disk, so a spinner index can be used directly as an
     * index into this array.
     */
    private String[] grids;
    /**
     * Per-panel guards. A ViewStub can be inflated only once, and a second inflate() throws
     * IllegalStateException, so each init method runs at most once per view hierarchy.
     */
    private boolean isInflatedCommon, isInflatedTgo, isInflatedGrid, isInflatedFreeSurvery;
    /**
     * A reference to the shared Convertor.mDatumPar, not a copy. Setters called on it in save()
     * take effect at once.
     */
    private ZHDDatumPar datumPar;
    //任意布设参数
    private EditTextHelper et_northIncline_freesurvery, et_eastIncline_freesurvery,
            et_bo_freesurvery, et_lo_freesurvery, et_constant_freesurvery;
    /**
     * The context passed to every ArrayAdapter created here. It is set in onAttach, so it exists
     * before onCreateView builds the spinners.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * The summary text comes from the static BaseApp.activity, because the constructor runs before
     * the fragment has a context of its own.
     */
    public ElevationFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_ellipse_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_elevation, container, false);
        // A new view hierarchy has fresh, uninflated stubs and empty panels. Clearing all four
        // flags makes each panel's init run again for this hierarchy instead of reusing the
        // helpers that belonged to the old views.
        isInflatedCommon = isInflatedTgo = isInflatedGrid = isInflatedFreeSurvery = false;
        // The reference is re-read each time the view is created, so the page edits whatever datum
        // object Convertor holds at that moment.
        datumPar = Convertor.mDatumPar;
        // Both string arrays must be loaded before initView, because it hands transmodel to the
        // top adapter and initCommon later hands transparam to its own adapter.
        transmodel = getResources().getStringArray(R.array.coord_elevationtrans);
        transparam = getResources().getStringArray(R.array.coord_elevationtrans_param);
        initView();
        initData();
        return mView;
    }

    /**
     * Selects the stored height model in the top spinner. This index is the same value save()
     * later compares against datumPar.getHeightModel().
     */
    private void initData() {
        int model = datumPar.getHeightModel();
        sp_elevation.setSelectedIndex(model);
    }

    /**
     * Wires the save button and the top model spinner. The parameter panels themselves are built
     * lazily by the spinner's listener.
     */
    private void initView() {
        btnSaveElevation = (Button) mView.findViewById(R.id.btn_save_elevation);
        btnSaveElevation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        vs_transparam = (ViewFlipper) mView.findViewById(R.id.vs_transparam_elevationtrans_coord);
        vs_tgo = (ViewStub) mView.findViewById(R.id.viewstub_tgo_elevationtrans_coord);
        vs_grid = (ViewStub) mView.findViewById(R.id.viewstub_grid_elevationtrans_coord);
        vs_freesurvery = (ViewStub) mView.findViewById(R.id.viewstub_freesurvery_elevationtrans_coord);
        sp_elevation = (NiceSpinner) mView.findViewById(R.id.sp_transmodel_elevationtrans_coord);
        ArrayAdapter<String> elevationAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, transmodel
        );
        sp_elevation.setAdapter(elevationAdapter);
        sp_elevation.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each non-zero position first builds its panel if its flag is still false, then
                // shows it. For example, position 3 calls initGrid once and displays flipper child
                // 2.
                switch (position) {
                    // Model 0 needs no parameters, so the whole flipper is hidden. The helpers
                    // already built stay in place.
                    case 0:
                        vs_transparam.setVisibility(View.GONE);
                        break;
                    case 1:
                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedCommon) {
                            initCommon();
                        }
                        vs_transparam.setDisplayedChild(0);
                        break;
                    case 2:
                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedTgo) {
                            initTgo();
                        }
                        vs_transparam.setDisplayedChild(1);
                        break;
                    case 3:
                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedGrid) {
                            initGrid();
                        }
                        vs_transparam.setDisplayedChild(2);
                        break;
                    case 4:
                        vs_transparam.setVisibility(View.VISIBLE);
                        if (!isInflatedFreeSurvery) {
                            initFreeSurvery();

                        }
                        vs_transparam.setDisplayedChild(3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Sets the flag without inflating any stub; the common-parameter views are looked up directly
     * in mView. The spinner listener is attached before the eight helpers are created, and the
     * stored fix model is selected only at the very end.
     */
    private void initCommon() {
        isInflatedCommon = true;
        sp_elevation_common = (NiceSpinner) mView.findViewById(R.id.sp_param_elevationtrans_common_coord);
        ArrayAdapter<String> commonAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
                transparam);
        sp_elevation_common.setAdapter(commonAdapter);
        // Modes enable the fields as follows: 0 enables none, 1 enables A only, 2 enables A, B, C,
        // X0 and Y0, and 3 enables all eight. save() still reads and stores all eight values
        // whatever the mode.
        sp_elevation_common.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // enable only the parameters used by the selected correction mode
                switch (position) {
                    case 0:
                        et_A_common.setEnabled(false);
                        et_B_common.setEnabled(false);
                        et_C_common.setEnabled(false);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(false);
                        et_Y0_common.setEnabled(false);
                        break;
                    case 1:
                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(false);
                        et_C_common.setEnabled(false);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(false);
                        et_Y0_common.setEnabled(false);
                        break;
                    case 2:
                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(true);
                        et_C_common.setEnabled(true);
                        et_D_common.setEnabled(false);
                        et_E_common.setEnabled(false);
                        et_F_common.setEnabled(false);
                        et_X0_common.setEnabled(true);
                        et_Y0_common.setEnabled(true);
                        break;
                    case 3:
                        et_A_common.setEnabled(true);
                        et_B_common.setEnabled(true);
                        et_C_common.setEnabled(true);
                        et_D_common.setEnabled(true);
                        et_E_common.setEnabled(true);
                        et_F_common.setEnabled(true);
                        et_X0_common.setEnabled(true);
                        et_Y0_common.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each helper accepts decimal input and is prefilled with the matching HPs value, so an
        // unedited field reads back equal to the stored value and save() sees no change.
        et_A_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_a_elevationtrans_common_coord));
        et_A_common.setInput(InputType.doubleNumber);
        et_A_common.setDefaultText(String.valueOf(datumPar.HPs.getA()));
        et_B_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_b_elevationtrans_common_coord));
        et_B_common.setInput(InputType.doubleNumber);
        et_B_common.setDefaultText(String.valueOf(datumPar.HPs.getB()));
        et_C_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_c_elevationtrans_common_coord));
        et_C_common.setInput(InputType.doubleNumber);
        et_C_common.setDefaultText(String.valueOf(datumPar.HPs.getC()));
        et_D_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_d_elevationtrans_common_coord));
        et_D_common.setInput(InputType.doubleNumber);
        et_D_common.setDefaultText(String.valueOf(datumPar.HPs.getD()));
        et_E_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_e_elevationtrans_common_coord));
        et_E_common.setInput(InputType.doubleNumber);
        et_E_common.setDefaultText(String.valueOf(datumPar.HPs.getE()));
        et_F_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_f_elevationtrans_common_coord));
        et_F_common.setInput(InputType.doubleNumber);
        et_F_common.setDefaultText(String.valueOf(datumPar.HPs.getF()));
        et_X0_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_x0_elevationtrans_common_coord));
        et_X0_common.setInput(InputType.doubleNumber);
        et_X0_common.setDefaultText(String.valueOf(datumPar.HPs.getX0()));
        et_Y0_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_y0_elevationtrans_common_coord));
        et_Y0_common.setInput(InputType.doubleNumber);
        et_Y0_common.setDefaultText(String.valueOf(datumPar.HPs.getY0()));
        // This selection runs only after all eight helpers exist, so any enable or disable call
        // made for the selected mode acts on built helpers.
        sp_elevation_common.setSelectedIndex(datumPar.getHFixModel());
    }

    /**
     * Inflates the TGO stub, then builds five decimal helpers prefilled from THPs: north slope,
     * east slope, north origin, east origin and a constant.
     */
    private void initTgo() {
        vs_tgo.inflate();
        isInflatedTgo = true;
        et_northIncline_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_northIncline_elevationtrans_tgo_coord));
        et_northIncline_tgo.setInput(InputType.doubleNumber);
        et_northIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKb()));
        et_eastIncline_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastIncline_elevationtrans_tgo_coord));
        et_eastIncline_tgo.setInput(InputType.doubleNumber);
        et_eastIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKl()));
        et_north_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_north_elevationtrans_tgo_coord));
        et_north_tgo.setInput(InputType.doubleNumber);
        et_north_tgo.setDefaultText(String.valueOf(datumPar.THPs.getN0()));
        et_east_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_east_elevationtrans_tgo_coord));
        et_east_tgo.setInput(InputType.doubleNumber);
        et_east_tgo.setDefaultText(String.valueOf(datumPar.THPs.getE0()));
        et_constant_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_constant_elevationtrans_tgo_coord));
        et_constant_tgo.setInput(InputType.doubleNumber);
        et_constant_tgo.setDefaultText(String.valueOf(datumPar.THPs.getH0()));

    }

    /**
     * Builds the grid panel. It collects height grid files from the geo directory, fills the grid
     * spinner, creates nine helpers that show header data, and preselects the stored grid file if
     * it is in the list.
     */
    private void initGrid() {
        vs_grid.inflate();
        isInflatedGrid = true;
        // File.listFiles returns null when the path is not a readable directory, which the length
        // check below treats as zero files.
        File parent = new File(AppEnvironment.getGeoPath());
        File[] files = parent.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // keep only height grid files
                String name = pathname.getName();
             return    GridFileTypeEnum.isHGrid(name);
            }
        });
        int length;
        if (files == null) {
            length = 0;
        } else {
            length = files.length;
        }
        // One extra slot holds the placeholder. For example, two matching files give a three-entry
        // array: the placeholder at 0 and the file names at 1 and 2.
        grids = new String[length + 1];
        grids[0] = "无";
        for (int i = 0; i < length; i++) {
            grids[i + 1] = files[i].getName();
        }
        sp_model_grid = (NiceSpinner) mView.findViewById(R.id.sp_grid_elevationtrans_grid_coord);
        ArrayAdapter<String> gridAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, grids);
        sp_model_grid.setAdapter(gridAdapter);

        sp_model_grid.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder clears all nine display fields and does not read any file.
                if (position == 0) {
                    et_model_grid.setDefaultText("");
                    et_northmin_grid.setDefaultText("");
                    et_northmax_grid.setDefaultText("");
                    et_eastmin_grid.setDefaultText("");
                    et_eastmax_grid.setDefaultText("");
                    et_width_grid.setDefaultText("");
                    et_height_grid.setDefaultText("");
                    et_row_grid.setDefaultText("");
                    et_col_grid.setDefaultText("");
                    return;
                }
                // The stored grid name is passed as is, and the second argument is fixed at false.
                // A null header leaves the fields showing their previous values and only shows the
                // failure message.
                ZHDBINHead hGridBINHead = Convertor.readGridFile(grids[position],false);
                if (hGridBINHead != null) {
                    ToastUtil.showMsg("加载成功");
                    loadGrid(hGridBINHead);
                } else {
                    ToastUtil.showMsg("加载失败");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These helpers only display header values: loadGrid fills them and save() never reads
        // them.
        et_model_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_model_elevationtrans_grid_coord));
        et_model_grid.setInput(InputType.text);
        et_northmin_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_northmin_elevationtrans_grid_coord));
        et_northmin_grid.setInput(InputType.doubleNumber);
        et_northmax_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_northmax_elevationtrans_grid_coord));
        et_northmax_grid.setInput(InputType.doubleNumber);
        et_eastmin_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastmin_elevationtrans_grid_coord));
        et_eastmin_grid.setInput(InputType.doubleNumber);
        et_eastmax_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastmax_elevationtrans_grid_coord));
        et_eastmax_grid.setInput(InputType.doubleNumber);
        et_width_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_width_elevationtrans_grid_coord));
        et_width_grid.setInput(InputType.doubleNumber);
        et_height_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_height_elevationtrans_grid_coord));
        et_height_grid.setInput(InputType.doubleNumber);
        et_row_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_row_elevationtrans_grid_coord));
        et_row_grid.setInput(InputType.doubleNumber);
        et_col_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_col_elevationtrans_grid_coord));
        et_col_grid.setInput(InputType.doubleNumber);
        // Stays 0, the placeholder, when no file is stored or the stored name is not among the
        // listed files.
        int selectIndex = 0;
        String defaultModel = datumPar.getHGridFile();
        if (defaultModel == null || defaultModel.equals("")) {
            ToastUtil.showMsg("格网文件错误");
        } else {
            // The loop does not stop at the first match, so if names repeated, the last match
            // would win. Listed file names come from one directory, so each appears once.
            for (int i = 0; i < grids.length; i++) {
                if (defaultModel.equals(grids[i])) {
                    selectIndex = i;
                }
            }
        }
        // The stored grid file, or the placeholder, is preselected after all nine helpers exist,
        // so loadGrid has fields to fill.
        sp_model_grid.setSelectedIndex(selectIndex);
    }

    /**
     * Inflates the free-survey stub and builds five helpers prefilled from FHPs. The origin fields
     * use latitude and longitude input types, and save() reads them back through the matching
     * getters.
     */
    private void initFreeSurvery() {
        vs_freesurvery.inflate();
        isInflatedFreeSurvery = true;
        et_northIncline_freesurvery = new EditTextHelper((EditText) mView.findViewById(R.id.et_northIncline_elevationtrans_freesurvey_coord));
        et_northIncline_freesurvery.setInput(InputType.doubleNumber);
        et_northIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKb()));
        et_eastIncline_freesurvery = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastIncline_elevationtrans_freesurvey_coord));
        et_eastIncline_freesurvery.setInput(InputType.doubleNumber);
        et_eastIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKl()));
        et_bo_freesurvery = new EditTextHelper((EditText) mView.findViewById(R.id.et_bo_freesurvey_coord));
        et_bo_freesurvery.setInput(InputType.latitude);
        et_bo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getB0()));
        et_lo_freesurvery = new EditTextHelper((EditText) mView.findViewById(R.id.et_lo_freesurvey_coord));
        et_lo_freesurvery.setInput(InputType.longitude);
        et_lo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getL0()));
        et_constant_freesurvery = new EditTextHelper((EditText) mView.findViewById(R.id.et_constant_elevationtrans_freesurvey_coord));
        et_constant_freesurvery.setInput(InputType.doubleNumber);
        et_constant_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getH0()));
    }

    /**
     * Reads the top spinner, updates the height model if it changed, then handles only the panel
     * for the selected model. isModify records whether any field of datumPar was written, and that
     * decides whether saveDam runs.
     */
    private void save() {
        int mode = sp_elevation.getSelectedIndex();
        boolean isModify = false;
        // The old model is kept so the grid case can put it back when the save is refused.
        int oldHeightModel = datumPar.getHeightModel();
        if (oldHeightModel != mode) {
            datumPar.setHeightModel(mode);
            isModify = true;
        }
        switch (mode) {
            case 0:
                break;
            case 1://通用参数
                // Reads the helpers built by initCommon. Only this model's panel is read, so
                // values typed into other panels are not saved.
                int hfixmode = sp_elevation_common.getSelectedIndex();
                double a = et_A_common.getDoubleValue();
                double b = et_B_common.getDoubleValue();
                double c = et_C_common.getDoubleValue();
                double d = et_D_common.getDoubleValue();
                double e = et_E_common.getDoubleValue();
                double f = et_F_common.getDoubleValue();
                double x0 = et_X0_common.getDoubleValue();
                double y0 = et_Y0_common.getDoubleValue();
                // Values are compared with exact double equality. If the mode and all eight values
                // match what is stored, nothing is written, although a model change alone may
                // still have set isModify.
                if (hfixmode == datumPar.getHFixModel()
                        && a == datumPar.HPs.getA()
                        && b == datumPar.HPs.getB()
                        && c == datumPar.HPs.getC()
                        && d == datumPar.HPs.getD()
                        && e == datumPar.HPs.getE()
                        && f == datumPar.HPs.getF()
                        && x0 == datumPar.HPs.getX0()
                        && y0 == datumPar.HPs.getY0()
                        ) {
                    break;
                }
                datumPar.setHFixModel(hfixmode);
                datumPar.HPs.setA(a);
                datumPar.HPs.setB(b);
                datumPar.HPs.setC(c);
                datumPar.HPs.setD(d);
                datumPar.HPs.setE(e);
                datumPar.HPs.setF(f);
                datumPar.HPs.setX0(x0);
                datumPar.HPs.setY0(y0);
                isModify = true;
                break;
            case 2://tgo模型


                // Reads the helpers created by initTgo. These locals are declared in the switch
                // block's scope, and case 4 reuses northIncline, eastIncline and constant.
                double northIncline = et_northIncline_tgo.getDoubleValue();
                double eastIncline = et_eastIncline_tgo.getDoubleValue();
                double north = et_north_tgo.getDoubleValue();
                double east = et_east_tgo.getDoubleValue();
                double constant = et_constant_tgo.getDoubleValue();
                if (northIncline == datumPar.THPs.getKb()
                        && eastIncline == datumPar.THPs.getKl()
                        && north == datumPar.THPs.getN0()
                        && east == datumPar.THPs.getE0()
                        && constant == datumPar.THPs.getH0()
                        ) {
                    break;
                }
                datumPar.THPs.setKb(northIncline);
                datumPar.THPs.setKl(eastIncline);
                datumPar.THPs.setN0(north);
                datumPar.THPs.setE0(east);
                datumPar.THPs.setH0(constant);
                isModify = true;
                break;
            case 3://格网
                // The spinner index is used directly against grids, which is possible because
                // grids was built in the spinner's order.
                int grid = sp_model_grid.getSelectedIndex();
                String newHGridFIle = grids[grid];
                String oldHGridFile = datumPar.getHGridFile();
                // Nothing is written when the selected name equals the stored one. A null stored
                // name never equals a file name, so it always goes into the branch below.
                if (!newHGridFIle.equals(oldHGridFile)) {
                    // A real file is selected, so its name becomes the new grid file and the model
                    // change is saved with it.
                    if (grid != 0) {
                        datumPar.setHGridFile(newHGridFIle);
                        isModify = true;
                    } else {
                        ToastUtil.showMsg("保存失败,请选择正确格网文件");
                        // The placeholder was chosen with a different stored grid. Restoring the
                        // old model and clearing isModify cancels the whole save. For example,
                        // switching from model 1 to model 3 with the placeholder selected puts the
                        // model back to 1 and skips saveDam.
                        datumPar.setHeightModel(oldHeightModel);
                        isModify = false;
                        break;
                    }
                }

                break;
            case 4://任意布设
                // These reuse the locals declared in case 2. Each is assigned here before it is
                // read, so no value from another case carries over.
                northIncline = et_northIncline_freesurvery.getDoubleValue();
                eastIncline = et_eastIncline_freesurvery.getDoubleValue();
                // The origin is read through the latitude and longitude getters that match the
                // input types set in initFreeSurvery.
                double bo = et_bo_freesurvery.getlatitude();
                double lo = et_lo_freesurvery.getlongitude();
                constant = et_constant_freesurvery.getDoubleValue();
                // As in the other cases, an exact match on all five values writes nothing for this
                // panel.
                if (northIncline == datumPar.FHPs.getKb()
                        && eastIncline == datumPar.FHPs.getKl()
                        && bo == datumPar.FHPs.getB0()
                        && lo == datumPar.FHPs.getL0()
                        && constant == datumPar.FHPs.getH0()
                        ) {
                    break;
                }
                datumPar.FHPs.setKb(northIncline);
                datumPar.FHPs.setKl(eastIncline);
                datumPar.FHPs.setB0(bo);
                datumPar.FHPs.setL0(lo);
                datumPar.FHPs.setH0(constant);
                isModify = true;
                break;
            default:
                break;
        }
        // saveDam is called only when something changed. A false result shows a failure message,
        // but datumPar has already been changed in place.
        if (isModify) {
            boolean b = Convertor.saveDam();
            if (b) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
        }
    }

    /**
     * Copies one grid file header into the display fields. GLAMN and GLAMX go to the north bounds,
     * GLOMN and GLOMX to the east bounds, DLA and DLO to width and height, and NLA and NLO to rows
     * and columns.
     */
    private void loadGrid(ZHDBINHead hGridBINHead) {
        // The header name fills the text field. Every other value is shown through String.valueOf.
        et_model_grid.setDefaultText(hGridBINHead.getName());
        et_northmin_grid.setDefaultText(String.valueOf(hGridBINHead.getGLAMN()));
        et_northmax_grid.setDefaultText(String.valueOf(hGridBINHead.getGLAMX()));
        et_eastmin_grid.setDefaultText(String.valueOf(hGridBINHead.getGLOMN()));
        et_eastmax_grid.setDefaultText(String.valueOf(hGridBINHead.getGLOMX()));
        et_width_grid.setDefaultText(String.valueOf(hGridBINHead.getDLA()));
        et_height_grid.setDefaultText(String.valueOf(hGridBINHead.getDLO()));
        et_row_grid.setDefaultText(String.valueOf(hGridBINHead.getNLA()));
        et_col_grid.setDefaultText(String.valueOf(hGridBINHead.getNLO()));
    }
}
