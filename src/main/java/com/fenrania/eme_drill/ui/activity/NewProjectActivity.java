/*
 * Builds a new piling zone from a list of pile points and a set of task-area boundary vertices,
 * then saves it. Pile points can come from the first sheet of an .xls file, from a manual-entry
 * dialog, from a dialog pre-filled with an average of ten seconds of RTK-fixed positions, or from
 * DropPointManager filling the imported boundary polygon. The lists pilesData and dropsData are
 * the same objects the two adapters display, so every change is made in place and followed by an
 * adapter notify. A MouldObserver is bound in onCreate and unbound in onDestroy; it keeps
 * trackData current for the position-averaging task. Saving runs in saveData, which inserts one
 * zone row, then one row per pile, and then ends the activity.
 */
package com.fenrania.eme_drill.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.DropAreaAdapter;
import com.fenrania.eme_drill.ui.adapter.FileImportAdapter;
import com.fenrania.eme_drill.ui.dialog.AddPileDialog;
import com.fenrania.eme_drill.ui.dialog.DialogPileZonePileDiameter;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.dialog.DialogZoneInterval;
import com.fenrania.eme_drill.ui.fragment.PileManagerFragment;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * One onClick handles every button registered in initViews and dispatches on the view id; the
 * title-bar back button has its own anonymous listener instead.
 */
public class NewProjectActivity extends MyBaseActivity implements View.OnClickListener {
    private static final String TITLE = "新建项目";
    private static final String TAG = "SelectFileImportActivit";
    private Button btnImportExcel, btnAddPile, btnAddCurrentPile, btnEditParameter, btnBuildPilingZone, btnDropImport, btnAutoGenerate;
    private EditText etSiteInterval;
    private ListView lvPiles, lvDrops;
    private FileImportAdapter fileImportAdapter;
    private DropAreaAdapter dropAreaAdapter;
    /**
     * Request codes passed to selectFile and read back in onActivityResult, where any code other
     * than REQUESTCODE_PIPE is handled as an area import.
     */
    private static final int REQUESTCODE_PIPE = 1;
    private static final int REQUESTCODE_AREA = 2;

    /**
     * Latest track pushed by the observer bound in bindBoard; it stays null until the first
     * notification and is read from the smoothData worker thread.
     */
    private MouldTrack trackData;
    /**
     * diameter and displacment start at 0, and create_homework refuses to save until the parameter
     * dialog has set both to non-zero values.
     */
    private int diameter = 0;//杆径
    private float displacment = 0;//有效杆长
    private int dropCount = 0;//掉杆次数
    private float dropHeight = 0;//最大落距
    /**
     * Spacing last confirmed in the interval dialog; it seeds the next dialog and is saved as the
     * zone's HSpacing and VSpacing.
     */
    private float horizontal = 0, vertical = 0;//行向间距、纵向间距
    /**
     * FileImportAdapter holds this exact list, so it must be changed with clear/add/remove and
     * never reassigned, or the ListView would keep showing the old list.
     */
    private List<PilePointModel> pilesData = new ArrayList<>();//桩点坐标集合
    /**
     * Vertex order here is the order handed to DropPointManager as the polygon outline.
     */
    private List<Point2D> dropsData = new ArrayList<>();//任务区边界顶点坐标集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_file);
        // Registering on the manager stack lets saveData close this screen later through
        // ActivityManager.endActivity.
        ActivityManager.getInstance().pushStack(this);
        // The observer is bound before the views exist, so track updates can arrive while the
        // layout is still being set up.
        bindBoard(TAG,true);
        initViews();
        fileImportAdapter.notifyDataSetInvalidated();
    }

    private void initViews() {
        // View lookups and button wiring; every button except back routes to this activity's
        // onClick.
        try {
            TextView toolbarTitle = findViewById(R.id.title_name);
            toolbarTitle.setText(getResources().getText(R.string.title_newProject));
            ImageView toolbarBack = findViewById(R.id.title_back);
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnDropImport = findViewById(R.id.btn_drop_import);
            btnAutoGenerate = findViewById(R.id.btn_auto_generate);
            btnImportExcel = findViewById(R.id.import_file);
            btnAddPile = findViewById(R.id.add_point);
            btnAddCurrentPile = findViewById(R.id.get_position);
            btnBuildPilingZone = findViewById(R.id.create_homework);
            btnEditParameter = findViewById(R.id.btn_diameter_selectFileImport);
            etSiteInterval = findViewById(R.id.file_name);
            lvPiles = findViewById(R.id.add_point_atimport);
            lvDrops = findViewById(R.id.lv_dropPolygon);
            btnDropImport.setOnClickListener(this);
            btnAutoGenerate.setOnClickListener(this);
            btnImportExcel.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddCurrentPile.setOnClickListener(this);
            btnBuildPilingZone.setOnClickListener(this);
            btnEditParameter.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built on pilesData itself, so later edits to that list show up after a
        // notify.
        fileImportAdapter = new FileImportAdapter(this, pilesData);
        lvPiles.setAdapter(fileImportAdapter);
        fileImportAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {

            }

            @Override
            public void onLongClick(View v, final int position) {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("剔除桩点");
                dialogTip.setMessage("剔除后该桩点将不进行保存，请谨慎操作！");
                dialogTip.setTitleColor(Color.RED);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object v) {
                        // position is the row index captured when the long press happened, and the
                        // dialog must stay modal so the list cannot shift before this runs.
                        pilesData.remove(position);
                        fileImportAdapter.notifyDataSetChanged();
                        dialogTip.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show(getSupportFragmentManager(), "DialogTip");
            }

            @Override
            public void onTip(int tip) {

            }
        });
        dropAreaAdapter = new DropAreaAdapter(this, dropsData);
        lvDrops.setAdapter(dropAreaAdapter);
        // The vertex list ignores all clicks; vertices can only be replaced by importing another
        // file.
        dropAreaAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {

            }

            @Override
            public void onLongClick(View v, int position) {

            }

            @Override
            public void onTip(int tip) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave both
        // lists unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_PIPE) {
                Uri uri = data.getData();
                if (uri != null) {
                    // A content Uri is copied to the cache first, and the file's extension decides
                    // which reader runs.
                    String path = "content".equals(uri.getScheme()) ? PileManagerFragment.copyToCache(this, uri) : uri.getPath().trim();
                    updatePiles(path);
                }else{
                    ToastUtil.showMsg(R.string.toast_file_pathError);
                }
            }else{
                Uri uri = data.getData();
                if (uri != null) {
                    String path = "content".equals(uri.getScheme()) ? PileManagerFragment.copyToCache(this, uri) : uri.getPath().trim();
                    updateAreas(path);
                }else{
                    ToastUtil.showMsg(R.string.toast_file_pathError);
                }
            }
        }
    }

    /**
     * 读取Excel 2003 (.xls) 桩点文件
     */
    public void readExcelXls(String path) {
        // Clears pilesData, then parses the first sheet starting at its second row, treating the
        // first row as a header. Rows whose cells are all empty are skipped; every other row must
        // parse into twelve fields. Parsed rows go into pilesTemp and are copied into pilesData
        // only if no row failed, so one bad row leaves the list empty. Example: a cell holding
        // "abc" in column 0 makes Integer.parseInt throw, the loop stops, a format-error toast is
        // shown and no points are kept.
        InputStream is = null;
        Workbook book = null;
        try {
            /** 根据指定的文件名称，去得到excel的对象 */
            pilesData.clear();
            String excel_name = path;
            File file = new File(excel_name);
            is = new FileInputStream(file);
            book = Workbook.getWorkbook(is);
            /** 得到所有sheet */
            Sheet[] sheet = book.getSheets();
            if (sheet.length > 0) {
                /** 得到第一个sheet */
                Sheet sh = sheet[0];
                /** 得到第一个sheet 的总行数 */
                int rows = sh.getRows();
                /** 得到第一个sheet 的总列数 */
                int colums = sh.getColumns();
                // Count of empty cells in the current row, reset at the top of each row, compared
                // with colums to detect a wholly blank row.
                int blankCol = 0;
                boolean isError = false;
                boolean isNoFix=false;
                List<PilePointModel> pilesTemp = new ArrayList<>();
                /** 逐行读取第一个sheet，出错即停止 */
                for (int i = 1; i < rows; i++) { /*从第二行开始*/
                    blankCol = 0;
                    /*统计空单元格数*/
                    for (int j = 0; j < colums; j++) {
                        try {
                            String tempCell = sh.getCell(j, i).getContents();
                            if(tempCell.equals("")){
                                blankCol++;
                            }
                        } catch (Exception ex) {
                            isError = true;
                            LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "个");
                            break;
                        }
                    }
                    if (isError) {
                        break;
                    }
                    /*空行处理*/
                    if (blankCol == colums) {
                        continue;
                    }
                    /*数据读取*/
                    try {
                        // Fixed column layout: 0 row, 1 sequence, 2 name (trimmed), 3 mileage, 4
                        // X, 5 Y, 6 H, 7 top height, 8 CooileTop, 9 DpLength, 10 CpLength, 11
                        // design length; columns 0 and 1 must hold whole numbers.
                        PilePointModel temp = new PilePointModel();
                        temp.setRow(Integer.parseInt(sh.getCell(0, i).getContents()));
                        temp.setSequence(Integer.parseInt(sh.getCell(1, i).getContents()));
                        temp.setPileName(sh.getCell(2, i).getContents().trim());
                        temp.setMileValue(Double.parseDouble(sh.getCell(3, i).getContents()));
                        temp.setDesignX(Double.parseDouble(sh.getCell(4, i).getContents()));
                        temp.setDesignY(Double.parseDouble(sh.getCell(5, i).getContents()));
                        temp.setDesignH(Float.parseFloat(sh.getCell(6, i).getContents()));
                        temp.setTopHeight(Float.parseFloat(sh.getCell(7, i).getContents()));
                        temp.setCooileTop(Float.parseFloat(sh.getCell(8, i).getContents()));
                        temp.setDpLength(Float.parseFloat(sh.getCell(9, i).getContents()));
                        temp.setCpLength(Float.parseFloat(sh.getCell(10, i).getContents()));
                        temp.setDesignLength(Float.parseFloat(sh.getCell(11, i).getContents()));
                        // saveData assigns a fresh UUID again before inserting, so this one only
                        // identifies the row while it sits in the list.
                        temp.setUUID(Tools.generateUUID());
                        pilesTemp.add(temp);
                    } catch (Exception ex) {
                        isError = true;
                        LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "个");
                        break;
                    }
                }
                // The adapter is notified on every outcome because pilesData was cleared at the
                // start even when nothing is added back.
                if(isError) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                }else if(isNoFix){
                    ToastUtil.showMsg("有效杆长设计值需小于施工杆长设计值");
                }else {
                    ToastUtil.showMsg("导入成功");
                    pilesData.addAll(pilesTemp);
                }
                fileImportAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
            }
        } catch (Exception e) {
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            fileImportAdapter.notifyDataSetChanged();
            ToastUtil.showMsg("读取失败");
        } finally {
            // The workbook is closed before the stream it was read from; each close is guarded so
            // a failed open does not throw here.
            if (book != null) {
                book.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 读取任务区域Excel 2003 (.xls) 文件
     */
    public void readExcelAreaXls(String path) {
        // Reads boundary vertices from the first sheet, starting at its second row: column 1 is X
        // and column 2 is Y, and column 0 is not read. Blank rows are skipped. Unlike the pile
        // reader, points go straight into dropsData, so on any error the list is cleared again to
        // avoid keeping a partial outline.
        InputStream is = null;
        Workbook book = null;
        try {
            dropsData.clear();
            String excel_name = path;
            File file = new File(excel_name);
            is = new FileInputStream(file);
            book = Workbook.getWorkbook(is);
            Sheet[] sheet = book.getSheets();
            if (sheet.length > 0) {
                Sheet sh = sheet[0];
                int rows = sh.getRows();
                int colums = sh.getColumns();
                int blankCol = 0;
                boolean isError = false;
                for (int i = 1; i < rows; i++) { /*从第二行开始*/
                    try {
                        blankCol = 0;
                        /*统计空单元格数*/
                        for (int j = 0; j < colums; j++) {
                            String tempCell = sh.getCell(j, i).getContents();//数据
                            if(tempCell.equals("")){
                                blankCol++;
                            }
                        }
                        /*空行处理*/
                        if (blankCol == colums) {
                            continue;
                        }
                        // A row such as "1 | 500.5 | 320.0" becomes the vertex (500.5, 320.0); the
                        // rows' order fixes the polygon's edge order.
                        Point2D temp = new Point2D();
                        temp.setX(Double.parseDouble(sh.getCell(1, i).getContents()));
                        temp.setY(Double.parseDouble(sh.getCell(2, i).getContents()));
                        dropsData.add(temp);
                    } catch (Exception ex) {
                        isError = true;
                        LogToFile.e(TAG, "readExcelAreaXls:" + ex.getMessage() + "第" + i + "个");
                        break;
                    }
                }
                // Dropping every partly read vertex means the auto-generate check sees fewer than
                // 3 and refuses to run on a broken outline.
                if (isError) {
                    dropsData.clear();
                    ToastUtil.showMsg(R.string.toast_excel_readError);
                }
                dropAreaAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg(R.string.toast_excel_readError);
            }
        } catch (Exception e) {
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            dropAreaAdapter.notifyDataSetChanged();
        } finally {
            if (book != null) {
                book.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    /**
     * true averages roughly ten seconds of positions on a worker thread and then opens the entry
     * dialog pre-filled; false opens the dialog with no point.
     */
    private void addPile(boolean hasCurrent) {
        if (hasCurrent) {
            KProgressHUD hud = new KProgressHUD(this);
            new smoothData(hud).execute();
        } else {
            showDialog(null);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.import_file:
                selectFile(REQUESTCODE_PIPE);
                break;
            case R.id.btn_drop_import:
                selectFile(REQUESTCODE_AREA);
                break;
            case R.id.btn_auto_generate:
                // A polygon needs at least three vertices, so generation is refused below that.
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("任务顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval = new DialogZoneInterval();
                // The dialog starts from the last confirmed spacing, which is 0 and 0 the first
                // time.
                dialogInterval.setData(horizontal, vertical);
                dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float xPace, float yPace, DialogZoneInterval dialog) {
                        dialogInterval.dismissDialog();
                        // Spacing is stored on the activity before the task starts, so it persists
                        // and is written into the zone when it is saved.
                        horizontal = xPace;
                        vertical = yPace;
                        KProgressHUD hud = new KProgressHUD(NewProjectActivity.this);
                        scanPolygon task = new scanPolygon(hud);
                        // Both values are passed as varargs; doInBackground reads hv[0] as the
                        // horizontal spacing and hv[1] as the vertical one.
                        task.execute(horizontal,vertical);
                    }

                    @Override
                    public void cancel(DialogZoneInterval dialog) {
                        dialogInterval.dismissDialog();
                    }
                });
                dialogInterval.show(getSupportFragmentManager(), "DialogZoneInterval");
                break;
            case R.id.add_point:
                addPile(false);
                break;
            case R.id.get_position:
                addPile(true);
                break;
            case R.id.btn_diameter_selectFileImport:
                DialogPileZonePileDiameter dialogPileDiameter = new DialogPileZonePileDiameter();
                // The fourth argument seeds the dialog from dropHeight. On confirm, the dialog's
                // maxLength goes into displacment and its minLength into dropHeight; saveData
                // later writes dropHeight as the zone's MaxLength and displacment as its
                // MinLength.
                dialogPileDiameter.setDate(diameter, displacment, dropCount,dropHeight);
                dialogPileDiameter.setCallBack(new DialogPileZonePileDiameter.DialogPileDiameterCallBack() {
                    @Override
                    public void confirm(int diameter, float maxLength, int dropCount, float minLength, DialogPileZonePileDiameter dialog) {
                        NewProjectActivity.this.diameter = diameter;
                        NewProjectActivity.this.displacment = maxLength;
                        NewProjectActivity.this.dropCount = dropCount;
                        NewProjectActivity.this.dropHeight=minLength;
                        if (dialog != null) {
                            dialog.dismissDialog();
                        }
                    }

                    @Override
                    public void cancel(DialogPileZonePileDiameter dialog) {
                        if (dialog != null) {
                            dialog.dismissDialog();
                        }
                    }
                });
                dialogPileDiameter.show(getSupportFragmentManager(), "DialogPileZonePileDiame");
                break;
            case R.id.create_homework:
                // The progress HUD is created up front but is only shown once saveData starts,
                // after validation passes.
                final KProgressHUD hud = new KProgressHUD(NewProjectActivity.this);
                hud.setLabel("保存中...");
                String siteInterval = etSiteInterval.getText().toString();
                // The job name is required, and diameter and displacment must be non-zero;
                // dropCount and dropHeight may still be 0 when saving.
                if (siteInterval.equals("")) {
                    ToastUtil.showMsg("作业名不能为空");
                } else if (diameter == 0 || displacment == 0) {
                    ToastUtil.showMsg("请设置参数");
                } else {
                    new saveData(hud).execute(siteInterval);
                }
                break;
        }
    }

    /**
     * Any MIME type is offered in the picker; the file extension is checked afterwards in
     * updatePiles or updateAreas, and requestCode selects which one runs.
     */
    private void selectFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 读取桩点文件
     *
     * @param str 文件路径
     */
    public void updatePiles(String str) {
        // Only names ending exactly in ".xls" are parsed. The check is case-sensitive, so
        // "PILES.XLS" falls through to the "choose an Excel file" message, and ".xlsx" is refused
        // with an unsupported-format message.
        if (str != null) {
            try {
                if (str.endsWith(".xls")) {
                    readExcelXls(str);
                } else if (str.endsWith(".xlsx")) {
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
     * 读取任务区域文件
     *
     * @param str 文件路径
     */
    private void updateAreas(String str) {
        if (str != null) {
            try {
                if (str.endsWith(".xls")) {
                    readExcelAreaXls(str);
                } else if (str.endsWith(".xlsx")) {
                    ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
                } else {
                    ToastUtil.showMsg(R.string.toast_excel_formatError);
                }
            } catch (Exception e) {
                ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
            }
        } else {
            ToastUtil.showMsg(R.string.toast_file_pathEmpty);
        }
    }

    /**
     * p is null for manual entry or the averaged position from smoothData; a confirmed
     * PilePointModel is appended to pilesData as-is.
     */
    private void showDialog(Point3D p) {
        final AddPileDialog dialog = new AddPileDialog();
        dialog.setData(p);
        dialog.setCallBack(new AddPileDialog.DialogInputCallBack() {
            @Override
            public void confirm(PilePointModel info, AddPileDialog dialog) {
                pilesData.add(info);
                fileImportAdapter.notifyDataSetChanged();
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }

            @Override
            public void cancel(AddPileDialog dialog) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "AddPileDialog");
    }

    /**
     * Fills the imported boundary polygon with points at the chosen spacing. The vertices are
     * copied into an array, DropPointManager reports each point through notifyDrop, and the points
     * collect in generated. On success they replace everything in pilesData, including imported
     * and hand-added piles.
     */
    public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
        KProgressHUD hud;
        List<PilePointModel> generated = new ArrayList<>();

        scanPolygon(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("生成孔点中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("已生成孔点%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Float... hv) {
            try {
                float h = hv[0];
                float v = hv[1];
                // dropsData is read here on the worker thread, so it must not be re-imported while
                // generation runs.
                Point2D[] pont2D = new Point2D[dropsData.size()];
                for (int i = 0; i < dropsData.size(); i++) {
                    pont2D[i] = dropsData.get(i);
                }
                // Points are collected on the worker thread and copied into the list shown by the
                // ListView in onPostExecute.
                generated.clear();
                DropPointManager.dropProcessPlum(pont2D, h, v, new DropPointManager.ITellDropPoint() {
                    @Override
                    public void notifyDrop(int row, int index, double x, double y) {
                        PilePointModel temp = new PilePointModel();
                        // Generated names encode the callback's row and index, for example row 2,
                        // index 5 gives "A2-5"; mileage and height fields stay at the model's
                        // defaults.
                        String name = "A" + row + "-" + index;
                        temp.setPileName(name);
                        temp.setDesignX(x);
                        temp.setDesignY(y);
                        temp.setRow(row);
                        temp.setSequence(index);
                        generated.add(temp);
                    }
                });
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // clear plus addAll keeps the adapter's list object and swaps its contents on the
                // UI thread.
                pilesData.clear();
                pilesData.addAll(generated);
                fileImportAdapter.notifyDataSetChanged();
            }
            hud.dismiss();
        }
    }

    /**
     * Samples trackData once a second for ten passes, keeps only RTK-fixed readings, and returns
     * their mean X, Y and H for the entry dialog. Progress counts down from 10 to 1.
     */
    public class smoothData extends AsyncTask<Void, Integer, Point3D> {
        KProgressHUD hud;

        smoothData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("平滑数据中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("剩余平滑数%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Point3D doInBackground(Void... params) {
            List<MouldTrack> dataList = new ArrayList<>();
            Point3D p3D = new Point3D();
            for (int i = 0; i < 10; i++) {
                try {
                    if (trackData != null) {
                        // Samples whose fix is not RTK_FIXED are skipped, but each pass still
                        // updates progress and sleeps one second.
                        // The latest track is added once per pass even if no new notification
                        // arrived, so the same reading can be counted more than once.
                        if (trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            dataList.add(trackData);
                        }
                    }
                    // publishProgress(10 - i) shows the passes left: 10 before the first sleep and
                    // 1 before the last.
                    publishProgress(10 - i);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "smoothData Exception:" + e.getMessage());
                }
            }
            // Sums the offsets of the kept samples. Example: three fixed samples with DX 10, 11
            // and 12 give dx = 33 and count = 3, so x = 11.
            double dx = 0.0, dy = 0.0, dh = 0.0;
            for (MouldTrack obj : dataList) {
                dx = dx + obj.getMouldDX();
                dy = dy + obj.getMouldDY();
                dh = dh + obj.getMouldDH();
            }
            int count = dataList.size();
            // With no fixed samples, count is forced to 1 to avoid dividing by zero, and the
            // result is (0, 0, 0), which the dialog then receives as its starting point.
            count = count == 0 ? 1 : count;
            p3D.x = dx / count;
            p3D.y = dy / count;
            p3D.z = dh / count;
            return p3D;
        }

        @Override
        protected void onPostExecute(Point3D point3D) {
            hud.dismiss();
            showDialog(point3D);
        }
    }

    /**
     * The name typed in etSiteInterval serves as both the zone name and the site-interval id for
     * the zone and for each pile. One zone row is inserted, then each pile in list order, and true
     * is returned once the loop finishes.
     */
    public class saveData extends AsyncTask<String, Void, Boolean> {
        private String siteInterval;
        private KProgressHUD hud;

        public saveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            siteInterval = params[0];
            // onClick already rejects an empty name; this guard repeats the check for any caller
            // that passes null or "".
            if (siteInterval == null||siteInterval.equals("")) {
                return false;
            } else {
                final PilingZoneModel pilingZoneModel = new PilingZoneModel();
                pilingZoneModel.setPilingZoneName(siteInterval);
                pilingZoneModel.setSiteIntervalId(siteInterval);
                pilingZoneModel.setPileDiameter(diameter);
                // Type and pile type are fixed values; only the name, diameter, spacing and the
                // dialog parameters vary per zone.
                pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);
                pilingZoneModel.setHSpacing(horizontal);
                pilingZoneModel.setVSpacing(vertical);
                pilingZoneModel.setDesignNum(dropCount);
                pilingZoneModel.setMaxLength(dropHeight);
                pilingZoneModel.setMinLength(displacment);
                pilingZoneModel.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());

                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                SqlParam pilingZoneParam = new SqlParam.Builder("PilingZoneModel").build();
                pilingZoneDao.insert(pilingZoneParam, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return pilingZoneModel.getContentValues();
                    }
                });
                // Each pile is tagged with the zone's name, id and diameter before its insert,
                // which changes the objects still held in pilesData.
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel pilePointModel = pilesData.get(i);
                    pilePointModel.setSiteIntervalId(siteInterval);
                    pilePointModel.setPilingZoneName(siteInterval);
                    // The rid is built from Y first, then X, and the combined string is parsed as
                    // a long.
                    String rid = CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX());
                    pilePointModel.setRid(Long.parseLong(rid));
                    pilePointModel.setPileDiameter(diameter);
                    pilePointModel.setUUID(Tools.generateUUID());
                    // A new DAO and SqlParam are built for every pile, and each pile is inserted
                    // separately.
                    PilePointDao pileDao = new PilePointDaoImpl();
                    SqlParam pileParam = new SqlParam.Builder("PilePointModel").build();
                    pileDao.insert(pileParam, Strategy.NULL, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return pilePointModel.getContentValues();
                        }
                    });
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                ToastUtil.showMsg("新建成功");
                // RESULT_OK is set before the activity is ended, so the caller receives it when
                // this screen closes.
                setResult(RESULT_OK);
                ActivityManager.getInstance().endActivity(NewProjectActivity.this);
            } else {
                ToastUtil.showMsg("新建失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding uses the same TAG key as the bind in onCreate, so the observer stops writing
        // trackData once the screen is gone.
        bindBoard(TAG,false);
        super.onDestroy();
    }
    /**
     * Finds the mould component through the CanBus singleton. If the node or the component is
     * missing, nothing is bound and trackData stays null, so current-position averaging then
     * yields (0, 0, 0). The observer is keyed by tag, which is also the key the unbind uses.
     */
    private void bindBoard(String tag,boolean isBind) {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            IMouldComponent mouldComponent = node.getMould();
            if (mouldComponent != null) {
                if(isBind) {
                    mouldComponent.bindSubject(tag, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            // Only the reference is swapped; smoothData adds whatever object is
                            // current on each pass, so it sees each newly delivered track as it
                            // arrives.
                            trackData = track;
                        }
                    });
                }else{
                    mouldComponent.unBindSubject(tag);
                }
            }
        }
    }

}
