/*
 * Tests the calibration screen's pages, starting CalibrationActivity directly through open().
 * open() launches the app, waits for the bus's SSM and, optionally, one device entry in it.
 * Devices are driven from the test side: a loopback TCP server plays the encoder, a
 * CPVxProtocolProxy sends CAN frames for the inclinometers, and a file of NMEA and BESTPOS lines
 * is replayed as the GNSS receiver. Settings are written through ConfigUtil before open(), so the
 * devices start with them. After each save, results are read back both from ConfigUtil and from
 * the on-screen fields. CanBus is process-wide, so tearDown closes the peers and returns the board
 * to its default.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The calibration screen, started directly past the admin gate, devices fed through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CalibrationActivityTest {
    /**
     * Created only by the tests that need them; tearDown releases whichever one is non-null.
     */
    private EncoderPeer encoder;
    private CPVxProtocolProxy canPeer;

    @After
    public void tearDown() throws Exception {
        if (encoder != null) {
            encoder.close();
        }
        if (canPeer != null) {
            canPeer.release();
        }
        if (CanBus.Instance().getSsm() != null) { // the bus outlives the test: the board goes back to its default, closed
            // The transport is switched first, so that the reinitialised board server reads CLOSE
            // instead of the replay file configured by the GNSS test.
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }

    /** A TCP encoder on loopback (the app connects as client): pushes frames, keeps what it is sent. */
    static final class EncoderPeer {
        final ServerSocket server;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * Assigned by the accept thread and polled from the test thread; volatile makes the
         * assignment visible, so waits on socket != null can end.
         */
        volatile Socket socket;

        EncoderPeer() throws Exception {
            // Port 0 lets the OS pick a free port, which useEncoder reads back with getLocalPort;
            // the backlog is 1 because only the app connects, and binding to loopback keeps the
            // listener local.
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            // Accepts exactly one connection and appends every byte read to received. The loop
            // ends when read returns -1, or when close() makes the read throw.
            Thread t = new Thread(() -> {
                try {
                    socket = server.accept();
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[256];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        // The lock is shared with received(), which copies the buffer from the
                        // test thread while this thread writes to it.
                        synchronized (received) {
                            received.write(buf, 0, n);
                        }
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            // A daemon thread, so a blocked accept or read cannot keep the JVM alive after the
            // tests end.
            t.setDaemon(true);
            t.start();
        }

        /**
         * Requires the app to have connected already, because socket is null until then; callers
         * wait for it first.
         */
        void send(byte[] frame) throws Exception {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }

        /** A BTM reading as the encoder streams it: a frame is complete once the next one begins. */
        void btm(int count) throws Exception {
            // For example, count 1000 gives "@01#00001000 ": %08d pads to eight digits, and the
            // frame ends with a space.
            String frame = String.format("@01#%08d ", count);
            send((frame + frame).getBytes(StandardCharsets.US_ASCII));
        }

        /**
         * Returns a copy taken under the lock, so later writes do not change what the caller
         * holds.
         */
        byte[] received() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        /**
         * Closing the server ends an accept that is still pending, and closing the socket ends the
         * read loop.
         */
        void close() throws Exception {
            server.close();
            if (socket != null) {
                socket.close();
            }
        }
    }

    /** What the user sets in Settings → Device → Encoder: TCP client, BTM, active, address 1. */
    static void useEncoder(EncoderPeer peer, int type) {
        // The tests call this before open(), so the SSM_ENCODER entry starts as a TCP client aimed
        // at the peer's loopback port.
        ConfigUtil c = ConfigUtil.getInstance();
        c.setEncoderSerial("127.0.0.1", peer.server.getLocalPort(), 0);
        c.setEncoderType(type);
        c.setEncoderAddress("1");
        c.setEncoderActive(0);
        c.setEncoderTrans(DeviceTransEnum.TCP);
    }

    /** Settings written before the start, as Host.useUpload does. */
    static ConfigUtil config() {
        // Opens the database before ConfigUtil.init, so settings written before launch have a
        // store to go into.
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        return ConfigUtil.getInstance();
    }

    /**
     * A null ssmKey waits only for the SSM itself; otherwise the named device entry must appear as
     * well, within 10 s. The activity comes from Host.start, and text() reads fields through
     * Host.current.
     */
    private static CalibrationActivity open(String ssmKey) {
        Host.launch();
        assertTrue(Host.until(() -> CanBus.Instance().getSsm() != null
                && (ssmKey == null || CanBus.Instance().getSsm().get(ssmKey) != null), 10000));
        CalibrationActivity activity = (CalibrationActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), CalibrationActivity.class));
        Host.turn(2100); // ToastUtil drops messages closer than 2 s to the start's own
        return activity;
    }

    private static void page(CalibrationActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_calibration_table_cfg);
        // The row view is built from the adapter because performItemClick needs one; position
        // doubles as the id. The 100 ms turn lets the page's fragment come up.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.turn(100);
    }

    private static String text(int id) {
        // Reads from Host.current, so it is only valid while CalibrationActivity is current; that
        // is why the GNSS test resets Host.current after the pile library returns.
        return ((TextView) Host.current.findViewById(id)).getText().toString();
    }

    /**
     * Packs three values as little-endian signed 16-bit hundredths, followed by two zero bytes,
     * eight in all. For example, 1.25 becomes 125, giving 0x7D 0x00, and -0.5 becomes -50
     * (0xFFCE), giving 0xCE 0xFF.
     */
    private static byte[] hda436t(float x, float y, float z) {
        short sx = (short) Math.round(x * 100), sy = (short) Math.round(y * 100), sz = (short) Math.round(z * 100);
        return new byte[]{(byte) sx, (byte) (sx >> 8), (byte) sy, (byte) (sy >> 8), (byte) sz, (byte) (sz >> 8), 0, 0};
    }

    /** Live D/X/G angles by CAN node, zeroing saves the offsets, the 5 s cooldown, the guide images. */
    @Test
    public void zeroInclinometers() throws Exception {
        Host.useCan();
        ConfigUtil c = config();
        // The angle sensor's settings are written before open(), so that SSM_INCLINATION starts on
        // the CAN link with type 1 and address 1.
        c.setAngleSerial("0", 250000);
        c.setAngleType(1);
        c.setAngleAddress("1");
        c.setAngleActive(0);
        c.setAngleTrans(DeviceTransEnum.CAN);
        CalibrationActivity activity = open("SSM_INCLINATION");
        // Five pages; the tests use positions 1 to 4, and the inclination page is the one shown
        // when the screen opens.
        assertEquals(5, ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).getAdapter().getCount());

        canPeer = new CPVxProtocolProxy();
        canPeer.connect(null, null);
        // Each frame goes to 0x580 plus the node number (0x5A0 for node 32). The fields asserted
        // below show node 32 as D, node 16 as X and node 5 as G.
        canPeer.sendCanFrame(1, 0x580 + 32, false, false, 8, hda436t(1.25f, -0.5f, 0.1f));
        canPeer.sendCanFrame(1, 0x580 + 16, false, false, 8, hda436t(2f, 3f, 0f));
        canPeer.sendCanFrame(1, 0x580 + 5, false, false, 8, hda436t(-0.75f, 0.25f, 0f));
        // The G frame was sent last, so the test waits for its value and then reads the D and X
        // fields directly.
        assertTrue(Host.until(() -> "-0.75".equals(text(R.id.et_currentX_g_inclinationFragment)), 5000));
        assertEquals("1.25", text(R.id.et_currentX_d_inclinationFragment));
        assertEquals("3.0", text(R.id.et_currentY_x_inclinationFragment));

        // Zeroing D stores the negated current reading as the offsets (X 1.25 gives -1.25, Y -0.5
        // gives 0.5), and the live field then reads 0.0.
        Host.click(R.id.btn_save_d_inclinationFragment);
        assertEquals("归零完成", Host.lastToast());
        assertEquals(-1.25f, c.getAngleDX(), 1e-6);
        assertEquals(0.5f, c.getAngleDY(), 1e-6);
        assertEquals("-1.25", text(R.id.et_calibrationX_d_inclinationFragment));
        assertEquals("0.0", text(R.id.et_currentX_d_inclinationFragment));

        // After 2.1 s the toast throttle has passed, but the 5 s cooldown started by the D zeroing
        // has not. The G save is therefore refused with a remaining-seconds toast, and the G
        // offset stays 0.
        Host.turn(2100);
        Host.click(R.id.btn_save_g_inclinationFragment);
        assertTrue(Host.lastToast().matches("请[0-3]s后再进行校准"));
        assertEquals(0f, c.getAngleGX(), 1e-6);
        // Three more seconds take the total past 5 s, so the save succeeds: X becomes -(-0.75) =
        // 0.75 and Y becomes -0.25.
        Host.turn(3000);
        Host.click(R.id.btn_save_g_inclinationFragment);
        assertEquals("归零完成", Host.lastToast());
        assertEquals(0.75f, c.getAngleGX(), 1e-6);
        assertEquals("-0.25", text(R.id.et_calibrationY_g_inclinationFragment));

        // the next reading of node 32 comes out with the saved offset
        canPeer.sendCanFrame(1, 0x580 + 32, false, false, 8, hda436t(1.5f, -0.5f, 0.1f));
        // 1.5 plus the saved offset of -1.25 gives 0.25.
        assertTrue(Host.until(() -> "0.25".equals(text(R.id.et_currentX_d_inclinationFragment)), 5000));

        Host.click(R.id.tv_calibration_instructions);
        // The guide dialog is a child of the inclination fragment that sits in the page container,
        // so it is looked up through that fragment's child manager.
        Fragment inclination = activity.getSupportFragmentManager().findFragmentById(R.id.frame_calibration_container_cfg);
        assertNotNull(inclination.getChildFragmentManager().findFragmentByTag("ImageSliderDialog"));
    }

    /** Capture start, end and base from the live encoder, compute the unit, save; the encoder server takes it. */
    @Test
    public void encoderCalibration() throws Exception {
        encoder = new EncoderPeer();
        // The peer must be listening before open(), because the app connects to it as a client
        // once the encoder entry starts.
        useEncoder(encoder, 0);
        CalibrationActivity activity = open("SSM_ENCODER");
        page(activity, 1);
        // No frame can be sent until the app has connected, since send() uses the accepted socket.
        assertTrue(Host.until(() -> encoder.socket != null, 5000));

        // 1000 is captured as both the start and the base.
        encoder.btm(1000);
        assertTrue(Host.until(() -> "1000".equals(text(R.id.et_number_transducerFragment)), 5000));
        Host.click(R.id.btn_startEncode_transducerFragment);
        Host.click(R.id.btn_base_transducerFragment);
        encoder.btm(3000);
        assertTrue(Host.until(() -> "3000".equals(text(R.id.et_number_transducerFragment)), 5000));
        // The end reading is 3000, so 2000 counts cover 2.5: 2.5 / 2000 = 0.00125 per count, shown
        // with ten decimals.
        Host.click(R.id.btn_endEncode_transducerFragment);
        Host.type(R.id.et_length_transducerFragment, "2.5");
        Host.click(R.id.btn_caculate_transducerFragment);
        assertEquals("0.0012500000", text(R.id.et_unit_transducerFragment));

        Host.type(R.id.et_terrain_clearance, "1.2");
        // Waits out the toast throttle, so the save toast is not dropped.
        Host.turn(2100);
        Host.click(R.id.btn_save_transducerFragment);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_save_successful), Host.lastToast());
        ConfigUtil c = ConfigUtil.getInstance();
        assertEquals(0.00125f, c.getEncoderUnit(), 1e-9);
        assertEquals(1000f, c.getEncoderBase(), 1e-6);
        assertEquals(0f, c.getEetterrain_elevation(), 1e-6);

        encoder.btm(1800);
        // 1800 against the base of 1000 gives 800 × 0.00125 = 1.00, which shows that the running
        // encoder took the new unit and base.
        assertTrue(Host.until(() -> "1.00".equals(text(R.id.et_offset_transducerFragment)), 5000));
    }

    /** Rig parameters and the auto-car switch are saved. */
    @Test
    public void rigParameters() {
        CalibrationActivity activity = open(null);
        page(activity, 2);
        // The switch reveals the auto-car parameter block, and the switch's state is saved with
        // it.
        Host.click(R.id.rl_switch_car_auto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_params_car_auto).getVisibility());
        Host.type(R.id.et_carhorizontal, "1.5");
        Host.type(R.id.et_offsetfragment, "0.3");
        Host.type(R.id.et_location, "2");
        Host.type(R.id.et_distance, "8.5");
        Host.click(R.id.btn_save_carmeterFragment);
        assertEquals("保存完成", Host.lastToast());
        ConfigUtil c = ConfigUtil.getInstance();
        // ConfigUtil returns these values as the strings that were typed, including "true" for the
        // switch.
        assertEquals("1.5", c.getCarhorizontal());
        assertEquals("0.3", c.getoffsetdata());
        assertEquals("2", c.getLocation());
        assertEquals("8.5", c.getDistance());
        assertEquals("true", c.getAutoCar());
    }

    /** The lift-speed warning switch, value and filter count are saved; switched off only the switch is. */
    @Test
    public void liftSpeedWarning() {
        CalibrationActivity activity = open(null);
        page(activity, 3);
        boolean was = ConfigUtil.getInstance().getDrillSpeed();
        // The switch toggles, so it is clicked only when it is off; clicking it when already on
        // would turn it off and hide the fields.
        if (!was) {
            Host.click(R.id.rl_switch_drillSpeedFragment);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_drillSpeedFragment).getVisibility());
        Host.type(R.id.et_warn_drillSpeedFragment, "0.8");
        Host.type(R.id.et_filter_drillSpeedFragment, "4");
        Host.click(R.id.btn_save_drillSpeedFragment);
        assertEquals("保存成功", Host.lastToast());
        ConfigUtil c = ConfigUtil.getInstance();
        assertTrue(c.getDrillSpeed());
        assertEquals(0.8f, c.getWarnDrillSpeed(), 1e-6);
        assertEquals(4, c.getFilterSpeed());

        Host.turn(2100);
        // This second save comes 2.1 s after the first, inside the cooldown the first one started,
        // so it is refused.
        Host.click(R.id.btn_save_drillSpeedFragment);
        assertTrue(Host.lastToast().matches("请[0-3]s后再进行校准"));
    }

    private static String nmea(String body) {
        // The checksum is the XOR of every character between '$' and '*', written as two uppercase
        // hex digits. For example, the body "A" gives 0x41 and the result "$A*41".
        int x = 0;
        for (char ch : body.toCharArray()) {
            x ^= ch;
        }
        return String.format("$%s*%02X", body, x);
    }

    /** A dual-antenna receiver replayed from a file: RTK fixed GPS1, heading 0, GPS2 narrow-int. */
    static File gnssReplay() throws Exception {
        // GGA fix quality 4 is RTK fixed in NMEA 0183, which is why the board shows a fixed
        // solution.
        String gga = nmea("GPGGA,023042.00,3030.0000,N,11430.0000,E,4,12,0.8,25.30,M,-9.6,M,1.0,0001");
        // A true heading of 0, so the test can expect the antenna offsets to map straight onto the
        // axes.
        String hdt = nmea("GPHDT,0.000,T");
        String best2 = "#BESTPOS2A,COM1,0,55.0,FINESTEERING,2209,1234.000,00000000,0000,1114;SOL_COMPUTED,NARROW_INT,"
                + "30.50001000,114.50001000,26.80,-9.6,WGS84,0.01,0.01,0.02,\"0\",1.0,0.0,20,18,18,18,0,0,0,00*12345678";
        StringBuilder sb = new StringBuilder();
        // Fifty rounds of the three sentences, each line ended with CRLF, so the replay keeps
        // feeding data while the test runs.
        for (int i = 0; i < 50; i++) {
            sb.append(best2).append("\r\n").append(hdt).append("\r\n").append(gga).append("\r\n");
        }
        File file = File.createTempFile("gnss", ".txt");
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** A pile zone and one pile, as a download leaves them, for the pile library. */
    static PilePointModel seedPile(String siteIntervalId, double x, double y, float h) {
        PilingZoneModel zone = new PilingZoneModel();
        // The zone name matches the pile's setPilingZoneName, so the pile library lists the pile
        // under this zone.
        zone.setSiteIntervalId(siteIntervalId);
        zone.setPilingZoneName("桩区A");
        // REPLACE lets a repeated seed overwrite the earlier rows; the callback returns the zone's
        // values for the single row.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return zone.getContentValues();
            }
        });
        PilePointModel pile = new PilePointModel();
        // The UUID is derived from siteIntervalId, so each zone id holds at most one seeded pile.
        pile.setUUID("p-" + siteIntervalId);
        pile.setPileName("A1-1");
        pile.setPilingZoneName("桩区A");
        pile.setSiteIntervalId(siteIntervalId);
        pile.setSiteId("21");
        pile.setAreaId(siteIntervalId);
        pile.setDesignX(x);
        pile.setDesignY(y);
        pile.setDesignH(h);
        pile.setRow(1);
        pile.setSequence(1);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                java.util.Collections.singletonList(pile));
        return pile;
    }

    private static double number(int id) {
        // Throws on an empty field, which is why the GNSS test first waits until the live fields
        // are filled.
        return Double.parseDouble(text(id));
    }

    /**
     * Live board and mould positions; "GNSS setting" opens the pile library, the pile picked
     * there and the live position give the antenna offsets (SINS); two surveyed points give the
     * heading offset; save stores them and the mould component takes them.
     */
    @Test
    public void dropModelCalibration() throws Exception {
        ConfigUtil c = config();
        // The replay file is set as the GNSS source before open(), so that SSM_BOARD reads from it
        // with antenna setting 3.
        c.setGnssSerial(gnssReplay().getAbsolutePath(), 20, 0);
        c.setGnssAntenna(3);
        c.setGnssTrans(DeviceTransEnum.File);
        CalibrationActivity activity = open("SSM_BOARD");
        page(activity, 4);
        // Both the mould angle and the second height must be filled before the live values are
        // read below.
        assertTrue(Host.until(() -> !text(R.id.et_mouldAngle_gps_model).isEmpty()
                && !text(R.id.et_currentH2_gps_model).isEmpty(), 10000));
        assertEquals("固定解", text(R.id.et_state_gps_model));
        assertEquals("0.0000", text(R.id.et_currentAm_gps_model));
        double x = number(R.id.et_currentX_gps_model), y = number(R.id.et_currentY_gps_model);
        double h = number(R.id.et_currentH_gps_model), h2 = number(R.id.et_currentH2_gps_model);
        // The pile is placed 1.5 ahead of the live antenna in X and 2.0 in Y, at height 24.0, so
        // every expected offset is known exactly.
        seedPile("31", x + 1.5, y + 2.0, 24.0f);

        // D module on, transform without tilt, then "GNSS setting" → pile library → pick the pile
        if (activity.findViewById(R.id.iv_switch_open_dropmachine_model).getVisibility() != View.VISIBLE) {
            // The switch toggles, so it is clicked only while its "open" icon is hidden.
            Host.click(R.id.rl_switch_dropmachine_model);
        }
        ((NiceSpinner) activity.findViewById(R.id.sp_transModel_dropmachine_model)).setSelectedIndex(1);
        Host.click(R.id.btn_gnssSetting_dropmachine_model);
        // The library is started for a result, and that result is delivered to this activity by
        // hand with receiveResult further down.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PileLibraryActivity.class.getName(), request.intent.getComponent().getClassName());
        PileLibraryActivity library = Host.reach(PileLibraryActivity.class, 3000);
        ListView zones = library.findViewById(R.id.lv_pilingZone_pileLibrary);
        assertTrue(Host.until(() -> zones.getAdapter().getCount() > 0, 5000));
        // Clicking the first zone loads its piles into the second list.
        zones.performItemClick(null, 0, 0);
        ListView piles = library.findViewById(R.id.lv_pile_pileArea_library);
        assertTrue(Host.until(() -> piles.getAdapter().getCount() > 0, 5000));
        // The click must go to the row's container view, which opens the pile's detail dialog
        // under the tag "PilePointModel".
        piles.getAdapter().getView(0, null, piles).findViewById(R.id.ll_container_importAdapter).performClick();
        Host.turn(100);
        DialogFragment detail = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag("PilePointModel");
        // Confirming sets the library's result and finishes the library activity.
        detail.getView().findViewById(R.id.btn_confirm_dialog_import_detailed).performClick();
        Host.turn(100);
        assertTrue(library.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        // Host.reach made the library current; pointing Host.current back at the calibration
        // activity keeps text() reading from it.
        Host.current = activity;
        Host.turn(200);

        // Index 1 of the activity's fragments is the drop-model page, whose child manager holds
        // the parameter dialog.
        Fragment drop = activity.getSupportFragmentManager().getFragments().get(1);
        DialogFragment param = (DialogFragment) drop.getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("A1-1", ((TextView) param.getView().findViewById(R.id.et_param_name)).getText().toString());
        param.getView().findViewById(R.id.btn_param_add).performClick();
        Host.turn(100);
        // heading 0: the offsets are the pile minus the antenna, right = ΔY, front = ΔX, up = ΔH
        assertEquals(2.0, number(R.id.et_gnssright_dropmachine_model), 0.011);
        assertEquals(1.5, number(R.id.et_gnssfront_dropmachine_model), 0.011);
        assertEquals(24.0 - h, number(R.id.et_gnssup_dropmachine_model), 0.011);
        // The tolerance of 0.011 allows for values shown rounded to two decimals.
        assertEquals(h2 - 24.0, number(R.id.et_length_dropmachine_model), 0.011);

        // the second block's own setting (library left without a pile: destination 0) fills the second block
        if (activity.findViewById(R.id.iv_switch_open_dropmachine_model2).getVisibility() != View.VISIBLE) {
            Host.click(R.id.rl_switch_dropmachine_model2);
        }
        ((NiceSpinner) activity.findViewById(R.id.sp_transModel_dropmachine_model2)).setSelectedIndex(1);
        Host.click(R.id.btn_gnssSetting_dropmachine_model2);
        // A cancelled result carries no pile, so the second block's destination is 0.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.current = activity;
        Host.turn(200);
        ((DialogFragment) drop.getChildFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.btn_param_add).performClick();
        Host.turn(100);
        // With a destination of 0, right = 0 − y. The first block still holds 2.0, so each block
        // keeps its own values.
        assertEquals(-y, number(R.id.et_gnssright_dropmachine_model2), 0.011);
        assertEquals(2.0, number(R.id.et_gnssright_dropmachine_model), 0.011);

        // heading offset from two surveyed points, A behind B, B due east of A: 90°
        if (activity.findViewById(R.id.iv_switch_open_angle_dropmachine_model).getVisibility() != View.VISIBLE) {
            Host.click(R.id.rl_switch_angle_dropmachine_model);
        }
        Host.type(R.id.et_ax_angle_dropmachine_model, "100");
        Host.type(R.id.et_ay_angle_dropmachine_model, "200");
        Host.type(R.id.et_bx_angle_dropmachine_model, "100");
        Host.type(R.id.et_by_angle_dropmachine_model, "210");
        // The difference is ΔX = 0 and ΔY = +10, which gives the 90.00 shown.
        Host.click(R.id.btn_caculate_angle_dropmachine_model);
        assertEquals("90.00", text(R.id.et_angle_dropmachine_model));

        Host.turn(2100);
        Host.click(R.id.btn_save_dropmodelFragment);
        assertEquals("保存成功", Host.lastToast());
        GnssModelSet d = c.getGnssMoudleDSet();
        assertEquals(2.0, d.getGnssModelX(), 0.011);
        assertEquals(1.5, d.getGnssModelY(), 0.011);
        // Transform index 1 matches the spinner selection made before the pile was picked.
        assertEquals(1, d.getGnssModelTrans());
        assertTrue(c.getDGnssMoudle());
        assertEquals("90.00", c.getAngleOffset());
        assertEquals("true", c.getBuseAngleModel());

        // with the D module off again the mould shows the antenna position turned by the offset
        Host.click(R.id.rl_switch_dropmachine_model);
        Host.turn(2100);
        Host.click(R.id.btn_save_dropmodelFragment);
        // With the D module off and a heading of 0, the mould angle is the saved 90.00 offset, and
        // the mould X stays at the antenna's x.
        assertTrue(Host.until(() -> "90.00".equals(text(R.id.et_mouldAngle_gps_model)), 5000));
        assertEquals(x, number(R.id.et_mouldX_gps_model), 0.011);
    }
}
