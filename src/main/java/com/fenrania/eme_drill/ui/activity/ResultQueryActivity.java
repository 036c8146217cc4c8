/*
 * Lets the operator browse stored pile results for each piling zone, twenty at a time, filter
 * them, and upload or print a chosen result. On start the zones fill the left list and the first
 * one, if any, is selected. Selecting a zone resets the paging state and runs the first page
 * query. The page buttons and the slide-out filter dialog start AsyncTasks that count and fetch
 * rows off the UI thread, then refresh dataResult, currentPage, allCount and the page tip on it.
 * queryType, querySelection and queryArgs decide whether paging repeats the last filter or covers
 * the whole zone. Tapping a result opens a dialog whose tag tells UploadTask either to send the
 * result's process rows and then the result through the IoT server, or to print it.
 */
package com.fenrania.eme_drill.ui.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.eme_drill.ui.adapter.ResultAdapter;
import com.fenrania.eme_drill.ui.dialog.DialogResult;
import com.fenrania.eme_drill.ui.dialog.RightSlideDialogQueryFragment;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.eme_drill.util.PrinterUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the page buttons and the filter handle, and as the item
 * listener for both the zone list and the result grid, telling them apart by view id.
 */
public class ResultQueryActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResultQueryActivity";
    private LinearLayout resultOpenDrawer;
    private GridView lvResult;
    private ResultAdapter resultAdapter;
    //桩区详细表格，桩区管理列表，桩区管理列表适配器
    private ListView lvPilingZone;
    private PilingZoneManagerAdapter pilingZoneAdapter;

    private static final int PAGE_SIZE = 20;
    /**
     * Total rows matching the current query, taken from the last successful count; -1 means not
     * yet counted, which lifts the page limit in queryWithPage. Being static, it is shared by
     * every instance of this activity.
     */
    private static int allCount = -1;
    private static int queryType = 0; //0普通查询 1带条件查询
    // The conditions of the last query with conditions; the page buttons keep them while
    // queryType is 1.
    private String querySelection;
    private String[] queryArgs;
    /**
     * 1-based page now on screen; it changes only when a page or filter query finishes, so a
     * refused page leaves it as it was. Static like allCount.
     */
    private static int currentPage = 1;
    //显示页码的TextView
    private TextView tv_pageIndex;
    //保存查询的结果，用于Adapter的显示
    private List<ResultModel> dataResult = new ArrayList<>();
    //保存桩区管理的数据
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();

    /**
     * Zone whose results are shown; null until setWorkPilingZone picks one, and both query entry
     * points refuse to run while it is null.
     */
    private PilingZoneModel pilingZone;

    /**
     * Only checked for null before the summary upload in UploadTask.onPostExecute.
     */
    private IotComponent iotComponent;

    /**
     * Channel that postProcess sends each process row on; postResult looks the same entry up again
     * for itself.
     */
    private IotServer iotServer;

    private TimePickerView pvTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    /**
     * 设置桩显示的提示文字（共XX条数据 第X页 共X页），数字部分高亮
     *
     * @param tip 提示文字
     */
    private void setPilePageTip(String tip) {
        // Colors every run of digits in the tip, e.g. the 45, 2 and 3 in a tip for 45 rows on page
        // 2 of 3. A minus sign is not a digit, so with allCount -1 only the 1 is colored.
        SpannableString sp = new SpannableString(tip);
        Pattern p = Pattern.compile("\\d+");
        Matcher matcher = p.matcher(tip);
        while (matcher.find()) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tip_color)),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_pageIndex.setText(sp);
    }

    /**
     * 初始化操作
     */
    private void initViews() {
        // Any exception here is only logged, so views bound after the failing step stay without
        // their listener or adapter.
        try {
            //TitleBar使用
            TextView title_name = (TextView) findViewById(R.id.title_name);
            title_name.setText(getResources().getText(R.string.resultQuery_title));
            ImageView title_back = (ImageView) findViewById(R.id.title_back);
            title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultQueryActivity.this.finish();
                }
            });

            //初始化桩区管理的信息
            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_resultQuery);
            //GridView初始化
            lvResult = (GridView) findViewById(R.id.lv_result_resultQuery);
            lvResult.setOnItemClickListener(this);
            lvPilingZone.setOnItemClickListener(this);
            // Adapters are bound to the very lists the queries later fill, so a refresh only
            // changes the list contents and calls notifyDataSetChanged.
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);
            //设定上一页下一页
            ImageView btn_lastPage = (ImageView) findViewById(R.id.btn_lastpage_resultQuery);
            ImageView btn_nextPage = (ImageView) findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = (TextView) findViewById(R.id.tv_page_resultQuery);

            //初始化右侧滑动查询条件栏标志
            resultOpenDrawer = (LinearLayout) findViewById(R.id.result_open_drawer);
            // Must come after tv_pageIndex is looked up, since setPilePageTip writes into it.
            setPilePageTip(generatePage());

            //添加监听器
            resultOpenDrawer.setOnClickListener(this);
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成当前页面描述信息 共XX条数据 第X页 共X页
     *
     * @return String
     */
    private String generatePage() {
        // Page count is allCount / PAGE_SIZE rounded up, at least 1: 45 rows give 3 pages, and
        // 40 give 2. Before the first query allCount is -1, which shows -1 rows and 1 page.
        String page = "共   " + allCount + "   条数据" + "   " +
                "第   " + currentPage + "   页" + "   " +
                "共   " + Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "   页";
        return page;
    }

    /**
     * 加载并显示当前工作桩区
     *
     * @param position 当前工作桩区index
     */
    private void setWorkPilingZone(int position) {
        // A position beyond the adapter's count is ignored, leaving the previous zone and its
        // results on screen.
        if (position < pilingZoneAdapter.getCount()) {
            //设置当前桩区
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            //查询桩区数据
            allCount = -1;
            queryType = 0;
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the piling zone rows with an unfiltered query, then selects list position 0, which
     * starts the first page query.
     */
    private void initData() {
        try {
            // Both IoT handles are read once here and used later by UploadTask and postProcess.
            iotComponent = CanBus.Instance().getIot().getIotComponent();
            //获取IOt上传通道
            iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
            // Cleared first so a repeated call does not duplicate zones.
            dataPilingZone.clear();
            //分别获取桩区列表数据
            PilingZoneDao pzDao1 = new PilingZoneDaoImpl();
            SqlParam pzSql = new SqlParam.Builder(PilingZoneModel.class).build();
            // Each queryReal call reads one model from the cursor and appends it; an empty result
            // adds nothing, leaving setWorkPilingZone(0) with no row to pick.
            pzDao1.query(pzSql, new QueryCallback() {
                @Override
                protected void queryEmptyReal(String content) {

                }

                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel pz = new PilingZoneModel();
                    pz.fromDdCursor(cursor);
                    dataPilingZone.add(pz);
                }
            });
            //通过缓存获取桩区记录默认工作桩区
            String current = SysOperator.getSiteIntervalId();
            // The cached zone id only goes to the adapter; the zone queried below is list position
            // 0.
            pilingZoneAdapter.setCurrentPilingZone(current);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // The page buttons step from currentPage; queryData4Page rejects pages below 1, and the
        // page task rejects pages past the last one.
        switch (v.getId()) {
            case R.id.btn_lastpage_resultQuery:
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_resultQuery:
                queryData4Page(currentPage + 1);
                break;
            case R.id.result_open_drawer:
                // The filter dialog hands its fields back through the listener, which starts a
                // filtered query for the current zone.
                RightSlideDialogQueryFragment dialog = new RightSlideDialogQueryFragment(new RightSlideDialogQueryFragment.OnQueryListener() {
                    @Override
                    public void onQueryParameter(String timeStart, String timeEnd, String PileNo, int Status) {
                        queryWithParameter(timeStart, timeEnd, PileNo, Status);
                    }
                });
                dialog.show(getSupportFragmentManager(), "RightSlideDialogQuery");
                break;
        }
    }

    /**
     * 进行分页查询操作
     *
     * @param page 需要查询的目标页
     */
    private void queryData4Page(int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            // Pressing the previous button on page 1 asks for page 0, which stops here with a
            // toast before any task starts.
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD kw = new KProgressHUD(this);
            kw.setLabel("加载中...");
            // Each call creates its own progress HUD and task; the zone id is the only task
            // argument, since the page goes through the constructor.
            new queryWithPage(kw, page).execute(siteIntervalId);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    private void queryWithParameter(String timeStart, String timeEnd, String PileNo, int Status) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD kw = new KProgressHUD(this);
            kw.setLabel("加载中...");
            // Arguments are read by position: zone id, pile number, start day, end day, then the
            // status flag, where 0 becomes "0" and any other value "1".
            new queryWithParameter(kw).execute(siteIntervalId, PileNo, timeStart, timeEnd, Status == 0 ? "0" : "1");
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists report here, so the parent's id decides whether a zone or a result was
        // tapped.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            case R.id.lv_result_resultQuery:
                // The position indexes dataResult directly, the list behind the grid adapter.
                ResultModel result = dataResult.get(position);
                try {
                    DialogResult rtDialog = new DialogResult(result);
                    rtDialog.setCallBack(new Result_DialogCallBack() {
                        @Override
                        public void click(Object obj, int tag) {
                            ResultModel result = (ResultModel) obj;
                            // The dialog's tag becomes UploadTask's mode: 1 uploads, 4 prints, and
                            // any other value only reads the process rows and then finishes.
                            int msg = tag;
                            KProgressHUD kw = new KProgressHUD(ResultQueryActivity.this);
                            kw.setLabel("开始上传");
                            new UploadTask(kw, msg).execute(result);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    rtDialog.show(getSupportFragmentManager(), "RightSlideDialogResult");

                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }

                break;
        }
    }

    /**
     * 上传结果
     */
    class UploadTask extends AsyncTask<ResultModel, Integer, Boolean> {
        /**
         * Progress HUD for this task; onPostExecute dismisses it whether or not the work
         * succeeded.
         */
        private KProgressHUD kw;
        private UploadCallback callback;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible to the UI-thread callback.
         */
        private ResultModel result;
        /**
         * Mode taken from the dialog tag, read in both doInBackground and onPostExecute.
         */
        private int msg = 0;

        public UploadTask(KProgressHUD kw, int msg) {
            this.kw = kw;
            this.msg = msg;
            callback = new UploadCallback() {
                @Override
                public void success(Object msg) {
                    if (kw != null) DialogUtils.dimissDialog(kw);
                    queryData4Page(1);
                }

                @Override
                public void failed(Object msg) {
                    if (kw != null) DialogUtils.dimissDialog(kw);
                }
            };
        }

        @Override
        protected void onPreExecute() {
            if (kw != null) kw.show();
        }

        @Override
        protected Boolean doInBackground(ResultModel... rs) {
            try {
                //获取参数
                result = rs[0];
                if (result == null) return false;
                //加载对应队列数据
                PilingProcessDao processDao = new PilingProcessDaoImpl();
                SqlParam dataQuery = null;
                // A result's process rows share its UUID; ordering by Timetemp sends them in
                // recorded order.
                dataQuery = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?", new String[]{result.getUUID()})
                        .orderBy("Timetemp")
                        .build();
                List<PilingProcessModel> PileDatas = processDao.queryAll(dataQuery);
                if (msg == 1){
                    //上传数据
                    for (int i = 0; i < PileDatas.size(); i++) {
                        // In mode 1 the rows are sent one by one with a 10 ms pause; a row that
                        // throws is logged and the loop carries on, so one bad row does not stop
                        // the rest.
                        PilingProcessModel pileData = PileDatas.get(i);
                        try {
                            postProcess(pileData);
                            Thread.sleep(10);
                        } catch (Exception ex) {
                            Log.e(TAG, "doInBackground Exception:" + ex.getMessage());
                        }
                        // Publishes how many rows remain, e.g. 5 rows give 4, 3, 2, 1 and 0.
                        publishProgress(PileDatas.size() - i - 1);
                    }
                }
                if (msg == 4){
                    // Called from this background thread; setPrintData only opens the printer
                    // connection, and printing happens in its success callback.
                    setPrintData(result.getUUID());
                }
                Thread.sleep(10);
                return true;
            } catch (Exception ex) {
                // Any exception, including a failed process query, ends in false, which shows the
                // failure toast.
                Log.e(TAG, "Exception:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (kw != null) kw.updateLabel("剩余条数" + values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                //上报数据结果
                if (msg == 1) {
                    // In mode 1 the summary result goes out only after all process rows, and only
                    // if initData found an IoT component.
                    if (iotComponent != null) {
                        postResult(result, null);
                    } else {
                        ToastUtil.showMsg("未找到上传节点");
                    }
                }
                DialogUtils.dimissDialog(kw);
            } else {
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(kw);
            }
        }
    }

    /**
     * 参数查询
     */
    class queryWithParameter extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD kw;
        /**
         * count and rows carry the background results to onPostExecute; count stays 0 if the count
         * query never finished.
         */
        private int count;
        private List<ResultModel> rows;

        queryWithParameter(KProgressHUD kw) {
            this.kw = kw;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(kw);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String siteIntervalId = params[0];
                String PileNo = params[1];
                String timeStart = params[2];
                String timeEnd = params[3];
                String Status = params[4];
                ResultDao pilingDao = new ResultDaoImpl();
                // The zone id is the first condition and first bind argument; each later condition
                // is ANDed on with its arguments added in the same order as its placeholders.
                StringBuilder querySQL = new StringBuilder("SiteIntervalId = ?");
                List<String> queryParams = new ArrayList<>();
                queryParams.add(siteIntervalId);
                // The pile number can match anywhere in PileNo, e.g. "12" also finds "A120".
                if (!CharUtils.isEmpty(PileNo)) {
                    querySQL.append(" AND PileNo LIKE ?");
                    queryParams.add("%" + PileNo + "%");
                }
                // Status "0" keeps only rows with Status 0; "1" adds no status condition, so every
                // status is included.
                if ("0".equals(Status)) {
                    querySQL.append(" AND Status = 0");
                }
                // With both days given, a row must start on or after the first millisecond of the
                // start day and end by the last millisecond of the end day.
                if (!CharUtils.isEmpty(timeStart) && !CharUtils.isEmpty(timeEnd)) {
                    querySQL.append(" AND SinksTime >= ? AND SinkeTime <= ?");
                    queryParams.add(dayMillis(timeStart, 0));
                    queryParams.add(dayMillis(timeEnd, 1));
                } else if (!CharUtils.isEmpty(timeStart)) {
                    querySQL.append(" AND SinksTime >= ? AND SinkeTime <= ?");
                    queryParams.add(dayMillis(timeStart, 0));
                    queryParams.add(dayMillis(getCurrentTime(), 1));
                } else if (!CharUtils.isEmpty(timeEnd)) {
                    querySQL.append(" AND SinkeTime <= ?");
                    queryParams.add(dayMillis(timeEnd, 1));
                }
                // The first page of the matching rows is shown; the page buttons then page through
                // the same conditions.
                querySelection = querySQL.toString();
                // queryType and the filter are stored before the queries run, so later paging uses
                // this filter even if a query below throws.
                queryArgs = queryParams.toArray(new String[0]);
                queryType = 1;
                // The count query shares the filter but has no order or limit, so it counts every
                // match.
                SqlParam query = new SqlParam.Builder(ResultModel.class)
                        .selection(querySelection, queryArgs)
                        .build();
                // Only the first page is fetched, newest SinkeTime first; later pages go through
                // queryWithPage with the stored filter.
                SqlParam dataQuery = new SqlParam.Builder(ResultModel.class)
                        .selection(querySelection, queryArgs)
                        .orderBy("SinkeTime DESC")
                        .limit("0," + PAGE_SIZE)
                        .build();
                count = pilingDao.queryCount(query);
                rows = pilingDao.queryAll(dataQuery);
                // Adds half a second after the queries, before the screen updates.
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            //刷新页面数据
            if (aBoolean) {
                // Zero matches still count as success: the grid is emptied, the tip shows 0 rows
                // and 1 page, and no toast appears.
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                currentPage = 1;
                allCount = count;
                setPilePageTip(generatePage());
            } else {
                dataResult.clear();
                currentPage = 1;
                // After an exception the tip uses whatever count holds, which is 0 if the count
                // query did not finish.
                allCount = count;
                resultAdapter.notifyDataSetChanged();
                setPilePageTip(generatePage());
                ToastUtil.showMsg("没有查询到数据");
            }
            DialogUtils.dimissDialog(kw);
        }

    }


    /**
     * 页面查询
     */
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        /**
         * Target page from the constructor; currentPage moves to it only if the query succeeds.
         */
        private int page;
        private KProgressHUD kw;
        private int count;
        private List<ResultModel> rows;

        queryWithPage(KProgressHUD kw, int page) {
            this.kw = kw;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(kw);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The pause comes before the queries, so every page change keeps the HUD up for at
                // least half a second.
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (page < 1) return false;
                // -1 means the total is unknown (fresh start or newly chosen zone), so any page is
                // tried. Otherwise pages past allCount / PAGE_SIZE rounded up, at least 1, are
                // refused; e.g. 45 rows allow pages 1 to 3, and 40 allow pages 1 and 2.
                if (allCount != -1) {
                    int totalPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > totalPage) {
                        return false;
                    }
                }
                String limit = String.valueOf(PAGE_SIZE);
                // The offset skips the earlier pages, e.g. page 3 gives the limit "40,20", which
                // is rows 41 to 60, newest first.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                // After a query with conditions, its conditions; otherwise the whole zone.
                String selection = queryType == 1 ? querySelection : "SiteIntervalId = ?";
                String[] args = queryType == 1 ? queryArgs : new String[]{siteIntervalId};
                ResultDao pilingDao = new ResultDaoImpl();
                SqlParam dataQuery = new SqlParam.Builder(ResultModel.class)
                        .selection(selection, args)
                        .orderBy("SinkeTime DESC")
                        .limit(offset + "," + limit)
                        .build();
                // Same filter without limit or order, so count is the total that feeds the page
                // tip.
                SqlParam countQuery = new SqlParam.Builder(ResultModel.class)
                        .selection(selection, args)
                        .build();
                count = pilingDao.queryCount(countQuery);
                rows = pilingDao.queryAll(dataQuery);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            //刷新页面数据
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Only now does the shown page change; allCount is refreshed with it, so a changed
                // total moves the last-page bound for the next step.
                currentPage = page;
                allCount = count;
                setPilePageTip(generatePage());
            } else {
                // A refused or failed page leaves the grid, currentPage and allCount as they were.
                ToastUtil.showMsg("已经到头喽");
            }
            DialogUtils.dimissDialog(kw);
        }
    }

    /**
     * Builds one ReqResultDataBean from the stored result and hands it to the IoT server found in
     * the bus; nothing is sent if that server is missing. It runs on the UI thread from
     * onPostExecute, and the number parsing below is not caught in this method.
     */
    private void postResult(final ResultModel result, final UploadCallback callback) {
        String machineid, siteintervalid, pileno, sinkstarttime, sinkendtime, uuid, liftstarttime, liftendtime;
        int dpdimeter, piledepthcount, row, sequence;
        double dplegth, piledepth, verticality, deviationx, deviationy;
        long sinktotaltime, lifttotaltime;
        float avgspeed, Holding, CementVolume, Pressure, Density, Weigh, WaterCementRatio, MinuteCementVolume;
        String AxleNum;
        //机器编号
        machineid = result.getMachineId();
        //桩区编号
        siteintervalid = result.getSiteIntervalId();
        //桩名称
        pileno = result.getPileNo() == null ? "" : result.getPileNo();
        //桩径
        dpdimeter = result.getPileDiameter();
        //入沉开始时间
        sinkstarttime = TimeConvert.getDateToString(result.getSinksTime());
        //入沉结束时间
        sinkendtime = TimeConvert.getDateToString(result.getSinkeTime());
        //提升开始时间
        liftstarttime = TimeConvert.getDateToString(result.getLiftsTime());
        //提升结束时间
        liftendtime = TimeConvert.getDateToString(result.getLifteTime());
        //入证总时间
        sinktotaltime = Math.round(result.getSinkaTime() / 1000f);
        //提升总时间
        lifttotaltime = Math.round(result.getLiftaTime() / 1000f);
        //桩完成进度
        piledepth = result.getPileDepth();
        //桩过程进度
        piledepthcount = result.getPileDepthCount();
        //桩UUID
        uuid = result.getUUID() == null ? "" : result.getUUID();
        //桩斜率
        verticality = result.getVerticality();
        //桩偏移量X
        deviationx = result.getHoleDeviationX();
        //桩偏移量Y
        deviationy = result.getHoleDeviationY();
        //排
        row = result.getRow();
        //排中桩号
        sequence = result.getSequence();
        //平均速度
        avgspeed = result.getAvliftspd();
        //平均电流
        Holding = result.getHoldingI();
        //桩长
        dplegth = result.getDpLength();
        //平均灌注量
        CementVolume = result.getCementVolume();
        //平均压力
        Pressure = result.getPressure();
        //平均密度
        Density = result.getDensity();
        //轴数列表
        AxleNum = result.getAxleNum();
        //平均角度
        Weigh = result.getWeigh();
        //平均含水率
        WaterCementRatio = result.getWaterCementRatio();
        // A zero lift time sets the per-minute volume to 0, both locally and on the result model,
        // so there is no division by zero.
        if (result.getLiftaTime() == 0) {
            result.setMinuteCementVolume(0);
            MinuteCementVolume = 0;
        } else {
            // Lift time in minutes, as for the stored result. For example, 150000 ms is 2.5, so a
            // cement volume of 30 gives 12 per minute.
            float minutes = result.getLiftaTime() / 60000f;
            MinuteCementVolume = result.getCementVolume() / minutes;
        }
        //获取IOt上传通道
        IotServer uploadServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
        // A fresh lookup, not the iotServer field; when it is missing the user gets a toast and
        // nothing is sent.
        if (uploadServer == null) {
            ToastUtil.showMsg("当前上传未打开");
            return;
        }
        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        //桩UUID
        reqResultDataBean.setUuid(uuid);
        //桩区编号
        reqResultDataBean.setPileareaId(siteintervalid);
        //桩名称
        reqResultDataBean.setPileName(pileno);
        reqResultDataBean.setDesignLength(dplegth);
        //桩径
        reqResultDataBean.setPileDiameter(dpdimeter);
        //入沉开始时间
        reqResultDataBean.setSinksTime(sinkstarttime);
        //入沉结束时间
        reqResultDataBean.setSinkeTime(sinkendtime);
        //入证总时间
        reqResultDataBean.setSinkaTime(sinktotaltime);
        //提升开始时间
        reqResultDataBean.setLiftsTime(liftstarttime);
        //提升结束时间
        reqResultDataBean.setLifteTime(liftendtime);
        //提升总时间
        reqResultDataBean.setLiftaTime(lifttotaltime);
        // Pile time adds the two totals after each is rounded to seconds, e.g. 12400 ms and 30600
        // ms give 12 + 31 = 43.
        reqResultDataBean.setPileTime(Math.round(result.getSinkaTime() / 1000f) + Math.round(result.getLiftaTime() / 1000f));
        //平均速度
        reqResultDataBean.setAvliftspeed(avgspeed);
        //桩完成进度
        reqResultDataBean.setPileDepth(piledepth);
        //桩过程进度
        reqResultDataBean.setProcessCount(piledepthcount);
        //机器编号
        reqResultDataBean.setMachineId(Integer.parseInt(machineid));
        reqResultDataBean.setRow(row);
        reqResultDataBean.setSequence(sequence);
        //桩偏移量X
        reqResultDataBean.setOffsetX(deviationx);
        //桩偏移量Y
        reqResultDataBean.setOffsetY(deviationy);
        // Locations are stored as X, Y and H joined by λ; the first three parts are parsed as
        // numbers, so fewer than three parts or a non-numeric part throws.
        String PileCurrent[] = result.getActualloc().split("λ");
        String PileDesign[] = result.getDesignloc().split("λ");
        double currentX = Double.parseDouble(PileCurrent[0]), currentY = Double.parseDouble(PileCurrent[1]), currentH = Double.parseDouble(PileCurrent[2]);
        reqResultDataBean.setCurrentX(currentX);
        reqResultDataBean.setCurrentY(currentY);
        reqResultDataBean.setCurrentH(currentH);
        double designX = Double.parseDouble(PileDesign[0]), designY = Double.parseDouble(PileDesign[1]), designH = Double.parseDouble(PileDesign[2]);
        reqResultDataBean.setDesignX(designX);
        reqResultDataBean.setDesignY(designY);
        reqResultDataBean.setDesignH(designH);
        //平均电流
        reqResultDataBean.setElectirc(Holding);
        //桩斜率
        reqResultDataBean.setVertical(verticality);
        //平均灌注量
        reqResultDataBean.setCementVolume(CementVolume);
        // A non-finite per-minute value is sent as 0.
        if (Double.isInfinite(MinuteCementVolume) ||Double.isNaN(MinuteCementVolume)){
            MinuteCementVolume = 0;
        }
        //平均每分钟灌注量
        reqResultDataBean.setMinuteCementVolume(MinuteCementVolume);
        //平均压力
        reqResultDataBean.setPressure(Pressure);
        //平均密度
        reqResultDataBean.setDensity(Density);
        //轴数列表
        reqResultDataBean.setAxleNum(AxleNum);
        //平均角度
        reqResultDataBean.setWeigh(Weigh);
        //平均含水率
        reqResultDataBean.setWaterCementRatio(WaterCementRatio);
        //功能扩展
        reqResultDataBean.setFreedom1("");
        reqResultDataBean.setFreedom2("");
        reqResultDataBean.setFreedom3("");
        uploadServer.UploadPileResult(reqResultDataBean);
    }

    /**
     * Holds the UUID for the printer's success callback, which runs later and prints whatever this
     * field holds at that moment.
     */
    String resutUUIDData = "";
    private void setPrintData(String resutUUID) {

        resutUUIDData = resutUUID;

        // A new PrinterUtil and connection are made for every print; only onSuccess acts, and the
        // other callbacks just log a marker.
        final PrinterUtil util = new PrinterUtil(this);

        util.connect(new PrinterUtil.Callback() {
            @Override
            public void onConnecting() {
                Log.i(TAG, "-1-");
            }

            @Override
            public void onCheckCommand() {
                Log.i(TAG, "-2-");
            }

            @Override
            public void onSuccess() {
                // Prints by UUID once the connection succeeds; a failed connection is only logged,
                // so nothing prints and the user is not told.
                util.printer(resutUUIDData);
            }

            @Override
            public void onReceive(byte[] data) {
                Log.i(TAG, "-4-");
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "-5-");

            }

            @Override
            public void onDisconnect() {
                Log.i(TAG, "-6-");
            }
        });

    }

    /**
     * Same connect-then-print flow as setPrintData, but it passes the whole model to
     * DownLoadprinter instead of a UUID.
     */
    private void setDowLoadPrintData(final ResultModel resultModel) {

        final PrinterUtil util = new PrinterUtil(this);

        util.connect(new PrinterUtil.Callback() {
            @Override
            public void onConnecting() {
                Log.i(TAG, "--");
            }

            @Override
            public void onCheckCommand() {
                Log.i(TAG, "--");
            }

            @Override
            public void onSuccess() {
                util.DownLoadprinter(resultModel);
            }

            @Override
            public void onReceive(byte[] data) {
                Log.i(TAG, "--");
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "--");

            }

            @Override
            public void onDisconnect() {
                Log.i(TAG, "--");
            }
        });

    }

    /**
     * SinksTime and SinkeTime hold epoch milliseconds: a day "yyyy-MM-dd" is compared as the
     * millisecond at its start (end 0) or the last millisecond of it (end 1).
     */
    private static String dayMillis(String day, int end) throws ParseException {
        Calendar c = Calendar.getInstance();
        // Parsing uses the device's default time zone, so the bounds are local midnights. With end
        // 1 the date moves to the next midnight, and subtracting 1 gives 23:59:59.999 of the given
        // day. Text not in the yyyy-MM-dd form throws ParseException, which ends the filter task
        // with false.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        c.add(Calendar.DAY_OF_MONTH, end);
        return String.valueOf(c.getTimeInMillis() - end);
    }

    /**
     * 获取当前时间
     *
     * @return 返回当前时间
     */
    public static String getCurrentTime() {
        // Date only, without time of day; as an upper bound it stands for the end of today.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted with the same yyyy-MM-dd pattern that dayMillis parses.
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * Maps one process row to a ReqPilingDataBean and sends it on the iotServer field; any
     * exception, including from a null iotServer, is logged here so the upload loop moves on.
     */
    private void postProcess(PilingProcessModel data) {
        try {
            String timeStamp = TimeConvert.getTimeToString(data.getTimetemp());
            ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
            reqPilingDataBean.setCurrentX(data.getCurrentX());
            reqPilingDataBean.setCurrentY(data.getCurrentY());
            reqPilingDataBean.setCurrentH(data.getCurrentH());
            // Depth is taken from the row's OffsetZ.
            reqPilingDataBean.setDepth(data.getOffsetZ());
            reqPilingDataBean.setIsUp(data.getIsUp());
            reqPilingDataBean.setSpeed(data.getDrillingSpeed());
            reqPilingDataBean.setPileName(data.getPileName());
            reqPilingDataBean.setUuid(data.getUUID());
            reqPilingDataBean.setElectric(data.getElectric());
            reqPilingDataBean.setTimeStamp(timeStamp);
            reqPilingDataBean.setPerfusionV(data.getPerfusionV());
            reqPilingDataBean.setVertical(data.getVerticality());
            reqPilingDataBean.setOffsetX(data.getOffsetX());
            reqPilingDataBean.setOffsetY(data.getOffsetY());
            // The zone id and machine id come from the cached system settings, not from the row or
            // from the result being uploaded.
            reqPilingDataBean.setPileareaId(SysOperator.getSiteIntervalId());
            reqPilingDataBean.setOrderNumber(data.getOrderNumber());
            reqPilingDataBean.setFreedom2("" + SysOperator.getMachineId());
            reqPilingDataBean.setCementVolume(data.getCementVolume());
            reqPilingDataBean.setWeigh(data.getWeigh());
            reqPilingDataBean.setDensity(data.getDensity());
            reqPilingDataBean.setPressure(data.getPressure());
            reqPilingDataBean.setMinuteCementVolume(data.getMinuteCementVolume());
            reqPilingDataBean.setWaterCementRatio(data.getWaterCementRatio());
            reqPilingDataBean.setAxleNum(data.getAxleNum());
            Log.i(TAG, "postProcess: "+data.getPressure());
            iotServer.uploadPiling(reqPilingDataBean);
        } catch (Exception ex) {
            Log.e(TAG, "postElectric Exception:" + ex.getMessage());
        }
    }
}
