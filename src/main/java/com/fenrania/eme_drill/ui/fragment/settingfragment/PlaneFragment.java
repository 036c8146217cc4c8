/*
 * Builds a settings screen that edits the plane-transformation part of the shared datum parameters
 * held in Convertor.mDatumPar. A spinner picks the transformation mode, and each choice shows one
 * page of a ViewFlipper. The first time a page is needed, its ViewStub is inflated and its fields
 * are filled from the matching parameter group of datumPar. Modes 2 and 4 share one page and
 * reload it from TFPs or FFPs each time they are picked. The save button reads only the fields of
 * the selected mode, writes them back into datumPar when they differ, and calls
 * Convertor.saveDam() to persist when anything changed.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import ZHD.Coordlib.Grid.ZHDBINHead;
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
import android.widget.ViewFlipper;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.GridFileTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.EditTextHelper;

import java.io.File;
import java.io.FileFilter;

import org.angmarch.views.NiceSpinner;

public class PlaneFragment extends BaseSettingFragment {
	private static final String TAG = "EllipseFragment";
	private View mView;
	private Activity mActivity;

	/**
	 * Pages are addressed by displayed-child index in the spinner listener: 0 for mode 1, 1 shared
	 * by modes 2 and 4, 2 for mode 3, 3 for mode 5.
	 */
	private ViewFlipper vs_transparam;
	private ViewStub vs_tgo;
	private Button btnSavePlane;
	private ViewStub vs_grid;
	private ViewStub vs_poly;
	private EditTextHelper et_transX_tgo;
	private EditTextHelper et_transY_tgo;
	private EditTextHelper et_rotate_tgo;
	private EditTextHelper et_scale_tgo;
	private EditTextHelper et_north_tgo;
	private EditTextHelper et_east_tgo;
	private NiceSpinner sp_grid;
	private EditTextHelper et_model_grid;
	private EditTextHelper et_northmax_grid;
	private EditTextHelper et_northmin_grid;
	private EditTextHelper et_eastmax_grid;
	private EditTextHelper et_eastmin_grid;
	private EditTextHelper et_width_grid;
	private EditTextHelper et_height_grid;
	private EditTextHelper et_row_grid;
	private EditTextHelper et_col_grid;
	/**
	 * Holds the same object as Convertor.mDatumPar, not a copy, so every setter in save() changes
	 * the shared parameters in memory even before saveDam() runs.
	 */
	private ZHDDatumPar datumPar;
	/**
	 * These four flags are reset in onCreateView, so a recreated view inflates its stubs and
	 * rebuilds its helpers again instead of reusing ones bound to the old view.
	 */
	private boolean isInflatedTgo;
	private boolean isInflatedGrid;
	private boolean isInflatedPoly;
	private boolean isInflatedCommon;
	private EditTextHelper et_noritarget_poly;
	private EditTextHelper et_norisource_poly;
	private EditTextHelper et_na2_poly;
	private EditTextHelper et_na3_poly;
	private EditTextHelper et_na4_poly;
	private EditTextHelper et_na5_poly;
	private EditTextHelper et_nr_poly;
	private EditTextHelper et_na1_poly;
	private EditTextHelper et_eoritarget_poly;
	private EditTextHelper et_eorisource_poly;
	private EditTextHelper et_er_poly;
	private EditTextHelper et_ea1_poly;
	private EditTextHelper et_ea2_poly;
	private EditTextHelper et_ea3_poly;
	private EditTextHelper et_ea4_poly;
	private EditTextHelper et_ea5_poly;
	private EditTextHelper et_rotate_common;
	private EditTextHelper et_scale_common;
	private EditTextHelper et_transX_common;
	private EditTextHelper et_transY_common;
	/**
	 * Spinner labels. A label's position is used directly as the pane model number stored in
	 * datumPar, both when loading and in save().
	 */
	private String[] planetrans;
	private NiceSpinner sp_type;
	/**
	 * Entry 0 is a placeholder meaning no file; entry i+1 holds the name of the i-th grid file
	 * found in the geo directory.
	 */
	private String[] grids;

	@Override
	public void onAttach(Context context) {
		// The cast throws ClassCastException if the fragment is attached to a context that is not
		// an Activity. The stored activity becomes the context for both ArrayAdapters.
		mActivity = (Activity) context;
		super.onAttach(context);
	}

	public PlaneFragment() {
		// The summary is read through BaseApp.activity at construction time, so that field must
		// already be set before the fragment is instantiated.
		_strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_plane_setting);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: planetrans must be loaded before initView builds the mode
		// adapter, and datumPar must be set before initData reads its pane model.
		mView = inflater.inflate(R.layout.fragment_plane, container, false);
		isInflatedCommon = isInflatedTgo = isInflatedGrid = isInflatedPoly = false;
		planetrans = getResources().getStringArray(R.array.coord_planetrans);
		datumPar = Convertor.mDatumPar;
		initView();
		initData();
		return mView;
	}

	private void initData() {
		// The stored model number becomes a spinner position unchanged. Model numbers and the
		// order of R.array.coord_planetrans must therefore stay aligned, because save() writes the
		// position back the same way.
		int mode = datumPar.getPaneModel();
		sp_type.setSelectedIndex(mode);

	}

	private void initView() {
		// Any exception while wiring views is only logged. onCreateView still returns the view,
		// with the fields assigned after the failing step left null.
		try {
			vs_transparam = (ViewFlipper) mView.findViewById(R.id.viewflipper_transparam_planetrans_coord);
			vs_tgo = mView.findViewById(R.id.viewstub_tgo_planetrans_coord);
			btnSavePlane = (Button) mView.findViewById(R.id.btn_save_plane);
			btnSavePlane.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					save();
				}
			});

			vs_grid = mView.findViewById(R.id.viewstub_grid_planetrans_coord);
			vs_poly = mView.findViewById(R.id.viewstub_poly_planetrans_coord);
			sp_type = (NiceSpinner) mView.findViewById(R.id.sp_transmodel_planetrans_coord);
			ArrayAdapter<String> typeAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, planetrans);
			sp_type.setAdapter(typeAdapter);
			sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The position equals the pane model number. Position 0 hides the whole
					// flipper, so no parameter page is shown.
					switch (position) {
						case 0:
							vs_transparam.setVisibility(View.GONE);
							break;
						case 1: // 一般
							vs_transparam.setVisibility(View.VISIBLE);
							// Each panel is built only once per view. The flags stop a second
							// ViewStub.inflate(), which Android rejects because the stub has
							// already replaced itself.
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
							// This runs on every selection, not only the first, because mode 4
							// reuses the same fields. For example, picking 4 and then 2 replaces
							// the FFPs values on screen with TFPs again and discards unsaved
							// edits.
							initTgoData();
							vs_transparam.setDisplayedChild(1);
							break;
						case 3: // 格网
							vs_transparam.setVisibility(View.VISIBLE);
							if (!isInflatedGrid) {
								initGrid();
							}
							vs_transparam.setDisplayedChild(2);
							break;
						case 4: // 自由测区
							vs_transparam.setVisibility(View.VISIBLE);
							if (!isInflatedTgo) {
								initTgo();
							}
							// Mirrors mode 2: the shared page is refilled from FFPs on each
							// selection, replacing whatever mode 2 left in the fields.
							initFreeSurveryData();
							vs_transparam.setDisplayedChild(1);
							break;
						case 5: // 曲面
							vs_transparam.setVisibility(View.VISIBLE);
							if (!isInflatedPoly) {
								initPoly();
							}
							vs_transparam.setDisplayedChild(3);
							break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		} catch (Exception ex) {
			Log.e(TAG, "initView:" + ex.getMessage());
		}
	}

	// 普通参数
	private void initCommon() {
		// Unlike the other pages, no ViewStub is inflated here; the four fields are looked up
		// directly in mView. Their values are loaded from FPs once, so later reselection keeps the
		// edited text.
		isInflatedCommon = true;
		et_transX_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_transX_planetrans_common_coord));
		et_transX_common.setInput(EditTextHelper.InputType.doubleNumber);
		// Each field starts from the current FPs value, so save() sees no change if the user
		// leaves it alone.
		et_transX_common.setDefaultText(String.valueOf(datumPar.FPs.getDX()));

		et_transY_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_transY_planetrans_common_coord));
		et_transY_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_transY_common.setDefaultText(String.valueOf(datumPar.FPs.getDY()));

		et_rotate_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_rotate_planetrans_common_coord));
		et_rotate_common.setInput(EditTextHelper.InputType.angle);
		et_rotate_common.setDefaultText(String.valueOf(datumPar.FPs.getT()));

		et_scale_common = new EditTextHelper((EditText) mView.findViewById(R.id.et_scale_planetrans_common_coord));
		et_scale_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_scale_common.setDefaultText(String.valueOf(datumPar.FPs.getK()));
	}

	// tgo
	private void initTgo() {
		// The stub is inflated first because the fields looked up below exist in the hierarchy
		// only after inflation. This method sets input types but no values; callers fill them
		// through initTgoData or initFreeSurveryData.
		vs_tgo.inflate();
		isInflatedTgo = true;
		et_transX_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_transX_planetrans_tgo_coord));
		et_transX_tgo.setInput(EditTextHelper.InputType.doubleNumber);

		et_transY_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_transY_planetrans_tgo_coord));
		et_transY_tgo.setInput(EditTextHelper.InputType.doubleNumber);

		et_rotate_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_rotate_planetrans_tgo_coord));
		// The rotation field uses the angle input type, and save() reads it with getAngle() rather
		// than getDoubleValue().
		et_rotate_tgo.setInput(EditTextHelper.InputType.angle);

		et_scale_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_scale_planetrans_tgo_coord));
		et_scale_tgo.setInput(EditTextHelper.InputType.doubleNumber);

		et_north_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_north_planetrans_tgo_coord));
		et_north_tgo.setInput(EditTextHelper.InputType.doubleNumber);

		et_east_tgo = new EditTextHelper((EditText) mView.findViewById(R.id.et_east_planetrans_tgo_coord));
		et_east_tgo.setInput(EditTextHelper.InputType.doubleNumber);
	}

	private void initTgoData(){
		et_transX_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDX()));
		et_transY_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDY()));
		et_rotate_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getT()));
		et_scale_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getK()));
		et_north_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getX0()));
		et_east_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getY0()));
	}

	// freesurvery
	private void initFreeSurveryData(){
		et_transX_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDX()));
		et_transY_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDY()));
		et_rotate_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getT()));
		et_scale_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getK()));
		et_north_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getX0()));
		et_east_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getY0()));
	}

	// 格网
	private void initGrid() {
		// Inflating before the lookups makes the grid spinner and fields findable through mView.
		vs_grid.inflate();
		isInflatedGrid = true;
		File parent = new File(AppEnvironment.getGeoPath());
		// File.listFiles returns null when the directory is missing or cannot be read. The null
		// check below then leaves grids holding only the placeholder. The order of the returned
		// files is not guaranteed.
		File[] files = parent.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String name = pathname.getName();
				return GridFileTypeEnum.isXyGrid(name);
			}
		});
		int len = 0;
		if (files == null) {
			len = 0;
		} else {
			len = files.length;
		}
		// One extra slot for the placeholder. For example, two matching files a and b give grids =
		// [placeholder, a, b].
		grids = new String[len + 1];
		grids[0] = "无";
		for (int i = 0; i < len; i++) {
			grids[i + 1] = files[i].getName();
		}
		sp_grid = mView.findViewById(R.id.sp_file_planetrans_grid_coord);
		ArrayAdapter<String> gridAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, grids);
		sp_grid.setAdapter(gridAdapter);
		// The listener uses the grid field helpers assigned further down. The selection call at
		// the end of this method therefore comes after all of them are created.
		sp_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 无
				if (position == 0) {
					// Choosing the placeholder blanks all nine header fields, since no file header
					// is available.
					et_model_grid.setDefaultText("");
					et_northmin_grid.setDefaultText("");
					et_northmax_grid.setDefaultText("");
					et_eastmin_grid.setDefaultText("");
					et_eastmax_grid.setDefaultText("");
					et_width_grid.setDefaultText("");
					et_height_grid.setDefaultText("");
					et_row_grid.setDefaultText("");
					et_col_grid.setDefaultText("");
				} else {
					// The file name from grids is passed to Convertor.readGridFile. A null header
					// is reported with a toast and the fields keep their previous contents.
					ZHDBINHead xyGridBINHead = Convertor.readGridFile(grids[position], true);
					if (xyGridBINHead != null) {
						loadXyGrid(xyGridBINHead);
						ToastUtil.showMsg("加载成功");
					} else {
						ToastUtil.showMsg("加载失败");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		et_model_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_model_planetrans_grid_coord));
		et_model_grid.setInput(EditTextHelper.InputType.text);

		et_northmin_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_northmin_planetrans_grid_coord));
		et_northmin_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_northmax_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_northmax_planetrans_grid_coord));
		et_northmax_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_eastmin_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastmin_planetrans_grid_coord));
		et_eastmin_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_eastmax_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_eastmax_planetrans_grid_coord));
		et_eastmax_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_width_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_width_planetrans_grid_coord));
		et_width_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_height_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_height_planetrans_grid_coord));
		et_height_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_row_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_row_planetrans_grid_coord));
		// Row and column counts use the double input type like the other numeric fields.
		et_row_grid.setInput(EditTextHelper.InputType.doubleNumber);

		et_col_grid = new EditTextHelper((EditText) mView.findViewById(R.id.et_col_planetrans_grid_coord));
		et_col_grid.setInput(EditTextHelper.InputType.doubleNumber);

		// If the saved name appears more than once, the last match wins. A saved name with no
		// match, or a null or empty one, leaves the selection on the placeholder; the empty or
		// null case also shows an error toast.
		String xyGridFile = datumPar.getXYGridFile();
		int selectIndex = 0;
		if (xyGridFile != null && !xyGridFile.equals("")) {
			for (int i = 0; i < grids.length; i++) {
				if (xyGridFile.equals(grids[i])) {
					selectIndex = i;
				}
			}
		} else {
			ToastUtil.showMsg("格网文件错误");
		}
		sp_grid.setSelectedIndex(selectIndex);
	}

	// 曲面
	private void initPoly() {
		vs_poly.inflate();
		isInflatedPoly = true;
		// Sixteen fields are filled: eight from PolyFit.N and eight from PolyFit.E. The "target"
		// fields map to OriCsni and the "source" fields to OriRso.
		et_noritarget_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_noritarget_planetrans_poly_coord));
		et_noritarget_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_noritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriCsni));

		et_norisource_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_norisource_planetrans_poly_coord));
		et_norisource_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_norisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriRso));

		et_nr_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_nr_planetrans_poly_coord));
		et_nr_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_nr_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.R));

		et_na1_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_na1_planetrans_poly_coord));
		et_na1_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_na1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A1));

		et_na2_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_na2_planetrans_poly_coord));
		et_na2_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_na2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A2));

		et_na3_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_na3_planetrans_poly_coord));
		et_na3_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_na3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A3));

		et_na4_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_na4_planetrans_poly_coord));
		et_na4_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_na4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A4));

		et_na5_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_na5_planetrans_poly_coord));
		et_na5_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_na5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A5));

		et_eoritarget_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_eoritarget_planetrans_poly_coord));
		et_eoritarget_poly.setInput(EditTextHelper.InputType.doubleNumber);
		// The E group repeats the N layout field for field, so the two groups stay in the same
		// order in save().
		et_eoritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriCsni));

		et_eorisource_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_eorisource_planetrans_poly_coord));
		et_eorisource_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_eorisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriRso));

		et_er_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_er_planetrans_poly_coord));
		et_er_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_er_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.R));

		et_ea1_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea1_planetrans_poly_coord));
		et_ea1_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_ea1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A1));

		et_ea2_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea2_planetrans_poly_coord));
		et_ea2_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_ea2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A2));

		et_ea3_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea3_planetrans_poly_coord));
		et_ea3_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_ea3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A3));

		et_ea4_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea4_planetrans_poly_coord));
		et_ea4_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_ea4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A4));

		et_ea5_poly = new EditTextHelper((EditText) mView.findViewById(R.id.et_ea5_planetrans_poly_coord));
		et_ea5_poly.setInput(EditTextHelper.InputType.doubleNumber);
		et_ea5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A5));

	}

	private void save() {
		// A change of mode alone is enough to persist, even when none of the parameter values
		// change.
		boolean isModify = false;
		// The fields read for each mode below exist only after the spinner listener has built that
		// mode's page; until then they are null.
		int mode = sp_type.getSelectedIndex();
		int oldPaneModel = datumPar.getPaneModel();
		if (oldPaneModel != mode) {
			datumPar.setPaneModel(mode);
			isModify = true;
		}
		switch (mode) {
			case 0:
				// Mode 0 has no parameters, so only the pane model is stored.
				datumPar.setPaneModel(mode);
				break;
			case 1:
				// 普通转换参数
				double transX_common = et_transX_common.getDoubleValue();
				double transY_common = et_transY_common.getDoubleValue();
				double rotate_common = et_rotate_common.getAngle();
				double scale_common = et_scale_common.getDoubleValue();
				// Values are compared with exact double equality. If any one value differs, all
				// four are written. For example, changing only the scale from 1.0 to 1.0001 still
				// runs every setter.
				if (!(transX_common == datumPar.FPs.getDX()
						&& transY_common == datumPar.FPs.getDY()
						&& rotate_common == datumPar.FPs.getT()
						&& scale_common == datumPar.FPs.getK())) {
					datumPar.FPs.setDX(transX_common);
					datumPar.FPs.setDY(transY_common);
					datumPar.FPs.setT(rotate_common);
					datumPar.FPs.setK(scale_common);
					isModify = true;
				}
				break;
			case 2:
				double transX_tgo = et_transX_tgo.getDoubleValue();
				double transY_tgo = et_transY_tgo.getDoubleValue();
				double rotate_tgo = et_rotate_tgo.getAngle();
				double scale_tgo = et_scale_tgo.getDoubleValue();
				double north_tgo = et_north_tgo.getDoubleValue();
				double east_tgo = et_east_tgo.getDoubleValue();
				// The same all-or-nothing rule covers all six TFPs values, including the two
				// origin coordinates.
				if (!(transX_tgo == datumPar.TFPs.getDX()
						&& transY_tgo == datumPar.TFPs.getDY()
						&& rotate_tgo == datumPar.TFPs.getT()
						&& scale_tgo == datumPar.TFPs.getK()
						&& north_tgo == datumPar.TFPs.getX0()
						&& east_tgo == datumPar.TFPs.getY0())) {
					datumPar.TFPs.setDX(transX_tgo);
					datumPar.TFPs.setDY(transY_tgo);
					datumPar.TFPs.setT(rotate_tgo);
					datumPar.TFPs.setK(scale_tgo);
					datumPar.TFPs.setX0(north_tgo);
					datumPar.TFPs.setY0(east_tgo);
					isModify = true;
				}
				break;
			case 3:
				// 格网
				int gridIndex = sp_grid.getSelectedIndex();
				// Only the chosen file name is saved in this mode. The header values shown by
				// loadXyGrid are never read back.
				String newXyGridFile = grids[gridIndex];
				String xyGridFile = datumPar.getXYGridFile();
				if (!newXyGridFile.equals(xyGridFile)) {
					// When the placeholder is chosen and the saved name differs, the mode change
					// is undone in datumPar and isModify is cleared, so nothing is saved. For
					// example, going from mode 1 to mode 3 with the placeholder keeps mode 1. A
					// null saved name with the placeholder also lands here.
					if (gridIndex != 0) {
						datumPar.setXYGridFile(newXyGridFile);
						isModify = true;
					} else {
						ToastUtil.showMsg("保存失败,请选择正确格网文件");
						datumPar.setPaneModel(oldPaneModel);
						isModify = false;
					}
				}
				break;
			case 4:
				// 自由测区
				double transX_freesurvery = et_transX_tgo.getDoubleValue();
				double transY_freesurvery = et_transY_tgo.getDoubleValue();
				double rotate_freesurvery = et_rotate_tgo.getAngle();
				double scale_freesurvery = et_scale_tgo.getDoubleValue();
				double north_freesurvery = et_north_tgo.getDoubleValue();
				double east_freesurvery = et_east_tgo.getDoubleValue();
				if (!(transX_freesurvery == datumPar.FFPs.getDX()
						&& transY_freesurvery == datumPar.FFPs.getDY()
						&& rotate_freesurvery == datumPar.FFPs.getT()
						&& scale_freesurvery == datumPar.FFPs.getK()
						&& north_freesurvery == datumPar.FFPs.getX0()
						&& east_freesurvery == datumPar.FFPs.getY0())) {
					datumPar.FFPs.setDX(transX_freesurvery);
					datumPar.FFPs.setDY(transY_freesurvery);
					datumPar.FFPs.setT(rotate_freesurvery);
					datumPar.FFPs.setK(scale_freesurvery);
					datumPar.FFPs.setX0(north_freesurvery);
					datumPar.FFPs.setY0(east_freesurvery);
					isModify = true;
				}
				break;
			case 5:
				// 曲面
				double noritarget = et_noritarget_poly.getDoubleValue();
				double norisource = et_norisource_poly.getDoubleValue();
				double nr = et_nr_poly.getDoubleValue();
				double na1 = et_na1_poly.getDoubleValue();
				double na2 = et_na2_poly.getDoubleValue();
				double na3 = et_na3_poly.getDoubleValue();
				double na4 = et_na4_poly.getDoubleValue();
				double na5 = et_na5_poly.getDoubleValue();
				double eoritarget = et_eoritarget_poly.getDoubleValue();
				double eorisource = et_eorisource_poly.getDoubleValue();
				double er = et_er_poly.getDoubleValue();
				double ea1 = et_ea1_poly.getDoubleValue();
				double ea2 = et_ea2_poly.getDoubleValue();
				double ea3 = et_ea3_poly.getDoubleValue();
				double ea4 = et_ea4_poly.getDoubleValue();
				double ea5 = et_ea5_poly.getDoubleValue();
				// Every one of the sixteen values is checked against datumPar. Any single mismatch
				// overwrites both the N and the E groups.
				if (!(noritarget == datumPar.PolyFit.N.OriCsni
						&& norisource == datumPar.PolyFit.N.OriRso
						&& nr == datumPar.PolyFit.N.R
						&& na1 == datumPar.PolyFit.N.A1
						&& na2 == datumPar.PolyFit.N.A2
						&& na3 == datumPar.PolyFit.N.A3
						&& na4 == datumPar.PolyFit.N.A4
						&& na5 == datumPar.PolyFit.N.A5
						&& eoritarget == datumPar.PolyFit.E.OriCsni
						&& eorisource == datumPar.PolyFit.E.OriRso
						&& er == datumPar.PolyFit.E.R
						&& ea1 == datumPar.PolyFit.E.A1
						&& ea2 == datumPar.PolyFit.E.A2
						&& ea3 == datumPar.PolyFit.E.A3
						&& ea4 == datumPar.PolyFit.E.A4
						&& ea5 == datumPar.PolyFit.E.A5
				)) {
					datumPar.PolyFit.N.OriCsni = noritarget;
					datumPar.PolyFit.N.OriRso = norisource;
					datumPar.PolyFit.N.R = nr;
					datumPar.PolyFit.N.A1 = na1;
					datumPar.PolyFit.N.A2 = na2;
					datumPar.PolyFit.N.A3 = na3;
					datumPar.PolyFit.N.A4 = na4;
					datumPar.PolyFit.N.A5 = na5;


					datumPar.PolyFit.E.OriCsni = eoritarget;
					datumPar.PolyFit.E.OriRso = eorisource;
					datumPar.PolyFit.E.R = er;
					datumPar.PolyFit.E.A1 = ea1;
					datumPar.PolyFit.E.A2 = ea2;
					datumPar.PolyFit.E.A3 = ea3;
					datumPar.PolyFit.E.A4 = ea4;
					datumPar.PolyFit.E.A5 = ea5;
					isModify = true;
				}
				break;
		}
		// saveDam() runs only when something changed. Its boolean result picks the success or
		// failure toast; otherwise the button shows nothing.
		if (isModify) {
			ToastUtil.showMsg(Convertor.saveDam() ? "保存成功" : "保存失败");
		}
	}

	/**
	 * Copies header values into the read-only display fields: the GLA values go to the north
	 * fields and width, and the GLO values to the east fields and height.
	 */
	private void loadXyGrid(final ZHDBINHead xyGridBINHead) {
		et_model_grid.setDefaultText(xyGridBINHead.getName());
		et_northmin_grid.setDefaultText(String.valueOf(xyGridBINHead.getGLAMN()));
		et_northmax_grid.setDefaultText(String.valueOf(xyGridBINHead.getGLAMX()));
		et_eastmin_grid.setDefaultText(String.valueOf(xyGridBINHead.getGLOMN()));
		et_eastmax_grid.setDefaultText(String.valueOf(xyGridBINHead.getGLOMX()));
		et_width_grid.setDefaultText(String.valueOf(xyGridBINHead.getDLA()));
		et_height_grid.setDefaultText(String.valueOf(xyGridBINHead.getDLO()));
		// The NLA count is shown as rows and the NLO count as columns.
		et_row_grid.setDefaultText(String.valueOf(xyGridBINHead.getNLA()));
		et_col_grid.setDefaultText(String.valueOf(xyGridBINHead.getNLO()));
	}
}
