/*
 * Drives Settings' sensor pages, terminal, file share and About page under Robolectric, with
 * loopback Peer sockets on the far end of the app's TCP links, a CP CAN proxy node on the bus and
 * platform servers for upload and update checks. Navigation runs openSettings → row → tab, widgets
 * are found on Host.current by id, and save() waits past the toast throttle before clicking.
 * Readings arrive on other threads through observers bound to SsmNode servers and are collected in
 * synchronized lists that Host.until polls. Everything a test opens goes into open, closed in
 * tearDown, which also closes the upload server because the bus outlives each test.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.WaterPressureDeviceFragment;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.waterpressure.WaterPressureObserver;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import standin.server.PlatformServer;

/** Settings → sensors, terminal, file share and about, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingSensorsTest {
    /**
     * The exact request the app must send to the AT encoder; Peer answers AT_REPLY only to a chunk
     * equal to it.
     */
    private static final byte[] AT_POLL = {0x01, 0x03, 0x00, 0x00, 0x00, 0x02, (byte) 0xC4, 0x0B};
    /** AT encoder answer: count 123456 (0x0001E240) with its CRC. */
    private static final byte[] AT_REPLY = {0x01, 0x03, 0x04, 0x00, 0x01, (byte) 0xE2, 0x40, (byte) 0xE2, (byte) 0xA3};
    /**
     * Closers for peers, CAN nodes and servers, closed in the order added after each test.
     */
    private final List<AutoCloseable> open = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (AutoCloseable c : open) {
            c.close();
        }
        // the bus outlives the test in this JVM: leave no upload server of a stopped platform for the next start
        if (CanBus.Instance().getSsm() != null) {
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
        }
    }

    /**
     * A sensor on loopback, the other end of the app's TCP link: it records what the app sends and
     * answers each chunk with reply(chunk) (null: no answer).
     */
    private final class Peer implements AutoCloseable {
        /**
         * One entry per read(), so got() matches a request only when it arrived in a single read.
         */
        final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
        private ServerSocket server;
        /**
         * Set by the worker thread and closed from close() on the test thread, hence volatile.
         */
        private volatile Socket socket;

        /** Listens: the app connects as a TCP client. */
        Peer(UnaryOperator<byte[]> reply) throws Exception {
            // Loopback only, backlog 1, port 0 so the system picks a free port read back by
            // port().
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            start(reply, -1);
        }

        /** Connects to the app's TCP server on port. */
        Peer(int port, UnaryOperator<byte[]> reply) {
            // server stays null, so start() connects to the app's port instead of accepting.
            start(reply, port);
        }

        int port() {
            // Only for the listening constructor; in client mode server is null.
            return server.getLocalPort();
        }

        private void start(UnaryOperator<byte[]> reply, int port) {
            // Registers itself, so tearDown closes peers created without a kept reference.
            open.add(this);
            Thread t = new Thread(() -> {
                try {
                    // In client mode a ConnectException means the app's server is not listening
                    // yet, so it retries every 100 ms; in listening mode accept blocks until the
                    // app connects.
                    while (socket == null) {
                        try {
                            socket = server != null ? server.accept() : new Socket(InetAddress.getLoopbackAddress(), port);
                        } catch (java.net.ConnectException notYet) {
                            Thread.sleep(100);
                        }
                    }
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] buf = new byte[256];
                    int n;
                    // Ends at end of stream; closing the socket in tearDown makes read throw,
                    // which the catch below takes as the end.
                    while ((n = in.read(buf)) > 0) {
                        byte[] chunk = Arrays.copyOf(buf, n);
                        received.add(chunk);
                        // A null reply means the chunk gets no answer.
                        byte[] answer = reply.apply(chunk);
                        if (answer != null) {
                            out.write(answer);
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            t.setDaemon(true);
            t.start();
        }

        boolean got(byte[] bytes) {
            // Iterating a synchronizedList requires holding its lock, otherwise the worker's add
            // could fail the stream.
            synchronized (received) {
                return received.stream().anyMatch(b -> Arrays.equals(b, bytes));
            }
        }

        @Override
        public void close() throws Exception {
            // Closing the socket first ends the worker's read before the server socket goes.
            if (socket != null) {
                socket.close();
            }
            if (server != null) {
                server.close();
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Opens Settings from the gear of the login form and the settings row with this title. */
    private static void openSettings(String row) {
        Host.launch();
        // The wait's result is not checked; a bus that never comes up fails later, at the click.
        Host.until(() -> CanBus.Instance().getSsm() != null, 10000);
        Host.click(R.id.tv_setting_dialog_login);
        Host.reach(SettingActivity.class, 3000);
        row(row);
    }

    /** Taps the settings row with this title. */
    private static void row(String row) {
        ListView list = Host.current.findViewById(R.id.lv_setting_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches each adapter item's string form exactly against the row title.
            if (row.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                Host.turn(200);
                return;
            }
        }
        throw new AssertionError("no settings row " + row);
    }

    /** Taps the tab with this title on the sensors page. */
    private static void tab(String title) {
        // find returns null for an absent title, so a wrong title fails here with a
        // NullPointerException.
        find((ViewGroup) Host.current.findViewById(R.id.customTabLayout), title).performClick();
        Host.turn(200);
    }

    /**
     * Depth first; returns the first TextView whose whole text equals the given text, or null.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void select(int id, int index) {
        ((NiceSpinner) Host.current.findViewById(id)).setSelectedIndex(index);
    }

    private static String text(int id) {
        return ((TextView) Host.current.findViewById(id)).getText().toString();
    }

    /** Taps the device name and picks the model at index from its image list. */
    private static void pickModel(int nameId, int index) {
        Host.click(nameId);
        // The model list is the latest popup window the application has shown, opened by the click
        // above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, index, index);
        Host.turn(50);
    }

    private static int dot(int id) {
        // The resource id the background drawable was built from, compared with the green dot's
        // drawable id.
        return shadowOf(Host.current.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The text of the raw-data drawer opened by the "data" item. */
    private static String drawer() {
        // Searches three levels of fragments, activity pages, their sensor pages, then those
        // pages' children, for the first DialogFragment with a view; "" when none is open, so
        // polling keeps waiting.
        for (Fragment page : ((SettingActivity) Host.current).getSupportFragmentManager().getFragments()) {
            for (Fragment sensor : page.getChildFragmentManager().getFragments()) {
                for (Fragment f : sensor.getChildFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && f.getView() != null) {
                        return ((TextView) f.getView().findViewById(R.id.tv_content_terminal)).getText().toString();
                    }
                }
            }
        }
        return "";
    }

    private static void save(int id) {
        Host.turn(2100); // ToastUtil drops a message closer than 2 s to the previous one
        Host.click(id);
    }

    /**
     * What Settings → Device → CAN stores and starts: CAN 0 at 250 k through the CP service; gives
     * a node on that bus.
     */
    private CPVxProtocolProxy openCan() {
        // The node is disconnected through open in tearDown.
        Host.useCan();
        CPVxProtocolProxy node = new CPVxProtocolProxy();
        node.connect(null, null);
        open.add(node::disconnect);
        return node;
    }

    /**
     * The inclinometer on CAN is refused while CAN is closed; with CAN open it is saved,
     * its server comes up, the dot turns green, a heartbeat is answered with NMT start and the
     * angle frames show in the raw-data drawer.
     */
    @Test
    public void inclinometerOnCan() {
        openSettings("传感器设置");
        tab("倾角传感器");
        select(R.id.angle_device_type, DeviceTransEnum.CAN.getType());
        // With CAN closed, choosing CAN shows a warning tip, the save is refused and the angle
        // transport stays CLOSE.
        assertEquals("请先打开CAN驱动,否则无法打开", text(R.id.angle_device_tip));
        save(R.id.btn_save_angle_device);
        assertEquals("请先打开CAN通道", Host.lastToast());
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getAngleTrans());

        List<int[]> heard = Collections.synchronizedList(new ArrayList<>());
        CPVxProtocolProxy node = openCan();
        // Records channel, id and the first two data bytes of each frame the node hears;
        // synchronized because the listener runs on another thread.
        node.setCanFrameRxListener((ch, id, ext, rtr, dlen, data) -> heard.add(new int[]{ch, id, data[0], data[1]}));

        pickModel(R.id.angle_device_name, 0);
        select(R.id.angle_device_mode, 0);
        ((TextView) Host.current.findViewById(R.id.angle_device_address)).setText("32");
        select(R.id.angle_device_type, DeviceTransEnum.CAN.getType());
        // With CAN open the tip shows channel 0 and 250000 baud.
        assertEquals("0，波特率：250000", text(R.id.angle_device_tip));
        save(R.id.btn_save_angle_device);
        assertEquals("保存成功!", Host.lastToast());
        assertEquals(DeviceTransEnum.CAN, ConfigUtil.getInstance().getAngleTrans());
        assertEquals(32, ConfigUtil.getInstance().getAngleAddress());
        assertTrue(Host.until(() -> CanBus.Instance().getSsm().get("SSM_INCLINATION") != null, 3000));
        assertTrue(Host.until(() -> dot(R.id.angle_device_connect_state) == R.drawable.device_connect_state_green_point_bg, 3000));

        // the page takes the device when it is built: come back to it, then open the data drawer
        row("超级终端");
        row("传感器设置");
        tab("倾角传感器");
        Host.click(R.id.angle_device_data);
        // 0x700 + 32 = 0x720, a one-byte frame from node 32; the app must answer on id 0 with data
        // 1 and 32, the NMT start checked next.
        node.sendCanFrame(1, 0x700 + 32, false, false, 1, new byte[]{0x7F});
        assertTrue(Host.until(() -> !heard.isEmpty(), 3000));
        assertArrayEquals(new int[]{1, 0, 1, 32}, heard.get(0)); // NMT start node 32
        Host.turn(1000);
        // 0x180 + 32 = 0x1A0, the id the drawer must show in lower case as canId=0x1a0; drawer()
        // is also the failure message so its text is shown.
        node.sendCanFrame(1, 0x180 + 32, false, false, 8, new byte[]{0x2C, 0x01, 0x0C, (byte) 0xFE, 0x01, 0x00, 0, 0});
        assertTrue(drawer(), Host.until(() -> drawer().contains("canId=0x1a0"), 3000));
    }

    /**
     * The AT encoder at address 1, polled over a TCP client link, then as TCP server, then a
     * CAN encoder; its count reaches the encoder server's observers.
     */
    @Test
    public void encoderOverTcpClientAndServer() throws Exception {
        openSettings("传感器设置");
        tab("编码器");
        Peer device = new Peer(req -> Arrays.equals(req, AT_POLL) ? AT_REPLY : null);
        // Model index 2 is stored as encoder type 2, asserted below.
        pickModel(R.id.encoder_device_name, 2);
        select(R.id.encoder_device_mode, 1); // polled
        ((TextView) Host.current.findViewById(R.id.encoder_device_address)).setText("1");
        select(R.id.encoder_device_connect_type, DeviceTransEnum.TCP.getType());
        ((TextView) Host.current.findViewById(R.id.encoder_device_tcp_address)).setText("127.0.0.1");
        ((TextView) Host.current.findViewById(R.id.encoder_device_tcp_port)).setText(String.valueOf(device.port()));
        save(R.id.btn_save_encoder_device);
        assertEquals("保存成功", Host.lastToast());
        assertEquals(2, ConfigUtil.getInstance().getEncoderType());
        List<Integer> counts = Collections.synchronizedList(new ArrayList<>());
        EncoderObserver observer = new EncoderObserver() {
            @Override
            public void notifyEncoder(int encoder) {
                counts.add(encoder);
            }
        };
        assertTrue(Host.until(() -> CanBus.Instance().getSsm().get("SSM_ENCODER") != null, 3000));
        ((SensorServer) CanBus.Instance().getSsm().get("SSM_ENCODER")).bindSubject("test", observer);
        assertTrue(Host.until(() -> counts.contains(123456), 5000));
        // The app sent the poll as one whole chunk.
        assertTrue(device.got(AT_POLL));

        // TCP server: the encoder connects to the tablet
        int port = freePort();
        select(R.id.encoder_device_connect_type, DeviceTransEnum.TCPSERVER.getType());
        ((TextView) Host.current.findViewById(R.id.encoder_device_tcp_port)).setText(String.valueOf(port));
        save(R.id.btn_save_encoder_device);
        assertEquals(DeviceTransEnum.TCPSERVER, ConfigUtil.getInstance().getEncoderTrans());
        Host.turn(300);
        // Cleared so that 123456 must come through the new server link and not the earlier client
        // link.
        counts.clear();
        ((SensorServer) CanBus.Instance().getSsm().get("SSM_ENCODER")).bindSubject("test", observer);
        new Peer(port, req -> Arrays.equals(req, AT_POLL) ? AT_REPLY : null);
        assertTrue(Host.until(() -> counts.contains(123456), 5000));

        // CAN: the encoder node's TPDO carries its count
        CPVxProtocolProxy node = openCan();
        select(R.id.encoder_device_connect_type, DeviceTransEnum.CAN.getType());
        assertEquals("0，波特率：250000", text(R.id.encoder_device_tip));
        save(R.id.btn_save_encoder_device);
        assertEquals("保存成功!", Host.lastToast());
        ((SensorServer) CanBus.Instance().getSsm().get("SSM_ENCODER")).bindSubject("test", observer);
        Host.turn(300);
        // Node 1's frame 0x180 + 1; its four bytes read low byte first give 0x2710 = 10000, the
        // count expected.
        node.sendCanFrame(1, 0x180 + 1, false, false, 4, new byte[]{0x10, 0x27, 0, 0});
        assertTrue(Host.until(() -> counts.contains(10000), 3000));
    }

    /** The HS flow meter over TCP with its water-cement ratio and density; its flow arrives. */
    @Test
    public void flowMeterOverTcp() throws Exception {
        openSettings("传感器设置");
        tab("流量计");
        byte[] hsPoll = {0x19, 0x03, 0x10, 0x17, 0x00, 0x02, 0x73, 0x17};
        int bits = Float.floatToIntBits(12.5f);
        // 12.5f's bits in big-endian order: 0x41480000 becomes 41 48 00 00 after the three leading
        // bytes, followed by two zero bytes.
        byte[] hsReply = {0x19, 0x03, 0x04, (byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits, 0, 0};
        Peer meter = new Peer(req -> Arrays.equals(req, hsPoll) ? hsReply : null);
        // Model index 1 is stored as flow meter type 1, asserted below.
        pickModel(R.id.flow_device_name, 1);
        ((TextView) Host.current.findViewById(R.id.flow_device_address)).setText("25");
        ((TextView) Host.current.findViewById(R.id.flow_device_water_ratio)).setText("0.5");
        ((TextView) Host.current.findViewById(R.id.flow_device_density)).setText("1.8");
        // on a serial port the chosen serial type is kept and opens the port
        select(R.id.flow_device_connect_type, DeviceTransEnum.SerialPort.getType());
        ((TextView) Host.current.findViewById(R.id.flow_device_serial)).setText(File.createTempFile("flow", ".bin").getPath());
        ((TextView) Host.current.findViewById(R.id.flow_device_baudreate)).setText("9600");
        View flowPage = Host.current.findViewById(R.id.flow_device_connect_type);
        // Walks up from the flow page's connect-type spinner until an ancestor holds
        // sp_trans_serialtype, so the flow page's spinner is set and not another page's.
        while (flowPage.findViewById(R.id.sp_trans_serialtype) == null) {
            flowPage = (View) flowPage.getParent(); // other pages hold a serial type too
        }
        ((NiceSpinner) flowPage.findViewById(R.id.sp_trans_serialtype)).setSelectedIndex(1);
        save(R.id.btn_save_flow_device);
        assertEquals("保存成功！", Host.lastToast());
        // The serial save must keep serial type 1, the index picked above.
        assertEquals(1, CanBus.Instance().getSsm().reqDevice("FLOWMETER").getConnection().getSerialType());
        select(R.id.flow_device_connect_type, DeviceTransEnum.TCP.getType());
        ((TextView) Host.current.findViewById(R.id.flow_device_tcp_address)).setText("127.0.0.1");
        ((TextView) Host.current.findViewById(R.id.flow_device_port)).setText(String.valueOf(meter.port()));
        save(R.id.btn_save_flow_device);
        assertEquals("保存成功！", Host.lastToast());
        assertEquals(1, ConfigUtil.getInstance().getFlowMeterType());
        assertEquals(25, ConfigUtil.getInstance().getFlowMeterAddress());
        // Compared through String.valueOf, so "0.5" and "1.8" must come back exactly as typed.
        assertEquals("0.5", String.valueOf(ConfigUtil.getInstance().getWaterRatio()));
        assertEquals("1.8", String.valueOf(ConfigUtil.getInstance().getDensity()));
        List<Float> flow = Collections.synchronizedList(new ArrayList<>());
        assertTrue(Host.until(() -> CanBus.Instance().getSsm().get("SSM_FLOWMETER") != null, 3000));
        ((SensorServer) CanBus.Instance().getSsm().get("SSM_FLOWMETER")).bindSubject("test", new FlowMeterObserver() {
            // Only the small part is collected; the 12.5 sent by the meter must reach it.
            @Override
            public void notifyFmInteger(float integer) {
            }

            @Override
            public void notifyFmSmall(float small) {
                flow.add(small);
            }
        });
        assertTrue(Host.until(() -> flow.contains(12.5f), 5000));

        // back on the page, the data item opens the raw-data drawer with the meter's answers
        row("超级终端");
        row("传感器设置");
        tab("流量计");
        Host.click(R.id.flow_device_data);
        // The drawer shows the replies in spaced hex; "19 03 04" is the start of hsReply.
        assertTrue(drawer(), Host.until(() -> drawer().contains("19 03 04"), 5000));
    }

    /** The water-pressure sensor connects to the tablet's TCP server and is polled. */
    @Test
    public void waterPressureOverTcpServer() throws Exception {
        openSettings("传感器设置");
        tab("水压传感器");
        int port = freePort();
        select(R.id.water_pre_device_connect_type, DeviceTransEnum.TCPSERVER.getType());
        ((TextView) Host.current.findViewById(R.id.water_pre_device_tcp_address)).setText("127.0.0.1");
        ((TextView) Host.current.findViewById(R.id.water_pre_device_port)).setText(String.valueOf(port));
        save(R.id.btn_save_water_pre_device);
        assertEquals("保存成功！", Host.lastToast());
        assertEquals(DeviceTransEnum.TCPSERVER, ConfigUtil.getInstance().getWaterPreTrans());
        List<Float> pressure = Collections.synchronizedList(new ArrayList<>());
        assertTrue(Host.until(() -> CanBus.Instance().getSsm().get("SSM_WATERPRESSURE") != null, 3000));
        ((SensorServer) CanBus.Instance().getSsm().get("SSM_WATERPRESSURE")).bindSubject("test",
                (WaterPressureObserver) pressure::add);
        byte[] poll = {0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A};
        byte[] reply = {0x01, 0x03, 0x02, 0x03, (byte) 0xE8, (byte) 0xB8, (byte) 0xFA}; // raw 1000
        new Peer(port, req -> Arrays.equals(req, poll) ? reply : null);
        // 0.8f is the value the app must report for the reply above.
        assertTrue(Host.until(() -> pressure.contains(0.8f), 5000));

        // leaving the page releases the page's bus observers
        row("超级终端");
        // Reads Subject's private observers map; after leaving the page no observer's class name
        // may start with the water-pressure fragment's class name, which also covers its inner and
        // anonymous classes.
        Field observers = Subject.class.getDeclaredField("observers");
        observers.setAccessible(true);
        for (Subject<?> subject : new Subject<?>[]{CanBus.Instance().getSsm().nodeSubject, CanBus.Instance().getSsm().subject}) {
            for (Object observer : ((Map<?, ?>) observers.get(subject)).values()) {
                assertFalse(observer.getClass().getName().startsWith(WaterPressureDeviceFragment.class.getName()));
            }
        }
    }

    /** The camera switch is stored and its dot follows. */
    @Test
    public void cameraSwitch() {
        openSettings("传感器设置");
        tab("相机");
        select(R.id.camera_device_connect_type, 1);
        // A plain click, not save(): no toast is checked, so no 2 s wait is needed.
        Host.click(R.id.btn_save_camera_device);
        assertEquals(1, ConfigUtil.getInstance().getCameraType());
        // The dot is checked at once, without polling.
        assertEquals(R.drawable.device_connect_state_green_point_bg, dot(R.id.camera_device_connect_state));
    }

    /**
     * The terminal lists the bus devices, loads the encoder's command list, opens it, sends a
     * listed hex command, typed hex with CRC16 and text with CR LF, and shows what comes back.
     */
    @Test
    public void terminalSendsAndShowsReplies() throws Exception {
        Peer encoder = new Peer(req -> Arrays.equals(req, AT_POLL) ? AT_REPLY : null);
        // the encoder as its settings page stores it: AT, address 1, reporting by itself, TCP
        CanBus.Instance().getDb().open();
        // The database is opened and ConfigUtil initialised before the setters, so the encoder
        // settings are stored before launch.
        ConfigUtil.init();
        ConfigUtil.getInstance().setEncoderType(2);
        ConfigUtil.getInstance().setEncoderAddress("1");
        // Not polled by the app, so the peer's received list holds only what the terminal sends
        // and the sizes 1, 2 and 3 below count its sends exactly.
        ConfigUtil.getInstance().setEncoderActive(0);
        ConfigUtil.getInstance().setEncoderSerial("127.0.0.1", encoder.port(), 0);
        ConfigUtil.getInstance().setEncoderTrans(DeviceTransEnum.TCP);
        openSettings("超级终端");

        NiceSpinner devices = Host.current.findViewById(R.id.ns_devices_terminal);
        // Waits for the device list to fill, then steps through indexes until the encoder driver
        // is shown.
        assertTrue(Host.until(() -> devices.getText().length() > 0, 3000));
        for (int i = 0; !"编码器驱动".equals(devices.getText().toString()); i++) {
            devices.setSelectedIndex(i);
        }
        ListView commands = Host.current.findViewById(R.id.lv_cmd_terminal);
        // The encoder driver has four listed commands; item 2 fills the AT read command and checks
        // hex mode.
        assertEquals(4, commands.getAdapter().getCount());
        commands.performItemClick(null, 2, 2); // AT read
        assertEquals("01 03 00 00 00 02 C4 0B", text(R.id.et_cmd_terminal));
        assertTrue(((CompoundButton) Host.current.findViewById(R.id.rb_hex_terminal)).isChecked());

        Host.click(R.id.btn_open_terminal);
        ((CompoundButton) Host.current.findViewById(R.id.rb_recvhex_terminal)).setChecked(true);
        Host.click(R.id.btn_send_terminal);
        assertTrue(Host.until(() -> encoder.received.size() == 1, 3000));
        assertTrue(Host.until(() -> text(R.id.tv_content_terminal).contains("01 03 04 00 01 E2 40 E2 A3"), 3000));

        ((CompoundButton) Host.current.findViewById(R.id.rb_crc_terminal)).setChecked(true);
        // With CRC on, six typed bytes, with or without 0x, get two CRC bytes appended; the result
        // must equal AT_POLL, C4 0B included.
        Host.type(R.id.et_cmd_terminal, "0x01 0x03 00 00 00 02");
        Host.click(R.id.btn_send_terminal);
        assertTrue(Host.until(() -> encoder.received.size() == 2, 3000));
        assertArrayEquals(AT_POLL, encoder.received.get(1));

        ((CompoundButton) Host.current.findViewById(R.id.rb_hex_terminal)).setChecked(false);
        ((CompoundButton) Host.current.findViewById(R.id.rb_line_terminal)).setChecked(true);
        // In text mode with the line ending on, "D01" is sent as D01 followed by CR LF.
        Host.type(R.id.et_cmd_terminal, "D01");
        Host.click(R.id.btn_send_terminal);
        assertTrue(Host.until(() -> encoder.received.size() == 3, 3000));
        assertEquals("D01\r\n", new String(encoder.received.get(2), StandardCharsets.US_ASCII));
    }

    /**
     * A file under LOTEMEData is shared to the platform and gets a code; the code lists it
     * and its row downloads it.
     */
    @Test
    public void fileShareUploadAndDownloadByCode() throws Exception {
        PlatformServer platform = Host.platform();
        open.add(platform::stop);
        Host.useUpload(platform);
        Host.launch();
        // The data directory is created by the launch, so the file is written only after it
        // exists.
        Host.until(() -> new File(AppEnvironment.getDataDir()).isDirectory(), 5000);
        File mine = new File(AppEnvironment.getDataDir(), "piles-site7.txt");
        Files.write(mine.toPath(), "A9-1,100.0,200.0".getBytes(StandardCharsets.UTF_8));
        openSettings("文件互传");

        RecyclerView local = Host.current.findViewById(R.id.recyclerLocalFiles);
        // The file must appear in the local list within 3 s.
        assertTrue(Host.until(() -> row(local, mine.getName()) != null, 3000));
        ((CompoundButton) row(local, mine.getName()).findViewById(R.id.btnUploadItem)).setChecked(true);
        // Records the thread of every change to the code field; the assert below requires each
        // change to come from the main looper's thread.
        List<Thread> writers = Collections.synchronizedList(new ArrayList<>());
        ((TextView) Host.current.findViewById(R.id.etInputLeft)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        Host.click(R.id.btnUpload);
        // The upload is done when the field holds only digits, the share code.
        assertTrue(Host.until(() -> text(R.id.etInputLeft).matches("\\d+"), 5000));
        // only the thread that built the screen may touch its views
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), writers);

        // The code is typed into the right field and loaded, which lists the shared files.
        Host.type(R.id.etInputRight, text(R.id.etInputLeft));
        Host.click(R.id.btnLoad);
        RecyclerView remote = Host.current.findViewById(R.id.recyclerRemoteFiles);
        assertTrue(Host.until(() -> row(remote, mine.getName()) != null, 5000));
        row(remote, mine.getName()).findViewById(R.id.btnDownloadItem).performClick();
        // The row's code text turns to the download success message when the download ends.
        assertTrue(Host.until(() -> "下载成功".equals(((TextView) row(remote, mine.getName()).findViewById(R.id.tvCode)).getText().toString()), 5000));
        // Downloads land in the app's external files Downloads directory under the same name.
        File got = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mine.getName());
        assertEquals("A9-1,100.0,200.0", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Checks only rows attached to the RecyclerView, so a row scrolled out of view is not found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvFileName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Version, product and company texts and the company logo file; the update check finds
     * the platform's newer version and offers the update.
     */
    @Test
    public void aboutShowsVersionLogoAndFindsAnUpdate() throws Exception {
        File dir = Files.createTempDirectory("platform").toFile();
        String data = new String(Files.readAllBytes(new File("stubs/data/platform/platform.json").toPath()), StandardCharsets.UTF_8);
        // The platform data is copied with its version raised from 5.0 to 5.1, so the app's V5.0
        // finds a newer version.
        Files.write(new File(dir, "platform.json").toPath(),
                data.replace("\"version\": \"5.0\"", "\"version\": \"5.1\"").getBytes(StandardCharsets.UTF_8));
        PlatformServer platform = new PlatformServer(0, dir).start();
        open.add(platform::stop);
        Host.useUpload(platform);
        Host.launch();
        // The logo directory is created by the launch; the 8×8 PNG is written there before About
        // is opened.
        Host.until(() -> new File(AppEnvironment.getLogoDir()).isDirectory(), 5000);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (OutputStream out = new java.io.FileOutputStream(new File(AppEnvironment.getLogoDir(), "company.png"))) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        openSettings("关于");
        assertEquals(" V5.0", text(R.id.about_version));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.product_name), text(R.id.about_name));
        assertNotNull(Host.current.findViewById(R.id.iv_logo).getBackground());

        Host.click(R.id.about_update);
        // The update dialog may come only after the check's reply, hence the wait.
        assertTrue(Host.until(() -> ((SettingActivity) Host.current).getSupportFragmentManager().findFragmentByTag("DialogTip") != null, 5000));
        Fragment tip = ((SettingActivity) Host.current).getSupportFragmentManager().findFragmentByTag("DialogTip");
        Host.turn(200);
        assertNotNull(find((ViewGroup) tip.getView(), RuntimeEnvironment.getApplication().getString(R.string.update_title)));
        // not a forced update: it may be declined
        View later = tip.getView().findViewById(R.id.btn_cancel_tipDialog);
        // The cancel button being visible means the update is not forced and may be declined.
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        Host.turn(100);
        // After cancel the dialog is being removed or already gone.
        assertTrue(tip.isRemoving() || !tip.isAdded());
        // the check's callback thread has ended
        assertTrue(Host.until(() -> !Host.running(AboutFragment.class, "onSuccess"), 3000));

        // a reply that comes after the user has left the page shows nothing
        CountDownLatch left = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // Holds its reply until the test has left the About page, so the callback arrives after
        // the page is detached.
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        late.createContext("/", exchange -> {
            try {
                left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] reply = "{\"code\":200,\"data\":{\"version\":\"5.1\",\"isUpdate\":0,\"resourceUrl\":\"\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            answered.countDown();
        });
        late.start();
        open.add(() -> late.stop(0));
        // The update check now goes to the late server.
        ConfigUtil.getInstance().setAppServer("127.0.0.1:" + late.getAddress().getPort());
        Host.click(R.id.about_update);
        // Leaves About while the request is still waiting, then lets the server answer.
        row("超级终端");
        left.countDown();
        // Confirms the reply was actually sent before the logs are checked.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Host.turn(500);
        assertTrue(Host.until(() -> !Host.running(AboutFragment.class, "onSuccess"), 3000));
        // the callback did not reach into the detached page (its error would be logged by the device)
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("not attached")));
    }
}
