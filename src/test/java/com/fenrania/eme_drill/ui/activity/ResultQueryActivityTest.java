/*
 * Drives the results screen end to end under Robolectric. Each test logs in through Host, seeds
 * the base database with 25 results of one zone plus three process records for P1, then opens the
 * screen on that zone and checks paging, the filter drawer, a reupload over MQTT or a print over a
 * socket. loginAndStore must run before screen(), because screen() waits for exactly those 25
 * seeded rows. Page labels are compared with whitespace collapsed, and ordering is checked through
 * the name in the grid's first row. tearDown stops the platform server and, if the MQTT test
 * started it, the mosquitto process.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.PlatformServer;

/** The results screen, started as past the admin gate after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResultQueryActivityTest {
    /**
     * Zone id shared by the seeding, the zone pick in screen() and the printed-text check.
     */
    private static final String ZONE = "E-31";
    private PlatformServer platform;
    private Process broker;

    @After
    public void tearDown() throws Exception {
        if (platform != null) {
            platform.stop();
        }
        if (broker != null) {
            broker.destroy();
            // Waiting after destroy releases the broker process before the next test starts.
            broker.waitFor();
        }
    }

    /**
     * Logs in, stores 25 results of zone E-31 (P1-P22 today, P23-P25 three days ago; odd ones
     * finished with state 0) with three process records for P1.
     */
    private void loginAndStore() throws Exception {
        platform = Host.platform();
        Host.useUpload(platform);
        Host.launchAndLogin();

        SQLiteDatabase db = CanBus.Instance().getDb().getDb("DB_BASE").getDb();
        // Clears earlier rows of this zone so the page totals count only the 25 inserted below.
        db.delete("ResultModel", "SiteIntervalId = ?", new String[]{ZONE});
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(ZONE);
        zone.setPilingZoneName("结果桩区");
        // CONFLICT_REPLACE lets the zone row be stored again without a conflict failure.
        db.insertWithOnConflict("PilingZoneModel", null, zone.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        // Noon today, so a minute offset of up to 25 still falls on the same day.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        for (int i = 1; i <= 25; i++) {
            // For example, i = 22 starts at noon + 22 min today, while i = 23 starts at noon − 3
            // days + 23 min, which keeps P23-P25 out of a from-today filter and makes P22 the
            // newest.
            long start = noon.getTimeInMillis() - (i > 22 ? 3 * 86400000L : 0) + i * 60000L;
            ResultModel r = new ResultModel();
            r.setSiteIntervalId(ZONE);
            r.setUUID("u-" + i);
            r.setPileNo("P" + i);
            r.setMachineId("1001");
            // Odd piles get state "0" and even ones "1,6"; the filter test relies on this split.
            r.setStatus(i % 2 == 1 ? "0" : "1,6");
            r.setSinksTime(start);
            r.setSinkeTime(start + 30000);
            r.setLiftsTime(start + 30000);
            r.setLifteTime(start + 50000);
            r.setLiftaTime(20000);
            r.setSinkaTime(30000);
            r.setPileDiameter(500);
            r.setPileDepth(12.3f);
            r.setActualloc("3380100.01λ500100.02λ25.50");
            r.setDesignloc("3380100.00λ500100.00λ25.50");
            db.insert("ResultModel", null, r.getContentValues());
        }
        // Exactly three process records for u-1 are needed, because the MQTT test waits for three
        // property posts; their OffsetZ values are 0, 2.5 and 5.0.
        db.delete("PilingProcessModel", "UUID = ?", new String[]{"u-1"});
        for (int i = 0; i < 3; i++) {
            PilingProcessModel p = new PilingProcessModel();
            p.setUUID("u-1");
            p.setPileName("P1");
            p.setTimetemp(noon.getTimeInMillis() + i * 1000);
            p.setOffsetZ(i * 2.5f);
            db.insert("PilingProcessModel", null, p.getContentValues());
        }
    }

    /** Opens the results screen (as past the admin gate) on zone E-31. */
    private static ResultQueryActivity screen() {
        ResultQueryActivity screen = (ResultQueryActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ResultQueryActivity.class));
        ListView zones = screen.findViewById(R.id.lv_pilingZone_resultQuery);
        // Clicking the matching zone row is what makes the screen load that zone's results.
        for (int i = 0; i < zones.getCount(); i++) {
            if (ZONE.equals(((PilingZoneModel) zones.getAdapter().getItem(i)).getSiteIntervalId())) {
                zones.performItemClick(zones.getAdapter().getView(i, null, zones), i, i);
            }
        }
        GridView grid = screen.findViewById(R.id.lv_result_resultQuery);
        // Waits for both the label and the first row; with newest first, P22 (noon + 22 min) heads
        // page 1.
        assertTrue(Host.until(() -> "共 25 条数据 第 1 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P22"), 5000));
        return screen;
    }

    private static String pileNo(GridView grid, int i) {
        // Returns null past the end, so the lookup in resultButton compares without an index
        // error.
        return grid.getCount() > i ? ((ResultModel) grid.getAdapter().getItem(i)).getPileNo() : null;
    }

    /** Whether the grid shows this pile first. */
    private static boolean shown(GridView grid, String pile) {
        View row = grid.getChildAt(0);
        // The endsWith(" " + pile) check keeps "P2" from matching a row named P22.
        return row != null && ((TextView) row.findViewById(R.id.drop_resultReport_item_name)).getText().toString().endsWith(" " + pile);
    }

    private static String text(int id) {
        // Collapses whitespace runs to single spaces, so page labels compare without regard to
        // padding.
        return ((TextView) Host.current.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }

    /** Taps a result and presses a button of the result dialog. */
    private static void resultButton(ResultQueryActivity screen, String pile, int button) {
        GridView grid = screen.findViewById(R.id.lv_result_resultQuery);
        for (int i = 0; i < grid.getCount(); i++) {
            if (pile.equals(pileNo(grid, i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                Host.turn(300);
                // The dialog is found by its fragment tag after the turn lets the tap open it.
                DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RightSlideDialogResult");
                dialog.getView().findViewById(button).performClick();
                Host.turn(100);
                return;
            }
        }
        throw new AssertionError("no result " + pile);
    }

    /** The results of a zone, newest first, 20 a page. */
    @Test
    public void resultsOfAZoneByPage() throws Exception {
        loginAndStore();
        ResultQueryActivity screen = screen();
        GridView grid = screen.findViewById(R.id.lv_result_resultQuery);
        assertEquals("共 25 条数据 第 1 页 共 2 页", text(R.id.tv_page_resultQuery));
        Host.click(R.id.btn_nextpage_resultQuery);
        // Page 2 holds 25 − 20 = 5 rows: P2 and P1, then the three older piles P25-P23.
        assertTrue(Host.until(() -> "共 25 条数据 第 2 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P2"), 5000));
        assertEquals(5, grid.getCount());
        Host.click(R.id.btn_nextpage_resultQuery);
        // Paging past the last page only raises this toast; the page stays put.
        assertTrue(Host.until(() -> "已经到头喽".equals(Host.lastToast()), 5000));
        Host.click(R.id.btn_lastpage_resultQuery);
        assertTrue(Host.until(() -> "共 25 条数据 第 1 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P22"), 5000));
        assertEquals(20, grid.getCount());
    }

    /** The filter drawer: today from the time picker for both dates, a name and the finished state. */
    @Test
    public void filterByDatesNameAndState() throws Exception {
        loginAndStore();
        ResultQueryActivity screen = screen();
        GridView grid = screen.findViewById(R.id.lv_result_resultQuery);
        // from today on, in any state: P1-P22, paged by 20 with the filter kept
        Host.click(R.id.result_open_drawer);
        Host.turn(300);
        View drawer = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RightSlideDialogQuery")).getView();
        drawer.findViewById(R.id.result_query_start_time_ll).performClick();
        // Confirming the picker unchanged sets the start date to today.
        Host.find(drawer, "确定").performClick();
        ((NiceSpinner) drawer.findViewById(R.id.pile_seach_state_spinner)).setSelectedIndex(1);
        drawer.findViewById(R.id.btn_query).performClick();
        // P23-P25 are three days old, so 22 remain, which pages as 20 and then 2.
        assertTrue(Host.until(() -> "共 22 条数据 第 1 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P22"), 5000));
        assertEquals(20, grid.getCount());
        Host.click(R.id.btn_nextpage_resultQuery);
        assertTrue(Host.until(() -> "共 22 条数据 第 2 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P2"), 5000));
        assertEquals(2, grid.getCount());

        Host.click(R.id.result_open_drawer);
        Host.turn(300);
        // The drawer view is looked up again because the drawer was opened anew.
        drawer = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RightSlideDialogQuery")).getView();
        drawer.findViewById(R.id.result_query_start_time_ll).performClick();
        Host.find(drawer, "确定").performClick();
        drawer.findViewById(R.id.result_query_end_time_ll).performClick();
        Host.find(drawer, "确定").performClick();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The end date shows today as yyyy-MM-dd once its picker is confirmed.
        assertEquals(today, ((TextView) drawer.findViewById(R.id.result_query_end_time)).getText().toString());
        ((TextView) drawer.findViewById(R.id.pile_seach_name)).setText("P2");
        drawer.findViewById(R.id.btn_query).performClick();
        // P2, P20-P25 hold "P2"; P23-P25 are older than today; of P2, P20, P21, P22 only P21 is finished
        assertTrue(Host.until(() -> "共 1 条数据 第 1 页 共 1 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P21"), 5000));
        assertEquals(1, grid.getCount());
    }

    /** One pile's process records and result go to the IoT platform over MQTT. */
    @Test
    public void reuploadOverMqtt() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port for the broker to listen on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes());
        // -v makes the broker log listens and client connections, which the waits below read;
        // stderr is merged into that stream.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-v", "-c", conf.getPath()).redirectErrorStream(true).start();
        List<String> log = new CopyOnWriteArrayList<>();
        // The reader drains the broker output into log; as a daemon thread it does not keep the
        // JVM alive.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(broker.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (Exception ignored) {
                // broker stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        // The listener connects only after the broker reports that its socket is open.
        assertTrue(Host.until(() -> log.stream().anyMatch(l -> l.contains("Opening ipv4 listen socket")), 5000));
        MqttClient listener = new MqttClient("tcp://127.0.0.1:" + port, "result-listener", new MemoryPersistence());
        Map<String, String> got = new ConcurrentHashMap<>();
        List<String> processes = new CopyOnWriteArrayList<>();
        listener.connect();
        // Subscribes to every topic and keys each body by its topic from "/thing/" on, so the part
        // before it does not matter.
        listener.subscribe("#", (topic, msg) -> {
            String body = new String(msg.getPayload(), "UTF-8");
            got.put(topic.substring(topic.indexOf("/thing/")), body);
            if (topic.endsWith("/thing/event/property/post")) {
                processes.add(body);
            }
        });

        loginAndStore();
        // what the IoT settings page writes, then applies
        ConfigUtil.getInstance().setIotSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setIotProductId("pk01");
        ConfigUtil.getInstance().setIotDeviceName("rig01");
        ConfigUtil.getInstance().setIotDevicePsk("psk01");
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
        CanBus.Instance().getSsm().initIotServer();
        // Two connections are expected: the test's listener and the app's IoT client.
        assertTrue(Host.until(() -> log.stream().filter(l -> l.contains("New client connected")).count() >= 2, 15000));
        ResultQueryActivity screen = screen();
        GridView grid = screen.findViewById(R.id.lv_result_resultQuery);
        // P1 is the second-newest row on page 2, so the screen moves there before tapping it.
        Host.click(R.id.btn_nextpage_resultQuery);
        assertTrue(Host.until(() -> "共 25 条数据 第 2 页 共 2 页".equals(text(R.id.tv_page_resultQuery)) && shown(grid, "P2"), 5000));

        resultButton(screen, "P1", R.id.btn_upload_result);
        // Three property posts, one per seeded process record of u-1, plus the result post.
        assertTrue(Host.until(() -> processes.size() == 3 && got.containsKey("/thing/event/result/post"), 15000));
        // The depth appears inside an escaped JSON string, hence the backslashes; 5.0 is the third
        // record's OffsetZ of 2 × 2.5.
        assertTrue(processes.stream().anyMatch(b -> b.contains("\\\"depth\\\":5.0")));
        String result = got.get("/thing/event/result/post");
        // Passing result as the message shows the received body if the check fails.
        assertTrue(result, result.contains("thing/event/result/post") && result.contains("P1") && result.contains("1001"));
        listener.disconnect();
        listener.close();
    }

    /** A result printed on the printer set in "printerip", here a loopback stand-in. */
    @Test
    public void printAResult() throws Exception {
        // A loopback server socket on a free port receives the print job.
        try (ServerSocket printer = new ServerSocket(0)) {
            loginAndStore();
        ResultQueryActivity screen = screen();
            // The printer address is set in the config before the print button is pressed.
            ConfigUtil.getInstance().config.setProperty("printerip", "127.0.0.1:" + printer.getLocalPort());
            // accept gives up after 10 s instead of blocking the test if no job arrives.
            printer.setSoTimeout(10000);
            resultButton(screen, "P21", R.id.btn_result_print);
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            try (Socket s = printer.accept()) {
                s.setSoTimeout(10000);
                InputStream in = s.getInputStream();
                byte[] buf = new byte[1024];
                // Reads until the sender closes the stream; the 10 s socket timeout bounds each
                // read.
                for (int n; (n = in.read(buf)) > 0; ) {
                    printed.write(buf, 0, n);
                }
            }
            // Decodes the bytes as GBK, so the Chinese labels below compare as text.
            String out = new String(printed.toByteArray(), Charset.forName("GBK"));
            assertTrue(out, out.contains("桩号: P21") && out.contains("机器编号: 1001") && out.contains("桩区编号: " + ZONE)
                    && out.contains("UUID: u-21"));
        }
    }
}
