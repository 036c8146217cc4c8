/*
 * Drives the belled-pile screen under Robolectric after a full login through the launcher. The
 * encoder is fed through CalibrationActivityTest's EncoderPeer, and the magnetostriction sensor
 * through a named pipe saved as its serial port. Every test calls startLoggedIn first: it starts
 * the platform server, wires upload and CAN, calibrates the encoder, logs in and seeds task 31
 * with one pile. Tests that need sensor readings then call registerMagnetostriction, and only then
 * start the screen with expansion(). Readings are pushed with voltage() and checked by polling
 * views or private fields with Host.until, and tearDown closes whatever the test opened.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.fragment.settingfragment.MagnetostrictionDeviceFragment;
import com.fenrania.eme_drill.ui.view.main.DepthTunnelView;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.dao.impl.DrillingToolsDaoImpl;
import com.tj.cn.baseframework.po.DrillingTools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.server.PlatformServer;

/**
 * The belled-pile screen started directly (as the host can), logged in, the encoder and
 * the magnetostriction sensor fed through stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExpansionActivityTest {
    /**
     * Set in startLoggedIn and stopped in tearDown; it stays null when a test fails before
     * startLoggedIn gets that far.
     */
    private PlatformServer platform;
    /**
     * The peer the encoder server connects to: its socket turns non-null once the server is
     * connected, received() returns the bytes written to it, and btm feeds a reading.
     */
    private CalibrationActivityTest.EncoderPeer encoder;
    /**
     * Write side of the sensor FIFO, opened only by registerMagnetostriction, so it is null in the
     * tests that never register the sensor.
     */
    private FileOutputStream sensor;

    /**
     * Each resource is checked for null because a test can fail, or simply not reach the step that
     * creates it.
     */
    @After
    public void tearDown() throws Exception {
        if (platform != null) {
            platform.stop();
        }
        if (encoder != null) {
            encoder.close();
        }
        if (sensor != null) {
            sensor.close();
        }
    }

    /** Login on the platform stand-in, the encoder set up and calibrated, a task with one pile. */
    private void startLoggedIn() throws Exception {
        platform = Host.platform();
        Host.useUpload(platform);
        Host.useCan();
        encoder = new CalibrationActivityTest.EncoderPeer();
        CalibrationActivityTest.useEncoder(encoder, 0);
        // With this unit and the base below, liveDepthAndBellDiameter expects an encoder reading
        // of 3500 to show as a depth of -2.5.
        ConfigUtil.getInstance().setEncoderUnit(0.001f);
        ConfigUtil.getInstance().setEncoderBase(1000f);
        Host.launch();
        // Waits up to 10 s for both the upload and the encoder servers to be registered on the
        // bus. The cast and the call below need the encoder server to be present.
        assertTrue(Host.until(() -> CanBus.Instance().getSsm() != null && CanBus.Instance().getSsm().get("SSM_UPLOAD") != null
                && CanBus.Instance().getSsm().get("SSM_ENCODER") != null, 10000));
        // The bus outlives a test in this JVM and keeps the encoder server registered first; it
        // takes this test's calibration as the calibration page's save makes it do.
        ((EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER")).encodeThreshold();
        // The launcher shows the login dialog; the click must lead to MainActivity within 10 s, or
        // reach fails the test.
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        Host.reach(MainActivity.class, 10000);
        // seedPile below is given the same interval id, so the seeded pile belongs to the current
        // task that the pile list shows.
        SysOperator.setSiteIntervalId("31"); // the task chosen in project management
        CalibrationActivityTest.seedPile("31", 3380100.0, 500100.0, 25.5f);
    }

    /** Settings → magnetostriction sensor page: serial port on a FIFO the test writes frames into. */
    private void registerMagnetostriction() throws Exception {
        // A fresh temp directory for each call keeps repeated runs from colliding on the pipe
        // name.
        File fifo = new File(Files.createTempDirectory("tty").toFile(), "ttyMS");
        // mkfifo must exit with status 0, so the host running the tests needs that command.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getAbsolutePath()).start().waitFor());
        // The settings screen only hosts the fragment. The fragment is added by hand with
        // commitNow, so its view exists straight away for the lookups below.
        SettingActivity settings = (SettingActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        MagnetostrictionDeviceFragment page = new MagnetostrictionDeviceFragment();
        settings.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View v = page.getView();
        ((NiceSpinner) v.findViewById(R.id.magnetostriction_device_connect_type)).setSelectedIndex(DeviceTransEnum.SerialPort.getType());
        ((NiceSpinner) v.findViewById(R.id.magnetostriction_device_serial)).setText(fifo.getAbsolutePath()); // the port the user picks
        // Saving is expected to register the sensor server, which the next line waits up to 5 s
        // for.
        v.findViewById(R.id.btn_save_magnetostriction_device).performClick();
        assertTrue(Host.until(() -> CanBus.Instance().getSsm().get("SSM_MAGNETOSTRICTION") != null, 5000));
        // Opening a FIFO for writing blocks until something has it open for reading. That is why
        // the stream is opened only after the sensor server is registered.
        sensor = new FileOutputStream(fifo);
        // Only the settings screen is closed; the sensor stream stays open for the test and is
        // closed in tearDown.
        settings.finish();
    }

    /** One reading of the sensor: 01 04 02, the voltage in mV, two CRC bytes. */
    private void voltage(float volts) throws Exception {
        // Example: 1.5 V rounds to 1500 mV = 0x05DC, so the frame carries 0x05 then 0xDC. Each
        // byte cast keeps only the low eight bits of its shift, and the last two zeros fill the
        // CRC positions.
        int mv = Math.round(volts * 1000);
        sensor.write(new byte[]{0x01, 0x04, 0x02, (byte) (mv >> 8), (byte) mv, 0, 0});
        // The flush pushes the whole frame into the pipe at once, so the reader gets one complete
        // reading.
        sensor.flush();
    }

    private static ExpansionActivity expansion() {
        // The screen is started on its own, without going through MainActivity, the way the host
        // can start it.
        ExpansionActivity activity = (ExpansionActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ExpansionActivity.class));
        Host.turn(2100); // ToastUtil drops messages closer than 2 s
        return activity;
    }

    private static String text(int id) {
        // Reads from Host.current, so the screen holding the id must be the one in front.
        return ((TextView) Host.current.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(android.support.v4.app.FragmentManager fm, String tag) {
        // The tag doubles as the assertion message, so a failure names the dialog that was not
        // found.
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    private static void selectPile(ExpansionActivity activity) {
        // Tapping the title opens the pile list dialog, which is awaited by its tag before its
        // list is used.
        Host.click(R.id.tvTitlePileName);
        assertTrue(Host.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogPileList") != null, 5000));
        ListView list = dialog(activity.getSupportFragmentManager(), "dialogPileList").getView().findViewById(R.id.lv_PileList);
        // Only the position matters to this click. Row 0 is the single pile seeded by
        // startLoggedIn.
        list.performItemClick(null, 0, 0);
        // The short turn lets the selection reach the title view before the caller reads it.
        Host.turn(100);
    }

    private static float field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class of o, not its superclasses, so the
        // field must be declared there; otherwise NoSuchFieldException propagates to the caller.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    /** The pile list of the current task opens from the title; the pile picked is shown. */
    @Test
    public void selectPile() throws Exception {
        startLoggedIn();
        ExpansionActivity activity = expansion();
        selectPile(activity);
        // The title joins the zone name and the pile name with a tab.
        assertEquals("桩区A\tA1-1", text(R.id.tvTitlePileName));
    }

    /**
     * A new drilling tool is added, chosen and saved (its equal diameter becomes the drill
     * diameter), then its voltage-to-diameter points are taken from the live sensor.
     */
    @Test
    public void drillingToolAndItsCalibration() throws Exception {
        startLoggedIn();
        registerMagnetostriction();
        ExpansionActivity activity = expansion();

        Host.click(R.id.btn_Drill);
        DialogFragment drill = dialog(activity.getSupportFragmentManager(), "DrillDialog");
        // The add button opens AddDrillDialog inside the drill dialog, so that dialog is looked up
        // in the drill dialog's child fragment manager.
        drill.getView().findViewById(R.id.btn_add_drill_device).performClick();
        Host.turn(100);
        View add = dialog(drill.getChildFragmentManager(), "AddDrillDialog").getView();
        ((TextView) add.findViewById(R.id.add_drill_name)).setText("KD-1200");
        ((TextView) add.findViewById(R.id.drill_equal_diameter)).setText("0.8");
        ((TextView) add.findViewById(R.id.drill_expanded_diameter)).setText("1.2");
        ((TextView) add.findViewById(R.id.drill_a_height_slope)).setText("0.5");
        ((TextView) add.findViewById(R.id.drill_b_vertical_expanded)).setText("0.3");
        ((TextView) add.findViewById(R.id.drill_c_angle_slope)).setText("30");
        add.findViewById(R.id.btn_save_add).performClick();
        Host.turn(100);

        // chosen and saved as the default tool
        Host.click(R.id.btn_Drill);
        drill = dialog(activity.getSupportFragmentManager(), "DrillDialog");
        RecyclerView tools = drill.getView().findViewById(R.id.drill_type_recycle);
        Host.turn(100);
        // The tool just added is expected as the last adapter item. The turn before it lets the
        // RecyclerView lay out, so that a view holder exists for that position.
        tools.findViewHolderForAdapterPosition(tools.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(((TextView) drill.getView().findViewById(R.id.add_drill_name)).getText().toString().endsWith("KD-1200"));
        drill.getView().findViewById(R.id.btn_save_sdk_device).performClick();
        Host.turn(100);
        // Saving the chosen tool copies its equal diameter of 0.8 into ConfigUtil as the drill
        // diameter.
        assertEquals(0.8f, ConfigUtil.getInstance().getDrillDiameter(), 1e-6);

        // two points, each voltage read live while the row is open
        Host.click(R.id.btn_Drill);
        drill = dialog(activity.getSupportFragmentManager(), "DrillDialog");
        drill.getView().findViewById(R.id.btn_add_calibration).performClick();
        Host.turn(100);
        View cal = dialog(drill.getChildFragmentManager(), "AddCalibration").getView();
        RecyclerView rows = cal.findViewById(R.id.recyclerAddCalibration);
        float[] volts = {1.0f, 3.0f};
        String[] diameters = {"0.8", "1.2"};
        // On each pass a row is added, a voltage is pushed, and the test waits until row 0 shows
        // that voltage as String.valueOf prints it (1.0 gives "1.0"), then types the diameter. The
        // newest row is read at position 0, so the second point is stored before the first.
        for (int i = 0; i < 2; i++) {
            cal.findViewById(R.id.btn_save_add).performClick();
            Host.turn(100);
            voltage(volts[i]);
            final String shown = String.valueOf(volts[i]);
            assertTrue(Host.until(() -> shown.equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.showValue)).getText().toString()), 5000));
            ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inputCalibration)).setText(diameters[i]);
        }
        // tv_ok is expected to write the points into the default tool's calibration, which the
        // query below reads back.
        cal.findViewById(R.id.tv_ok).performClick();
        Host.turn(100);
        // A one-element array, so the anonymous callback can hand its result back. If no row
        // matches, queryEmptyReal leaves it null and the assertion fails.
        String[] stored = new String[1];
        // Looks up the tool flagged IsDefault = 1 and joins its name and its calibration JSON into
        // one string.
        new DrillingToolsDaoImpl().query(new SqlParam.Builder(DrillingTools.class).selection("IsDefault = ?", new String[]{"1"}).build(),
                new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
                    @Override
                    protected void queryReal(android.database.Cursor cursor) {
                        DrillingTools t = new DrillingTools();
                        t.fromDdCursor(cursor);
                        stored[0] = t.getDrillingToolName() + " " + t.getCalibration();
                    }

                    @Override
                    protected void queryEmptyReal(String info) {
                    }
                });
        // The points appear in row order: 1.2 at 3.0 V first, then 0.8 at 1.0 V.
        assertEquals("KD-1200 [{\"calibrationName\":\"1.2\",\"value\":3.0},{\"calibrationName\":\"0.8\",\"value\":1.0}]", stored[0]);
    }

    /** Zeroing the depth start point writes the Modbus frame to the encoder; refused while working. */
    @Test
    public void zeroDepthStartPoint() throws Exception {
        startLoggedIn();
        expansion();
        // The encoder server must be connected before the tap, or the peer would have nothing to
        // receive.
        assertTrue(Host.until(() -> encoder.socket != null, 5000));
        Host.click(R.id.llSettingStartingPoint);
        assertEquals("深度起点归零成功", Host.lastToast());
        // Waits for at least 8 bytes and then compares them exactly, so any extra byte also fails
        // the test.
        assertTrue(Host.until(() -> encoder.received().length >= 8, 3000));
        assertArrayEquals(new byte[]{0x01, 0x06, 0x00, (byte) 0x96, 0x00, 0x01, (byte) 0xA8, 0x26}, encoder.received());
    }

    /** Work is started on the picked pile and stopped; the report goes to the result queue. */
    @Test
    public void startAndStopWork() throws Exception {
        startLoggedIn();
        ExpansionActivity activity = expansion();
        // The first tap comes before any pile is picked and must be refused.
        Host.click(R.id.llStartWork);
        assertEquals("请先选择桩点", Host.lastToast());
        selectPile(activity);
        // Every gap of 2.1 s between toast checks is needed because ToastUtil drops a message
        // shown within 2 s of the last one, which would leave lastToast unchanged.
        Host.turn(2100);
        Host.click(R.id.llStartWork);
        assertTrue(Host.until(() -> "记录".equals(Host.lastToast()), 5000));
        assertEquals("结束工作", text(R.id.tvStartWork));
        // While work runs, the bus process holds a work shop.
        assertNotNull(CanBus.Instance().getProcess().getWorkShop());

        Host.turn(2100);
        // Zeroing the start point is refused while work runs.
        Host.click(R.id.llSettingStartingPoint);
        assertEquals("请先停止当前作业", Host.lastToast());

        Host.turn(2100);
        Host.click(R.id.llStartWork);
        assertTrue(Host.until(() -> "已加入报告队列".equals(Host.lastToast()), 8000));
        assertEquals("开始工作", text(R.id.tvStartWork));
        // try-with-resources closes the cursor. The report row is looked up by the UUID p-31.
        try (android.database.Cursor c = CanBus.Instance().getDb().getDb("DB_BASE").getDb()
                .rawQuery("SELECT PileNo FROM ResultModel WHERE UUID = ?", new String[]{"p-31"})) {
            assertTrue(c.moveToFirst());
            assertEquals("A1-1", c.getString(0));
        }
    }

    /** Live depth from the encoder (negated) and the bell diameter from the sensor voltage through the calibration. */
    @Test
    public void liveDepthAndBellDiameter() throws Exception {
        startLoggedIn();
        DrillingTools tool = new DrillingTools();
        tool.setDrillingToolName("KD-1200");
        tool.setEqualDiameter(0.6f);
        tool.setCalibration("[{\"calibrationName\":\"1.2\",\"value\":3.0},{\"calibrationName\":\"0.8\",\"value\":1.0}]");
        // The tool is stored with REPLACE and holds two points: 1.0 V for 0.8 and 3.0 V for 1.2.
        new DrillingToolsDaoImpl().insert(new SqlParam.Builder(DrillingTools.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return tool.getContentValues();
            }
        });
        // The drill diameter is set to match the tool's equal diameter of 0.6.
        ConfigUtil.getInstance().setDrillDiameter(0.6f);
        registerMagnetostriction();
        ExpansionActivity activity = expansion();
        selectPile(activity);
        assertTrue(Host.until(() -> encoder.socket != null, 5000));

        encoder.btm(3500);
        DepthTunnelView tunnel = activity.findViewById(R.id.tunnelView);
        // Polls the view's private currentDepth field. Reflection errors are rewrapped as
        // unchecked, because the lambda cannot throw checked exceptions.
        assertTrue(Host.until(() -> {
            try {
                return field(tunnel, "currentDepth") == -2.5f;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));

        // Between the points, the diameter rises 0.2 per volt (0.8 to 1.2 over 2 V). So 2.0 V
        // gives 1.000, and 1.5 V gives 0.8 + 0.5 × 0.2 = 0.900, shown with three decimals.
        voltage(2.0f);
        assertTrue(Host.until(() -> "1.000".equals(text(R.id.tvRealTimePileDiameter)), 5000));
        voltage(1.5f);
        assertTrue(Host.until(() -> "0.900".equals(text(R.id.tvRealTimePileDiameter)), 5000));
        // The maximum keeps 1.000 after the lower reading of 0.900.
        assertEquals("1.000", text(R.id.tvMaxPileDiameter));
        // The two views hold 100 and 90, which are the diameters 1.000 and 0.900 times 100.
        assertEquals(100f, field(activity.findViewById(R.id.bbb), "bottomDiameter"), 1e-3);
        assertEquals(90f, field(activity.findViewById(R.id.ccc), "bottomDiameter"), 1e-3);
    }
}
