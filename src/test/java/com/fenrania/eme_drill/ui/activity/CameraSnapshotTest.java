/*
 * Checks that, with the camera turned on, the work screen shows a camera preview and its button
 * saves one JPEG of the selected pile. The test links /sdcard to Robolectric's external storage,
 * starts an upload platform, switches the camera on and logs in until MainActivity shows. It then
 * finds the preview and the button among the surface container's children. A tap with no pile must
 * give a toast and write nothing; a tap after a pile is selected must leave exactly one 1080×720
 * JPEG in /sdcard/Pic. tearDown stops the platform and resets the bus's upload server, and removes
 * /sdcard only if this test created the link.
 */
package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import standin.server.PlatformServer;

/** With the camera on, the work screen shows the camera and its button saves a JPEG snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CameraSnapshotTest {
    private static final Path SDCARD = Paths.get("/sdcard");
    private PlatformServer platform;
    /**
     * Set only when provideSdcard made the link itself, so tearDown never deletes a /sdcard that
     * existed before the test.
     */
    private boolean linked;

    @After
    public void tearDown() throws Exception {
        if (platform != null) {
            platform.stop();
            // the bus outlives the test in this JVM: leave no upload server of a stopped platform for the next start
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
        }
        if (linked) {
            Files.deleteIfExists(SDCARD);
        }
    }

    /** The host's part: on the device /sdcard is the external storage. */
    private void provideSdcard() throws Exception {
        // A link left by an earlier run may point at a directory of that run, so it is removed and
        // made again for this run.
        if (Files.isSymbolicLink(SDCARD)) {
            Files.delete(SDCARD);
        }
        // If /sdcard is a real file or directory it is left alone and linked stays false.
        if (!Files.exists(SDCARD)) {
            Files.createSymbolicLink(SDCARD, Environment.getExternalStorageDirectory().toPath());
            linked = true;
        }
    }

    @Test
    public void cameraButtonSavesASnapshotOfTheSelectedPile() throws Exception {
        provideSdcard();
        platform = Host.platform();
        Host.useUpload(platform);
        ConfigUtil.getInstance().setCameraType(1); // Settings → sensors → camera: on
        Host.launch();
        // Login is only attempted after this start has registered SSM_UPLOAD on the bus, waiting
        // up to 10 s.
        Host.until(() -> CanBus.Instance().getSsm() != null && CanBus.Instance().getSsm().get("SSM_UPLOAD") != null, 10000);
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        // an earlier test's upload server may answer until this start has reopened the bus: tap again
        for (int i = 0; i < 5 && !(Host.current instanceof MainActivity); i++) {
            Host.click(R.id.btn_login_dialog_login);
            Host.until(() -> Host.current instanceof MainActivity, 3000);
        }
        MainActivity main = Host.reach(MainActivity.class, 10000);

        ViewGroup surfaces = main.findViewById(R.id.threeSurfaceView);
        SurfaceView camera = null;
        ImageButton shoot = null;
        // The preview is the child whose class is exactly SurfaceView, so subclasses do not match;
        // the button is the ImageButton whose drawable came from ic_menu_camera. If more than one
        // child matches, the last one is kept.
        for (int i = 0; i < surfaces.getChildCount(); i++) {
            View child = surfaces.getChildAt(i);
            if (child.getClass() == SurfaceView.class) {
                camera = (SurfaceView) child;
            }
            if (child instanceof ImageButton
                    && shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_menu_camera) {
                shoot = (ImageButton) child;
            }
        }
        assertNotNull("camera preview not on the work screen", camera);
        assertNotNull("no camera button", shoot);

        // without a pile the snapshot is refused
        shoot.performClick();
        assertEquals("请选择点位", Host.lastToast());
        File pics = new File(SDCARD.toFile(), "Pic");
        // Pic is either absent or empty, so the refused shot wrote no file.
        assertTrue(!pics.exists() || pics.list().length == 0);

        // a pile handed by the map's double tap
        PilePointModel pile = new PilePointModel();
        pile.setUUID("pile-A9-1");
        pile.setPileName("A9-1");
        pile.setDesignLength(12f);
        main.selected(pile);
        Host.turn(100);
        shoot.performClick();
        File[] shots = pics.listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        // The name is "pic_", one digit, "_0_", then 14 digits and ".jpeg".
        assertTrue(shots[0].getName().matches("pic_\\d_0_\\d{14}\\.jpeg"));
        BufferedImage image = ImageIO.read(shots[0]);
        assertNotNull("not a readable JPEG", image);
        assertEquals(1080, image.getWidth());
        assertEquals(720, image.getHeight());
    }
}
