/*
 * Shows the piling zones in one list and the pile points of the selected zone in another, either
 * one page at a time or filtered by name, and hands a chosen pile point back to the caller.
 * onCreate binds the adapters to the shared dataPilingZone and dataPile lists, then loads the
 * zones and selects position 0, which queries page 1. Each page or name query runs in an
 * AsyncTask: the database work happens in doInBackground, and only onPostExecute (on the UI
 * thread) refills dataPile and updates the page tip. currentPage and allCount are static, so they
 * outlive the activity and are shared by every instance of it. Confirming a pile in the detail
 * dialog puts it into the result intent and ends the activity.
 */
package com.fenrania.eme_drill.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.FileImportAdapter;
import com.fenrania.eme_drill.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.eme_drill.ui.dialog.DialogPileDetail;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick dispatches on the id of the clicked button, and onItemClick on the id of the list that
 * was clicked.
 */
public class PileLibraryActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PileLibraryActivity";

    /**
     * 桩点数据
     */
    private List<PilePointModel> dataPile = new ArrayList<>();
    /**
     * 桩区数据
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    /**
     * 桩区适配器
     */
    private PilingZoneManagerAdapter pilingZoneAdapter;
    /**
     * 桩点适配器
     */
    private FileImportAdapter fileImportAdapter;
    // 每页的条数
    private static final int PAGE_SIZE = 20;
    // 所有的条数
    private static int allCount = -1;
    // 暂时没用处
    private static int queryType = 0;
    // 当前的页码
    private static int currentPage = 1;
    // 当前选择的桩区
    private PilingZoneModel pilingZone;
    private ListView lvPilingZone;
    private ListView lvPile;
    private TextView tvPileZoneId;
    private ImageView btn_nextPage;
    private ImageView btn_lastPage;
    private TextView tv_pageIndex;
    private EditText etName;
    private ImageView btnQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_library);

        // Registers this activity with the app's ActivityManager; the confirm path in the pile
        // dialog later closes the activity through the same manager.
        ActivityManager.getInstance().pushStack(this);

        // initViews must run first: initData calls pilingZoneAdapter, and setWorkPilingZone uses
        // fileImportAdapter and tvPileZoneId, so any other order throws inside initData's try and
        // no data is shown.
        initViews();
        initData();
    }

    private void initViews() {
        try {
            // ImageView引用
            ImageView title_back = (ImageView) findViewById(R.id.title_back);
            // 标题
            TextView title_name = (TextView) findViewById(R.id.title_name);
            // 设置标题
            title_name.setText(getResources().getString(R.string.title_pileZoneManager));
            // 标题回退的逻辑
            title_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 桩区列表
            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_pileLibrary);
            // 桩点列表
            lvPile = (ListView) findViewById(R.id.lv_pile_pileArea_library);
            // 展示桩区id
            tvPileZoneId = (TextView) findViewById(R.id.tv_pileZoneName_pileLibrary);
            lvPilingZone.setOnItemClickListener(this);
            // The adapter is built on the dataPilingZone list object itself, so the code later
            // changes that list in place and calls notifyDataSetChanged instead of replacing it.
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            // Shares the dataPile list with the adapter in the same way; both query tasks clear
            // and refill this one list.
            fileImportAdapter = new FileImportAdapter(this, dataPile);
            // 桩点点击的回调
            fileImportAdapter.setCallback(callback);
            lvPile.setAdapter(fileImportAdapter);
            // 按钮
            btn_lastPage = (ImageView) findViewById(R.id.btn_pile_lastpage_library);
            btn_nextPage = (ImageView) findViewById(R.id.btn_pile_nextpage_library);
            // 页码提示
            tv_pageIndex = (TextView) findViewById(R.id.tv_pile_page_library);
            //设置页码
            setPilePageTip(generatePage());
            // 切换页的按钮
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
            // 桩名
            etName = (EditText) findViewById(R.id.tv_pilename_pilelist);
            btnQuery = (ImageView) findViewById(R.id.btn_query_pileNamelist);
            btnQuery.setOnClickListener(this);
        } catch (Exception ex) {
            Log.e(TAG, "initViews Exception:" + ex.getMessage());
        }

        // 设置监听
        lvPilingZone.setOnItemClickListener(this);
    }

    /**
     * The page count is allCount / PAGE_SIZE rounded up. For 45 rows that is 3 pages, for 40 rows 2.
     */
    private String generatePage() {
        // Values that cannot come from a query also get through. allCount -1 gives "-1" rows and 0
        // pages, 0 rows gives 0 pages, and after a name search currentPage is 0. setPilePageTip
        // then highlights only the digit runs, so the minus sign of -1 stays unhighlighted.
        String pileCountTipInfo = "共   " + allCount + "   条数据" + "   当前第   " + currentPage + "   页   共   " + ((allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "   页";
        return pileCountTipInfo;
    }

    private void setWorkPilingZone(int position) {
        // Ignores positions the adapter does not hold. When nothing gets selected, pilingZone
        // stays null and the query methods show a toast instead of querying.
        if (position < pilingZoneAdapter.getCount() && position >= 0) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            tvPileZoneId.setText(pilingZoneAdapter.getTitle(position));
            // The previous zone's row count does not apply to this zone. Resetting it to -1 turns
            // off the upper page bound in queryWithPage until the page-1 query stores the new
            // count.
            allCount = -1;
            // The query is asynchronous, so the zone highlight and title update at once while the
            // pile list still shows the old zone's rows until the task finishes.
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        try {
            //动态加载桩区列表
            dataPilingZone.clear();
            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class).build();
            // Each queryReal call turns the cursor's current row into a new model and appends it.
            // setWorkPilingZone(0) below reads dataPilingZone, so it relies on the rows being in
            // the list once query returns.
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
            // 获取当前登录用户选中的桩区
            String siteIntervalId = SysOperator.getSiteIntervalId();
            // 设置当前的桩区id
            pilingZoneAdapter.setCurrentPilingZone(siteIntervalId);
            // 设置当前工作桩区
            setWorkPilingZone(0);
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    /**
     * 按钮点击的事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pile_lastpage_library:
                // From page 1 this requests page 0, which queryData4Page rejects with a toast.
                // After a name search currentPage is 0, so this requests -1, while "next" requests
                // page 1 and returns to paged browsing.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_pile_nextpage_library:
                // A page past the last one is rejected inside queryWithPage only when allCount is
                // known.
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_query_pileNamelist:
                // The raw text is passed on; queryWithName rejects an empty name on the background
                // thread.
                String name = etName.getText().toString();
                queryData4Name(name);
                break;
        }

    }

    /**
     * 分页查询
     *
     * @param page
     */
    private void queryData4Page(int page) {
        try {
            // 当前没有选中的桩区
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            // Stops page 0 or lower before a task and HUD are created; doInBackground repeats the
            // check.
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            // A fresh HUD per query; the task shows it in onPreExecute and dismisses it in
            // onPostExecute, both on the UI thread.
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            // The zone id is read now and passed as params[0], so the task queries this zone even
            // if another zone is selected while it runs.
            new queryWithPage(hud, page).execute(siteIntervalId);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 根据名称查询
     *
     * @param name
     */
    private void queryData4Name(String name) {
        try {
            // 当前没有选中的桩区
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }

            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new queryWithName(hud).execute(siteIntervalId, name);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * Loads one page and the zone's total row count off the UI thread. It keeps the results in
     * count and rows until onPostExecute publishes them to the activity's fields.
     */
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private int page;
        private int count;
        private List<PilePointModel> rows;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                //param[0]桩区Id
                String siteIntervalId = params[0];
                // 小于1页
                if (page < 1) {
                    return false;
                }

                // 超出总页数
                if (allCount != -1 && page > Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE)) {
                    return false;
                }

                String limit = String.valueOf(PAGE_SIZE);
                // With page 3 the offset is 40, giving the limit "40,20" in SQL's offset,count
                // form, which selects rows 41 to 60.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                PilePointDao dao = new PilePointDaoImpl();
                // Sorting by Row, then Sequence gives a fixed order, so consecutive offsets do not
                // repeat or skip rows.
                SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("Row ASC,Sequence ASC")
                        .limit(offset + "," + limit)
                        .build();

                // The count uses the same selection without a limit and is recounted on every
                // page, so allCount follows rows added or removed since the last query.
                SqlParam countSql = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                count = dao.queryCount(countSql);
                rows = new ArrayList<>(dao.queryAll(sqlParam));
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "displayPile Exception:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On false, whether from a bad page or a caught database exception, the list,
            // currentPage and allCount keep their previous values and only the toast appears.
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                fileImportAdapter.notifyDataSetChanged();
                // currentPage and allCount change only after a successful load, so a rejected page
                // never moves the counter.
                currentPage = page;
                allCount = count;
                setPilePageTip(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            // Dismissed in both branches so the HUD never stays on screen.
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Searches the whole selected zone by name with no paging and no count query.
     */
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private List<PilePointModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                //param[0]桩区Id
                String siteIntervalId = params[0];
                String name = params[1];
                // An empty name returns false, which onPostExecute shows as the invalid pile-name
                // toast.
                if (CharUtils.isEmpty(name)) {
                    return false;
                }

                PilePointDao dao = new PilePointDaoImpl();
                // The name goes into the pattern unescaped, so any % or _ in it acts as a LIKE
                // wildcard.
                SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ? AND PileName LIKE ?", new String[]{siteIntervalId, "%" + name + "%"})
                        .build();

                rows = new ArrayList<>(dao.queryAll(sqlParam));
                Thread.sleep(500);
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "displayPile Exception:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                fileImportAdapter.notifyDataSetChanged();
                // currentPage 0 marks the list as unpaged. allCount keeps the zone total from the
                // last page query, so with 45 rows in the zone and 3 matches the tip still reads
                // 45 rows, page 0, 3 pages.
                currentPage = 0;
                setPilePageTip(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确桩点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * position indexes dataPile, which holds the rows currently shown from either query.
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View view, int position) {
            final PilePointModel pilePointModel = dataPile.get(position);
            // 构建对话框而已
            DialogPileDetail dialogPileDetail = new DialogPileDetail(pilePointModel, position, true);
            // 设置回调
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel pilePointModel, int position, DialogPileDetail dialog) {
                    // 关闭对话框
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    // 获取意图
                    Intent intent = new Intent();
                    // The extra is keyed by the simple class name "PileLibraryActivity", so the
                    // caller must read it with that key. putExtra needs the model to be
                    // Serializable or Parcelable.
                    intent.putExtra(PileLibraryActivity.class.getSimpleName(), pilePointModel);
                    // 将结果返回
                    setResult(RESULT_OK, intent);
                    // 关闭自己
                    ActivityManager.getInstance().endActivity(PileLibraryActivity.this);
                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            });
            //获取到manager，准备弹出
            dialogPileDetail.show(getSupportFragmentManager(), "PilePointModel");
        }

        @Override
        public void onLongClick(View view, int position) {

        }

        @Override
        public void onTip(int position) {

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the zone list registers this listener; any other parent is ignored.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_pileLibrary:
                // 保存当前工作桩区
                setWorkPilingZone(position);
                break;
            default:
                break;
        }
    }

    /**
     * 设置页码提示的显示，数字高亮
     *
     * @param strPageViewIndex
     */
    private void setPilePageTip(String strPageViewIndex) {
        SpannableString spannableString = new SpannableString(strPageViewIndex);
        // Each run of digits in the tip gets the tip colour; the text between the numbers keeps
        // the default colour.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(strPageViewIndex);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tip_color)), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_pageIndex.setText(spannableString);
    }
}
