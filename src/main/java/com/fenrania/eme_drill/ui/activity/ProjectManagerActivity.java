/*
 * Hosts the project management screen: a list of section titles on the left swaps the fragments
 * shown in one container, and a right-hand drawer shows a pile point's fields. onCreate builds
 * fragmentList in a fixed order (login, then project info and pile manager unless auto-download
 * mode is on, then config), takes each title from getSummary, and adds only the login fragment to
 * the container. onItemClick adds each other fragment the first time it is picked, then hides and
 * shows fragments, tracking the visible one in lastIndex. openDrawer is public, opens the drawer
 * and fills its fields from the given model through initData.
 */
package com.fenrania.eme_drill.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.FragmentProjectManagerItemAdapter;
import com.fenrania.eme_drill.ui.fragment.ConfigFragment;
import com.fenrania.eme_drill.ui.fragment.LoginFragment;
import com.fenrania.eme_drill.ui.fragment.PileManagerFragment;
import com.fenrania.eme_drill.ui.fragment.ProjectInfoFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理页面
 */
public class ProjectManagerActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ProjectManagerActivity";

	/**
	 * activity标题图片
	 */
	private ImageView titleBack;
	/**
	 * activity 标题字符串
	 */
	private TextView titleName;
	/**
	 * 定义列表
	 */
	private ListView listView;
	/**
	 * listViewDisplayManagerAdapter
	 */
	private FragmentProjectManagerItemAdapter adapter;
	/**
	 * 记录Fragment的下标
	 */
	private int lastIndex = 0;
	/**
	 * 定义侧边栏
	 */
	private DrawerLayout projectInfoDrawer;

	/**
	 * 显示的条目
	 */
	private String[] strs;

	/**
	 * fragment
	 */
	private LoginFragment loginFragment;
	private ConfigFragment configFragment;
	private ProjectInfoFragment projectInfoFragment;
	private PileManagerFragment pileManagerFragment;
	/**
	 * 桩的属性字段
	 */
	private EditText et_mailage;    //桩的里程
	private EditText et_row;    //桩的排号
	private EditText et_pileNo;    //桩编号(桩的名字)
	private EditText et_designx;    //设计坐标（x）
	private EditText et_designy;    //设计坐标（y）
	private EditText et_elevation;        //设计地面高程
	private EditText et_drillLength;    //设计钻孔深度
	private EditText et_diameter;    //成孔桩径
	private EditText et_dpLength;     //每根桩包含洞挖多少m的未护壁段
	private EditText et_cpLength;    //每根桩包含洞挖多少m的已支护段
	private EditText et_cooiletop;    //套管顶高程
	private EditText et_topheight;    //下料孔组件限位距离/实际被套管所盖住的段
	private Button import_btn_Cancel;
	private Button import_btn_Confirm;
	/**
	 * Fragment已经加入的集合
	 */
	private List<Fragment> fragmentList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_cfg);

		ActivityManager.getInstance().pushStack(this);

		// Binds the drawer's fields and its two buttons; the drawer layout itself is looked up
		// next.
		initView();
		projectInfoDrawer = (DrawerLayout) findViewById(R.id.project_info_drawer);
		// Locked closed, the drawer cannot be opened by a swipe, but the openDrawer call below can
		// still open it from code.
		projectInfoDrawer
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		//初始化UI
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleName = (TextView) findViewById(R.id.title_name);

		// 回退上一个页面
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityManager.getInstance().endActivity(ProjectManagerActivity.this);
			}
		});
		//标题名称
		titleName.setText("项目管理");

		listView = (ListView) findViewById(R.id.lv_project_table_cfg);
		listView.setOnItemClickListener(this);

		//1.实例化每个Fragment
		if (loginFragment == null) {
			loginFragment = new LoginFragment();
		}

		//添加到集合中去
		fragmentList.add(loginFragment);

		// 自动下载模式下不显示项目信息和桩管理
		if (!SysOperator.isAutoDownload) {
			if (projectInfoFragment == null) {
				projectInfoFragment = new ProjectInfoFragment();
			}

			//添加到集合中去
			fragmentList.add(projectInfoFragment);

			if (pileManagerFragment == null) {
				pileManagerFragment = new PileManagerFragment();
			}

			//添加到集合中去
			fragmentList.add(pileManagerFragment);
		}

		if (configFragment == null) {
			configFragment = new ConfigFragment();
		}

		//添加到集合中去
		fragmentList.add(configFragment);
		int size = fragmentList.size();
		strs = new String[size];
		Object[] objs = fragmentList.toArray();
		for (int i = 0; i < size; i++) {
			// Every fragment in the list must extend BaseSettingFragment. The cast sits outside
			// any try, so a fragment of another type would crash onCreate.
			strs[i] = ((BaseSettingFragment) objs[i]).getSummary();
		}

		//3.加载到Activity中去
		FragmentTransaction fts = getSupportFragmentManager()
				.beginTransaction();
		// 重建时移除系统恢复的旧Fragment，避免与新实例叠加
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment restored : getSupportFragmentManager().getFragments()) {
				if (restored != null && restored.getId() == R.id.frame_project_container_cfg) {
					fts.remove(restored);
				}
			}
		}
		// Only the login fragment is added here, matching lastIndex 0; the others are added by
		// onItemClick when first selected.
		fts.add(R.id.frame_project_container_cfg, loginFragment).show(loginFragment)
				.commit();

		adapter = new FragmentProjectManagerItemAdapter(this, strs);
		listView.setAdapter(adapter);
		// Highlights row 0 to match the login fragment shown at start.
		adapter.setDefselect(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// 点击同一项，直接返回
			if (position == lastIndex) {
				return;
			}
			adapter.setDefselect(position);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			Fragment currentFragment = fragmentList.get(lastIndex);
			Fragment targetFragment = fragmentList.get(position);
			// A fragment is added once and then only hidden or shown, so it keeps its views and
			// state between switches.
			if (!targetFragment.isAdded()) {
				ft.add(R.id.frame_project_container_cfg, targetFragment);
			}
			// 隐藏前一个Fragment
			ft.hide(currentFragment);
			// 显示现在的Fragment
			ft.show(targetFragment);
			ft.commit();
			adapter.notifyDataSetChanged();
			// Recorded after the commit so that the next click hides the fragment now visible.
			lastIndex = position;
		} catch (Exception ex) {
			Log.e(TAG, "列表点击错误:" + ex.getMessage());
		}
	}

	/**
	 * 打开侧边栏
	 */
	public void openDrawer(PilePointModel pilePointModel) {
		// Opens the drawer from the right even though swiping is locked.
		projectInfoDrawer.openDrawer(Gravity.RIGHT);//从右侧弹出
		initData(pilePointModel);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		//初始化UI
		et_mailage = (EditText) findViewById(R.id.et_mailage_dialog_import_detailed);
		et_row = (EditText) findViewById(R.id.et_pileRow_dialog_import_detailed);
		et_pileNo = (EditText) findViewById(R.id.et_pileNo_dialog_import_detailed);
		et_designx = (EditText) findViewById(R.id.et_designx_dialog_import_detailed);
		et_designy = (EditText) findViewById(R.id.et_designy_dialog_import_detailed);
		et_elevation = (EditText) findViewById(R.id.et_designh_dialog_import_detailed);
		et_diameter = (EditText) findViewById(R.id.et_diameter_dialog_import_detailed);
		et_drillLength = (EditText) findViewById(R.id.et_drillLength_dialog_import_detailed);
		et_dpLength = (EditText) findViewById(R.id.et_dplength_dialog_import_detailed);
		et_cpLength = (EditText) findViewById(R.id.et_cplength_dialog_import_detailed);
		et_cooiletop = (EditText) findViewById(R.id.et_cooiletop_dialog_import_detailed);
		et_topheight = (EditText) findViewById(R.id.et_topheight_dialog_import_detailed);
		import_btn_Cancel = (Button) findViewById(R.id.btn_cancel_dialog_import_detailed);
		import_btn_Confirm = (Button) findViewById(R.id.btn_confirm_dialog_import_detailed);
		import_btn_Cancel.setOnClickListener(this);
		import_btn_Confirm.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData(PilePointModel pilePointModel) {
		try {
			// Shows the row and sequence joined by a dash, for example row 3, sequence 12 as
			// "3-12".
			et_row.setText(
					pilePointModel.getRow() + "-" + pilePointModel.getSequence());        //显示排号
			et_mailage.setText(Tools.todkmile(pilePointModel.getMileValue(), "DK"));    //显示设计里程
			et_designx.setText(DecimalConvert
					.numberFormat(pilePointModel.getDesignX(), "0.00"));        //显示设计坐标X
			et_designy.setText(DecimalConvert
					.numberFormat(pilePointModel.getDesignY(), "0.00"));        //显示设计坐标Y
			// Unlike the formatted fields, elevation and dpLength use String.valueOf, so they show
			// every stored digit.
			et_elevation.setText(String
					.valueOf(pilePointModel.getDesignH()));                                    //显示设计地面高程
			et_pileNo.setText(pilePointModel.getPileName() == null ? ""
					: pilePointModel.getPileName());                                                    //显示桩编号
			et_drillLength.setText(DecimalConvert
					.numberFormat(pilePointModel.getDesignLength(), "0.00"));//显示钻孔深度
			// The stored diameter is divided by 1000 before formatting, so 800 shows as "0.80".
			et_diameter.setText(DecimalConvert
					.numberFormat(pilePointModel.getPileDiameter() / 1000f, "0.00"));    //显示成孔桩径
			et_dpLength.setText(String
					.valueOf(pilePointModel.getDpLength()));//显示未护壁段
			et_cpLength.setText(DecimalConvert
					.numberFormat(pilePointModel.getCpLength(), "0.00"));    //显示已支护段
			et_cooiletop.setText(DecimalConvert
					.numberFormat(pilePointModel.getCooileTop(), "0.00"));    //显示套管顶高程
			et_topheight.setText(DecimalConvert
					.numberFormat(pilePointModel.getTopHeight(), "0.00"));//显示钻机高度(下料孔组件限位距离)
		} catch (Exception ex) {
			Log.e(TAG, "initData Exception:" + ex.getMessage());
		}
	}

	/**
	 * 对话框里面的按钮的逻辑
	 */
	@Override
	public void onClick(View v) {
		// Both buttons only close the drawer; neither reads or stores the edited fields.
		switch (v.getId()) {
			case R.id.btn_cancel_dialog_import_detailed:
				projectInfoDrawer.closeDrawers();
				break;
			case R.id.btn_confirm_dialog_import_detailed:
				projectInfoDrawer.closeDrawers();
				break;
		}
	}
}
