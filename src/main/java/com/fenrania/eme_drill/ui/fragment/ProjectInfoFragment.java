/*
 * Lets the user download the work sites of the configured bid and work area, pick a site, load its
 * piling zones, view one zone's design values and save that choice locally. onCreateView copies
 * the saved IDs from SysOperator into fields, builds the views, clears the zone display and starts
 * GetData to restore the saved site and zone from the database. The network button runs
 * DownworkSite, which fills the site list. Picking a site runs onLotInterval, which fills rows and
 * the tabs and shows the first zone; picking a tab shows another row. The save button runs
 * SaveData, which writes currentSite and currentPilingZone with REPLACE and then stores their IDs
 * back into SysOperator.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotDownSiteBySectBean;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.adapter.SiteAdapter;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.view.CustomTabLayout;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 标段信息界面
 */
public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "ProjectInfoFragment";
    private View view;
    /**
     * Holds the sites shown by siteAdapter. The download callback fills it and GetData resets it
     * to the restored site, so it is cleared and refilled rather than replaced.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();
    /**
     * Set from SysOperator in onCreateView. Site selection, zone selection and tab changes
     * overwrite siteId, areaId and siteIntervalId, and SaveData writes them back. randomCode,
     * bidName and workzoneName are only checked for emptiness before a download.
     */
    private String randomCode, bidid, bidName, areaId, workzoneName, siteId, category, siteIntervalId;
    /**
     * Progress dialog used only by SaveData. The site and zone requests each make their own
     * dialog.
     */
    private KProgressHUD hud;
    private Gson gson;

    /**
     * 网络请求成功返回的桩区数据
     */
    private List<RespLotIntervalSiteBean.RowsBean> rows;
    /**
     * Taken from the "SSM_UPLOAD" entry of the CanBus service map in initView. If it is null,
     * onLotInterval shows a toast instead of sending a request.
     */
    private UploadServer uploadServer;
    //UI
    private CustomTabLayout tabLayout;
    /**
     * Holds the zone details. It is shown when a zone has more than one sibling, hidden for a
     * single zone or a restored zone, and set visible again by every non-null initPilingZoneView
     * call.
     */
    private LinearLayout llProjectInfo;
    private SiteAdapter siteAdapter;
    /**
     * Read-only display of currentPilingZone, filled or blanked only through initPilingZoneView.
     */
    private TextView etZoneName, etStartMile, etStopMile, etLength, etPileType, etMinLength, etMaxLength, etVSpacing, etHSpacing, etMakeType, etPileDiameter, etDesignNum;
    private ImageView btnAccessNetwork;
    private Button btnSaveCfg;
    //当前选中的工点
    private SiteModel currentSite;
    //当前选中的桩区信息
    private PilingZoneModel currentPilingZone;
    /**
     * Context for runOnUiThread, the save HUD and the adapter. It is set only on the first attach,
     * so a later attach keeps the first activity.
     */
    private Activity mActivity;

    @Override
    public String getSummary() {
        // Reads the title through BaseApp.activity rather than this fragment's context and caches
        // it in the inherited _strSummary.
        _strSummary = BaseApp.activity.getApplication().getResources()
                .getString(R.string.projectInfo);
        return _strSummary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_info, container, false);
        // Snapshot of the saved configuration. Changes to SysOperator made elsewhere are not seen
        // until the view is created again.
        randomCode = SysOperator.getRandomCode();
        siteIntervalId = SysOperator.getSiteIntervalId();
        bidid = SysOperator.getBidId();
        bidName = SysOperator.getBidName();
        areaId = SysOperator.getAreaId();
        workzoneName = SysOperator.getAreaName();
        siteId = SysOperator.getSiteId();
        category = SysOperator.getCategory();
        siteIntervalId = SysOperator.getSiteIntervalId();

        // initView must come first because clearAll writes to the TextViews it finds. initData
        // runs last, so values it restores later replace the blank display.
        initView(view);
        clearAll();
        initData();

        return view;
    }

    private void initView(View view) {
        hud = new KProgressHUD(mActivity);
        gson = new Gson();
        etZoneName = (TextView) view.findViewById(R.id.et_zoneName_project);
        etStartMile = (TextView) view.findViewById(R.id.et_startmile_project);
        etStopMile = (TextView) view.findViewById(R.id.et_stopmile_project);
        etLength = (TextView) view.findViewById(R.id.et_length_project);
        etPileType = (TextView) view.findViewById(R.id.et_piletype_project);
        etMinLength = (TextView) view.findViewById(R.id.et_minlength_project);
        etMaxLength = (TextView) view.findViewById(R.id.et_maxlength_project);
        etVSpacing = (TextView) view.findViewById(R.id.et_vspacing_project);
        etHSpacing = (TextView) view.findViewById(R.id.et_hspacing_project);
        etMakeType = (TextView) view.findViewById(R.id.et_maketype_project);
        etPileDiameter = (TextView) view.findViewById(R.id.et_pilediameter_project);
        etDesignNum = (TextView) view.findViewById(R.id.et_designnum_project);

        btnAccessNetwork = (ImageView) view.findViewById(R.id.btn_access_network);
        btnSaveCfg = (Button) view.findViewById(R.id.btn_save_cfg);

        btnAccessNetwork.setOnClickListener(this);
        btnSaveCfg.setOnClickListener(this);

        // The field lives on the fragment instance, so the lookup is skipped when the view is
        // recreated.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }

        tabLayout = (CustomTabLayout) view.findViewById(R.id.customTabLayout);
        llProjectInfo = (LinearLayout) view.findViewById(R.id.ll_project_info);
        tabLayout.setMinTabWidth(120);
        tabLayout.setIndicatorWidth(50);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.main_color));
        tabLayout.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabLayout.setNormalTextColor(getResources().getColor(R.color.black));
        tabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                // Tabs are built from rows in the same order, so position indexes rows directly.
                // With no rows the tap is ignored and the current zone stays.
                if (rows == null || rows.isEmpty()) {
                    return;
                }
                PilingZoneModel model = new PilingZoneModel();
                // The pile area ID, as a string, becomes siteIntervalId. That ID is the key for
                // the GetData query, the data source reload and SysOperator.
                model.setSiteIntervalId(String.valueOf(rows.get(position).getPileareaId()));
                model.setStartMile(rows.get(position).getStartMile());
                model.setEndMile(rows.get(position).getEndMile());
                model.setLength((float) rows.get(position).getIntervalLength());
                // The pile type comes from the configured device category, not from the row.
                model.setPileType(Integer.parseInt(SysOperator.getCategory()));
                model.setMinLength((float) rows.get(position).getMinLength());
                model.setMaxLength((float) rows.get(position).getMaxLength());
                model.setVSpacing((float) rows.get(position).getHorizontalSpacing());
                model.setHSpacing((float) rows.get(position).getVerticalSpacing());
                model.setMakeType(rows.get(position).getArrangementType());
                model.setPileDiameter((int) rows.get(position).getPileDiameter());
                model.setDesignNum(rows.get(position).getDesignNum());
                model.setPilingZoneName(rows.get(position).getPileareaName());
                // Marks the zone as coming from the server. The same is done when the first row is
                // loaded.
                model.setType(PilingZoneTypeEnum.network.type);
                model.setSiteId(siteId);
                model.setBoundary(rows.get(position).getBoundary());
                model.setDesignCementVolume(rows.get(position).getDesignCementVolume());
                // currentPilingZone and siteIntervalId are updated together, so a save stores the
                // zone of the selected tab.
                currentPilingZone = model;
                siteIntervalId = model.getSiteIntervalId();
                initPilingZoneView(model);
            }
        });

        RecyclerView areaList = (RecyclerView) view.findViewById(R.id.area_list);
        siteAdapter = new SiteAdapter(mActivity);
        siteAdapter.setOnItemSelectedListener(new SiteAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SiteModel siteModel, int position) {
                // The tab is reset and the zone state and display are cleared before the request.
                // If the request fails, siteIntervalId stays null and the save button refuses to
                // save.
                tabLayout.selectTab(0);
                currentSite = siteModel;
                siteId = siteModel.getSiteId();
                areaId = siteModel.getAreaId();
                siteIntervalId = null;
                currentPilingZone = null;
                initPilingZoneView(null);
                // IDs of downloaded sites come from String.valueOf, so these checks mainly catch
                // sites that lack IDs.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    return;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    return;
                }
                KProgressHUD dialog = new KProgressHUD(getContext());
                dialog.setLabel("请稍等...");
                // Fetches the zones of the chosen site. Results arrive in onLotInterval's
                // callback.
                onLotInterval(siteId, bidid, areaId, dialog);//获取桩区数据
            }
        });
        areaList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        areaList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        areaList.setAdapter(siteAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each required login or configuration value is checked in turn. The first empty one
            // is reported and stops the download.
            case R.id.btn_access_network: {
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                if (CharUtils.isEmpty(bidid)) {
                    ToastUtil.showMsg("缺少标段ID");
                    return;
                }

                if (CharUtils.isEmpty(bidName)) {
                    ToastUtil.showMsg("缺少标段名称");
                    return;
                }

                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("缺少工区id");
                    return;
                }

                if (CharUtils.isEmpty(workzoneName)) {
                    ToastUtil.showMsg("缺少工区名称");
                    return;
                }

                if (CharUtils.isEmpty(category)) {
                    ToastUtil.showMsg("缺少设备类型");
                    return;
                }

                KProgressHUD dialog = new KProgressHUD(getContext());
                dialog.setLabel("请稍等...");
                // Downloads the site list for the configured bid, work area and device category.
                DownworkSite(bidid, areaId, category, dialog);//更新工点数据
            }
            break;
            // Saving needs a site and a zone ID here. SaveData also needs both model objects to be
            // non-null.
            case R.id.btn_save_cfg:
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请选择标段");
                    return;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请选择任务");
                    return;
                }
                hud.setLabel("保存数据中....");
                // A new task is made for each click, because an AsyncTask instance can be executed
                // only once.
                SaveData saveData = new SaveData(hud);
                saveData.execute();
                break;
            default:
                break;
        }
    }

    /**
     * 下载工点信息
     *
     * @param bidid      标段编码
     * @param workzoneId 工区编码
     * @param category   设备类型
     */
    private void DownworkSite(final String bidid, String workzoneId, String category, final KProgressHUD dialog) {
        // Shows the dialog, then sends the request. The callback parses the JSON, rebuilds
        // mSiteModels and posts the adapter update to the UI thread.
        try {
            dialog.show();
            uploadServer.Worksite(bidid, workzoneId, category, new HttpCallback() {// 获取工点数据
                @Override
                public void onSuccess(String data) {
                    Log.i(TAG, "onSuccess: " + data);
                    try {
                        Log.i(TAG, data);
                        // The list is cleared before the response is checked. After a failure it
                        // stays empty and setDataList is not called.
                        mSiteModels.clear();
                        RespLotDownSiteBySectBean model = gson.fromJson(data, RespLotDownSiteBySectBean.class);
                        if (model == null) {
                            ToastUtil.showMsg("下载失败");
                            // The exceptions thrown here only jump to the catch, which logs the
                            // message to file. The finally block closes the dialog whatever
                            // happens in onSuccess.
                            throw new Exception("response is null");
                        }
                        // Only code 200 counts as success. Any other code shows "请求失败" and ends
                        // the same way as a null response.
                        if (model.getCode() != 200) {
                            ToastUtil.showMsg("请求失败");
                            throw new Exception("resultCode is null");
                        }
                        // Each row becomes one SiteModel. Numeric IDs and miles are turned into
                        // strings, and the zone code and center mile are left blank.
                        List<RespLotDownSiteBySectBean.RowsBean> dataBeans = new ArrayList<>(model.getRows());
                        for (int i = 0; i < dataBeans.size(); i++) {
                            SiteModel siteModel = new SiteModel();
                            siteModel.setDbName(dataBeans.get(i).getBidName());
                            siteModel.setAreaId(String.valueOf(dataBeans.get(i).getWorkzoneId()));
                            siteModel.setZoneCode("");
                            siteModel.setAreaName(dataBeans.get(i).getWorkzoneName());

                            siteModel.setSiteId(String.valueOf(dataBeans.get(i).getWorksiteId()));
                            siteModel.setSiteCode(dataBeans.get(i).getWorksiteCode());
                            siteModel.setSiteStartMile(String.valueOf(dataBeans.get(i).getStartMile()));
                            siteModel.setSiteEndMile(String.valueOf(dataBeans.get(i).getEndMile()));
                            siteModel.setSiteCenterMile("");
                            mSiteModels.add(siteModel);
                        }
                        // The adapter is updated on the UI thread, because the callback also
                        // touches the list off the UI path.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                siteAdapter.setDataList(mSiteModels);
                            }
                        });
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(final String errorMsg) {
                    LogToFile.e(TAG, "onWork onError:" + errorMsg);
                    dialog.dismiss();
                    // Timeouts are told apart only by the text "SocketTimeoutException" in the
                    // error message. Every other error gets the generic retry toast.
                    if (errorMsg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown by the call itself, for example when uploadServer is null.
            // The dialog is closed only if it is showing.
            e.printStackTrace();
            if (dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    /**
     * 获取桩区信息
     *
     * @param siteid 工点编码
     * @param bidid  标段编码
     */
    private void onLotInterval(String siteid, final String bidid, final String areaId, final KProgressHUD dialog) {
        try {
            // Without the upload service no request is sent and no dialog is shown; only the
            // toast_upload message appears.
            if (uploadServer != null) {
                dialog.show();
                uploadServer.Pilearea(siteid, bidid, areaId, new HttpCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        Log.i(TAG, "onSuccess: " + data);
                        try {
                            // Checks the response the same way as the site download: a null body
                            // or a code other than 200 is logged and ends with the dialog closed.
                            RespLotIntervalSiteBean dataBean = gson.fromJson(data, RespLotIntervalSiteBean.class);
                            if (dataBean == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            if (dataBean.getCode() != 200) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            // rows is replaced even when the server returns null. The tab listener
                            // then ignores taps until a non-empty list arrives.
                            rows = dataBean.getRows();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing changes when there are no rows, so the display stays
                                    // blank from the site selection. With three rows, tabs A, B
                                    // and C appear and A's data is shown. With one row the tabs
                                    // are hidden and that row is shown directly.
                                    if (rows != null && rows.size() >= 1) {
                                        if (rows.size() > 1) {
                                            tabLayout.setVisibility(View.VISIBLE);
                                            llProjectInfo.setVisibility(View.VISIBLE);
                                            List<String> element = new ArrayList<>();
                                            for (int i = 0; i < rows.size(); i++) {
                                                element.add(rows.get(i).getPileareaName());
                                            }
                                            tabLayout.setTabs(element);
                                        } else {
                                            // llProjectInfo is hidden here, but initPilingZoneView
                                            // below makes it visible again because the model is
                                            // non-null.
                                            tabLayout.setVisibility(View.GONE);
                                            llProjectInfo.setVisibility(View.GONE);
                                        }
                                        // The first row becomes the current zone. Its fields map
                                        // the same way as in the tab listener, so tab 0 and the
                                        // initial display agree.
                                        PilingZoneModel model = new PilingZoneModel();
                                        model.setSiteIntervalId(String.valueOf(rows.get(0).getPileareaId()));
                                        model.setStartMile(rows.get(0).getStartMile());
                                        model.setEndMile(rows.get(0).getEndMile());
                                        model.setLength((float) rows.get(0).getIntervalLength());
                                        model.setPileType(Integer.parseInt(SysOperator.getCategory()));
                                        model.setMinLength((float) rows.get(0).getMinLength());
                                        model.setMaxLength((float) rows.get(0).getMaxLength());
                                        model.setVSpacing((float) rows.get(0).getHorizontalSpacing());
                                        model.setHSpacing((float) rows.get(0).getVerticalSpacing());
                                        model.setMakeType(rows.get(0).getArrangementType());
                                        model.setPileDiameter((int) rows.get(0).getPileDiameter());
                                        model.setDesignNum(rows.get(0).getDesignNum());
                                        model.setPilingZoneName(rows.get(0).getPileareaName());
                                        model.setBoundary(rows.get(0).getBoundary());
                                        model.setDesignCementVolume(rows.get(0).getDesignCementVolume());
                                        model.setType(PilingZoneTypeEnum.network.type);
                                        model.setSiteId(siteId);
                                        currentPilingZone = model;
                                        siteIntervalId = model.getSiteIntervalId();
                                        initPilingZoneView(model);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogToFile.e(TAG, "" + e.getMessage());
                        } finally {
                            // The dialog closes whether parsing worked or not. The UI update may
                            // still be queued.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        LogToFile.e(TAG, "onInterval Error:" + errorMsg);
                        dialog.dismiss();
                        if (errorMsg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources()
                        .getString(R.string.toast_upload));
            }
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Resets the selection and blanks the zone fields. It must run after initView has found them.
     */
    private void clearAll() {
        currentSite = null;
        currentPilingZone = null;
        initPilingZoneView(null);//初始化信息
    }

    private void initData() {
        GetData getData = new GetData();
        getData.execute();
    }

    /**
     * Restores the saved selection from the local database in the background. Results go through
     * the currentSite and currentPilingZone fields, not through the return value.
     */
    private class GetData extends AsyncTask<String, Void, Integer> {
        private final int QUERYOK = 1;
        private final int QUERYFAIL = 0;
        private final int UNLOGIN = -1;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {

                // Looks up the saved site by siteId. If a row is found the callback builds
                // currentSite from the cursor. If not, queryEmptyReal does nothing and currentSite
                // stays null from clearAll.
                SiteDao siteDao = new SiteDaoImpl();
                SqlParam siteSqlParam = new SqlParam.Builder(SiteModel.class)
                        .selection("SiteId = ?", new String[]{siteId})
                        .build();
                siteDao.query(siteSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel model = new SiteModel();
                        model.fromDdCursor(cursor);
                        currentSite = model;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) { }
                });

                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                // Looks up the saved zone by siteIntervalId in the same way. currentPilingZone
                // stays null if nothing matches.
                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentPilingZone = new PilingZoneModel();
                        currentPilingZone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) { }
                });
                // QUERYOK only means no exception was thrown; either lookup may still have found
                // nothing. onPostExecute therefore checks each field for null.
                return QUERYOK;
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
                return QUERYFAIL;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread. The restored site becomes the only list entry. A restored
            // zone is shown without tabs, because no zone rows have been loaded yet.
            if (result == QUERYOK) {
                if (currentSite != null) {
                    // The shared list is reset to the restored site. The adapter gets it
                    // through setDataListNoListener rather than the setDataList call used after a
                    // download.
                    mSiteModels.clear();
                    mSiteModels.add(currentSite);
                    siteAdapter.setDataListNoListener(mSiteModels);
                }
                if (currentPilingZone != null) {
                    tabLayout.setVisibility(View.GONE);
                    llProjectInfo.setVisibility(View.GONE);
                    initPilingZoneView(currentPilingZone);
                }
            }
        }
    }

    /**
     * A null model blanks every field. Otherwise the stored values are shown and the pile and make
     * type codes are turned into text through their enums.
     */
    private void initPilingZoneView(PilingZoneModel pilingZone) {
        if (pilingZone == null) {
            etZoneName.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etMinLength.setText("");
            etMaxLength.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignNum.setText("");
        } else {
            llProjectInfo.setVisibility(View.VISIBLE);
            etZoneName.setText(pilingZone.getPilingZoneName());
            etZoneName.setSelected(true);
            etStartMile.setText(pilingZone.getStartMile());
            etStopMile.setText(pilingZone.getEndMile());
            etLength.setText(String.valueOf(pilingZone.getLength()));
            int pileType = pilingZone.getPileType();
            etPileType.setText(PilingZonePileTypeEnum.fromInt(pileType).getValue());
            etMinLength.setText(String.valueOf(pilingZone.getMinLength()));
            etMaxLength.setText(String.valueOf(pilingZone.getMaxLength()));
            etVSpacing.setText(String.valueOf(pilingZone.getVSpacing()));
            etHSpacing.setText(String.valueOf(pilingZone.getHSpacing()));
            int makeType = pilingZone.getMakeType();
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The diameter is stored as an int and shown divided by 1000 with three decimals; for
            // example, 600 becomes "0.600".
            etPileDiameter.setText(DecimalConvert.numberFormat((float) pilingZone.getPileDiameter() / 1000, "0.000"));
            etDesignNum.setText(String.valueOf(pilingZone.getDesignNum()));
        }

    }

    /**
     * Saves the current site and zone in the background. On success it writes the selection into
     * SysOperator and ConfigUtil on the UI thread.
     */
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog on the UI thread before the background work begins.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Waits one second before any checks or writes.
                Thread.sleep(1000);

                // Both models must be set, which needs a chosen site and a loaded or restored
                // zone. Otherwise the task ends with "保存失败" and nothing is written.
                if (currentSite == null || currentPilingZone == null) {
                    return false;
                }
                // Before the database writes, it asks the track component's data source, if there
                // is one, to load data for the selected zone ID.
                TrackNode trackNode = CanBus.Instance().getTrack();
                TrackComponent component = trackNode.getComponent();

                //让数据源重新加载当前桩区的数据
                if (component != null) {
                    IDataSource dataSource = component.getDataSource();
                    if (dataSource != null) {
                        dataSource.asynLoadData(siteIntervalId);
                    }
                }

                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                        .build();

                // REPLACE makes saving the same zone again overwrite its row. The callback always
                // returns the current zone's values and ignores the index.
                pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return currentPilingZone.getContentValues();
                    }
                });

                SiteDao dao = new SiteDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(SiteModel.class)
                        .build();
                // The site is written the same way, after the zone.
                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return currentSite.getContentValues();
                    }
                });

                return true;
            } catch (Exception e) {
                Log.e(TAG, "SaveData Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Only after both writes succeed are the site, area and zone IDs and the zone name
            // stored and the configuration saved. The zone's design cement volume goes to
            // ConfigUtil as a string. The dialog closes in both cases.
            if (aBoolean) {
                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                String zoneName = currentPilingZone.getPilingZoneName();
                SysOperator.setSectName(zoneName);
                SysOperator.saveConfig();
                ConfigUtil.getInstance().setDesignCementVolume(String.valueOf(currentPilingZone.getDesignCementVolume()));
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

}
