package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.ShadowLocalSocketImpl;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionObserver;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.NtripCaster;

/**
 * The servers no settings tab reaches, set in ConfigUtil as their
 * device pages set them and started by their SsmNode init once the bus is open; a device frame
 * written to the transport's far end reaches the server's observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsmNodeServersTest {
    private static boolean opened;

    /** The bus as SplashScreenActivity.initBase opens it, once for these tests. */
    private static SsmNode ssm() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        if (!opened) {
            CanBus.Instance().open();
            opened = true;
        }
        return CanBus.Instance().getSsm();
    }

    /** A serial port whose far end is a file: what the device sends is already in it. */
    private static File port(int... bytes) throws Exception {
        File f = File.createTempFile("tty", "");
        Files.write(f.toPath(), b(bytes));
        return f;
    }

    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    private static <T> T next(BlockingQueue<T> q) throws InterruptedException {
        T v = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reading", v);
        return v;
    }

    /** With the daemon's pad type the CAN channel is set to the baud rate and started on connect, stopped on close. */
    @Test
    @Config(shadows = ShadowLocalSocketImpl.class)
    public void canInitSetsBaudRateStartsAndStopsTheChannel() throws Exception {
        SsmNode ssm = ssm();
        File dir = Files.createTempDirectory("socket").toFile();
        ShadowLocalSocketImpl.reservedDir = dir.toPath();
        try (ServerSocketChannel daemon = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            daemon.bind(UnixDomainSocketAddress.of(new File(dir, "gnteksocket").toPath()));
            ConfigUtil.getInstance().setCanSerial("0", 250000);
            ConfigUtil.getInstance().setPadType(0);
            ConfigUtil.getInstance().setCanTrans(DeviceTransEnum.CAN);
            ssm.initCanInitServer();
            try (SocketChannel peer = daemon.accept()) {
                ByteBuffer in = ByteBuffer.allocate(10);
                while (in.hasRemaining()) {
                    peer.read(in);
                }
                // BAUDRATE, channel 0, "250000"; then START, channel 0
                assertArrayEquals(b(1, 0, '2', '5', '0', '0', '0', '0', 2, 0), in.array());

                ConfigUtil.getInstance().setCanTrans(DeviceTransEnum.CLOSE);
                ssm.initCanInitServer();
                ByteBuffer stop = ByteBuffer.allocate(2);
                while (stop.hasRemaining() && peer.read(stop) >= 0) {
                }
                assertArrayEquals(b(3, 0), stop.array());
            }
        }
    }

    /** The current sensor's reply, scaled to the 300 A type and multiplied by the factor. */
    @Test
    public void electricReadingTimesFactor() throws Exception {
        SsmNode ssm = ssm();
        // 0x01F4 = 500 of 10000 over 300 A = 15 A
        File tty = port(0x01, 0x03, 0x02, 0x01, 0xF4, 0xB8, 0x53);
        ConfigUtil.getInstance().setElectricTypeNumber(300);
        ConfigUtil.getInstance().setElectricSerial(tty.getPath(), 9600, 0);
        ConfigUtil.getInstance().setElectricThreshold("2");
        ConfigUtil.getInstance().setElectricTrans(DeviceTransEnum.SerialPort);
        ssm.initElectricServer();
        BlockingQueue<Float> got = new LinkedBlockingQueue<>();
        ssm.get("SSM_ELECTRIC").bindSubject("test", (ElectricObserver) got::add);
        assertEquals(30f, next(got), 1e-4f);
    }

    /** A serial drag pump reports its current and, above the working current, counts time and volume. */
    @Test
    public void serialDragPumpReports() throws Exception {
        SsmNode ssm = ssm();
        File tty = port(0x01, 0x03, 0x02, 0x01, 0xF4, 0xB8, 0x53, 0x00);
        ConfigUtil.getInstance().setDragPumpIp(tty.getPath(), 9600);
        ConfigUtil.getInstance().setDragPumpFlow("10", "2");
        ConfigUtil.getInstance().setDragPumpTrans(DeviceTransEnum.SerialPort);
        ssm.initDragPumpServer();
        DragPumpServer pump = (DragPumpServer) ssm.get("SSM_DRAGPUMP");
        BlockingQueue<float[]> got = new LinkedBlockingQueue<>();
        pump.bindSubject("test", (DragPumpObserver) (perfusion, time, electric) -> got.add(new float[]{perfusion, time, electric}));
        assertEquals(15f, next(got)[2], 1e-4f);
        assertEquals(10f, pump.getWorkElectric(), 0f);
    }

    /** The hall counter's direction is passed on and a changed count gives a rotation speed. */
    @Test
    public void hallDirectionAndSpeed() throws Exception {
        SsmNode ssm = ssm();
        // direction 1, count 300
        File tty = port(0x01, 0x03, 0x04, 0x00, 0x01, 0x01, 0x2C, 0x00, 0x00, 0x00);
        ConfigUtil.getInstance().setHallSerial(tty.getPath(), 9600, 0);
        ConfigUtil.getInstance().setHallBlock(4);
        ConfigUtil.getInstance().setHallTrans(DeviceTransEnum.SerialPort);
        ssm.initHallServer();
        BlockingQueue<int[]> got = new LinkedBlockingQueue<>();
        ssm.get("SSM_HALL").bindSubject("test", (HallObserver) (speed, direction) -> got.add(new int[]{speed, direction}));
        assertEquals(1, next(got)[1]);
        // count 308: two turns of a 4-magnet wheel
        Files.write(tty.toPath(), b(0x01, 0x03, 0x04, 0x00, 0x01, 0x01, 0x34, 0x00, 0x00, 0x00), StandardOpenOption.APPEND);
        int[] moved = next(got);
        assertTrue(moved[0] > 0);
        assertEquals(1, moved[1]);
        // the 16-bit count wraps: 65534 → 2 is four pulses, one turn, not 65532
        Files.write(tty.toPath(), b(0x01, 0x03, 0x04, 0x00, 0x01, 0xFF, 0xFE, 0x00, 0x00, 0x00), StandardOpenOption.APPEND);
        next(got);
        Files.write(tty.toPath(), b(0x01, 0x03, 0x04, 0x00, 0x01, 0x00, 0x02, 0x00, 0x00, 0x00), StandardOpenOption.APPEND);
        int[] wrapped = next(got);
        assertTrue("speed " + wrapped[0], wrapped[0] > 0 && wrapped[0] < 100000);
    }

    /** The magnetostrictive sensor's four low decimal digits are its voltage in mV. */
    @Test
    public void magnetostrictionVoltage() throws Exception {
        SsmNode ssm = ssm();
        File tty = port(0x01, 0x04, 0x02, 0x13, 0xF8, 0xFD, 0x95);
        ConfigUtil.getInstance().setMagnetostrictionSerial(tty.getPath(), 9600, 0);
        ConfigUtil.getInstance().setMagnetostrictionTrans(DeviceTransEnum.SerialPort);
        ssm.initMagnetostrictionServer();
        BlockingQueue<Float> got = new LinkedBlockingQueue<>();
        ssm.get("SSM_MAGNETOSTRICTION").bindSubject("test", (MagnetostrictionObserver) got::add);
        assertEquals(5.112f, next(got), 1e-4f);
    }

    /** The corrections the NTRIP caster streams go out on the transparent-transmission port. */
    @Test
    public void ntripCorrectionsReachTheTransPort() throws Exception {
        SsmNode ssm = ssm();
        File dir = Files.createTempDirectory("ntrip").toFile();
        Files.copy(new File("stubs/data/ntrip/RTCM32").toPath(), new File(dir, "RTCM32").toPath());
        NtripCaster caster = new NtripCaster(0, dir, "rig01", "rtkpass").start();
        try {
            File tty = port();
            ConfigUtil.getInstance().setTransSerial(tty.getPath(), 38400);
            ConfigUtil.getInstance().setTransTrans(DeviceTransEnum.SerialPort);
            ssm.initTransServer();
            NtripParam ntrip = new NtripParam();
            ntrip.setUserId("rig01");
            ntrip.setPwd("rtkpass");
            ntrip.setMountpoint("RTCM32");
            ConfigUtil.getInstance().setDiffSerial("127.0.0.1", caster.getPort());
            ConfigUtil.getInstance().setDiffNtrip(ntrip);
            ConfigUtil.getInstance().setDiffTrans(DeviceTransEnum.TCP);
            ssm.initCrosServer();
            byte[] rtcm = Files.readAllBytes(new File(dir, "RTCM32").toPath());
            // the caster's "ICY 200 OK" reply travels on the stream before the corrections
            String corrections = new String(rtcm, StandardCharsets.ISO_8859_1);
            long end = System.currentTimeMillis() + 10000;
            while (!new String(Files.readAllBytes(tty.toPath()), StandardCharsets.ISO_8859_1).contains(corrections)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(new String(Files.readAllBytes(tty.toPath()), StandardCharsets.ISO_8859_1).contains(corrections));
        } finally {
            ConfigUtil.getInstance().setDiffTrans(DeviceTransEnum.CLOSE);
            ssm.initCrosServer();
            caster.stop();
        }
    }
}
