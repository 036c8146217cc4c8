/*
 * Lets the user view, import and save pile points for the current task. On show, GetData loads the
 * task's zone record from the database into currentZoneModel, then requests the pile list from the
 * upload service. The HTTP callback fills pilesData and posts to handler, which refreshes the
 * paged list and counters. The user can instead pick an .xls file, which is copied to the cache
 * when needed and parsed row by row into pilesData. Saving runs SaveDataTask, which writes every
 * listed point with REPLACE and then asks the track data source to reload; pilesData is the one
 * list shared by the adapter, both loaders and the saver.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.ProjectManagerActivity;
import com.fenrania.eme_drill.ui.adapter.FileImportAdapter;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Implements OnClickListener so one onClick method serves the two arrows and three buttons wired
 * in initView.
 */
public class PileManagerFragment extends BaseSettingFragment implements View.OnClickListener{
    /**
     * Request code for the file picker started by openFile; onActivityResult switches on it.
     */
    private static final int REQUESTCODE = 1;
    private static final int REQUESTCODE_GENERATE = 2;
    private static final String TAG = "PileManagerFragment";
    private TextView  pilePointNum;
    private TextView pilePointName;
    private ImageView ivLeftPoint;
    private ImageView ivLightPoint;
    private TextView pointPileListTip;

    private View view;
    private TextView tvFilePath;
    private ImageView btnOpenFile;
    private Button btnSaveData;
    private ImageView btnDownloadFile;
    private FileImportAdapter fileImportAdapter;
    private ListView lvPiles;
    /**
     * Backing list handed to FileImportAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps the same object and only needs notifyDataSetChanged.
     */
    private ArrayList<PilePointModel> pilesData = new ArrayList<>();
    /**
     * Created in UIHandler before any data load starts; the download callback posts to it, so it
     * must exist by then.
     */
    private Handler handler;
    private UploadServer uploadServer;
    /**
     * Row callbacks from the adapter: onTip rebuilds the count and page text, onClick opens the
     * drawer for the tapped point, and long clicks do nothing.
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onTip(int position) {
            setPileListTip(generatePage());
        }

        @Override
        public void onClick(View view, final int position) {
            // position is used directly as an index into pilesData, the same list the adapter was
            // built with.
            PilePointModel pilePointModel = pilesData.get(position);
            mActivity.openDrawer(pilePointModel);
        }

        @Override
        public void onLongClick(View view, final int position) {

        }
    };
    /**
     * Page index and size passed to every pile download. pageNum never changes in this class, so
     * each request asks for the first page of at most 5000 points.
     */
    private int pageNum = 0;
    private int pageSize = 5000;

    private Gson gson;
    /**
     * Turns the pile download response into PilePointModel rows, or reports the failure with a
     * toast.
     */
    private HttpCallback callBack = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            // The HUD is dismissed first so that it closes on every path, including parse
            // failures.
            if (dialog != null && dialog.isShowing()) DialogUtils.dimissDialog(dialog);
            try {
                //数据解析
                if (gson == null) gson = new Gson();

                RespLotPileBean response = gson.fromJson(data, RespLotPileBean.class);
                // A null body or a non-200 code becomes an exception, so control jumps to the
                // generic catch, which only logs; the toast has already been shown by then.
                if (response == null) {
                    ToastUtil.showMsg("无内容返回");
                    throw new Exception("response is null");
                }
                if (response.getCode() != 200) {
                    ToastUtil.showMsg("请求失败");
                    throw new Exception("resulCode is null");
                }

                // With a total of 0, the current list is left unchanged and only a toast appears.
                if (response.getTotal() > 0) {
                    // Cleared before parsing, so a download replaces whatever was listed,
                    // including points from an imported file.
                    pilesData.clear();
                    List<PilePointModel> downloadPiles = new ArrayList<>();
                    for (int i = 0; i < response.getRows().size(); i++) {
                        // Each row is converted inside its own try. One malformed row, such as a
                        // non-numeric rowNo, is logged and dropped while the remaining rows still
                        // load.
                        try {
                            PilePointModel pilePointModel = new PilePointModel();
                            pilePointModel.setPilingZoneName(response.getRows().get(i).getWorkzoneName());
                            pilePointModel.setSiteId(String.valueOf(response.getRows().get(i).getWorksiteId()));
                            pilePointModel.setAreaId(String.valueOf(response.getRows().get(i).getWorkzoneId()));
                            pilePointModel.setDesignX(response.getRows().get(i).getDesignX());
                            pilePointModel.setDesignY(response.getRows().get(i).getDesignY());
                            pilePointModel.setPileName(response.getRows().get(i).getPileName());
                            // The dp length and the design length both take the server's design
                            // length, converted through its string form to a Float.
                            pilePointModel.setDpLength(Float.valueOf(String.valueOf(response.getRows().get(i).getDesignLength())));
                            pilePointModel.setDesignLength(Float.valueOf(String.valueOf(response.getRows().get(i).getDesignLength())));
                            pilePointModel.setUUID(response.getRows().get(i).getUuid());
                            pilePointModel.setRow(Integer.parseInt(response.getRows().get(i).getRowNo()));
                            pilePointModel.setSequence(Integer.parseInt(response.getRows().get(i).getSequenceNo()));
                            String mile = response.getRows().get(i).getMileValue();
                            // A mileage such as "12+345.6" becomes "12345.6" and parses to
                            // 12345.6; any other non-numeric text makes parseFloat throw, and the
                            // row is skipped.
                            mile = mile.replace("+", "");
                            pilePointModel.setMileValue(Float.parseFloat(mile));
                            pilePointModel.setDesignTopElevation(response.getRows().get(i).getDesignTopElevation());
                            pilePointModel.setTopHeight(Float.valueOf(String.valueOf(response.getRows().get(i).getDesignTopElevation())));
                            // rid is derived from the design coordinates, with Y passed before X.
                            pilePointModel.setRid(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX()));
                            pilePointModel.setPileZone(String.valueOf(response.getRows().get(i).getFreedom1()));
                            downloadPiles.add(pilePointModel);
                        } catch (Exception e) {
                            Log.e(TAG,"HttpCallback Success Exception:" + e.getMessage());
                        }
                    }

                    // Rows are gathered in a separate list and added in one step, so the shared
                    // list grows only after the whole response is converted.
                    pilesData.addAll(downloadPiles);

                    // The refresh goes through handler with what 0, so handleMessage runs on the
                    // thread that created handler.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                } else {
                    ToastUtil.showMsg("未查找到桩点");
                }

            } catch (JsonSyntaxException e) {
                ToastUtil.showMsg("数据解析失败");
                LogToFile.e(TAG, "HttpCallback Success Exception:" + e.getMessage());
            } catch (Exception e) {
                LogToFile.e(TAG, "HttpCallback Success Exception:" + e.getMessage());
            }
        }

        @Override
        public void onError(String errorMsg) {
            if (dialog != null && dialog.isShowing()) DialogUtils.dimissDialog(dialog);

            // The toast depends on the error text: empty text gives "unknown error", text
            // containing SocketTimeoutException gives a timeout-retry message, and anything else
            // gives a generic failure.
            if (CharUtils.isEmpty(errorMsg)) {
                ToastUtil.showMsg("未知错误");
            } else if (errorMsg.contains("SocketTimeoutException")) {
                ToastUtil.showMsg("请求超时请重试");
            } else {
                ToastUtil.showMsg("请求失败请重试");
            }
            LogToFile.e(TAG, "onError:" + errorMsg);
        }
    };

    // 每一次改变界面或者进入界面都需要判断一下是否切换了任务，如果切换了任务就需要重新加载数据，如果没有就不加载
    private String lastSiteIntervalId = null;

    @Override
    public String getSummary() {
        // Page title, read from the pileInfo string resource.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pileInfo);
        return _strSummary;
    }

    private ProjectManagerActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ProjectManagerActivity. It is kept for opening the point drawer and
        // as the context for progress HUDs.
        if (mActivity == null) mActivity = (ProjectManagerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_import, container, false);

        initView(view);// 初始化

        // The handler has to exist before initData, because initData can start a download whose
        // callback posts to it.
        UIHandler();
        String randomCode = SysOperator.getRandomCode();
        // Data loads only when a login code is present. lastSiteIntervalId is recorded either way,
        // so onHiddenChanged can detect a later task change.
        if (!CharUtils.isEmpty(randomCode)) {
            initData();
        }
        Log.i(TAG, "首次进入加载任务");
        lastSiteIntervalId = SysOperator.getSiteIntervalId();
        return view;
    }

    /**
     * Starts GetData for the current task id. With no task, currentZoneModel is cleared, so
     * download, import and save all refuse to run.
     */
    private void initData() {
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId)) {
            GetData getData = new GetData();
            getData.execute(siteIntervalId);
        } else {
            currentZoneModel = null;
        }
    }

    private void initView(View view) {
        pilePointNum = view.findViewById(R.id.pile_point_num);
        pilePointName = view.findViewById(R.id.pile_point_name);
        pilePointName.setText(SysOperator.getSectName());
        pilePointName.setSelected(true);
        ivLeftPoint = view.findViewById(R.id.iv_left_point);
        ivLightPoint = view.findViewById(R.id.iv_right_point);
        pointPileListTip = view.findViewById(R.id.point_pile_list_tip);
        tvFilePath = (TextView) view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = (ImageView) view.findViewById(R.id.btn_openfile_fileimport);
        btnDownloadFile = view.findViewById(R.id.btn_download_fileimport);
        btnSaveData = (Button) view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = (ListView) view.findViewById(R.id.lv_piles_fileimport);

        //添加监听
        btnOpenFile.setOnClickListener(this);
        btnDownloadFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        ivLightPoint.setOnClickListener(this);
        ivLeftPoint.setOnClickListener(this);

        // The upload service is fetched once from the bus registry under SSM_UPLOAD; if it is
        // missing, downloadFile shows a toast instead of sending a request.
        if (uploadServer == null)
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");

        // The adapter receives the shared pilesData list, not a copy, together with the row
        // callback above.
        fileImportAdapter = new FileImportAdapter(getActivity(), pilesData);
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }

    /**
     * 处理文件选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, ends in the failure
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri;
                    if ((uri = data.getData()) != null) {
                        ToastUtil.showMsg("读取文件完成");
                        // A content URI has no usable file path, so its data is first copied into
                        // the cache directory; other schemes use the URI path directly. A failed
                        // copy yields null, which updatePiles reports as a missing path.
                        String path = "content".equals(uri.getScheme()) ? copyToCache(mActivity, uri) : uri.getPath().trim();
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);
                    } else {
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;

                case REQUESTCODE_GENERATE:
                    ToastUtil.showMsg("保存成功");
                    break;
                default:
            }
        } else {
            ToastUtil.showMsg("请求返回失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each missing id shows its own toast, but only a missing zone record stops the
            // request; the ids are otherwise passed on as read.
            case R.id.btn_download_fileimport: {
                // 下载桩点信息，打开对话框进行下载
                String BidId = SysOperator.getBidId();
                String AreaId = SysOperator.getAreaId();
                String SiteId = SysOperator.getSiteId();
                if (CharUtils.isEmpty(BidId)) {
                    ToastUtil.showMsg("请先下载标段信息");
                }
                if (CharUtils.isEmpty(AreaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                }
                if (CharUtils.isEmpty(SiteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                }
                if (currentZoneModel == null) {
                    ToastUtil.showMsg("请先下载任务信息");
                    break;
                }
                // The pile-area id sent is the task id held in the loaded zone record.
                downloadFile(BidId, AreaId, SiteId, currentZoneModel.getSiteIntervalId());

                break;
            }
            case R.id.btn_openfile_fileimport: {
                // Importing needs the zone record, because readExcelXls compares the row count
                // with its design point count.
                if (currentZoneModel == null) {
                    ToastUtil.showMsg("请先下载任务信息");
                    break;
                } else openFile();
                break;
            }
            case R.id.btn_savedata_fileimport://保存数据
                try {
                    String randomcode = SysOperator.getRandomCode();
                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    // Checks run in order: not logged in, then no task selected, then zone not
                    // loaded. Only when all pass do the HUD and SaveDataTask start, with the task
                    // id.
                    if (CharUtils.isEmpty(randomcode)) {
                        Toast.makeText(getActivity(), "用户未登录，请登录", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (CharUtils.isEmpty(siteIntervalId)) {
                        ToastUtil.showMsg("任务信息未下载，请到项目信息中下载");
                        break;
                    }
                    if (currentZoneModel == null) {
                        ToastUtil.showMsg("请先下载任务信息");
                        break;
                    }
                    // Each save creates its own HUD, which the task shows in onPreExecute and
                    // dismisses in onPostExecute.
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("保存数据中...");
                    SaveDataTask saveDataTask = new SaveDataTask(hud);
                    saveDataTask.execute(siteIntervalId);
                } catch (Exception ex) {
                    Log.e(TAG, "onClick:" + ex.getMessage());
                }
                break;
            case R.id.iv_left_point:
                // The arrows only move the adapter's current page.
                if (fileImportAdapter != null) fileImportAdapter.previousPage();
                break;
            case R.id.iv_right_point:
                if (fileImportAdapter != null) fileImportAdapter.nextPage();
                break;
            default:
                break;
        }
    }

    /**
     * One HUD is reused by every download. It is created lazily in downloadFile and dismissed by
     * the callback or when the fragment is hidden.
     */
    private KProgressHUD dialog;

    private void UIHandler() {
        // A Handler built with no arguments binds to the calling thread's looper. UIHandler runs
        // from onCreateView, so messages are handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 0) {//请求返回数据
                    // After a download, the list, the point count and the page text are all
                    // updated from the adapter.
                    fileImportAdapter.notifyDataSetChanged();
                    pilePointNum.setText(String.valueOf(fileImportAdapter.getTotalList()));
                    setPileListTip(generatePage());
                }
            }
        };
    }

    private void downloadFile(String bidId, String workzoneId, String worksiteId, String pileareaId) {
        if (dialog == null) {
            dialog = new KProgressHUD(mActivity);
            dialog.setLabel("正在下载中...");
        }
        // The HUD is shown before the request; both HttpCallback methods dismiss it.
        DialogUtils.showDialog(dialog);
        if (uploadServer != null) {
            uploadServer.Pilesite(bidId, workzoneId, worksiteId, pileareaId, pageNum, pageSize, callBack);
        } else
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
    }

    private void openFile() {
        // Any MIME type is accepted, so updatePiles filters by extension later; CATEGORY_OPENABLE
        // limits the choice to URIs that can be opened as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Copies the content behind a URI into the app cache directory and returns the copy's absolute
     * path, or null on any failure.
     */
    public static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        InputStream in = null;
        OutputStream out = null;
        try {
            // When the provider reports a display name, it replaces the URI's last path segment as
            // the file name.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) name = cursor.getString(0);
                cursor.close();
            }
            // String.valueOf turns a null name into "null". Wrapping the name in File and taking
            // getName() keeps only its last component, so the copy lands directly in the cache
            // directory and overwrites any file of the same name.
            File file = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogToFile.e(TAG, "copyToCache:" + e.getMessage());
            return null;
        } finally {
            // The two streams are closed in separate tries, so a failure closing one still lets
            // the other close.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                LogToFile.e(TAG, "copyToCache IOException:" + e.getMessage());
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                LogToFile.e(TAG, "copyToCache IOException:" + e.getMessage());
            }
        }
    }

    //Code to filter Excel file based on extensions.

    private void updatePiles(String path) {

        // A null path here comes from a failed cache copy.
        if (path != null) {

            try {

                // The extension match is case-sensitive: "piles.XLS" falls to the final else. Only
                // .xls files are parsed, because jxl reads only the older binary Excel format.
                if (path.endsWith(".xls")) {
                    readExcelXls(path);
                } else if (path.endsWith(".xlsx")) {
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }

            } catch (Exception e) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }

        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }

    /**
     * Parses the first sheet of an .xls file into pilesData. Row 0 is a header, and every later
     * row must hold the 12 numeric or text columns in fixed order. The import is all-or-nothing:
     * one bad cell or too many rows leaves the list empty.
     */
    private void readExcelXls(String path) {
        Workbook rwb = null;
        InputStream fis = null;
        int rows, colums, i, j;
        boolean isError = false;
        boolean isUnRange = false;
        boolean isNoFix = false;

        try {
            // Cleared before reading, so a rejected file leaves an empty list rather than the
            // previous points.
            pilesData.clear();
            File sourcefile = new File(path);
            fis = new FileInputStream(sourcefile);
            rwb = Workbook.getWorkbook(fis);
            Sheet[] sheet = rwb.getSheets();
            if (sheet.length > 0) {
                Sheet sh = sheet[0];
                rows = sh.getRows();
                colums = sh.getColumns();
                List<PilePointModel> pilesTemp = new ArrayList<PilePointModel>();
                // Starts at 1 to skip the header row.
                for (i = 1; i < rows; i++) {
                    int testRowInt = 0;
                    // Counts empty cells. In a 12-column sheet, a trailing blank row reaches
                    // testRowInt 12 and is skipped.
                    for (j = 0; j < colums; j++) {
                        String Content = null;
                        try {
                            Content = sh.getCell(j, i).getContents();
                            if (Content.equals("")) testRowInt++;

                        } catch (Exception e) {
                            isError = true;
                            LogToFile.e(TAG, "readExcelXls:" + e.getMessage() + "第" + i + "个");
                            break;
                        }
                    }
                    // 读取单元格出错时停止读取后续行
                    if (isError) break;

                    if (testRowInt == colums)
                        continue; // 表示整行是空数据，不进行读取。

                    try {
                        PilePointModel pilePointModel = new PilePointModel();

                        // Column order: 0 row, 1 sequence, 2 pile name, 3 mileage, 4 and 5 design
                        // X and Y, 6 ground elevation, 7 design top, 8 construction top, 9 and 10
                        // design and construction length, 11 design slope length.
                        pilePointModel.setRow(Integer.parseInt(sh.getCell(0, i).getContents()));// 列
                        pilePointModel.setSequence(Integer.parseInt(sh.getCell(1, i).getContents()));// 序
                        pilePointModel.setPileName(sh.getCell(2, i).getContents().trim());// 桩号：
                        pilePointModel.setMileValue(Double.parseDouble(sh.getCell(3, i).getContents()));// 里程

                        pilePointModel.setDesignX(Double.parseDouble(sh.getCell(4, i).getContents()));// 设计x

                        pilePointModel.setDesignY(Double.parseDouble(sh.getCell(5, i).getContents()));// 设计y

                        pilePointModel.setDesignH(Float.parseFloat(sh.getCell(6, i).getContents()));// 设计地面标高

                        pilePointModel.setTopHeight(Float.parseFloat(sh.getCell(7, i).getContents()));// 桩顶设计

                        pilePointModel.setCooileTop(Float.parseFloat(sh.getCell(8, i).getContents()));// 施工桩顶

                        pilePointModel.setDpLength(Float.parseFloat(sh.getCell(9, i).getContents()));// 设计桩长

                        pilePointModel.setCpLength(Float.parseFloat(sh.getCell(10, i).getContents()));// 施工桩长

                        pilePointModel.setDesignLength(Float.parseFloat(sh.getCell(11, i).getContents()));// 设计斜长

                        // Imported points get a new random UUID on every import.
                        pilePointModel.setUUID(Tools.generateUUID());// 生成唯一的uuid

                        // rid is built from design Y then X, the same way as for downloaded
                        // points.
                        pilePointModel.setRid(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX()));//生成rid

                        // Rows collect in pilesTemp, so nothing reaches pilesData unless the whole
                        // sheet parses.
                        pilesTemp.add(pilePointModel);
                    } catch (Exception ex) {
                        isError = true;
                        LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "个");
                        // The first unparsable cell aborts the whole import, and the log names the
                        // sheet row index i.
                        break;
                    }
                }

                if (isError) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                } else {
                    // With a design count of 100, a sheet holding 101 data rows is rejected and
                    // the list stays empty. openFile only starts once currentZoneModel is set.
                    if (pilesTemp.size() > currentZoneModel.getDesignNum()) {
                        ToastUtil.showMsg("桩点数大于设计点位数，请核对后再次导入");
                        tvFilePath.setText("");
                    } else if (isUnRange) {
                        ToastUtil.showMsg("桩点里程值与当前任务不符合");
                        tvFilePath.setText("");
                    } else if (isNoFix) {
                        ToastUtil.showMsg("有效杆长设计值需小于施工杆长设计值");
                        tvFilePath.setText("");
                    } else {
                        ToastUtil.showMsg("导入成功");
                        // On success, the rows are listed and the path label shows the file.
                        pilesData.addAll(pilesTemp);
                        tvFilePath.setText(path);
                    }
                }
                // The list and counters refresh on every outcome, so an emptied list is shown too.
                fileImportAdapter.notifyDataSetChanged();
                pilePointNum.setText(String.valueOf(fileImportAdapter.getTotalList()));
                setPileListTip(generatePage());
            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception e) {
            // An unreadable workbook is logged and the path label cleared; pilesData was already
            // emptied above.
            LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
            tvFilePath.setText("");
        } finally {
            // The workbook is closed before its input stream.
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Colours every run of digits with tip_color. In the page text, with 120 rows, page 2 of 3,
     * the spans cover 120, 2 and 3.
     */
    private void setPileListTip(String s) {
        SpannableString spannableString = new SpannableString(s);
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(s);
        while (m.find()) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tip_color)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pointPileListTip.setText(spannableString);
    }

    private String generatePage() {
        // Built from the adapter's total row count, current page and total page count, with the
        // numbers set apart by spaces.
        String s = "共   " + fileImportAdapter.getTotalList() +
                "   条数据" +
                "   当前第   " + fileImportAdapter.getCurrentPage() +
                "   页" +
                "   共   " + fileImportAdapter.getTotalPage() +
                "   页";
        return s;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Hiding dismisses a running download HUD. Showing again reloads only when no task id was
        // recorded or the current task id differs from the recorded one.
        if (hidden) {
            if (dialog != null && dialog.isShowing()) DialogUtils.dimissDialog(dialog);
        } else {
            // lastSiteIntervalId is recorded in this branch too, so once a task is set a later
            // show reloads only after a task switch.
            if (CharUtils.isEmpty(lastSiteIntervalId)) {
                Log.i(TAG, "当前没有任务");
                String randomCode = SysOperator.getRandomCode();
                if (!CharUtils.isEmpty(randomCode)) {
                    initData();
                }
                lastSiteIntervalId = SysOperator.getSiteIntervalId();
            } else if (!lastSiteIntervalId.equals(SysOperator.getSiteIntervalId())) {

                // The old task's points are cleared and shown as empty before the new load, so
                // they never appear under the new task.
                if (pilesData != null) {
                    pilesData.clear();
                    if (lvPiles != null) {
                        if (fileImportAdapter != null) fileImportAdapter.notifyDataSetChanged();
                    }
                }

                Log.i(TAG, "任务改变加载");
                String randomCode = SysOperator.getRandomCode();
                if (!CharUtils.isEmpty(randomCode)) {
                    initData();
                }
                lastSiteIntervalId = SysOperator.getSiteIntervalId();
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Writes every listed point to the database for a task on a background thread, then triggers a
     * track data reload on the main thread.
     */
    private class SaveDataTask extends AsyncTask<String, Integer, String> {
        private KProgressHUD hud = null;

        public SaveDataTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The task id passed in from onClick.
            String siteIntervalId = strings[0];

            try {
                // Every point is stamped with the task id and the zone's pile diameter before it
                // is written.
                int tDiameter = currentZoneModel.getPileDiameter();
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel pointModel = pilesData.get(i);
                    pointModel.setSiteIntervalId(siteIntervalId);
                    pointModel.setPileDiameter(tDiameter);
                    // 需要判断数据库中是否有本条数据
                    // 如果有就获取老桩点的状态参数
                    PilePointDao pileInfoDao = new PilePointDaoImpl();
                    // The existing row is looked up by UUID together with task id.
                    SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).selection("UUID = ? AND SiteIntervalId = ?",
                            new String[]{pointModel.getUUID(), pointModel.getSiteIntervalId()}).build();
                    pileInfoDao.query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            // When a stored row is found, its UUID, old UUID, first and finish
                            // flags and as-built X, Y and H are copied onto the point, so the
                            // REPLACE write that follows keeps them.
                            PilePointModel oldPointModel = new PilePointModel();
                            oldPointModel.fromDdCursor(cursor);
                            // 只需要获取重要信息即可
                            pointModel.setUUID(oldPointModel.getUUID());
                            pointModel.setOldUUID(oldPointModel.getOldUUID());
                            pointModel.setIsFirst(oldPointModel.getIsFirst());
                            pointModel.setIsFinish(oldPointModel.getIsFinish());
                            pointModel.setInfactX(oldPointModel.getInfactX());
                            pointModel.setInfactY(oldPointModel.getInfactY());
                            pointModel.setInfactH(oldPointModel.getInfactH());
                        }

                        @Override
                        protected void queryEmptyReal(String s) {

                        }
                    });
                    // REPLACE writes the point's content values, overwriting a stored row that
                    // conflicts with it.
                    pileInfoDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return pointModel.getContentValues();
                        }
                    });
                }
                // The background thread pauses one second after all writes, before onPostExecute
                // runs.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                Log.e(TAG, "SaveDataTask:" + e.getMessage());
            }
            return siteIntervalId;
        }

        @Override
        protected void onPostExecute(String siteIntervalId) {
            // The track component and its data source are each checked for null before
            // asynLoadData reloads the saved task; the toast and HUD dismissal follow in either
            // case.
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            if (trackComponent != null) {
                IDataSource dataSource = trackComponent.getDataSource();
                if (dataSource != null) {
                    dataSource.asynLoadData(siteIntervalId);
                }
            }
            ToastUtil.showMsg("导入成功");
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Zone record for the current task, loaded by GetData. Null means no record, and download,
     * import and save all check it before going on.
     */
    private PilingZoneModel currentZoneModel;

    /**
     * Loads the zone record for a task id into currentZoneModel in the background, then starts the
     * pile download when a record was found.
     */
    private class GetData extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String siteIntervalId = strings[0];
                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(PilingZoneModel.class).selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // queryReal fills currentZoneModel from the cursor, and an empty result sets it to
                // null.
                pilingZoneDao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentZoneModel = new PilingZoneModel();
                        currentZoneModel.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {
                        currentZoneModel = null;
                    }
                });
                return currentZoneModel == null;
            } catch (Exception ex) {
                Log.e(TAG, "GetData:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            //检测下载数据
            String BidId = SysOperator.getBidId();
            String AreaId = SysOperator.getAreaId();
            String SiteId = SysOperator.getSiteId();
            // Same id checks as the download button. A loaded zone starts the download at once, so
            // showing the page with a task set fetches the pile list automatically.
            if (CharUtils.isEmpty(BidId)) {
                ToastUtil.showMsg("请先下载标段信息");
            }
            if (CharUtils.isEmpty(AreaId)) {
                ToastUtil.showMsg("请先下载工区信息");
            }
            if (CharUtils.isEmpty(SiteId)) {
                ToastUtil.showMsg("请先下载工点信息");
            }

            if (currentZoneModel == null) {
                ToastUtil.showMsg("请先下载任务信息");
            } else
                downloadFile(BidId, AreaId, SiteId, currentZoneModel.getSiteIntervalId());
        }
    }
}
