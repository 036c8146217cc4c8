/*
 * Runs the work screen end to end under Robolectric. Each test logs in from the launcher against a
 * platform server built from a copy of the stub platform.json, then feeds the devices the way user
 * settings would: GNSS as an NMEA file the board server replays, and the encoder and inclinometer
 * through named pipes opened as serial ports. Helpers build GGA sentences from plane coordinates
 * through Convertor, seed task 31 with six piles straight into the base database, and wait on
 * views, toasts, dialogs and the latest mould track, which an observer bound at login keeps. The
 * CanBus singleton and ConfigUtil outlive a test, so tearDown dismisses open dialogs and resets
 * every transport a test may open. Tests that end the app run inside exitStatus, which records
 * System.exit instead of letting it stop the JVM.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.DialogAdministrator;
import com.fenrania.eme_drill.ui.dialog.DialogPileList;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.dialog.HelpSliderDialog;
import com.fenrania.eme_drill.ui.dialog.MainTipDialog;
import com.fenrania.eme_drill.ui.view.ThreeSurfaceViewLayout;
import com.fenrania.eme_drill.ui.view.listview.SatellitesDetialListView;
import com.fenrania.eme_drill.util.NightModePreferenceUtils;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.server.PlatformServer;

/**
 * The work screen, each run from the launcher with a logged-in
 * session, the GNSS board fed NMEA from a file (transport File), the encoder and the inclinometer
 * from FIFOs opened as serial ports, the platform and version server from the HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {
    /** Pile A1-1 of the platform's pile area 31 and its neighbours. */
    private static final double X = 3380100.0, Y = 500100.0;

    /**
     * Started by loggedIn and stopped in tearDown.
     */
    private PlatformServer platform;
    /**
     * A temp directory per test. It holds the edited platform.json the server reads, the replayed
     * GNSS file and the update APK.
     */
    private File dir;
    /**
     * Write side of the encoder FIFO, opened by encoder() and closed in tearDown.
     */
    private OutputStream encoderPort;
    /**
     * volatile, because the observer writes it on the bus's thread while Host.until lambdas read
     * it on the test thread.
     */
    private volatile MouldTrack lastTrack;

    @After
    public void tearDown() throws Exception {
        // Dialog fragments are dismissed only when the front screen is a FragmentActivity.
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws once
        // state has been saved.
        if (Host.current instanceof android.support.v4.app.FragmentActivity) { // close the dialogs left open
            for (Fragment f : ((android.support.v4.app.FragmentActivity) Host.current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismissAllowingStateLoss();
                }
            }
            Host.turn(50);
        }
        // the bus outlives the test here (one class loader): close what this test opened
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        // Each transport is set to CLOSE and its server is then re-initialised, so the setting
        // takes effect. The same pair repeats for the board, the encoder and the inclinometer,
        // with the auto strategy, module D and the strategy's data source reset in between.
        CanBus.Instance().getSsm().initBoardServer();
        ConfigUtil.getInstance().setEncoderTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initEncoderServer();
        ConfigUtil.getInstance().setAutoStrategy(false);
        ConfigUtil.getInstance().setDGnssMoudle("false");
        CanBus.Instance().getProcess().unBindDataSource(null);
        ConfigUtil.getInstance().setAngleTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initInclinationServer();
        // The pipe is closed only after the encoder server has been re-initialised with the closed
        // transport.
        if (encoderPort != null) {
            encoderPort.close();
        }
        if (platform != null) {
            platform.stop();
        }
    }

    // ---- the host and the devices ----

    /** Starts the platform stand-in (with the given version entry), logs in as rig01 from the launcher. */
    private MainActivity loggedIn(String version) throws Exception {
        // No settings to apply before the start.
        return loggedIn(version, () -> { });
    }

    /** settings: what the user set before (Settings, Calibration), written before the start. */
    private MainActivity loggedIn(String version, Runnable settings) throws Exception {
        dir = Files.createTempDirectory("platform").toFile();
        // The path is relative to the working directory the tests run in.
        String data = new String(Files.readAllBytes(new File("stubs/data/platform/platform.json").toPath()), StandardCharsets.UTF_8);
        // Only a version entry written exactly as "version": "5.0" is replaced. Passing "5.0"
        // leaves the file as it is, while "5.1" makes the server offer an update right after
        // login.
        Files.write(new File(dir, "platform.json").toPath(),
                data.replace("\"version\": \"5.0\"", "\"version\": \"" + version + "\"").getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(0, dir).start();
        Host.useUpload(platform);
        Host.useCan();
        // Runs before the launch, so the app starts with these settings already in place, as if
        // they were saved in an earlier session.
        settings.run();
        Host.launch();
        // The result is not asserted; a missing upload server shows up later, when the login fails
        // to reach MainActivity.
        Host.until(() -> CanBus.Instance().getSsm() != null && CanBus.Instance().getSsm().get("SSM_UPLOAD") != null, 10000);
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        MainActivity main = Host.reach(MainActivity.class, 10000);
        // Binds under the name MainActivityTest. Each track notified replaces lastTrack, which
        // rigAt and the guidance test read.
        CanBus.Instance().getMould().getMould().bindSubject("MainActivityTest", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                lastTrack = track;
            }
        });
        return main;
    }

    private static String nmea(String body) {
        // The NMEA checksum is the XOR of every character between $ and *, printed as two
        // uppercase hex digits. For example, the body "AB" gives 0x41 ^ 0x42 = 0x03, so the
        // sentence is "$AB*03".
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format(Locale.US, "$%s*%02X", body, sum);
    }

    private static String ddmm(double deg, int width) {
        // The sign is dropped here, because the caller adds the hemisphere letter. Example: 30.5°
        // with width 2 gives "30" and then 30 minutes as %011.8f, "30.00000000", so the result is
        // "3030.00000000". Width 3 pads longitude degrees to three digits.
        double a = Math.abs(deg);
        int d = (int) a;
        return String.format(Locale.US, "%0" + width + "d%011.8f", d, (a - d) * 60);
    }

    /** A GGA (time 02:30:42 UTC) of the plane position x/y (north/east) and height h. */
    private static String gga(double x, double y, double h, int quality) {
        // xyhtoBLH returns radians, latitude first and longitude second; both are turned into
        // degrees for ddmm.
        double[] rad = Convertor.xyhtoBLH(x, y, h);
        double[] bl = {Math.toDegrees(rad[0]), Math.toDegrees(rad[1])};
        // The fixed fields are the time, 12 satellites and HDOP 0.8. The height is printed with
        // three decimals, and quality is the caller's (rigAt passes 4, RTK fixed).
        return nmea(String.format(Locale.US, "GPGGA,023042.00,%s,%s,%s,%s,%d,12,0.8,%.3f,M,0.0,M,1.0,0001",
                ddmm(bl[0], 2), bl[0] < 0 ? "S" : "N", ddmm(bl[1], 3), bl[1] < 0 ? "W" : "E", quality, h));
    }

    /** Points the GNSS board at an NMEA file replayed every 50 ms, as Settings → Device → GNSS (File) does. */
    private void gnss(String... lines) throws Exception {
        // The lines are written to gnss.tmp and then moved atomically over gnss.txt, so the 50 ms
        // replay never reads a half-written file.
        File file = new File(dir, "gnss.txt");
        File tmp = new File(dir, "gnss.tmp");
        Files.write(tmp.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        // The board is reconfigured only when it points at another file or has no server. Later
        // calls just swap the file contents, and the running replay picks them up.
        if (!file.getPath().equals(ConfigUtil.getInstance().getGnssSerial().getDevice())
                || CanBus.Instance().getSsm().get("SSM_BOARD") == null) {
            ConfigUtil.getInstance().setGnssSerial(file.getPath(), 50, 0);
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }

    /** The rig at x/y, RTK fixed; waits for the mould track there. */
    private void rigAt(double x, double y) throws Exception {
        gnss(gga(x, y, 30, 4));
        // Waits until the track is within 1 cm of the target on both axes, for up to 5 s.
        assertTrue(Host.until(() -> lastTrack != null && Math.abs(lastTrack.getMouldDX() - x) < 0.01
                && Math.abs(lastTrack.getMouldDY() - y) < 0.01, 5000));
        // After the track arrives, the screen still needs a looper turn of its own to take it.
        Host.turn(200); // the work screen takes it on its looper
    }

    private static File fifo(String name) throws Exception {
        // Each pipe gets a fresh temp directory, and mkfifo must exit with status 0.
        File f = new File(Files.createTempDirectory("dev").toFile(), name);
        assertEquals(0, new ProcessBuilder("mkfifo", f.getPath()).start().waitFor());
        return f;
    }

    /** The height encoder (BDX500, NMEA heights) on a serial port, as Settings → Sensors → Encoder does. */
    private void encoder() throws Exception {
        File port = fifo("ttyS3");
        ConfigUtil config = ConfigUtil.getInstance();
        // The port, rate, type, address and active flag are stored the way the encoder page would
        // store them, and then the server is rebuilt from them.
        config.setEncoderSerial(port.getPath(), 115200, 0);
        config.setEncoderType(3);
        config.setEncoderAddress("1");
        config.setEncoderActive(0);
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        CanBus.Instance().getSsm().initEncoderServer();
        // The result is not asserted. The turn gives the server time to open its read side, since
        // opening the FIFO for writing blocks until a reader has it open.
        Host.until(() -> CanBus.Instance().getSsm().get("SSM_ENCODER") != null, 3000);
        Host.turn(300);
        encoderPort = new FileOutputStream(port);
    }

    /** The encoder antenna at height h, a second's worth of frames. */
    private void encoderHeight(double h) throws Exception {
        // The antenna stays at pile A1-1's position and only the height changes.
        encoderAt(X, Y, h);
    }

    /** The encoder antenna going down steadily from one height to another, 0.1 m a frame. */
    private void descend(double from, double to) throws Exception {
        // The steps are 0.1 m, and the 1e-9 slack keeps the last height despite rounding from
        // repeated subtraction. Going from 30 to 29 writes 11 frames (30.0, 29.9 … 29.0), 200 ms
        // apart.
        for (double h = from; h >= to - 1e-9; h -= 0.1) {
            encoderPort.write((gga(X, Y, h, 4) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            encoderPort.flush();
            Host.turn(200);
        }
    }

    private void encoderAt(double x, double y, double h) throws Exception {
        // Six frames 200 ms apart take 1.2 s, so the encoder state is refreshed at least once.
        for (int i = 0; i < 6; i++) {
            encoderPort.write((gga(x, y, h, 4) + "\r\n").getBytes(StandardCharsets.US_ASCII));
            encoderPort.flush();
            Host.turn(200);
        }
    }

    private static SQLiteDatabase db() {
        return CanBus.Instance().getDb().getDb("DB_BASE").getDb();
    }

    private static String one(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // Returns the first column of the first row, or null when the query returns no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** What downloading the task leaves: pile area 31 of the platform (network task) with its 6 piles, set as the current task. */
    private static void task(float designLength) {
        // Zone 31 of site 21, with a pile diameter of 500.
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("31");
        zone.setSiteId("21");
        zone.setPilingZoneName("桩区A");
        zone.setPileDiameter(500);
        db().insertWithOnConflict("PilingZoneModel", null, zone.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        // Two rows of three. Pile Ar-s is placed at X + 1.5(r−1), Y + 1.5(s−1), so A1-3 lies 3 m
        // east of A1-1 and row 2 lies 1.5 m north of row 1. Its UUID is "p31-r-s".
        for (int r = 1; r <= 2; r++) {
            for (int s = 1; s <= 3; s++) {
                PilePointModel p = new PilePointModel();
                p.setUUID("p31-" + r + "-" + s);
                p.setPileName("A" + r + "-" + s);
                p.setDesignX(X + 1.5 * (r - 1));
                p.setDesignY(Y + 1.5 * (s - 1));
                p.setDesignLength(designLength);
                p.setDesignTopElevation(25.5f);
                p.setPileDiameter(500);
                p.setRow(r);
                p.setSequence(s);
                p.setSiteIntervalId("31");
                p.setSiteId("21");
                p.setAreaId("11");
                p.setPilingZoneName("桩区A");
                // The rid is computed from the design east coordinate first, then the north one.
                p.setRid(com.tj.cn.commonutils.utils.geo.CutToRid.combine2Rid(p.getDesignY(), p.getDesignX()));
                // REPLACE lets a second call rewrite the same rows instead of failing on their
                // keys.
                db().insertWithOnConflict("PilePointModel", null, p.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        // The cement volume is reset to "0"; pileListSelectsAndWarnsForFinishedPile sets it to 0.5
        // afterwards.
        ConfigUtil.getInstance().setDesignCementVolume("0");
        SysOperator.setSiteId("21");
        SysOperator.setSiteIntervalId("31");
        // The current task is saved before its piles are loaded.
        SysOperator.saveConfig();
        CanBus.Instance().getStrategy().getDataSource().asynLoadData("31");
        // Waits up to 5 s for all six piles to be loaded; the result is not asserted here.
        Host.until(() -> {
            List<PilePointModel> piles = CanBus.Instance().getStrategy().getDataSource().getPilesInZone();
            return piles != null && piles.size() == 6;
        }, 5000);
    }

    /** Waits for the view's text; fails with the text it shows. */
    private static void shows(int id, String expected, long ms) {
        // Polls first and then asserts, so a failure reports the text the view actually shows.
        Host.until(() -> expected.equals(text(id)), ms);
        assertEquals(expected, text(id));
    }

    private static String text(int id) {
        return ((TextView) Host.current.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T shown(Class<T> cls) {
        // The helper waits 3 s and then asserts. find looks only among MainActivity's fragments,
        // so the cast fails if another screen is in front.
        Host.until(() -> find(cls) != null, 3000);
        T f = find(cls);
        assertNotNull("no " + cls.getSimpleName() + " shown", f);
        return f;
    }

    private static <T extends Fragment> T find(Class<T> cls) {
        // Only a fragment that is added and already has a view counts, so a dialog that is still
        // being created is skipped.
        for (Fragment f : ((MainActivity) Host.current).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static void confirmTip() {
        // Taps the confirm button of the DialogTip on show, then gives the looper 100 ms to act on
        // it.
        shown(DialogTip.class).getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
        Host.turn(100);
    }

    private static String tipMessage() {
        return ((TextView) shown(DialogTip.class).getView().findViewById(R.id.tv_message_tipDialog)).getText().toString();
    }

    private static void toast(String text, long ms) {
        Host.until(() -> text.equals(Host.lastToast()), ms);
        assertEquals(text, Host.lastToast());
    }

    /** Records System.exit instead of ending the test JVM; restores the previous manager after. */
    private static Integer exitStatus(Runnable action) {
        // An array, so the anonymous manager can write the status back.
        final Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides are empty, so every other permission is granted and the
        // rest of the run is not blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int s) {
                // The status is recorded and a SecurityException is thrown, so System.exit never
                // ends the JVM.
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            action.run();
        } finally {
            // Restored in finally, so the previous manager comes back even when the action throws.
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    // ---- the jobs ----

    /** GNSS time (GMT+8) and fix, encoder quality and the network icon in the title bar. */
    @Test
    public void titleBarShowsGnssTimeFixEncoderAndNetwork() throws Exception {
        MainActivity main = loggedIn("5.0");
        // This placeholder is shown before any GNSS data arrives.
        assertEquals("--:--:--", text(R.id.title_time));
        gnss(gga(X, Y, 30, 4));
        // The GGA time of 02:30:42 UTC shows as 10:30:42 at GMT+8.
        assertTrue(Host.until(() -> text(R.id.title_time).endsWith("10:30:42"), 5000));
        // Quality 4 in the GGA is asserted against this label.
        assertEquals("固定解", text(R.id.tv_gpsQuality));

        encoder();
        Host.turn(1000); // the title bar takes one encoder state a second
        // Six frames at height 30 follow the one-second wait.
        encoderHeight(30);
        assertEquals("固定解", text(R.id.tv_encoderQuality));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi broadcast must set the signal flag and pick the ic_signal_g icon.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        Host.turn(100);
        assertTrue(BaseApp.getInstance().isSignal());
        assertEquals(R.drawable.ic_signal_g, shadowOf(main._imgRadio.getDrawable()).getCreatedFromResId());

        // mobile data while the SIM is still not ready, as during boot
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_NOT_READY);
        // Mobile data arrives while the SIM is not ready, and the signal flag must still be true.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        Host.turn(100);
        assertTrue(BaseApp.getInstance().isSignal());
    }

    /** The GPS icon opens the satellite screen: position, fix, speed, satellites in three views. */
    @Test
    public void satelliteScreenShowsPositionFixAndSatellites() throws Exception {
        loggedIn("5.0");
        // The GSV lists three satellites (05, 12 and 25). The VTG gives 10.2 km/h, which is shown
        // as "10.20 km/h".
        gnss(gga(X, Y, 30, 4),
                nmea("GPGSV,1,1,03,05,45,120,40,12,30,200,35,25,60,010,44"),
                nmea("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K,A"));
        Host.click(R.id.imggps);
        SatInfoActivity sat = Host.reach(SatInfoActivity.class, 3000);
        shows(R.id.txtPositionType, "固定解", 5000);
        shows(R.id.txtSpeed, "10.20 km/h", 3000);
        // The expected latitude comes from the same conversion, in degrees with eight decimals,
        // followed by N.
        assertEquals(String.format("%.8f", Math.toDegrees(Convertor.xyhtoBLH(X, Y, 30)[0])) + " N", text(R.id.state_Lat_value));
        assertEquals("30.00 m", text(R.id.txtHeight));

        Host.click(R.id.btnToDetailInfo);
        SatellitesDetialListView detail = sat.findViewById(R.id.detailView);
        // Header rows are left out, so the count is the three GSV satellites.
        assertTrue(Host.until(() -> detail.getCount() - detail.getHeaderViewsCount() == 3, 3000));
        Host.click(R.id.btnToSNR);
        assertEquals(View.VISIBLE, sat.findViewById(R.id.snrView).getVisibility());
        assertEquals(View.GONE, detail.getVisibility());
        Host.click(R.id.btnToSateLocation);
        assertEquals(View.VISIBLE, sat.findViewById(R.id.rllegend).getVisibility());
    }

    /** The map follows the rig, zooms, recentres and selects the pile double-tapped. */
    @Test
    public void mapFollowsZoomsRecentresAndSelectsOnDoubleTap() throws Exception {
        MainActivity main = loggedIn("5.0");
        task(2);
        rigAt(X, Y);
        Map map = ((ThreeSurfaceViewLayout) main.findViewById(R.id.threeSurfaceView)).getMapView().getMap();
        // The map's x is east (Y) and its y is north (X). The centre must come within 50 units of
        // the rig.
        assertTrue(Host.until(() -> Math.abs(map.getCenter().getX() - Y) < 50 && Math.abs(map.getCenter().getY() - X) < 50, 3000));

        double zoom = map.getZoom();
        Host.click(R.id.btn_pluszoom_guide);
        // Zooming in divides the zoom by 1.4 and zooming out divides it by 0.8, so after both the
        // zoom is zoom/1.4/0.8, about 0.893 × zoom.
        assertEquals(zoom / 1.4, map.getZoom(), 1e-9);
        Host.click(R.id.btn_minuszoom_guide);
        assertEquals(zoom / 1.4 / 0.8, map.getZoom(), 1e-9);

        // The centre is moved 500 off in both axes; the location button must bring it back to the
        // rig within 1 cm.
        map.setCenter(new com.tj.cn.commonutils.track.base.module.Point2D(Y + 500, X + 500));
        Host.click(R.id.btn_locationzoom_guide);
        assertEquals(Y, map.getCenter().getX(), 0.01);
        assertEquals(X, map.getCenter().getY(), 0.01);

        // double tap on pile A1-3 (east Y + 3)
        float px = (float) ((Y + 3 - map.getLeftTop().getX()) / map.getPixelSize());
        // Screen x runs east from the left edge and screen y runs down from the top edge, hence
        // leftTop.y minus the north coordinate, both divided by the pixel size.
        float py = (float) ((map.getLeftTop().getY() - X) / map.getPixelSize());
        View mapView = main.findViewById(R.id.threeSurfaceView);
        // Two down/up pairs at the same point and time are sent straight to the map view as a
        // double tap.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0);
            ((ThreeSurfaceViewLayout) mapView).getMapView().onTouchEvent(down);
            ((ThreeSurfaceViewLayout) mapView).getMapView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, py, 0));
        }
        shows(R.id.tv_pilename_guide, "桩区A(钻孔：A1-3)", 3000);
    }

    /** The pile list, its name search, and the warning before a finished pile is taken again. */
    @Test
    public void pileListSelectsAndWarnsForFinishedPile() throws Exception {
        loggedIn("5.0");
        task(2);
        ConfigUtil.getInstance().setDesignCementVolume("0.5");
        // A2-2 is marked finished and the task is reloaded, so the list shows that flag.
        db().execSQL("UPDATE PilePointModel SET IsFinish = 1 WHERE UUID = ?", new Object[]{"p31-2-2"});
        CanBus.Instance().getStrategy().getDataSource().asynLoadData("31");
        Host.turn(500);

        Host.click(R.id.btn_pile_list);
        DialogPileList list = shown(DialogPileList.class);
        ListView lv = list.getView().findViewById(R.id.lv_PileList);
        // With no filter, the list holds all six piles.
        assertEquals(6, lv.getAdapter().getCount());
        ((EditText) list.getView().findViewById(R.id.et_pilename_pilelist)).setText("A2");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        // The name "A2" leaves A2-1, A2-2 and A2-3.
        assertEquals(3, lv.getAdapter().getCount());
        ((EditText) list.getView().findViewById(R.id.et_row_pilelist)).setText("1");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        assertEquals(3, lv.getAdapter().getCount()); // row 1: A1-1..A1-3
        ((EditText) list.getView().findViewById(R.id.et_col_pilelist)).setText("2");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        // Row 1 and column 2 bring A1-2 to the first position.
        assertEquals("A1-2", ((com.tj.cn.baseframework.po.PilePointModel) lv.getAdapter().getItem(0)).getPileName());
        ((EditText) list.getView().findViewById(R.id.et_row_pilelist)).setText("2");
        ((EditText) list.getView().findViewById(R.id.et_col_pilelist)).setText("");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        // Row 2 with the column cleared makes A2-1 the first item.
        lv.performItemClick(null, 0, 0); // A2-1
        shows(R.id.tv_pilename_guide, "桩区A(钻孔：A2-1)", 3000);
        // its design cement volume: 0.5 a metre over the 2 m design length
        Field design = MainActivity.class.getDeclaredField("DeCV");
        design.setAccessible(true);
        // The expected value is 0.5 a metre × 2 m design length = 1.0.
        assertEquals(1.0f, design.getFloat(Host.current), 1e-6f);

        Host.click(R.id.btn_pile_list);
        list = shown(DialogPileList.class);
        ((EditText) list.getView().findViewById(R.id.et_pilename_pilelist)).setText("A2-2");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        ((ListView) list.getView().findViewById(R.id.lv_PileList)).performItemClick(null, 0, 0);
        // A2-2 is finished, so a tip comes first and the title keeps A2-1 until the tip is
        // confirmed.
        assertTrue(tipMessage().startsWith("当前点位已经完成作业"));
        assertEquals("桩区A(钻孔：A2-1)", text(R.id.tv_pilename_guide));
        confirmTip();
        shows(R.id.tv_pilename_guide, "桩区A(钻孔：A2-2)", 3000);
    }

    /** In auto mode the list button fetches the piles of the rig's grid cell from the platform. */
    @Test
    public void autoModeRefreshesPilesAroundTheRig() throws Exception {
        loggedInAuto();
        Host.click(R.id.btn_pile_list);
        // Before any GNSS fix, the list button is refused.
        toast("当前无卫星", 2000);
        // X + 5 is 3.5 m north of row 2 (X + 1.5), so the rig is off every pile.
        rigAt(X + 5, Y); // in the cell, off every pile
        // 2.1 s gaps like this one are needed between toasts, because a message within 2 s of the
        // last one is dropped.
        Host.turn(2100);
        Host.click(R.id.btn_pile_list);
        toast("更新成功", 5000);
        // Both the zone row and the pile rows come from the platform.
        assertEquals("桩区A", one("SELECT PilingZoneName FROM PilingZoneModel WHERE SiteIntervalId = ?", "31"));
        assertEquals("A1-1", one("SELECT PileName FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
    }

    private MainActivity loggedInAuto() throws Exception {
        // Settings → Work mode: auto start
        return loggedIn("5.0", () -> ConfigUtil.getInstance().setAutoStrategy(true));
    }

    /** Guidance: distance to the pile (drill module D, from the encoder antenna) in cm, verticality, the tip dialog. */
    @Test
    public void guidanceShowsDistanceAndVerticality() throws Exception {
        MainActivity main = loggedIn("5.0", () -> {
            // Calibration → drop model: module D on, no offset from its antenna
            ConfigUtil.getInstance().setDGnssMoudle("true");
            // Module D's offsets are all zero, so the drill is at its antenna.
            ConfigUtil.getInstance().setGnssModelDSet(0, 0, 0f, 0f, 0f, 0f);
        });
        task(2);
        Host.click(R.id.btn_pile_list);
        ((ListView) shown(DialogPileList.class).getView().findViewById(R.id.lv_PileList)).performItemClick(null, 0, 0); // A1-1
        shows(R.id.tv_pilename_guide, "桩区A(钻孔：A1-1)", 3000);

        File port = fifo("ttyS4"); // inclinometer G (serial PMTS)
        ConfigUtil.getInstance().setAngleSerial(port.getPath(), 9600);
        ConfigUtil.getInstance().setAngleActive(0);
        ConfigUtil.getInstance().setAngleTrans(DeviceTransEnum.SerialPort);
        CanBus.Instance().getSsm().initInclinationServer();
        Host.until(() -> CanBus.Instance().getSsm().get("SSM_INCLINATION") != null, 3000);
        Host.turn(300);
        try (OutputStream angle = new FileOutputStream(port)) {
            byte[] frame = new byte[30];
            frame[0] = (byte) 0xBD;
            // Read as signed 16-bit values, 0xFE0C is -500 and 0x012C is 300, which at hundredths
            // of a degree give -5.00° and 3.00°.
            frame[22] = (byte) 0xFE; // x -5.00°
            frame[23] = 0x0C;
            frame[24] = 0x01; // y 3.00°
            frame[25] = 0x2C;
            // Five frames 100 ms apart give the server more than one reading.
            for (int i = 0; i < 5; i++) {
                angle.write(frame);
                angle.flush();
                Host.turn(100);
            }
        }
        encoder();
        gnss(gga(X + 0.3, Y + 0.4, 30, 4));
        encoderAt(X + 0.3, Y + 0.4, 30);
        // The offset is 0.3 m north and 0.4 m east: √(0.09 + 0.16) = 0.5 m, shown as "50.0cm".
        shows(R.id.main_position, "50.0cm", 3000);
        assertTrue(lastTrack.getVerticality() != 0);
        // Verticality is shown with two decimals and a percent sign, from the same track value.
        assertEquals(String.format(Locale.US, "%.2f%%", lastTrack.getVerticality()), text(R.id.main_verticality));

        Host.click(R.id.main_position_verticality);
        MainTipDialog tip = shown(MainTipDialog.class);
        assertNotNull(tip.getView().findViewById(R.id.navigation_guide));
    }

    /** Start piling: refused without a task, zone, login or upload; then records and shows live values. */
    @Test
    public void startPilingChecksThenRecords() throws Exception {
        loggedIn("5.0");
        encoder();
        ConfigUtil.getInstance().setEncoderBase(30); // Calibration → encoder: the base height
        task(2);
        Host.click(R.id.btn_pile_list);
        ((ListView) shown(DialogPileList.class).getView().findViewById(R.id.lv_PileList)).performItemClick(null, 0, 0); // A1-1
        Host.turn(200);

        // Each refusal is checked with its precondition broken and then restored: an empty task
        // id, an unknown task id "99", no login code, and upload closed.
        SysOperator.setSiteIntervalId("");
        Host.click(R.id.btn_startpiling_guide);
        toast("当前无任务信息", 3000);
        SysOperator.setSiteIntervalId("99");
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("无当前任务记录", 3000);
        SysOperator.setSiteIntervalId("31");
        String code = SysOperator.getRandomCode();
        // Clearing the random code makes the user count as logged out; the saved code is put back
        // afterwards.
        SysOperator.setRandomCode("");
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("用户未登录，请到项目管理中登录", 3000);
        SysOperator.setRandomCode(code);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initUploadServer();
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("当前未开启数据上传，请开启", 3000);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initUploadServer();

        // The rig is 0.1 m north of A1-1. The "0.00%" verticality below shows that guidance has
        // the fixed position.
        rigAt(X + 0.1, Y);
        shows(R.id.main_verticality, "0.00%", 3000); // guidance has the fixed position
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("记录", 3000);
        assertEquals("结束", text(R.id.switch_startPiling));
        // Starting sets IsFirst to 1, stores the actual north coordinate in InfactX, and creates a
        // result row keyed by the pile's UUID.
        assertEquals("1", one("SELECT IsFirst FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
        assertEquals(X + 0.1, Double.parseDouble(one("SELECT CAST(InfactX AS TEXT) FROM PilePointModel WHERE UUID = ?", "p31-1-1")), 0.01);
        assertNotNull(one("SELECT UUID FROM ResultModel WHERE UUID = ?", "p31-1-1"));

        encoderHeight(30);
        // With a base of 30, going from 30 to 29.2 is a drop of 0.8.
        encoderHeight(29.2);
        ThreeSurfaceViewLayout view = Host.current.findViewById(R.id.threeSurfaceView);
        Host.until(() -> Math.abs(view.getmRulerView().getCurrentValue() - 0.8f) < 0.01f, 3000);
        assertEquals(0.8f, view.getmRulerView().getCurrentValue(), 0.01f); // the drop, live
    }

    /** Finishing too shallow resets the pile; at design depth the result is stored and queued. */
    @Test
    public void finishPilingResetsTooShallowAndQueuesTheResult() throws Exception {
        loggedIn("5.0");
        encoder();
        ConfigUtil.getInstance().setEncoderBase(30);
        task(2);
        rigAt(X, Y);
        Host.click(R.id.btn_pile_list);
        ((ListView) shown(DialogPileList.class).getView().findViewById(R.id.lv_PileList)).performItemClick(null, 0, 0); // A1-1
        Host.turn(200);

        Host.click(R.id.btn_startpiling_guide);
        toast("记录", 3000);
        encoderHeight(30);
        // 30 down to 29 with a base of 30 is 1 m, short of the 2 m design length.
        descend(30, 29); // down to 1 m and finished there
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("深度小于设计深度", 5000);
        // The too-shallow finish leaves IsFirst at 2 and IsFinish at 0, and the button is back to
        // its start label.
        assertEquals("2", one("SELECT IsFirst FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
        assertEquals("0", one("SELECT IsFinish FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
        assertEquals("开始", text(R.id.switch_startPiling));

        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("记录", 3000);
        // The antenna goes down to 27.5 (2.5 m) and is then lifted to 28.5 and 29.5. The stored
        // depth is still 2.5, the deepest point.
        descend(29, 27.5); // down to 2.5 m, then lifted
        encoderHeight(28.5);
        encoderHeight(29.5);
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("已加入上传队列", 8000);
        assertEquals(2.5, Double.parseDouble(one("SELECT CAST(PileDepth AS TEXT) FROM ResultModel WHERE UUID = ?", "p31-1-1")), 0.01);
        // The logged-in user is recorded as the pile's worker.
        assertEquals("rig01", one("SELECT PilePeople FROM ResultModel WHERE UUID = ?", "p31-1-1"));
        assertEquals("1", one("SELECT IsFinish FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
        // taken again from the list, the finished pile asks first
        Host.click(R.id.btn_pile_list);
        DialogPileList list = shown(DialogPileList.class);
        ((EditText) list.getView().findViewById(R.id.et_pilename_pilelist)).setText("A1-1");
        list.getView().findViewById(R.id.btn_query_pilelist).performClick();
        ((ListView) list.getView().findViewById(R.id.lv_PileList)).performItemClick(null, 0, 0);
        assertTrue(tipMessage().startsWith("当前点位已经完成作业"));
    }

    /** In auto mode the nearest pile is chosen, piling starts on it; the button marks and unmarks it. */
    @Test
    public void autoModeSelectsStartsAndMarks() throws Exception {
        loggedInAuto();
        rigAt(X + 5, Y);
        Host.click(R.id.btn_pile_list); // the list button fills the cell's piles
        toast("更新成功", 5000);
        Host.turn(2100);
        // The rig moves to about 0.14 m from A1-1, close enough for auto mode to pick the pile and
        // start on it.
        rigAt(X + 0.1, Y + 0.1);
        shows(R.id.tv_pilename_guide, "桩区A(钻孔：A1-1)", 5000);
        toast("记录", 8000);
        assertEquals("31", SysOperator.getSiteIntervalId());
        assertNotNull(one("SELECT UUID FROM ResultModel WHERE UUID = ?", "p31-1-1"));

        Host.turn(2100);
        // In this state the button marks the pile (IsFirst 2), and a second tap unmarks it (back
        // to 1).
        Host.click(R.id.btn_startpiling_guide);
        toast("标记成功", 2000);
        assertEquals("2", one("SELECT IsFirst FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
        Host.turn(2100);
        Host.click(R.id.btn_startpiling_guide);
        toast("取消标记成功", 2000);
        assertEquals("1", one("SELECT IsFirst FROM PilePointModel WHERE UUID = ?", "p31-1-1"));
    }

    /** Night mode is saved and the app closes to restart in it. */
    @Test
    public void nightModeIsSavedAndTheAppCloses() throws Exception {
        MainActivity main = loggedIn("5.0");
        Host.click(R.id.btn_night_guide);
        assertTrue(tipMessage().startsWith("是否切换为夜间模式"));
        // The tip is confirmed inside exitStatus, so the app's System.exit is caught.
        Integer status = exitStatus(MainActivityTest::confirmTip);
        assertEquals(Integer.valueOf(0), status);
        assertTrue(NightModePreferenceUtils.isNightModeEnabled(main));
        assertTrue(main.isFinishing());
    }

    /** The help button shows the help slides. */
    @Test
    public void helpShowsTheSlides() throws Exception {
        loggedIn("5.0");
        Host.click(R.id.btn_help_guide);
        HelpSliderDialog help = shown(HelpSliderDialog.class);
        assertTrue(help.getDialog().isShowing());
    }

    /** Exit asks, saves, closes every screen and ends the process (System.exit caught here). */
    @Test
    public void exitAsksClosesScreensAndEndsTheProcess() throws Exception {
        MainActivity main = loggedIn("5.0");
        Host.click(R.id.title_switch);
        assertEquals("是否确认退出?", tipMessage());
        Integer status = exitStatus(() -> {
            confirmTip();
            // The turn runs inside exitStatus, so an exit scheduled after the confirm still
            // happens while the manager is installed.
            Host.turn(2600);
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(main.isFinishing());
    }

    /** A newer version on the version server is offered, downloaded and handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // "5.1" differs from the app's version, so an update tip appears right after login.
        MainActivity main = loggedIn("5.1");
        new File(dir, "files").mkdirs(); // the stand-in serves <dir>/files/ as is: the APK of the version entry
        Files.write(new File(dir, "files/eme_drill.apk").toPath(), "APK".getBytes(StandardCharsets.US_ASCII));
        assertTrue(tipMessage().length() > 0);
        confirmTip();
        // The download must end with an activity started for the APK MIME type, within 8 s.
        assertTrue(Host.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        }, 8000));
        File[] got = main.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Exactly one file is downloaded, holding the bytes the server serves.
        assertEquals(1, got.length);
        assertEquals("APK", new String(Files.readAllBytes(got[0].toPath()), StandardCharsets.US_ASCII));
        // the version check's callback thread has ended
        assertTrue(Host.until(() -> !Host.running(MainActivity.class, "onSuccess"), 3000));
    }

    /** Backing out of an optional update's download installs nothing. */
    @Test
    public void cancelledDownloadIsNotInstalled() throws Exception {
        loggedIn("5.1");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/eme_drill.apk").toPath(), "APK".getBytes(StandardCharsets.US_ASCII));
        shown(DialogTip.class).getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
        // Cancels the latest dialog before the download can finish.
        ShadowDialog.getLatestDialog().cancel(); // the download's progress dialog, before it can finish
        // No installer intent may appear within the 3 s.
        assertFalse(Host.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        }, 3000));
    }

    /** The menu opens each management screen; Results, Calibration and Settings only through the admin gate. */
    @Test
    public void menuOpensScreensBehindTheAdminGate() throws Exception {
        MainActivity main = loggedIn("5.0");
        // Project management and file import open without the admin gate.
        Host.click(R.id.btn_ProjectManagement);
        Host.reach(ProjectManagerActivity.class, 3000);
        back(main);
        Host.click(R.id.btn_ImportFile);
        Host.reach(PileZoneManagerActivity.class, 3000);
        int[] buttons = {R.id.btn_UpData, R.id.btn_Calibration, R.id.btn_setting};
        Class<?>[] screens = {ResultQueryActivity.class, CalibrationActivity.class, SettingActivity.class};
        for (int i = 0; i < 3; i++) {
            back(main);
            Host.click(buttons[i]);
            DialogAdministrator gate = shown(DialogAdministrator.class);
            // While the gate is up, the work screen stays in front and no activity has been
            // started.
            assertTrue(Host.current == main && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
            ViewGroup root = (ViewGroup) gate.getView();
            String typed = BaseApp.getInstance().getAdminPassword(); // month, day, hour as it is typed
            confirm(root, typed);
            // If the password changed during the check and the gate is still open, it is typed
            // again with the new value.
            if (!typed.equals(BaseApp.getInstance().getAdminPassword()) && gate.getDialog().isShowing()) {
                confirm(root, BaseApp.getInstance().getAdminPassword()); // the hour turned by the check
            }
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) screens[i];
            Host.reach(screen, 5000);
        }
    }

    /** Types the password into the admin gate and taps 确定. */
    private static void confirm(ViewGroup gate, String password) {
        find(gate, EditText.class).setText(password);
        // Every button whose text equals the label is clicked, not only the first one found.
        for (Button b : all(gate, Button.class)) {
            if ("确定".contentEquals(b.getText())) {
                b.performClick();
            }
        }
    }

    /** The back key on the screen in front: it closes and the work screen comes to the front again. */
    private static void back(MainActivity main) {
        // Host.current is pointed back at main and onResume is called by hand, so the work screen
        // acts as the screen in front.
        Host.current.finish();
        Host.current = main;
        main.onResume();
        Host.turn(50);
    }

    private static <T extends View> T find(ViewGroup root, Class<T> cls) {
        // Returns the first match in depth-first order, or null when there is none.
        List<T> found = all(root, cls);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(ViewGroup root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // Depth-first pre-order: a matching ViewGroup is listed before its own descendants.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (cls.isInstance(v)) {
                out.add(cls.cast(v));
            }
            if (v instanceof ViewGroup) {
                out.addAll(all((ViewGroup) v, cls));
            }
        }
        return out;
    }
}
