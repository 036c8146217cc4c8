/*
 * Lists piling zones on the left and the pile points of the selected zone on the right, twenty per
 * page, and lets the user create, select, delete and mark a zone as the work task, and add, edit
 * or delete its piles. onCreate loads every zone row and selects the first one. queryData4Page
 * then loads page 1 through the queryWithPage task, which updates the shared static currentPage
 * and allCount that the paging buttons and generatePage read. Adding a pile first runs smoothData,
 * which averages ten seconds of RTK-fixed mould readings kept current by the observer registered
 * in bind, then opens AddPileDialog prefilled with that point. Writes go through the DAO classes
 * in background AsyncTasks or dialog callbacks, and changes that touch the work task ask a bus
 * data source to reload.
 */
package com.fenrania.eme_drill.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.FileImportAdapter;
import com.fenrania.eme_drill.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.eme_drill.ui.dialog.AddPileDialog;
import com.fenrania.eme_drill.ui.dialog.DialogPileDetail;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 桩区列表显示
 */
public class PileZoneManagerActivity extends MyBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Used both as the log tag and as the key under which the mould observer is bound in bind and
     * removed in unBind, so both calls refer to the same registration.
     */
    private static final String TAG = "PileZoneManagerActivity";

    private ImageView btnBuildPilingZone;

    private ImageView btnAddPile;

    private ListView lvPilingZone, lvPile;

    private TextView tvPileZoneId,tv_pageIndex;

    /**
     * Zone currently selected in the left list; null until setWorkPilingZone picks one, or after
     * the last zone is deleted. Every pile query, every insert and the zone delete dialog read
     * their SiteIntervalId from it.
     */
    private PilingZoneModel pilingZone;

    /**
     * Rows of the current page, shared by reference with fileImportAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<PilePointModel> dataPile = new ArrayList<>();

    /**
     * Zone rows shared by reference with pilingZoneAdapter; initData clears and refills it, and
     * zone deletion removes the selected model from it.
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();

    private PilingZoneManagerAdapter pilingZoneAdapter;

    private FileImportAdapter fileImportAdapter;

    /**
     * Latest mould reading pushed by the observer registered in bind. smoothData samples this
     * field once a second, so it stays null and yields no samples if no notification has arrived.
     */
    private MouldTrack trackData;

    /**
     * Ties the NewProjectActivity launch in onClick to the reload in onActivityResult.
     */
    private static final int REQUESTCODE = 1;

    private Button btn_work;

    /**
     * Rows per page, used both for the SQL limit and for the page count in generatePage and
     * queryWithPage.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Row count of the selected zone from the last successful page query; -1 means not yet
     * counted, which makes queryWithPage skip its upper bound check. Being static, the value
     * belongs to the class rather than to one activity instance.
     */
    private static int allCount = -1;

    private static int queryType = 0;

    /**
     * Page shown in the pile list, set only when a query finishes: queryWithPage stores the
     * requested page and queryWithName stores 0. The previous and next buttons step from it by
     * one.
     */
    private static int currentPage = 1;

    private ImageView btn_lastPage, btn_nextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pile_area_list);
        ActivityManager.getInstance().pushStack(this);
        // Order matters: initViews creates the adapters that initData fills and selects through,
        // so initData must run after it.
        initViews();
        initData();
        bind();
    }

    /**
     * Registers for mould readings. It returns silently when the bus has no mould node or
     * component, which leaves trackData null, so smoothing then averages nothing.
     */
    private void bind() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }
        IMouldComponent component = mouldNode.getMould();
        if (component == null) {
            return;
        }
        component.bindSubject(TAG, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                // Each notification replaces the reference; earlier readings are not kept.
                trackData = track;
            }
        });
    }

    /**
     * Removes the observer that bind added under the same TAG key, with the same null checks;
     * called from onDestroy.
     */
    private void unBind() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }
        IMouldComponent component = mouldNode.getMould();
        if (component == null) {
            return;
        }
        component.unBindSubject(TAG);
    }

    /**
     * Finds the views and wires the listeners. Both list adapters wrap the shared lists, so later
     * code only refills those lists and calls notifyDataSetChanged. An exception is logged, and
     * the wiring after the failing line is skipped.
     */
    private void initViews() {
        try {
            TextView head_name = (TextView) this.findViewById(R.id.title_name);
            head_name.setText(getResources().getText(R.string.title_pileZoneManager));
            ImageView head_return = (ImageView) findViewById(R.id.title_back);
            head_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            btnBuildPilingZone = (ImageView) this.findViewById(R.id.btn_buildPilingZone_pileArea);
            btnAddPile = (ImageView) this.findViewById(R.id.bnt_addPile_pileArea);
            lvPilingZone = (ListView) this.findViewById(R.id.lv_pilingZone_pileArea);
            lvPile = (ListView) this.findViewById(R.id.lv_pile_pileArea);
            btnBuildPilingZone.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            tvPileZoneId = (TextView) this.findViewById(R.id.tv_pileZone_name);
            lvPilingZone.setOnItemClickListener(this);
            lvPilingZone.setOnItemLongClickListener(this);
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            fileImportAdapter = new FileImportAdapter(this, dataPile);
            // Taps and long presses on a pile row go to callback, which edits the pile through
            // DialogPileDetail or deletes it by UUID.
            fileImportAdapter.setCallback(callback);

            lvPile.setAdapter(fileImportAdapter);
            btn_lastPage = (ImageView) findViewById(R.id.btn_pile_lastpage);
            btn_nextPage = (ImageView) findViewById(R.id.btn_pile_nextpage);
            tv_pageIndex = (TextView) findViewById(R.id.tv_pile_page);
            // Draws the page tip before any query, from the static allCount and currentPage as
            // they stand.
            setPilePageTip(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
            btn_work = (Button) this.findViewById(R.id.btn_work_pilingzone);
            btn_work.setOnClickListener(this);
        } catch (Exception ex) {
            Log.e(TAG, "initViews Exception:" + ex.getMessage());
        }
        lvPilingZone.setOnItemClickListener(this);
    }


    /**
     * Builds the page tip. Before any count, allCount is -1, which is shown as 1 page.
     */
    private String generatePage() {

        // The page count is the ceiling of allCount / PAGE_SIZE, at least 1: 40 rows give (40 +
        // 19) / 20 = 2 pages, and 41 rows give 60 / 20 = 3.
        StringBuilder sb = new StringBuilder();
        sb.append("共").append("   ")
                .append(allCount).append("   ")
                .append("条数据").append("   ")
                .append("当前第").append("   ")
                .append(currentPage).append("   ")
                .append("页").append("   ")
                .append("共").append("   ")
                .append(Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE)).append("   ")
                .append("页");

        return sb.toString();
    }

    /**
     * 设置当前工区
     */
    private void setWorkPilingZone(int index) {
        // Checked against the adapter count, so an empty list or an out-of-range index, such as
        // setWorkPilingZone(0) after the last zone is deleted, changes nothing.
        if (index >= pilingZoneAdapter.getCount() || index < 0) {
            return;
        }
        pilingZone = dataPilingZone.get(index);
        pilingZoneAdapter.setDefselect(index);
        tvPileZoneId.setText(pilingZoneAdapter.getTitle(index));
        // Resets the count so that queryWithPage does not check page 1 against the previous zone's
        // page count; the new count is stored when the query finishes.
        allCount = -1;
        queryData4Page(1);
        pilingZoneAdapter.notifyDataSetChanged();

    }

    /**
     * Reloads every zone row from the database with no selection, creating one model per cursor
     * row, then marks the work task in the adapter and selects the first zone.
     */
    private void initData() {
        try {
            dataPilingZone.clear();
            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class).build();
            QueryCallback pilingZoneCallback = new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }


                @Override
                protected void queryEmptyReal(String o) {

                }
            };
            pilingZoneDao.query(pilingZoneSql, pilingZoneCallback);
            // The work task is the zone whose SiteIntervalId is saved in SysOperator. The adapter
            // uses it to mark that row, and onItemLongClick uses it to refuse deletion.
            String mCurrent = SysOperator.getSiteIntervalId();
            pilingZoneAdapter.setCurrentPilingZone(mCurrent);
            //进入第一页
            setWorkPilingZone(0);
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUESTCODE: {
                // Only a confirmed NewProjectActivity result reloads the zones; the selection then
                // returns to index 0.
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buildPilingZone_pileArea: {
                Intent intent = new Intent(this, NewProjectActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            }
            case R.id.bnt_addPile_pileArea: {
                // Adding a pile needs a selected zone, because the new pile takes its zone name,
                // id and pile diameter from it.
                if (pilingZone == null) {
                    ToastUtil.showMsg("当前无选中任务，请重新选择或新建");
                    return;
                }
                // This button always takes the smoothing path, so the add dialog opens prefilled
                // with the averaged fix after about ten seconds.
                addPile(true);
                break;
            }
            case R.id.btn_work_pilingzone: {
                if (pilingZone != null) {
                    final DialogTip tipCFG = new DialogTip();
                    tipCFG.setTitle("提示");
                    tipCFG.setTitleColor(Color.RED);
                    tipCFG.setMessage("是否设置此项目为当前项目?");
                    tipCFG.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object o) {
                            try {
                                // The zone named 点库 cannot become the work task; the check runs
                                // only after the user confirms.
                                if(pilingZone.getPilingZoneName().equals("点库")){
                                    ToastUtil.showMsg("默认点库无法设置为工作任务");
                                    return;
                                }
                                // Saves the zone as the work task, asks the track data source to
                                // reload for it, then moves the adapter's work-task mark, so the
                                // list and the track data refer to the same zone.
                                SysOperator.setSiteId(pilingZone.getSiteId());
                                SysOperator.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                SysOperator.saveConfig();
                                TrackNode trackNode = CanBus.Instance().getTrack();
                                TrackComponent component = trackNode.getComponent();
                                if (component != null) {
                                    IDataSource dataSource = component.getDataSource();
                                    if (dataSource != null) {
                                        dataSource.asynLoadData(pilingZone.getSiteIntervalId());
                                    }
                                }
                                pilingZoneAdapter.setCurrentPilingZone(pilingZone.getSiteIntervalId());
                                pilingZoneAdapter.notifyDataSetChanged();
                                ToastUtil.showMsg("设置成功");
                            } catch (Exception ex) {
                                Log.e(TAG, "onItemLongClick Exception:" + ex.getMessage());
                            } finally {
                                tipCFG.dismissDialog();
                            }
                        }

                        @Override
                        public void cancel() {
                            tipCFG.dismissDialog();
                        }
                    });
                    tipCFG.show(getSupportFragmentManager(), "setPileRegion");
                }
                break;
            }
            case R.id.btn_pile_lastpage: {
                // From page 1 this asks for page 0, which queryData4Page rejects. After a name
                // search currentPage is 0, so this asks for -1, while next asks for page 1.
                queryData4Page(currentPage - 1);
                break;
            }
            case R.id.btn_pile_nextpage: {
                // A page past the last one is rejected in queryWithPage against allCount, which
                // then shows the page-number toast.
                queryData4Page(currentPage + 1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The lower bound is checked here because it needs no data; the upper bound needs allCount and
     * is checked in the task's background step. A new progress dialog is created for each call.
     */
    private void queryData4Page(final int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中任务");
                return;
            }
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hub = new KProgressHUD(this);//加载提示框
            hub.setLabel("加载中...");
            new queryWithPage(hub, page).execute(siteIntervalId);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }


    /**
     * 关键字段查询
     *
     * @param name 桩点名
     */
    private void queryData4Name(String name) {
        // Searches the selected zone for piles whose PileName equals name exactly; queryWithName
        // rejects an empty name.
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中任务");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hub = new KProgressHUD(this);//加载提示框
            hub.setLabel("加载中...");
            new queryWithName(hub).execute(siteIntervalId, name);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }


    /**
     * 添加桩点
     *
     * @param method true-平滑数据 false-默认数据
     */
    private void addPile(final boolean method) {
        // true runs smoothData, whose onPostExecute calls showDialog with the averaged point;
        // false opens the dialog with no point.
        if (method) {
            KProgressHUD hub = new KProgressHUD(this);//加载提示框
            new smoothData(hub).execute();
        } else {
            showDialog(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks on the zone list select a zone; the pile list reports its taps through
        // callback instead.
        int id_view = parent.getId();
        switch (id_view) {
            case R.id.lv_pilingZone_pileArea: {
                setWorkPilingZone(position);
                break;
            }
            default:
                break;
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // While automatic download is on, zones cannot be deleted; returning false leaves the long
        // press unconsumed.
        if (SysOperator.isAutoDownload) {
            ToastUtil.showMsg("自动下载禁止删除");
            return false;
        }
        // Only the selected zone can be deleted. A long press on another row is consumed and
        // ignored, so the user taps the row first. This check also ties position to pilingZone,
        // the zone that the task deletes.
        if(pilingZoneAdapter.getDefselect()!=position){
            return true;
        }
        String siteIntervalId = dataPilingZone.get(position).getSiteIntervalId();
        if (siteIntervalId == null) {
            return true;
        }
        // The work task saved in SysOperator is protected from deletion.
        if (siteIntervalId.equals(pilingZoneAdapter.getCurrentPilingZone())) {
            ToastUtil.showMsg("工作任务禁止删除");
            return true;
        }
        final DialogTip tipCFG = new DialogTip();
        tipCFG.setTitle("删除当前任务");
        tipCFG.setMessage("剔除后该任务下所有桩点将一并删除，请谨慎操作！");
        tipCFG.setTitleColor(Color.RED);
        tipCFG.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object o) {
                try {

                    //删除当前桩分区
                    KProgressHUD hub = new KProgressHUD(PileZoneManagerActivity.this);
                    // Type 1 deletes the zone row and all of its pile rows; onPostExecute then
                    // drops the zone from the list and selects the first remaining zone.
                    deletePilingZone task = new deletePilingZone(hub, 1);
                    task.execute(pilingZone.getSiteIntervalId());

                } catch (Exception ex) {
                    Log.e(TAG, "onLongClick Exception:" + ex.getMessage());
                } finally {
                    tipCFG.dismissDialog();
                }
            }

            @Override
            public void cancel() {
                tipCFG.dismissDialog();
            }
        });
        tipCFG.show(getSupportFragmentManager(), "removePilePoint");
        return true;
    }

    /**
     * Opens AddPileDialog, prefilled with point3D when one is given. On confirm, the pile is
     * completed from the selected zone, stored, appended to the current page and, when the zone is
     * the work task, pushed to the strategy data source.
     */
    private void showDialog(Point3D point3D) {
        final AddPileDialog inputDialog = new AddPileDialog();
        inputDialog.setData(point3D);
        AddPileDialog.DialogInputCallBack newPileCallback = new AddPileDialog.DialogInputCallBack() {
            @Override
            public void confirm(final PilePointModel model, AddPileDialog dialog) {

                try {
                    model.setPilingZoneName(pilingZone.getPilingZoneName());
                    model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                    model.setPileDiameter(pilingZone.getPileDiameter());
                    // Rid comes from CutToRid.combine2Rid of the design Y and X coordinates. If
                    // the result is not a valid long, parseLong throws, the catch logs it and
                    // nothing is inserted, but the dialog is still closed.
                    String cutToRid = CutToRid.combine2Rid(model.getDesignY(), model.getDesignX());
                    model.setRid(Long.parseLong(cutToRid));
                    model.setUUID(Tools.generateUUID());
                    PilePointDao pileDao = new PilePointDaoImpl();
                    SqlParam pileSql = new SqlParam.Builder(PilePointModel.class).build();
                    InsertCallback insertCallback = new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return model.getContentValues();
                        }
                    };
                    // Inserted with the REPLACE strategy, the same one savePile uses to store
                    // edits.
                    pileDao.insert(pileSql, Strategy.REPLACE, insertCallback);
                    // Appended to the page in memory without a re-query, so it shows at the end of
                    // the current page, even past twenty rows, until the next page load orders it
                    // by Row and Sequence.
                    dataPile.add(model);
                    fileImportAdapter.notifyDataSetChanged();
                    //桩点属于工作任务时重新加载
                    String curSiteId = SysOperator.getSiteIntervalId();
                    // Only the work task feeds the strategy data source, so piles added to other
                    // zones need no reload.
                    if (pilingZone.getSiteIntervalId().equals(curSiteId)) {
                        //更新到最新数据
                        StrategyNode strategyNode = CanBus.Instance().getStrategy();
                        if (strategyNode != null) {
                            IDataSource dataSource = strategyNode.getDataSource();
                            if (dataSource != null) {
                                dataSource.asynLoadData(pilingZone.getSiteIntervalId());
                            }
                        }
                    }
                    ToastUtil.showMsg("添加成功");
                } catch (Exception ex) {
                    Log.e(TAG, "showDialog Exception:" + ex.getMessage());
                } finally {
                    // The dialog is closed whether the insert succeeded or threw.
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            }

            @Override
            public void cancel(AddPileDialog dialog) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        };
        inputDialog.setCallBack(newPileCallback);
        inputDialog.show(getSupportFragmentManager(), "AddPilePoint");
    }


    /**
     * Handles pile row events from fileImportAdapter; position indexes dataPile, which holds the
     * current page only.
     */
    private ItemClickCallback callback = new ItemClickCallback() {

        @Override
        public void onClick(View view, int position) {
            PilePointModel pilePointModel = dataPile.get(position);
            final DialogPileDetail dialogPileDetail = new DialogPileDetail(pilePointModel, position, true);
            //监听保存
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel pile, int position, DialogPileDetail dialog) {

                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    // The edited pile is stored off the main thread by savePile, which refreshes
                    // the list only when the insert reports a row.
                    savePile task = new savePile();
                    task.execute(pile);
                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            });
            dialogPileDetail.show(getSupportFragmentManager(), "dialogPileDetail");
        }

        @Override
        public void onTip(int position) {

        }

        @Override
        public void onLongClick(View view, final int position) {
            final DialogTip dialogTip = new DialogTip();
            dialogTip.setTitle("删除桩点");
            dialogTip.setMessage("删除后该桩点将不进行保存，请谨慎操作！");
            dialogTip.setTitleColor(Color.RED);
            dialogTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    try {
                        PilePointModel pile = dataPile.get(position);
                        if (pile != null) {
                            PilePointDao dao = new PilePointDaoImpl();
                            // Deleted by UUID, so only that one pile row is removed.
                            String uuid = pile.getUUID();
                            SqlParam param = new SqlParam.Builder(PilePointModel.class)
                                    .selection("UUID = ?", new String[]{uuid})
                                    .build();
                            dao.delete(param, new DeleteCallback() {
                                @Override
                                public void deleteReal(boolean result, int index) {
                                    if (result) {
                                        // After a successful delete, the current page is queried
                                        // again, so the row disappears and allCount and the tip
                                        // are updated. If the deleted pile was the only row of the
                                        // last page, the same page number comes back empty.
                                        queryData4Page(currentPage);
                                        //更新到最新数据
                                        TrackNode trackNode = CanBus.Instance().getTrack();
                                        TrackComponent component = trackNode.getComponent();
                                        if (component != null) {
                                            IDataSource dataSource = component.getDataSource();
                                            if (dataSource != null) {
                                                // The track data source is reloaded for the work
                                                // task taken from SysOperator, whichever zone the
                                                // pile belonged to.
                                                dataSource.asynLoadData(SysOperator.getSiteIntervalId());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "onLongClick Exception:" + ex.getMessage());
                    } finally {
                        dialogTip.dismissDialog();
                    }
                }

                @Override
                public void cancel() {
                    dialogTip.dismissDialog();
                }
            });
            dialogTip.show(getSupportFragmentManager(), "removePilePoint");
        }
    };

    /**
     * 更新桩点
     */
    class savePile extends AsyncTask<PilePointModel, Void, Boolean> {

        /**
         * Writes the edited pile with the REPLACE strategy and reports success when the insert
         * callback counts at least one row; a null model gives false.
         */
        @Override
        protected Boolean doInBackground(final PilePointModel... params) {
            PilePointModel model = params[0];
            if (model != null) {
                PilePointDao dao = new PilePointDaoImpl();
                SqlParam pileSql = new SqlParam.Builder(PilePointModel.class).build();
                InsertCallback insertCallback = new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return model.getContentValues();
                    }
                };
                dao.insert(pileSql, Strategy.REPLACE, insertCallback);
                return insertCallback.count() > 0;

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Only success shows a toast and redraws the list; a failure passes silently.
                if (result) {
                    ToastUtil.showMsg("修改成功");
                    fileImportAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                Log.e(TAG, "savePile Exception:" + ex.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the mould observer so that readings stop updating trackData once the screen is
        // gone.
        unBind();
    }


    /**
     * 桩点平滑
     */
    class smoothData extends AsyncTask<Void, Integer, Point3D> {
        /**
         * Progress dialog shown during the ten-second sampling; it is dismissed in onPostExecute
         * before the add dialog opens.
         */
        KProgressHUD hub;
        smoothData(KProgressHUD hub) {
            this.hub = hub;
        }

        @Override
        protected void onPreExecute() {
            hub.setLabel("平滑数据中");
            hub.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Shows the countdown, 10 on the first pass down to 1 on the last.
            hub.updateLabel(String.format("剩余平滑数%d", progress[0]));
            super.onProgressUpdate(progress);
        }


        @Override
        protected Point3D doInBackground(Void... params) {
            List<MouldTrack> pointList = new ArrayList<>();

            Point3D smoothPoint = new Point3D();

            // Ten passes, one second apart. Each pass takes the latest trackData only if its GPS
            // quality equals the RTK fixed index, so readings without a fixed solution are left
            // out.
            for (int i = 0; i < 10; i++) {
                try {
                    if (trackData != null) {
                        //非固定解直接进入下一轮
                        if (trackData.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            publishProgress(10 - i);
                            Thread.sleep(1000);
                            continue;
                        }
                        // If no new notification arrived during the second, the same MouldTrack
                        // object is added again and counts once more in the average.
                        pointList.add(trackData);
                    }

                    publishProgress(10 - i);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is logged, and the loop goes on to the next pass.
                    Log.e(TAG, "smoothData Exception:" + e.getMessage());
                }
            }

            double SumX = 0, SumY = 0, SumZ = 0;//数据求和
            for (MouldTrack point : pointList) {
                SumX += point.getMouldDX();
                SumY += point.getMouldDY();
                SumZ += point.getMouldDH();
            }
            int size = pointList.size();

            // Averages the kept samples. With no samples the sums stay 0 and the divisor becomes
            // 1, so the point is (0, 0, 0). For example, fixes with DX 10.0, 10.2 and 10.4 give x
            // = 30.6 / 3 = 10.2.
            smoothPoint.x = SumX / (size == 0 ? 1 : size);
            smoothPoint.y = SumY / (size == 0 ? 1 : size);
            smoothPoint.z = SumZ / (size == 0 ? 1 : size);
            return smoothPoint;
        }

        @Override
        protected void onPostExecute(Point3D point3D) {
            hub.dismiss();
            showDialog(point3D);
        }
    }


    /**
     * Colors every run of digits in the tip with tip_color so the counts and page numbers stand
     * out; for a count of -1, only the 1 is colored.
     */
    private void setPilePageTip(String warnInfo) {
        SpannableString spannableString = new SpannableString(warnInfo);
        //正则表达式，匹配的正是全是数字的内容
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(warnInfo);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tip_color)),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //此处在TextView中显示
        tv_pageIndex.setText(spannableString);
    }

    /**
     * Loads one page of the selected zone's piles together with the zone's total pile count. The
     * results are applied to the shared list, currentPage and allCount only in onPostExecute, on
     * the main thread, and only on success.
     */
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hub;
        /**
         * count and pageData hold the background results until onPostExecute copies them.
         */
        private int page, count;
        private List<PilePointModel> pageData;

        queryWithPage(KProgressHUD hub, int page) {
            this.hub = hub;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hub);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (page < 1) {
                    return false;
                }
                //首次进入 page = 1
                if (allCount != -1) {
                    // Pages are counted by rounding allCount / PAGE_SIZE up, with at least one
                    // page, the same formula generatePage shows; for example 45 rows give 3 pages.
                    int allPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > allPage) {
                        return false;
                    }
                }

                String pageSize = String.valueOf(PAGE_SIZE);
                // The limit is written as offset,count: page 3 gives offset (3 - 1) * 20 = 40 and
                // the limit 40,20, which returns the 41st to 60th piles in Row, then Sequence,
                // order.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                PilePointDao dao = new PilePointDaoImpl();
                SqlParam pagePile = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("Row ASC,Sequence ASC")
                        .limit(offset + "," + pageSize).build();
                SqlParam countPile = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // The total is counted again on every page load, so added or deleted piles change
                // the page count.
                count = dao.queryCount(countPile);
                pageData = dao.queryAll(pagePile);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(pageData);
                fileImportAdapter.notifyDataSetChanged();
                currentPage = this.page;
                allCount = count;
                setPilePageTip(generatePage());
            } else {
                // Any failure, including an exception in the query, shows the page-number toast.
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hub);
        }
    }

    /**
     * 根据关键字段查询
     */
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hub;

        queryWithName(KProgressHUD hub) {
            this.hub = hub;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hub);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String siteIntervalId = params[0];
                String name = params[1];
                if (CharUtils.isEmpty(name)) {
                    return false;
                }
                PilePointDao dao = new PilePointDaoImpl();
                SqlParam pagePile = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ? AND PileName = ?", new String[]{siteIntervalId, name})
                        .build();
                dataPile.clear();
                dataPile.addAll(dao.queryAll(pagePile));
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                fileImportAdapter.notifyDataSetChanged();
                // Page 0 takes the list out of paging: next asks for page 1, and previous asks for
                // -1, which is rejected. allCount keeps the zone total, so the tip still shows it.
                currentPage = 0;
                setPilePageTip(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确桩点名");
            }
            DialogUtils.dimissDialog(hub);
        }
    }

    /**
     * 删除桩分区和桩点
     * */
    class deletePilingZone extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hub;
        private int type;//1-桩区 2-桩点

        public deletePilingZone(KProgressHUD hub, int type) {
            this.hub = hub;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            hub.setLabel("删除中...");
            DialogUtils.showDialog(hub);
        }

        /**
         * strings[0] is a SiteIntervalId for type 1 and a pile UUID for type 2; an empty value
         * returns false and shows the failure toast.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            String siteIntervalId = strings[0];
            if (!CharUtils.isEmpty(siteIntervalId)) {
                if (type == 1) {
                    try {
                        PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                        SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                                .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                                .build();
                        // Neither delete callback checks its result, so success here means no
                        // exception was thrown. An exception skips the return of true and reports
                        // failure.
                        pilingZoneDao.delete(pilingZoneSql, new DeleteCallback() {
                            @Override
                            public void deleteReal(boolean b, int i) {

                            }
                        });
                        PilePointDao pileDao = new PilePointDaoImpl();
                        // This builder names the pile table by a string instead of the model
                        // class.
                        SqlParam pileSql = new SqlParam.Builder("PilePointModel")
                                .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                                .build();
                        pileDao.delete(pileSql, new DeleteCallback() {
                            @Override
                            public void deleteReal(boolean b, int i) {

                            }
                        });
                        return true;
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }

                } else if (type == 2) {
                    PilePointDao dao = new PilePointDaoImpl();
                    SqlParam pagePile = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{siteIntervalId})
                            .build();
                    // Type 2 deletes the single pile with this UUID and always reports success;
                    // onPostExecute acts only on type 1, so the list is not refreshed for it.
                    dao.delete(pagePile, null);
                    return true;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                if (type == 1) {
                    ToastUtil.showMsg("删除任务成功");
                    // The deleted zone is removed from the in-memory list before the first
                    // remaining zone is selected. setWorkPilingZone also refreshes the zone
                    // adapter and reloads page 1. If the list is now empty, the selection is
                    // cleared.
                    dataPilingZone.remove(pilingZone);
                    pilingZoneAdapter.notifyDataSetChanged();
                    if (dataPilingZone.isEmpty()) {
                        pilingZone = null;
                    }
                    setWorkPilingZone(0);
                }
            } else {
                ToastUtil.showMsg("删除失败");
            }
            DialogUtils.dimissDialog(hub);
        }
    }
}
