package com.tj.cn.baseframework.bus.sensor.expand.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bean.VersionResponse;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.po.FileInfo;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.PlatformServer;

/**
 * The UploadServer calls the screens make, as the upload server set in Settings (G5) registers
 * it, against the platform stand-in serving stubs/data/platform/platform.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServerTest {
    private PlatformServer platform;
    private UploadServer upload;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("platform").toFile();
        Files.copy(new File("stubs/data/platform/platform.json").toPath(), new File(dir, "platform.json").toPath());
        platform = new PlatformServer(0, dir).start();
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setAppServer("127.0.0.1:" + platform.getPort());
        CanBus.Instance().getSsm().initUploadServer();
        upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // as on the tablet, the user acts once the channel has come up
        long end = System.currentTimeMillis() + 5000;
        while (upload.getDevice("SSM_UPLOAD").getState().getType() != DeviceStateEnum.CONNECT.getType()
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    /** Waits for the reply, letting the main looper run meanwhile. */
    private static String await(java.util.function.Consumer<HttpCallback> call) throws Exception {
        final String[] result = new String[1];
        call.accept(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onError(String errorMsg) {
                result[0] = "ERROR " + errorMsg;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no reply", result[0]);
        return result[0];
    }

    @Test
    public void loginChecksThePasswordAndHandsOutASecret() throws Exception {
        RespLotLoginBean ok = new Gson().fromJson(await(cb -> upload.Login("rig01", "rig01pass", cb)), RespLotLoginBean.class);
        assertEquals(200, ok.getCode());
        assertEquals("rig01", ok.getData().getAccount());
        assertEquals(1001, ok.getData().getMachineId());
        assertEquals(32, ok.getData().getDeviceSecret().length());
        RespLotLoginBean bad = new Gson().fromJson(await(cb -> upload.Login("rig01", "wrong", cb)), RespLotLoginBean.class);
        assertNotEquals(200, bad.getCode());
    }

    @Test
    public void siteAreaAndPileDownloads() throws Exception {
        String sites = await(cb -> upload.Worksite("1", "11", "8", cb));
        assertTrue(sites, sites.contains("GD01") && sites.contains("GD02"));
        RespLotIntervalSiteBean areas = new Gson().fromJson(await(cb -> upload.Pilearea("21", "1", "11", cb)), RespLotIntervalSiteBean.class);
        assertEquals(2, areas.getRows().size());
        RespLotPileBean piles = new Gson().fromJson(await(cb -> upload.Pilesite("1", "11", "21", "31", 0, 5000, cb)), RespLotPileBean.class);
        assertEquals(6, piles.getTotal());
        assertEquals("A1-1", piles.getRows().get(0).getPileName());
    }

    @Test
    public void pilesOfOneGridCell() throws Exception {
        String rid = CutToRid.combine2Rid(500200.0, 3380200.0);
        RespPile4RidBean bean = new Gson().fromJson(await(cb -> upload.DownRidPiles(rid, cb)), RespPile4RidBean.class);
        assertEquals("0", bean.getResultcode());
        // both pile areas of the data file lie in this 1 km cell; each comes with its own piles
        assertEquals(2, bean.getData().size());
        assertEquals("32", bean.getData().get(1).getSiteIntervalId());
        assertEquals(3, bean.getData().get(1).getList().size());
        assertEquals(600, bean.getData().get(1).getList().get(0).getPileDiameter());
        assertEquals(Long.parseLong(rid), bean.getData().get(1).getList().get(0).getRid());
        assertEquals(0, new Gson().fromJson(await(cb -> upload.DownRidPiles(CutToRid.combine2Rid(600000, 3380200.0), cb)),
                RespPile4RidBean.class).getData().size());
    }

    @Test
    public void versionCheckGoesToTheConfiguredServer() throws Exception {
        VersionResponse v = new Gson().fromJson(await(cb -> upload.appDownload("393", "5.0", "com.fenrania.eme_drill", "8", "1", cb)), VersionResponse.class);
        assertEquals(200, v.getCode());
        assertEquals("5.0", v.getData().getVersion());
        assertTrue(v.getData().getResourceUrl().startsWith("http://127.0.0.1:" + platform.getPort() + "/files/"));
    }

    @Test
    public void sharedFilesComeBackByCode() throws Exception {
        File file = new File(dir, "coord.dam");
        Files.write(file.toPath(), "datum".getBytes("UTF-8"));
        FileInfo shared = FileInfo.parseJson(await(cb -> upload.shareFile("393", "1", "day", Collections.singletonList(file), cb)));
        assertEquals(200, shared.getCode());
        List<FileInfo> batch = new ArrayList<>(Collections.singletonList(shared));
        FileInfo saved = FileInfo.parseJson(await(cb -> upload.saveCode(batch, cb)));
        String code = saved.getData().getCode();
        String listed = await(cb -> upload.share(code, cb));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> files = (List<Map<String, Object>>) new Gson().fromJson(listed, Map.class).get("data");
        assertEquals("coord.dam", files.get(0).get("name"));
        String url = (String) files.get(0).get("text");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals("datum", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
