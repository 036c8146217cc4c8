package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import standin.server.PlatformServer;

/** Project management, reached from the work screen after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProjectManagerActivityTest {
    private PlatformServer platform;

    @After
    public void tearDown() {
        if (platform != null) {
            platform.stop();
        }
    }

    /** Logs in as rig01 (the platform holds 22 more piles in zone 31) and opens project management. */
    private ProjectManagerActivity open() throws Exception {
        File dir = Files.createTempDirectory("platform").toFile();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/data/platform/platform.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray piles = data.getAsJsonArray("piles");
        for (int i = 1; i <= 22; i++) {
            JsonObject p = piles.get(0).getAsJsonObject().deepCopy();
            p.addProperty("uuid", "p31-9-" + i);
            p.addProperty("pileName", "A9-" + i);
            p.addProperty("rowNo", "9");
            p.addProperty("sequenceNo", String.valueOf(i));
            p.addProperty("designY", 500200.0 + i);
            piles.add(p);
        }
        Files.write(new File(dir, "platform.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(0, dir).start();
        Host.useUpload(platform);
        Host.launchAndLogin();
        Host.click(R.id.btn_ProjectManagement);
        return Host.reach(ProjectManagerActivity.class, 5000);
    }

    /** Picks an entry of the left list by its title. */
    private static void pick(String title) {
        ListView list = Host.current.findViewById(R.id.lv_project_table_cfg);
        if (list == null) {
            throw new AssertionError("not on the project screen: " + Host.current);
        }
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.turn(300);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** What the display does each frame: draws the window, which moves a sliding drawer on. */
    private static boolean frame() {
        View decor = Host.current.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static String text(int id) {
        TextView v = Host.current.findViewById(id);
        if (v == null) {
            throw new AssertionError("no " + Host.current.getResources().getResourceEntryName(id) + " on " + Host.current);
        }
        return v.getText().toString();
    }

    private static int count(String sql, String... args) {
        try (Cursor c = CanBus.Instance().getDb().getDb("DB_BASE").getDb().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The login page shows the user and the login time; logout goes back to the login form. */
    @Test
    public void loginInfoAndLogout() throws Exception {
        open();
        assertEquals("rig01", text(R.id.userName_cfg));
        assertTrue(text(R.id.et_time_fragment_cfglogin).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        Host.click(R.id.btn_loginExit_fragment_cfgLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tipDialog).performClick();
        Host.reach(SplashScreenActivity.class, 5000);
        assertEquals(1, Host.current.getIntent().getIntExtra("RESTART", 0));
        assertEquals(View.VISIBLE, Host.current.findViewById(R.id.splash_login_ll).getVisibility());
        assertEquals(0, count("SELECT COUNT(*) FROM SysModel WHERE State = 1"));
    }

    /** Download the work sites, pick one, pick its second pile area and save it as the task. */
    @Test
    public void downloadSitesAndSaveAZoneAsTheTask() throws Exception {
        open();
        pick("项目信息");
        Host.click(R.id.btn_access_network);
        RecyclerView sites = Host.current.findViewById(R.id.area_list);
        // the first site is chosen once the sites arrive, and its pile areas load
        assertTrue(Host.until(() -> sites.getChildCount() == 2 && "桩区A".equals(text(R.id.et_zoneName_project)), 5000));
        Host.find(Host.current.getWindow().getDecorView(), "桩区B").performClick();
        assertEquals("3", text(R.id.et_designnum_project));
        assertEquals("11.0", text(R.id.et_minlength_project));
        Host.click(R.id.btn_save_cfg);
        assertTrue(Host.until(() -> "保存成功".equals(Host.lastToast()), 5000));
        assertEquals("32", SysOperator.getSiteIntervalId());
        assertEquals("21", SysOperator.getSiteId());
        assertEquals("桩区B", SysOperator.getSectName());
        assertEquals(1, count("SELECT COUNT(*) FROM PilingZoneModel WHERE SiteIntervalId = ? AND DesignNum = 3", "32"));
        assertEquals(1, count("SELECT COUNT(*) FROM SiteModel WHERE SiteId = ?", "21"));
    }

    /** Saves zone A (6 design piles) as the task through the project page. */
    private void saveZoneA() {
        pick("项目信息");
        Host.click(R.id.btn_access_network);
        assertTrue(Host.until(() -> "桩区A".equals(text(R.id.et_zoneName_project)), 5000));
        Host.click(R.id.btn_save_cfg);
        assertTrue(Host.until(() -> "保存成功".equals(Host.lastToast()), 5000));
    }

    /** Answers the file picker the fragment opened with the file, as a user picks it. */
    private static void pickFile(File file) {
        ShadowActivity sa = shadowOf(Host.current);
        ShadowActivity.IntentForResult picker = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.turn(300);
    }

    /** An .xls of the 12 columns the import reads, with a header row and n piles. */
    private static File xls(int n) throws Exception {
        File f = File.createTempFile("piles", ".xls");
        WritableWorkbook wb = Workbook.createWorkbook(f);
        WritableSheet sh = wb.createSheet("piles", 0);
        String[] head = {"排", "序", "桩号", "里程", "X", "Y", "地面高程", "设计桩顶", "施工桩顶", "设计桩长", "施工桩长", "设计斜长"};
        for (int c = 0; c < head.length; c++) {
            sh.addCell(new Label(c, 0, head[c]));
        }
        for (int r = 1; r <= n; r++) {
            String[] row = {"5", String.valueOf(r), "X5-" + r, "100.5", "3380105.0", String.valueOf(500100 + r),
                    "26.0", "25.5", "25.0", "12.0", "12.5", "12.0"};
            for (int c = 0; c < row.length; c++) {
                sh.addCell(new Label(c, r, row[c]));
            }
        }
        wb.write();
        wb.close();
        return f;
    }

    /**
     * The piles of the task download and page by 20; an .xls above the zone's design
     * count is refused, one within it is imported and saved; a pile opens in the drawer; without
     * a login saving is refused.
     */
    @Test
    public void pilePointsDownloadImportSaveAndDetails() throws Exception {
        ProjectManagerActivity pm = open();
        saveZoneA();
        pick("桩位信息");
        ListView piles = pm.findViewById(R.id.lv_piles_fileimport);
        assertTrue(Host.until(() -> "28".equals(text(R.id.pile_point_num)), 5000));
        assertEquals(20, piles.getAdapter().getCount());
        assertTrue(text(R.id.point_pile_list_tip).contains("当前第   1   页   共   2   页"));
        Host.click(R.id.iv_right_point);
        assertEquals(8, piles.getAdapter().getCount());
        assertTrue(text(R.id.point_pile_list_tip).contains("当前第   2   页"));

        // a tapped pile shows in the drawer, whose buttons close it
        View row = piles.getAdapter().getView(0, null, piles);
        row.findViewById(R.id.ll_container_importAdapter).performClick();
        DrawerLayout drawer = pm.findViewById(R.id.project_info_drawer);
        assertTrue(Host.until(() -> frame() && drawer.isDrawerOpen(Gravity.RIGHT), 3000));
        assertEquals("A9-15", text(R.id.et_pileNo_dialog_import_detailed));
        assertEquals("9-15", text(R.id.et_pileRow_dialog_import_detailed));
        assertEquals("3380100.00", text(R.id.et_designx_dialog_import_detailed));
        Host.click(R.id.btn_confirm_dialog_import_detailed);
        assertTrue(Host.until(() -> frame() && !drawer.isDrawerVisible(Gravity.RIGHT), 3000));

        Host.click(R.id.btn_openfile_fileimport);
        pickFile(xls(7));
        // refused: the list is emptied and no file is shown (the refusal toast falls within
        // ToastUtil's 2 s of "读取文件完成" and is dropped)
        assertEquals("0", text(R.id.pile_point_num));
        assertEquals("", text(R.id.tv_filepath_fileimport));
        Host.click(R.id.btn_openfile_fileimport);
        File ok = xls(6);
        pickFile(ok);
        assertEquals("6", text(R.id.pile_point_num));
        assertEquals(ok.getPath(), text(R.id.tv_filepath_fileimport));
        Host.click(R.id.btn_savedata_fileimport);
        assertTrue(Host.until(() -> count("SELECT COUNT(*) FROM PilePointModel WHERE SiteIntervalId = ? AND PileDiameter = 500", "31") == 6, 5000));
        assertEquals(1, count("SELECT COUNT(*) FROM PilePointModel WHERE PileName = ? AND DesignY = 500103", "X5-3"));

        // logged out, the page refuses to save
        pick("登录信息");
        Host.click(R.id.btn_loginExit_fragment_cfgLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tipDialog).performClick();
        Host.reach(SplashScreenActivity.class, 5000);
        Host.start(new Intent(RuntimeEnvironment.getApplication(), ProjectManagerActivity.class));
        pick("桩位信息");
        Host.click(R.id.btn_savedata_fileimport);
        assertEquals("用户未登录，请登录", Host.lastToast());
    }

    /** The parameter table lists the stored settings. */
    @Test
    public void parameterTable() throws Exception {
        open();
        pick("参数配置");
        ListView table = Host.current.findViewById(R.id.lv_config_fragment);
        int settings = count("SELECT COUNT(*) FROM ConfigModel");
        assertTrue(settings > 0);
        assertTrue(Host.until(() -> table.getAdapter().getCount() == settings, 5000));
        Host.click(R.id.btn_query_config_fragment);
        assertTrue(Host.until(() -> Host.find(table, "127.0.0.1:" + platform.getPort()) != null, 5000));
        assertNotNull(Host.find(table, "127.0.0.1:" + platform.getPort()));
    }
}
