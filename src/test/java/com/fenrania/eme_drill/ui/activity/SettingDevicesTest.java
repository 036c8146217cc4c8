/*
 * Drives the Settings screen under Robolectric as a user would, then checks that each choice
 * survives into the next start. Each test opens Settings from the login form's gear, picks a
 * Device sub-tab with tab(), fills its widgets through type, tap and pick, and saves with save(),
 * which checks the toast. restart() then drops the SsmNode server, clears the ConfigUtil singleton
 * and launches again, so the assertions check what the database held and not what was cached in
 * memory. The page field is set by tab() and read by every widget helper, and stops collects what
 * tearDown closes after each test.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardDevice;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.NtripCaster;
import standin.server.PlatformServer;

/**
 * Settings from the gear on the login form, Device sub-tabs and Work mode, each saved,
 * taking effect through its SsmNode init and read back from the database at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingDevicesTest {
    /**
     * One GGA sentence, replayed as the board's GNSS input; its latitude field 3907.3837 is
     * degrees and minutes, so the board test expects 39 + 7.3837 / 60 ≈ 39.1230617, and the NTRIP
     * test looks for its "$GPGGA,023042.00" prefix in what the caster received.
     */
    private static final String NMEA = "$GPGGA,023042.00,3907.3837,N,12102.4684,E,4,12,0.8,45.3,M,-9.6,M,1.0,0001*67\r\n";
    /**
     * Closers registered by the tests (caster, platforms, broker process, sockets); tearDown
     * closes them in the order they were added.
     */
    private final ArrayList<AutoCloseable> stops = new ArrayList<>();
    /**
     * The view of the sub-tab chosen last by tab(); type, tap and pick look their ids up only
     * inside it, so they are valid only after a tab() call.
     */
    private View page;

    /**
     * A new user: no settings and no session. The bus and its open database outlive a test in
     * this JVM, so what an earlier test saved is removed.
     */
    @Before
    public void freshInstall() throws Exception {
        // The tables are cleared only while the database is open; a closed database is left as is.
        DbComponent db = CanBus.Instance().getDb().getDb("DB_BASE");
        if (db.isOpen()) {
            db.getDb().delete("ConfigModel", null, null);
            db.getDb().delete("SysModel", null, null);
        }
        // Clearing the cached ConfigUtil after the delete keeps an instance built by an earlier
        // test from carrying its old values into this one.
        rereadSettings();
    }

    /** The settings are read again from the database at their next use, as in a new process. */
    private static void rereadSettings() throws Exception {
        // Depends on the private static field keeping the name "instance"; a rename makes
        // getDeclaredField throw NoSuchFieldException and every test fails in setup.
        Field f = ConfigUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so ports and processes opened by one test
        // do not stay held for the next.
        for (AutoCloseable c : stops) {
            c.close();
        }
    }

    private static SsmNode ssm() {
        return CanBus.Instance().getSsm();
    }

    /** The app starts, the gear on the login form opens Settings. */
    private static void openSettings() {
        Host.launch();
        // Waits up to 10 s for both the bus's SsmNode and a visible login panel; only then is the
        // gear clicked, because the settings rely on the bus being up.
        assertTrue(Host.until(() -> ssm() != null
                && Host.current.findViewById(R.id.splash_login_ll).getVisibility() == View.VISIBLE, 10000));
        Host.click(R.id.tv_setting_dialog_login);
        Host.reach(SettingActivity.class, 3000);
    }

    /** Taps the Device sub-tab of that title and keeps its page. */
    private void tab(int title) {
        // The Device page fragment in frame_container, whose tab layout and pager hold the
        // sub-tabs.
        Fragment device = ((SettingActivity) Host.current).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ArrayList<View> found = new ArrayList<>();
        String text = Host.current.getString(title);
        // findViewsWithText also matches titles that contain the text, so the stream below keeps
        // only an exact match; get() throws if the title is absent.
        device.getView().findViewById(R.id.customTabLayout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        Host.turn(100);
        ViewPager pager = device.getView().findViewById(R.id.sensor_item_vp);
        // The view of the pager's current item is kept in page, so the widget helpers search only
        // that sub-tab.
        page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        Host.turn(50);
    }

    /** Picks the item in a spinner of the page, its list being the one the page shows. */
    private void pick(int id, String[] items, String item) {
        // indexOf gives -1 when the item is not in the list the page shows, and the assertion then
        // fails with the item's name as its message; for example "115200" must be among
        // SerialDeviceUtil.getBaudrate().
        int i = Arrays.asList(items).indexOf(item);
        assertTrue(item, i >= 0);
        ((NiceSpinner) page.findViewById(id)).setSelectedIndex(i);
    }

    /**
     * Relies on the transport spinner's order matching DeviceTransEnum.getType(), the spinner
     * index being the enum's type.
     */
    private void pick(int id, DeviceTransEnum trans) {
        ((NiceSpinner) page.findViewById(id)).setSelectedIndex(trans.getType());
    }

    /** Taps save and waits for the toast (ToastUtil drops one closer than 2 s to the last). */
    private void save(int id, String toast) {
        Host.turn(2100);
        tap(id);
        // An exact match on the last toast, so a toast dropped by the 2 s rule shows up here as
        // the previous message.
        assertEquals(toast, Host.lastToast());
    }

    /**
     * The next start as far as the settings go: the server is gone and the settings are read
     * again from the database, then the app starts and its bus opens the servers from them.
     */
    private static void restart(String server) throws Exception {
        // Removing the server first means the wait below can only be satisfied by a server the new
        // launch builds from the reread settings.
        ssm().unRegister(server);
        rereadSettings();
        Host.launch();
        assertTrue(Host.until(() -> ssm().get(server) != null, 10000));
    }

    private static File nmeaFile() throws Exception {
        // A temp file holding the single NMEA line in ASCII, used as the file transport's source.
        File file = File.createTempFile("gnss", ".nmea");
        Files.write(file.toPath(), NMEA.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static SensorDevice device(String server, String key) {
        return ssm().get(server).getDevice(key);
    }

    /** GNSS board closed, by a serial port of the list, then by a replayed NMEA file. */
    @Test
    public void boardByFileReplaysNmeaWithItsAntennaSettings() throws Exception {
        openSettings();
        tab(R.string.board_device_setting);
        pick(R.id.board_device_type, DeviceTransEnum.CLOSE);
        save(R.id.btn_save_board_device, "保存成功！");
        // With the board closed the save removes its server, so get() returns null.
        assertNull(ssm().get("SSM_BOARD"));

        String[] ports = SerialDeviceUtil.getDevice();
        // The serial step runs only when the host lists serial ports; with none it is skipped and
        // the test goes on with the file transport.
        if (ports.length > 0) {
            pick(R.id.board_device_type, DeviceTransEnum.SerialPort);
            pick(R.id.board_device_serial, ports, ports[0]);
            pick(R.id.board_device_baudreate, SerialDeviceUtil.getBaudrate(), "115200");
            pick(R.id.sp_trans_serialtype, SerialTypeDeviceUtil.getBaudrate(), "串口");
            save(R.id.btn_save_board_device, "保存成功！");
            // The serial connection address is the port name and the baud rate joined by a colon.
            assertEquals(ports[0] + ":115200", device("SSM_BOARD", "BOARD").getConnection().getAddress());
        }

        File nmea = nmeaFile();
        pick(R.id.board_device_type, DeviceTransEnum.File);
        // Tapping the button starts the picker for a result; receiveResult below returns RESULT_OK
        // with the file's URI, as if the user had chosen it.
        tap(R.id.btn_open_file); // the file picker answers with the chosen file
        ShadowActivity settings = shadowOf(Host.current);
        settings.receiveResult(settings.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(nmea)));
        assertEquals(nmea.getPath(), ((TextView) page.findViewById(R.id.board_device_file_address)).getText().toString());
        // The interval typed here reappears as the ":100" suffix of the file connection's address
        // after the restart.
        type(R.id.board_device_interval, "100");
        ((NiceSpinner) page.findViewById(R.id.sp_target_ellipse_coord)).setSelectedIndex(AntennaEnum.RIGHT.getMode());
        ((NiceSpinner) page.findViewById(R.id.sp_altSystem)).setSelectedIndex(AltSystemEnum.ALTITUDE.getIndex());
        type(R.id.board_gnss_antenna, "1.5");
        type(R.id.board_gnss2_antenna, "0.8");
        save(R.id.btn_save_board_device, "保存成功！");

        restart("SSM_BOARD");
        BoardDevice board = (BoardDevice) device("SSM_BOARD", "BOARD");
        // For the file transport the address is the path, a colon and the replay interval.
        assertEquals(nmea.getPath() + ":100", board.getConnection().getAddress());
        assertEquals(AntennaEnum.RIGHT, board.getAntSystem());
        assertEquals(AltSystemEnum.ALTITUDE, board.getAltSystem());
        // The antenna heights are read back from ConfigUtil, not from the device, with zero
        // tolerance since 1.5 and 0.8 are the exact values typed.
        assertEquals(1.5f, ConfigUtil.getInstance().getAntemmaHeight(), 0f);
        assertEquals(0.8f, ConfigUtil.getInstance().getAntemmaHeight2(), 0f);
        // The observer runs on the board server's thread, so the entity is passed back through an
        // AtomicReference.
        AtomicReference<BoardEntity> entity = new AtomicReference<>();
        ((BoardServer) ssm().get("SSM_BOARD")).bindSubject("G1", new BoardTrackObserver() {
            @Override
            public void entityNotify(BoardEntity e) {
                entity.set(e);
            }
        });
        assertTrue(Host.until(() -> entity.get() != null, 5000));
        // The first replayed GGA must arrive parsed: 3907.3837 is 39 degrees 7.3837 minutes, so 39
        // + 7.3837 / 60.
        assertEquals(39 + 7.3837 / 60, entity.get().latGps1, 1e-9);
    }

    /**
     * NTRIP: a port another device holds is refused; the mount-point button lists the
     * caster's source table; once saved the client sends the board's GGA up and the corrections
     * reach the radio.
     */
    @Test
    public void ntripListsMountsSendsGgaUpAndBridgesCorrections() throws Exception {
        File dir = Files.createTempDirectory("ntrip").toFile();
        // The caster serves its directory, so the stub RTCM32 data is copied there; the mount list
        // and the RTCM32.up file checked later both live in this temp directory.
        Files.copy(new File("stubs/data/ntrip/RTCM32").toPath(), new File(dir, "RTCM32").toPath());
        // Port 0 lets the caster choose a free port, read back through getPort; the credentials
        // match those typed on the page.
        NtripCaster caster = new NtripCaster(0, dir, "rig01", "rtkpass").start();
        stops.add(caster::stop);
        PlatformServer platform = Host.platform();
        stops.add(platform::stop);
        // The upload device takes the platform's port, which is then typed as the NTRIP port so
        // that the first save is refused as a port already in use.
        Host.useUpload(platform);
        // the board replays NMEA and the radio's port is a file (the radio page lists only real ports)
        File radio = File.createTempFile("radio", ".bin");
        // GNSS and radio settings are written straight to ConfigUtil before launch, since the
        // radio page lists only real ports and a file cannot be picked there.
        ConfigUtil.getInstance().setGnssSerial(nmeaFile().getPath(), 100, 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        ConfigUtil.getInstance().setRadioSerial(radio.getPath(), 38400, 0);
        ConfigUtil.getInstance().setRadioTrans(DeviceTransEnum.SerialPort);

        openSettings();
        tab(R.string.diff_device_setting);
        pick(R.id.diff_device_connect_type, DeviceTransEnum.TCP);
        type(R.id.diff_device_ip_address, "127.0.0.1");
        type(R.id.diff_device_ip_port, String.valueOf(platform.getPort()));
        type(R.id.diff_device_user, "rig01");
        type(R.id.diff_device_pwd, "rtkpass");
        // Refused because the upload device already holds the platform's port.
        save(R.id.btn_save_diff_device, "当前通讯被占用");

        // a source table that comes in two reads is taken up to its end line
        NiceSpinner mounts = page.findViewById(R.id.sdk_device_mount_point);
        // A caster that sends its source table in two writes 500 ms apart, header first and the
        // STR and end lines later; the mount appears only if the client keeps reading until the
        // end line.
        try (ServerSocket split = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = split.accept()) {
                    // Consumes the client's request before answering.
                    s.getInputStream().read(new byte[1024]);
                    s.getOutputStream().write("SOURCETABLE 200 OK\r\nServer: split\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Thread.sleep(500);
                    s.getOutputStream().write("STR;SPLIT;SPLIT;RTCM 3.2\r\nENDSOURCETABLE\r\n".getBytes(StandardCharsets.US_ASCII));
                    // Keeps the socket open until the client closes it, so the table is not cut
                    // short by the server.
                    while (s.getInputStream().read() >= 0) {
                        // until the client has the table and closes
                    }
                } catch (Exception ignored) {
                    // client gone
                }
            }).start();
            type(R.id.diff_device_ip_port, String.valueOf(split.getLocalPort()));
            tap(R.id.btn_get_mount_point);
            // Leaving the try closes the split server's listening socket once its mount has been
            // listed.
            assertTrue(Host.until(() -> "SPLIT".contentEquals(mounts.getText()), 5000));
        }

        // Now the real caster's port; its mount is what gets saved.
        type(R.id.diff_device_ip_port, String.valueOf(caster.getPort()));
        tap(R.id.btn_get_mount_point);
        assertTrue(Host.until(() -> "RTCM32".contentEquals(mounts.getText()), 5000));
        save(R.id.btn_save_diff_device, "保存成功！");

        restart("SSM_CROS");
        File up = new File(dir, "RTCM32.up");
        // The caster writes what the client sends up into RTCM32.up, so the board's replayed GGA
        // must appear there.
        assertTrue(Host.until(() -> read(up).contains("$GPGGA,023042.00"), 10000));
        byte[] rtcm = Files.readAllBytes(new File(dir, "RTCM32").toPath());
        // The radio file must grow to at least the size of the caster's RTCM data, which shows the
        // corrections were passed on to the radio port.
        assertTrue(Host.until(() -> radio.length() >= rtcm.length, 10000));
    }

    /**
     * Returns "" for a file that does not exist yet or cannot be read, so the polling predicates
     * above keep waiting instead of throwing.
     */
    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Radio by a serial port of the list, with baud rate and serial type. */
    @Test
    public void radioBySerialPort() throws Exception {
        openSettings();
        tab(R.string.radio_device_setting);
        pick(R.id.radio_device_connect_type, DeviceTransEnum.SerialPort);
        String[] ports = SerialDeviceUtil.getDevice();
        // With no serial ports on the host the save is refused for an empty port and the test
        // stops there.
        if (ports.length == 0) {
            save(R.id.btn_save_radio_device, "串口内容不能为空");
            return;
        }
        pick(R.id.radio_device_serial, ports, ports[0]);
        pick(R.id.radio_device_baudreate, SerialDeviceUtil.getBaudrate(), "9600");
        pick(R.id.sp_trans_serialtype, SerialTypeDeviceUtil.getBaudrate(), "RS485");
        save(R.id.btn_save_radio_device, "保存成功！");

        restart("SSM_RADIO");
        SensorDevice radio = device("SSM_RADIO", "RADIO");
        assertEquals(ports[0] + ":9600", radio.getConnection().getAddress());
        // Picking RS485 must come back from the database as serial type 1.
        assertEquals(1, radio.getConnection().getSerialType());
    }

    /** CAN port and baud rate from the arrays, CP CAN driver. */
    @Test
    public void canPortAndBaudRate() throws Exception {
        openSettings();
        tab(R.string.can_device_setting);
        pick(R.id.can_device_connect_type, DeviceTransEnum.CAN);
        // Port and baud rate lists are the app's own resource arrays, so the picked strings must
        // be in them.
        pick(R.id.can_device_serial, Host.current.getResources().getStringArray(R.array.can_port), "1");
        pick(R.id.can_device_baudreate, Host.current.getResources().getStringArray(R.array.can_bandrate), "500000");
        ((NiceSpinner) page.findViewById(R.id.ns_padtype_can_device)).setSelectedIndex(1);
        save(R.id.btn_save_can_device, "保存成功！");

        restart("SSM_CAN");
        SensorDevice can = device("SSM_CAN", "CAN0_INIT");
        // The CAN address joins port and baud rate with a colon, as for serial ports.
        assertEquals("1:500000", can.getConnection().getAddress());
        assertEquals(1, can.getConnection().getPadType());
    }

    /** The upload server set on the page is the one the login form reaches. */
    @Test
    public void uploadServerServesTheLogin() throws Exception {
        PlatformServer platform = Host.platform();
        stops.add(platform::stop);
        openSettings();
        tab(R.string.upload_device_setting);
        pick(R.id.upload_device_connect_type, DeviceTransEnum.HTTP);
        type(R.id.upload_device_address, "127.0.0.1");
        type(R.id.upload_device_port, String.valueOf(platform.getPort()));
        save(R.id.btn_save_upload_device, "保存成功！");
        assertNotNull(ssm().get("SSM_UPLOAD"));
        // A second save must also succeed: the port check does not count the upload server's own
        // port as taken.
        save(R.id.btn_save_upload_device, "保存成功！"); // its own server holds no port against it

        restart("SSM_UPLOAD");
        // The login after the restart goes through the saved upload server and must reach
        // MainActivity within 10 s.
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        Host.reach(MainActivity.class, 10000);
    }

    /** IoT: the MQTT client logs in to the broker with the credentials signed from the page. */
    @Test
    public void iotSignsInToTheBroker() throws Exception {
        int port;
        // Binding port 0 and closing the socket frees a port for the broker to listen on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        // Anonymous login is allowed and connection messages go to stderr, so the broker's log
        // records each client's id and username.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n"
                + "log_dest stderr\nconnection_messages true\n").getBytes(StandardCharsets.US_ASCII));
        // stderr is merged into stdout, so one reader thread sees the broker's whole log.
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true).start();
        stops.add(broker::destroy);
        // StringBuffer because the reader thread appends while the test thread searches it.
        StringBuffer log = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(broker.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    log.append(line).append('\n');
                }
            } catch (java.io.IOException ignored) {
                // broker gone
            }
        });
        // A daemon thread, so a readLine still blocked on the broker does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        openSettings();
        tab(R.string.iot_device_setting);
        pick(R.id.iot_device_connect_type, DeviceTransEnum.MQTT);
        type(R.id.iot_device_address, "127.0.0.1");
        type(R.id.iot_device_ip_port, String.valueOf(port));
        type(R.id.iot_device_product, "");
        // An empty product is refused with its own toast and nothing is saved.
        save(R.id.btn_save_iot_device, "产品不可以为空");
        type(R.id.iot_device_product, "pk01");
        type(R.id.iot_device_equipment, "rig01");
        type(R.id.iot_device_key, "secret");
        save(R.id.btn_save_iot_device, "保存成功！");

        restart("SSM_IOT");
        // The broker's log must show a client id made of product and equipment followed by sign
        // parameters, and a username made of equipment and product, both taken from the fields
        // saved above.
        assertTrue(Host.until(() -> log.indexOf(" as pk01.rig01|securemode=3,signmethod=hmacsha1,timestamp=") >= 0
                && log.indexOf("u'rig01&pk01'") >= 0, 15000));
    }

    /** SDK correction service: reset fills the placeholders; saved, it connects and streams. */
    @Test
    public void sdkCorsResetThenConnects() throws Exception {
        ServerSocket service = new ServerSocket(0);
        // Closing the server socket in tearDown ends the accept loop below.
        stops.add(service);
        Thread corrections = new Thread(() -> {
            // Each client gets the same four bytes every 200 ms until a write fails, then the loop
            // waits for the next client.
            while (!service.isClosed()) {
                try (Socket client = service.accept()) {
                    while (true) { // corrections until the client goes
                        client.getOutputStream().write(new byte[]{(byte) 0xD3, 0, 1, 2});
                        Thread.sleep(200);
                    }
                } catch (java.io.IOException | InterruptedException e) {
                    // next client
                }
            }
        });
        corrections.setDaemon(true);
        corrections.start();
        openSettings();
        tab(R.string.sdk_trans_device_setting);
        pick(R.id.sdk_device_connect_type, DeviceTransEnum.SDK);
        // Reset fills the page's fields with placeholders; the asserts check each one.
        tap(R.id.btn_reset_sdk_device);
        assertEquals("YOUR_CORS_AK", ((TextView) page.findViewById(R.id.sdk_device_ak)).getText().toString());
        assertEquals("YOUR_CORS_AS", ((TextView) page.findViewById(R.id.sdk_device_as)).getText().toString());
        assertEquals("203.0.113.10", ((TextView) page.findViewById(R.id.sdk_device_address)).getText().toString());
        assertEquals("8101", ((TextView) page.findViewById(R.id.sdk_device_port)).getText().toString());
        assertEquals("1005", ((TextView) page.findViewById(R.id.sdk_device_mode)).getText().toString());
        // Saved with the placeholders but no SN, the save is refused.
        save(R.id.btn_save_sdk_device, "请填写Sn");

        type(R.id.sdk_device_address, "127.0.0.1");
        type(R.id.sdk_device_port, String.valueOf(service.getLocalPort()));
        type(R.id.sdk_device_sn, "SN0001");
        save(R.id.btn_save_sdk_device, "保存成功！");

        restart("SSM_SDKCORS");
        AtomicReference<String> got = new AtomicReference<>();
        // Any stream from the device counts; the device key is passed back through an
        // AtomicReference since the observer runs on the server's thread.
        ssm().get("SSM_SDKCORS").bindDeviceObserver("G7", new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                got.set(stream.getDeviceKey());
            }
        });
        assertTrue(Host.until(() -> got.get() != null, 5000));
        // The mode "1005" filled by reset is kept as the sixents type.
        assertEquals(1005, ConfigUtil.getInstance().getSixentsType());
        assertEquals("SN0001", ConfigUtil.getInstance().getSixentsSn());
    }

    /** Work mode switches saved on confirm; the app then exits as its code does. */
    @Test
    public void workModeSavesSwitchesThenExits() throws Exception {
        openSettings();
        ListView list = Host.current.findViewById(R.id.lv_setting_listView);
        // Row 1 of the settings list opens the Work mode page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.turn(100);
        Host.click(R.id.rl_switch_gnss_autopiling); // both off for a new user: turned on
        Host.click(R.id.rl_switch_gnss_autodownload);
        Host.click(R.id.btn_save_gnss);
        // The confirmation dialog opened by save; its confirm button triggers the exit.
        DialogTip tip = (DialogTip) ((SettingActivity) Host.current).getSupportFragmentManager().findFragmentByTag("DialogTip");
        // AppExit ends with System.exit(0): refused here so that the test JVM lives on (AppExit
        // catches the refusal); everything before it runs as on the device
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws so the JVM survives; checkPermission is empty so
        // that every other check, including putting back the previous manager in finally, is
        // allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The click runs AppExit on this thread, so checkExit sees the exit while this manager
            // is in place.
            tip.getDialog().findViewById(R.id.btn_confirm_tipDialog).performClick();
        } finally {
            // Restored even when the click throws, so later tests run under the previous security
            // manager.
            System.setSecurityManager(before);
        }
        // Exit status 0 must have been requested and the activity must be finishing.
        assertEquals(0, exit[0]);
        assertTrue(Host.current.isFinishing());

        // Reread from the database, so the asserts check the saved switches and not the cached
        // ones; getAutoDownload returns the text "true".
        rereadSettings();
        assertTrue(ConfigUtil.getInstance().getAutoStrategy());
        assertEquals("true", ConfigUtil.getInstance().getAutoDownload());
    }
}
