package com.tj.cn.baseframework.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrania.eme_drill.Host;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.PlatformServer;

/**
 * The node jobs that run by themselves once the bus is open, fed through
 * the devices' transports (GNSS replay file, MQTT broker, platform stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NodeJobsTest {
    private static final String NMEA = "$GPGGA,023042.00,3907.3837,N,12102.4684,E,4,12,0.8,45.3,M,-9.6,M,1.0,0001*67\r\n";
    private static boolean opened;
    private final List<AutoCloseable> stops = new ArrayList<>();
    /** What the broker passed on: topic and payload. */
    private final BlockingQueue<String[]> published = new LinkedBlockingQueue<>();

    /** The bus as SplashScreenActivity.initBase opens it (once for these tests), then the coordinate system. */
    private static CanBus bus() {
        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        if (!opened) {
            CanBus.Instance().open();
            opened = true;
        }
        Convertor.init(app);
        return CanBus.Instance();
    }

    @After
    public void stop() throws Exception {
        for (AutoCloseable c : stops) {
            c.close();
        }
    }

    private static boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.turn(50);
        }
        return condition.getAsBoolean();
    }

    /** The GNSS board replays an RTK-fixed GGA from a file (board page, transport File). */
    private static void gnssReplay(SsmNode ssm) throws Exception {
        File nmea = File.createTempFile("gnss", ".nmea");
        Files.write(nmea.toPath(), NMEA.getBytes(StandardCharsets.US_ASCII));
        ConfigUtil.getInstance().setDGnssMoudle("false");
        ConfigUtil.getInstance().setGnssSerial(nmea.getPath(), 100, 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        ssm.initBoardServer();
    }

    /** A mosquitto broker on a free loopback port, the IoT page set to it and the IoT server started. */
    private void iotBroker(SsmNode ssm) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        stops.add(broker::destroy);
        MqttClient peer = null;
        for (int i = 0; i < 50 && peer == null; i++) {
            try {
                peer = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
                peer.connect();
            } catch (Exception e) {
                peer = null;
                Thread.sleep(100);
            }
        }
        assertNotNull(peer);
        MqttClient p = peer;
        stops.add(0, p::disconnect);
        peer.subscribe("#", (topic, message) -> published.add(new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)}));
        Host.provideMqttService();
        ConfigUtil.getInstance().setIotSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setIotProductId("pk01");
        ConfigUtil.getInstance().setIotDeviceName("rig01");
        ConfigUtil.getInstance().setIotDevicePsk("psk01");
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
        ssm.initIotServer();
    }

    /** The first message on a topic ending with suffix whose payload contains text. */
    private String awaitPublished(String suffix, String text, long ms) {
        String[] found = new String[1];
        StringBuilder seen = new StringBuilder();
        until(() -> {
            for (String[] m; found[0] == null && (m = published.poll()) != null; ) {
                seen.append(m[0]).append(' ').append(m[1]).append('\n');
                if (m[0].endsWith(suffix) && m[1].contains(text)) {
                    found[0] = m[1];
                }
            }
            return found[0] != null;
        }, ms);
        assertNotNull("nothing on " + suffix + " with " + text + "; seen: " + seen, found[0]);
        return found[0];
    }

    /** The map recentres on each mould track of the rig. */
    @Test
    public void mapFollowsTheRig() throws Exception {
        CanBus bus = bus();
        Map map = new Map();
        bus.getTrack().getComponent().bindMap(map);
        stops.add(() -> bus.getTrack().getComponent().bindMap(null));
        BlockingQueue<MouldTrack> tracks = new LinkedBlockingQueue<>();
        bus.getMould().getMould().bindSubject("test", (MouldObserver) tracks::add);
        gnssReplay(bus.getSsm());
        MouldTrack t = tracks.poll(5, TimeUnit.SECONDS);
        assertNotNull(t);
        assertTrue(until(() -> map.getCenter().getX() == t.getMouldDY() && map.getCenter().getY() == t.getMouldDX(), 3000));
    }

    /** Piles of a cell not stored yet are fetched from the platform by rid and stored. */
    @Test
    public void regionPilesComeFromThePlatformWhenNotStored() throws Exception {
        CanBus bus = bus();
        PlatformServer platform = Host.platform();
        stops.add(platform::stop);
        Host.useUpload(platform);
        bus.getSsm().initUploadServer();
        // pile A1-1 of the platform's data
        String rid = CutToRid.combine2Rid(500100.0, 3380100.0);
        SqlParam inCell = new SqlParam.Builder(PilePointModel.class).selection("Rid = ?", new String[]{rid}).build();
        assertEquals(0, new PilePointDaoImpl().queryCount(inCell));

        StrategyNode strategy = bus.getStrategy();
        strategy.registerAuto();
        IDataSource source = strategy.getDataSource();
        int north = CutToRid.north2High(3380100.0);
        int east = CutToRid.east2Low(500100.0);
        source.loadAllData(false, north, east);
        assertTrue(until(() -> new PilePointDaoImpl().queryCount(inCell) > 0, 5000));
        // the download stores the rows before it caches the cell: reload as each new fix would
        assertTrue(until(() -> {
            source.loadAllData(false, north, east);
            List<PilePointModel> zone = source.getPilesInZone();
            return zone != null && zone.stream().anyMatch(p -> "A1-1".equals(p.getPileName()));
        }, 5000));
        // the cell holds piles of pile areas 31 and 32: standing on B1-1 (area 32) selects it
        assertEquals("B1-1", source.searchNearest(3380200.0, 500200.0).getPileName());
    }

    /** Process records are saved and published, a finished pile's result is queued and published. */
    @Test
    public void processRecordsAndResultGoToIot() throws Exception {
        CanBus bus = bus();
        iotBroker(bus.getSsm());
        // as the login stores the session
        SysOperator.init("session-1");
        SysOperator.setMachineId("1001");
        Host.useCan();
        bus.getSsm().register(new EncoderServer("SSM_ENCODER", null, DeviceTransEnum.CLOSE, 0, 1));
        EncoderServer encoder = (EncoderServer) bus.getSsm().get("SSM_ENCODER");

        PilePointModel pile = new PilePointModel();
        pile.setUUID("IOT-1");
        pile.setPileName("IOT-1");
        pile.setDesignLength(12);
        pile.setSiteIntervalId("31");
        // as MainActivity.startWork
        WorkShop workShop = new WorkShop(pile, 0, 0f, 0f, 0f, 0f, 0f, false, 0f, 0, new ArrayList<WarnModel>());
        bus.getProcess().bindDataSource(workShop, null);
        stops.add(() -> bus.getProcess().unBindDataSource(null));
        for (int i = 0; i < 30; i++) {
            encoder.subject.NotifyHight(-0.02 * i, GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
            Host.turn(50);
        }
        SqlParam records = new SqlParam.Builder(PilingProcessModel.class).selection("PileName = ?", new String[]{"IOT-1"}).build();
        assertTrue(until(() -> !new PilingProcessDaoImpl().queryAll(records).isEmpty(), 3000));
        String post = awaitPublished("/thing/event/property/post", "IOT-1", 5000);
        // the record goes out with its time to the millisecond
        PilingProcessModel sent = new PilingProcessDaoImpl().queryAll(records).stream()
                .filter(r -> post.contains("orderNumber\\\":" + r.getOrderNumber() + ",")).findFirst().get();
        String millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE).format(new Date(sent.getTimetemp()));
        assertTrue(post, post.contains(millis));

        // every record sinks, so the report has no lift records; the mix comes from the settings
        ConfigUtil.getInstance().setWaterRatio("0.5");
        ConfigUtil.getInstance().setDensity("1.8");
        ReportModel report = workShop.getReport(pile);
        assertEquals(0.5f, report.getWaterCementRatio(), 1e-6f);
        assertEquals(1.8f, report.getDensity(), 1e-6f);
        // a device that logs in later publishes under its own name; 6.0 cement over a 2.5 min lift
        SysOperator.setDeviceName("rig02");
        report.setCementVolume(6f);
        report.setLiftaTime(150000);
        assertTrue(bus.getIot().getIotComponent().uploadResult(report, pile, null));
        String result = awaitPublished("/rig02/thing/event/result/post", "IOT-1", 5000);
        assertTrue(result, result.contains("MinuteCementVolume\\\":2.4,"));
    }

    /** Every 10 s the rig's last GNSS position is published. */
    @Test
    public void locationReportedEveryTenSeconds() throws Exception {
        CanBus bus = bus();
        iotBroker(bus.getSsm());
        gnssReplay(bus.getSsm());
        String report = awaitPublished("/thing/event/location/post", "39.123", 25000);
        assertTrue(report, report.contains("121.041"));
    }
}
