/*
 * Exercises the zone manager and the new project screen end to end under Robolectric, and holds
 * the static helpers that the pile library test also imports. ready() empties the zone and pile
 * tables of the shared bus database, and seed() writes zones and numbered piles through the same
 * DAOs the app uses. Each test then acts through Host: clicking views, answering dialog fragments
 * found by tag, feeding a file picker or a GNSS file. It checks the outcome in the list adapters,
 * toasts and rows counted with raw SQL. The platform server and the GNSS transport outlive a
 * single test, so tearDown resets whichever one a test started.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import standin.server.PlatformServer;

/** Pile zones and their piles on the zone manager screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PileZoneManagerActivityTest {
    /**
     * Set only by loggedIn; tests that never log in leave it null and tearDown skips it.
     */
    private PlatformServer platform;
    /**
     * True once feedGnss has switched the board to file replay, so tearDown knows to restore it.
     */
    private boolean gnss;

    @After
    public void tearDown() {
        if (platform != null) {
            platform.stop();
        }
        if (gnss) { // the bus outlives the test: the board goes back to its default, closed
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }

    // ---- the user's hands on this screen ----

    /** A zone with its piles, as an earlier import or download left them. */
    static void seed(String zone, int piles) {
        // The zone's name and its SiteIntervalId are both the given string, so piles and queries
        // key on that same value.
        final PilingZoneModel z = new PilingZoneModel();
        z.setPilingZoneName(zone);
        z.setSiteIntervalId(zone);
        // REPLACE lets a test seed a zone again without a duplicate row error.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return z.getContentValues();
                    }
                });
        // Pile i gets name zone-i and UUID zone-uuid-i, row i / 10 + 1 and sequence i % 10 + 1,
        // and design coordinates offset by i. For example, i = 23 gives row 3, sequence 4, X
        // 3500023, Y 500023.
        for (int i = 0; i < piles; i++) {
            final PilePointModel p = new PilePointModel();
            p.setSiteIntervalId(zone);
            p.setPilingZoneName(zone);
            p.setPileName(zone + "-" + i);
            p.setUUID(zone + "-uuid-" + i);
            p.setRow(i / 10 + 1);
            p.setSequence(i % 10 + 1);
            p.setDesignX(3500000 + i);
            p.setDesignY(500000 + i);
            new PilePointDaoImpl().insert(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                    new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int k) {
                            return p.getContentValues();
                        }
                    });
        }
    }

    /**
     * Meant for single-value aggregates such as COUNT(*): it reads column 0 of the first row, and
     * the try-with-resources closes the cursor.
     */
    static int count(String sql, String... args) {
        try (android.database.Cursor c = CanBus.Instance().getDb().getDb("DB_BASE").getDb().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The app started to its login form with storage and bus up, and no zones yet (the bus and its
     * database outlive one test in this JVM, so the tables are emptied as on a fresh install).
     */
    static void ready() {
        Host.launch();
        // Startup creates the logo directory and opens DB_BASE asynchronously; waiting up to 10 s
        // keeps the table deletes below from racing it.
        assertTrue(Host.until(() -> new File(AppEnvironment.getLogoDir()).isDirectory()
                && CanBus.Instance().getDb().getDb("DB_BASE").isOpen(), 10000));
        CanBus.Instance().getDb().getDb("DB_BASE").getDb().delete("PilingZoneModel", null, null);
        CanBus.Instance().getDb().getDb("DB_BASE").getDb().delete("PilePointModel", null, null);
        Host.turn(2100); // ToastUtil drops a message closer than 2 s to the previous one
    }

    /** Logged in on the platform stand-in: the work screen is up. */
    void loggedIn() throws Exception {
        // The server must be up and set as the upload target before the app starts, so it comes
        // before ready().
        platform = Host.platform();
        Host.useUpload(platform);
        ready();
        // Waits for the upload service to register; the outcome is not asserted, and a timeout
        // only shows up at the login step.
        Host.until(() -> CanBus.Instance().getSsm().get("SSM_UPLOAD") != null, 10000);
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        Host.reach(MainActivity.class, 10000);
        Host.turn(2100);
    }

    /** What the system does when a screen started for a result finishes: the caller receives it. */
    static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own start intent stands in as the request, and its result code and
        // data are handed to the caller.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Later helpers look up views on Host.current, so it must point back at the caller.
        Host.current = caller;
        Host.turn(800);
    }

    /** The work screen's import button opens the zone manager. */
    static Activity openZones() {
        Host.click(R.id.btn_ImportFile);
        Host.reach(PileZoneManagerActivity.class, 3000);
        Host.turn(800);
        return Host.current;
    }

    static void tapZone(int position) {
        ListView lv = Host.current.findViewById(R.id.lv_pilingZone_pileArea);
        // getChildAt counts laid-out rows, so the position must be visible; the position is also
        // passed as the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
        Host.turn(800);
    }

    static boolean longPressZone(int position) {
        ListView lv = Host.current.findViewById(R.id.lv_pilingZone_pileArea);
        // Calls the listener directly to read its return value. A refused delete that shows a
        // toast still returns true, while auto-download mode returns false.
        boolean consumed = lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position);
        Host.turn(100);
        return consumed;
    }

    /** The row view of a pile as the list shows it. */
    static View pileRow(int listId, int position) {
        ListView lv = Host.current.findViewById(listId);
        // Inflates a fresh row with no recycled view, so the index need not be on screen; the
        // tests click and long-click this container.
        return lv.getAdapter().getView(position, null, lv).findViewById(R.id.ll_container_importAdapter);
    }

    static View dialog(String tag) {
        // Lets the fragment transaction commit before the lookup by tag.
        Host.turn(100);
        DialogFragment f = (DialogFragment) ((AppCompatActivity) Host.current).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getView();
    }

    static void press(View root, int id) {
        root.findViewById(id).performClick();
        Host.turn(100);
    }

    static String pageTip() {
        // Collapses whitespace runs to one space, so the expected tip does not depend on line
        // breaks or padding in the layout text.
        return ((TextView) Host.current.findViewById(R.id.tv_pile_page)).getText().toString().replaceAll("\\s+", " ");
    }

    static int shown() {
        return listed(R.id.lv_pile_pileArea);
    }

    static void toast(String text) {
        // Polls up to 3 s, and a failure message shows the last toast seen instead.
        assertTrue("toast " + Host.lastToast(), Host.until(() -> text.equals(Host.lastToast()), 3000));
    }

    /**
     * Settings → GNSS board: transport File, replaying an RTK-fixed NMEA GGA (quality 4) every
     * 100 ms; returns the rig's mould track as the bus computes it from that fix.
     */
    MouldTrack feedGnss() throws Exception {
        String gga = "GPGGA,023042.00,3030.0000,N,11424.0000,E,4,12,0.8,45.3,M,-9.6,M,1.0,0001";
        // The NMEA checksum is the XOR of every character between $ and *, written as two
        // upper-case hex digits.
        int sum = 0;
        for (char c : gga.toCharArray()) {
            sum ^= c;
        }
        File nmea = File.createTempFile("gnss", ".nmea");
        Files.write(nmea.toPath(), String.format("$%s*%02X\r\n", gga, sum).getBytes(StandardCharsets.US_ASCII));
        // The file path and 100 ms period follow the javadoc above; the board reads this setting
        // only when initBoardServer runs.
        ConfigUtil.getInstance().setGnssSerial(nmea.getPath(), 100, 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        gnss = true;
        CanBus.Instance().getSsm().initBoardServer();
        // An array holds the track so the anonymous observer can set it from the bus thread.
        final MouldTrack[] last = new MouldTrack[1];
        CanBus.Instance().getMould().getMould().bindSubject("PileZoneManagerActivityTest", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                last[0] = track;
            }
        });
        // Only the first track is needed; unbinding afterwards keeps the observer from firing in
        // later tests.
        assertTrue(Host.until(() -> last[0] != null, 5000));
        CanBus.Instance().getMould().getMould().unBindSubject("PileZoneManagerActivityTest");
        return last[0];
    }

    static View awaitDialog(String tag, long ms) {
        // Waits for a dialog that appears late, such as one opened after a position average, then
        // reads it as dialog() does.
        assertTrue(Host.until(() -> ((AppCompatActivity) Host.current).getSupportFragmentManager().findFragmentByTag(tag) != null, ms));
        return dialog(tag);
    }

    static void fill(View root, Object... idText) {
        // Arguments come in pairs, a view id then its text; an odd count runs past the array.
        for (int i = 0; i < idText.length; i += 2) {
            ((TextView) root.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /** A first-sheet .xls with a header row, as the user's office program writes it. */
    static File xls(String[][] rows) throws Exception {
        File f = File.createTempFile("import", ".xls");
        WritableWorkbook book = Workbook.createWorkbook(f);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // jxl's Label writes every cell, numbers included, as text at column c, row r.
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // The workbook is only written to the file by write(); close releases it before the app
        // opens it.
        book.write();
        book.close();
        return f;
    }

    /** The system file picker (ACTION_GET_CONTENT) the screen opened, answered with the file the user picks. */
    static void pick(File file) {
        Host.turn(50);
        ShadowActivity sa = shadowOf(Host.current);
        // Drains every activity started for a result until the GET_CONTENT picker, since the
        // screen may have started others first.
        ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
        while (asked != null && !Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) {
            asked = sa.getNextStartedActivityForResult();
        }
        assertNotNull("no file picker asked for", asked);
        sa.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.turn(300);
    }

    static int listed(int listId) {
        return ((ListView) Host.current.findViewById(listId)).getAdapter().getCount();
    }

    // ---- the jobs ----

    /** From the work screen's import button, the zones and their piles page by page. */
    @Test
    public void browseZonesAndPilesByPage() throws Exception {
        loggedIn();
        seed("Z1", 45);
        seed("Z2", 3);
        openZones();

        assertEquals("Z1", ((TextView) Host.current.findViewById(R.id.tv_pileZone_name)).getText().toString());
        // 45 piles at 20 a page make 3 pages; the last page holds 45 - 40 = 5.
        assertEquals("共 45 条数据 当前第 1 页 共 3 页", pageTip());
        assertEquals(20, shown());
        Host.click(R.id.btn_pile_nextpage);
        Host.turn(800);
        Host.click(R.id.btn_pile_nextpage);
        Host.turn(800);
        assertEquals("共 45 条数据 当前第 3 页 共 3 页", pageTip());
        assertEquals(5, shown());
        // Next on the last page is refused with a toast, and the list keeps its 5 rows.
        Host.click(R.id.btn_pile_nextpage);
        toast("请输入正确页码");
        assertEquals(5, shown());
        // This button goes back one page, to page 2 with a full 20.
        Host.click(R.id.btn_pile_lastpage);
        Host.turn(800);
        assertEquals(20, shown());

        tapZone(1);
        assertEquals("共 3 条数据 当前第 1 页 共 1 页", pageTip());
        assertEquals(3, shown());
    }

    /** A zone becomes the current task; the default "点库" zone is refused. */
    @Test
    public void setZoneAsCurrentTask() throws Exception {
        loggedIn();
        // 点库 is seeded first, so it is the zone selected on entry and the first set attempt
        // targets it.
        seed("点库", 1);
        seed("Z1", 2);
        openZones();

        Host.click(R.id.btn_work_pilingzone);
        press(dialog("setPileRegion"), R.id.btn_confirm_tipDialog);
        toast("默认点库无法设置为工作任务");
        assertFalse("Z1".equals(SysOperator.getSiteIntervalId()));
        // Waits out the 2 s toast gap so the next toast is not dropped.
        Host.turn(2100);

        tapZone(1);
        Host.click(R.id.btn_work_pilingzone);
        press(dialog("setPileRegion"), R.id.btn_confirm_tipDialog);
        toast("设置成功");
        assertEquals("Z1", SysOperator.getSiteIntervalId());
        // init(null) reloads the operator settings, so the second check shows the choice was
        // persisted.
        SysOperator.init(null); // saved: what the next start reads
        assertEquals("Z1", SysOperator.getSiteIntervalId());
    }

    /** A zone is deleted with its piles; refused for the current task and in auto-download mode. */
    @Test
    public void deleteZoneWithItsPiles() throws Exception {
        loggedIn();
        seed("Z1", 2);
        seed("Z2", 3);
        SysOperator.setSiteIntervalId("Z1"); // the current task
        openZones();

        // Zone 0 is Z1, the current task: the press is consumed but only warns.
        assertTrue(longPressZone(0));
        toast("工作任务禁止删除");
        Host.turn(2100);

        // Selects Z2 first, so the deletion targets a zone that is not the current task.
        tapZone(1);
        CanBus.Instance().getStrategy().registerAuto(); // work mode auto, as the work screen registers it
        assertFalse(longPressZone(1));
        toast("自动下载禁止删除");
        // Back in manual mode the same long press offers the delete dialog.
        CanBus.Instance().getStrategy().registeManual();
        Host.turn(2100);

        assertTrue(longPressZone(1));
        press(dialog("removePilePoint"), R.id.btn_confirm_tipDialog);
        toast("删除任务成功");
        assertEquals(0, count("SELECT COUNT(*) FROM PilingZoneModel WHERE SiteIntervalId = ?", "Z2"));
        assertEquals(0, count("SELECT COUNT(*) FROM PilePointModel WHERE SiteIntervalId = ?", "Z2"));
        // Z1's 2 piles remain, so the delete kept to the selected zone's SiteIntervalId.
        assertEquals(2, count("SELECT COUNT(*) FROM PilePointModel WHERE SiteIntervalId = ?", "Z1"));
        Host.turn(800);
        // After the delete the screen falls back to the remaining zone, Z1.
        assertEquals("Z1", ((TextView) Host.current.findViewById(R.id.tv_pileZone_name)).getText().toString());
    }

    /** A pile is edited and saved, then deleted. */
    @Test
    public void editThenDeletePile() throws Exception {
        loggedIn();
        seed("Z1", 3);
        openZones();

        // Row 1 is Z1-1, whose UUID Z1-uuid-1 the count query below targets.
        pileRow(R.id.lv_pile_pileArea, 1).performClick();
        View d = dialog("dialogPileDetail");
        ((TextView) d.findViewById(R.id.et_designx_dialog_import_detailed)).setText("3500123.5");
        ((TextView) d.findViewById(R.id.et_drillLength_dialog_import_detailed)).setText("12.5");
        ((TextView) d.findViewById(R.id.et_cooiletop_dialog_import_detailed)).setText("3.25");
        ((TextView) d.findViewById(R.id.et_topheight_dialog_import_detailed)).setText("1.5");
        press(d, R.id.btn_confirm_dialog_import_detailed);
        toast("修改成功");
        // The query reads the saved columns back, so a value typed but not stored fails it.
        assertEquals(1, count("SELECT COUNT(*) FROM PilePointModel WHERE UUID = ? AND DesignX = 3500123.5 AND DesignLength = 12.5"
                + " AND CooileTop = 3.25 AND TopHeight = 1.5", "Z1-uuid-1"));

        pileRow(R.id.lv_pile_pileArea, 1).performLongClick();
        press(dialog("removePilePoint"), R.id.btn_confirm_tipDialog);
        Host.turn(800);
        assertEquals(0, count("SELECT COUNT(*) FROM PilePointModel WHERE UUID = ?", "Z1-uuid-1"));
        // 3 seeded piles less the deleted one.
        assertEquals(2, shown());
    }

    /** A pile added at the rig's position, averaged over ten seconds of RTK-fixed GNSS. */
    @Test
    public void addPileAtAveragedRtkPosition() throws Exception {
        loggedIn();
        seed("Z1", 1);
        // The GNSS feed must run before the screen opens so the add dialog has a fix to average.
        MouldTrack rig = feedGnss();
        openZones();

        Host.click(R.id.bnt_addPile_pileArea);
        // The dialog appears only after the averaging, so it gets up to 15 s.
        View d = awaitDialog("AddPilePoint", 15000);
        String x = ((TextView) d.findViewById(R.id.et_designX_inputDialog)).getText().toString();
        String y = ((TextView) d.findViewById(R.id.et_designY_inputDialog)).getText().toString();
        assertEquals(rig.getMouldDX(), Double.parseDouble(x), 1e-4);
        assertEquals(rig.getMouldDY(), Double.parseDouble(y), 1e-4);
        fill(d, R.id.et_pileName_inputDialog, "P-new", R.id.et_row_inputDialog, "9", R.id.et_sequence_inputDialog, "1",
                R.id.et_mailage_value_inputDialog, "100");
        press(d, R.id.btn_addPile_inputDialog);
        toast("添加成功");
        // The row must hold the prefilled coordinates within 1e-3 and a non-zero Rid.
        assertEquals(1, count("SELECT COUNT(*) FROM PilePointModel WHERE PileName = 'P-new' AND SiteIntervalId = 'Z1'"
                + " AND ABS(DesignX - ?) < 1e-3 AND ABS(DesignY - ?) < 1e-3 AND Rid <> 0", x, y));
        // The 1 seeded pile plus the new one.
        assertEquals(2, shown());
    }

    /**
     * A new project from the zone manager: piles from an .xls file, then a boundary from an .xls
     * file filled with the automatic grid, a pile by hand and one at the rig's position, the pile
     * parameters, saved as a new zone that the zone manager lists on return.
     */
    @Test
    public void newProjectSavedAsZone() throws Exception {
        loggedIn();
        MouldTrack rig = feedGnss();
        // Kept so the project's result can be handed back to this screen at the end.
        PileZoneManagerActivity zones = (PileZoneManagerActivity) openZones();
        Host.click(R.id.btn_buildPilingZone_pileArea);
        NewProjectActivity project = Host.reach(NewProjectActivity.class, 3000);

        // The header row of the pile sheet, one column per pile field, in the order the import
        // reads them.
        String[] head = {"排", "序", "桩名", "里程", "X", "Y", "地面高", "设计桩顶", "施工桩顶", "设计长", "施工长", "桩长"};
        Host.click(R.id.import_file);
        pick(xls(new String[][]{head,
                {"1", "1", "P1", "100", "3500001", "500001", "10", "9", "9", "8", "8", "12"},
                {"1", "2", "P2", "105", "3500006", "500001", "10", "9", "9", "8", "8", "12"}}));
        toast("导入成功");
        assertEquals(2, listed(R.id.add_point_atimport));

        Host.click(R.id.btn_drop_import);
        // Four corners of a 10 m square, one boundary point per row after the header.
        pick(xls(new String[][]{{"点", "X", "Y"}, {"1", "3500000", "500000"}, {"2", "3500010", "500000"},
                {"3", "3500010", "500010"}, {"4", "3500000", "500010"}}));
        assertEquals(4, listed(R.id.lv_dropPolygon));
        Host.click(R.id.btn_auto_generate);
        View d = dialog("DialogZoneInterval");
        fill(d, R.id.et_horizontial_zoneInterval_dialog, "4", R.id.et_vertical_zoneInterval_dialog, "4");
        press(d, R.id.btn_confrim_zoneInterval_dialog);
        // The grid is filled after the dialog closes, so the count is polled.
        assertTrue(Host.until(() -> listed(R.id.add_point_atimport) > 0, 3000));
        int grid = listed(R.id.add_point_atimport);
        assertEquals(18, grid); // 10 m square, 4 m spacing: rows every 2 m, alternate rows shifted
        ListView lv = Host.current.findViewById(R.id.add_point_atimport);
        for (int i = 0; i < grid; i++) {
            PilePointModel p = (PilePointModel) lv.getAdapter().getItem(i);
            // Every generated pile must carry an A<row>-<number> name and sit inside the boundary
            // square.
            assertTrue(p.getPileName(), p.getPileName().matches("A\\d+-\\d+"));
            assertTrue(p.getDesignX() >= 3500000 && p.getDesignX() <= 3500010 && p.getDesignY() >= 500000 && p.getDesignY() <= 500010);
        }

        Host.click(R.id.add_point);
        d = dialog("AddPileDialog");
        fill(d, R.id.et_pileName_inputDialog, "H1", R.id.et_row_inputDialog, "20", R.id.et_sequence_inputDialog, "1",
                R.id.et_mailage_value_inputDialog, "120", R.id.et_designX_inputDialog, "3500005.5",
                R.id.et_designY_inputDialog, "500005.5", R.id.et_designH_inputDialog, "10.2");
        press(d, R.id.btn_addPile_inputDialog);
        Host.click(R.id.get_position);
        d = awaitDialog("AddPileDialog", 15000);
        assertEquals(rig.getMouldDX(), Double.parseDouble(((TextView) d.findViewById(R.id.et_designX_inputDialog)).getText().toString()), 1e-4);
        fill(d, R.id.et_pileName_inputDialog, "G1", R.id.et_row_inputDialog, "21", R.id.et_sequence_inputDialog, "1",
                R.id.et_mailage_value_inputDialog, "121");
        press(d, R.id.btn_addPile_inputDialog);
        // The hand-typed H1 and the rig-positioned G1 are each added once.
        assertEquals(grid + 2, listed(R.id.add_point_atimport));

        Host.type(R.id.file_name, "T-new");
        Host.click(R.id.create_homework);
        // Creating before the pile parameters are set is refused.
        toast("请设置参数");
        Host.click(R.id.btn_diameter_selectFileImport);
        d = dialog("DialogPileZonePileDiame");
        fill(d, R.id.et_design_pile_diameter, "800", R.id.et_designlength_diameter, "12.5",
                R.id.et_designlength_dropcount, "3", R.id.et_designlength_dropheight, "1.5");
        press(d, R.id.btn_ok_pileDiameter);
        // Waits out the toast gap so the success toast is shown.
        Host.turn(2100);
        Host.click(R.id.create_homework);
        toast("新建成功");
        assertTrue(project.isFinishing());
        // The dialog's fields land in the zone row: diameter 800, design length 12.5 as MinLength,
        // drop count 3 as DesignNum, drop height 1.5 as MaxLength, and the 4 m grid spacing as
        // HSpacing.
        assertEquals(1, count("SELECT COUNT(*) FROM PilingZoneModel WHERE SiteIntervalId = 'T-new' AND PilingZoneName = 'T-new'"
                + " AND PileDiameter = 800 AND MinLength = 12.5 AND DesignNum = 3 AND MaxLength = 1.5 AND HSpacing = 4"));
        // Every pile in the project, grid and added alike, is saved under T-new with the chosen
        // diameter.
        assertEquals(grid + 2, count("SELECT COUNT(*) FROM PilePointModel WHERE SiteIntervalId = 'T-new' AND PileDiameter = 800 AND Rid <> 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM PilePointModel WHERE PileName = 'G1' AND ABS(DesignX - ?) < 1e-3", String.valueOf(rig.getMouldDX())));

        // the host hands the result back to the zone manager, which lists the new zone
        returnResult(zones, project);
        // ready() emptied the tables and this test seeded none, so T-new is the only zone.
        assertEquals(1, listed(R.id.lv_pilingZone_pileArea));
        assertEquals("T-new", ((TextView) Host.current.findViewById(R.id.tv_pileZone_name)).getText().toString());
        assertEquals(grid + 2, shown());
    }
}
