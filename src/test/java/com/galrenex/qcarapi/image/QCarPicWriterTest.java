package com.galrenex.qcarapi.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import com.fenrania.eme_drill.util.CPCameraUtil;
import com.galrenex.qcarlib.utils.StorageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The camera button (B11): CPCameraUtil takes one frame of the open camera and QCarPicWriter saves
 * it as a JPEG under <storage root>/Pic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QCarPicWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void snapshotIsWrittenAsJpegUnderPic() throws Exception {
        File root = folder.newFolder("sdcard");
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        CPCameraUtil.startView(view);
        StorageUtil.setRootStoragePath(root.getAbsolutePath());

        String path = CPCameraUtil.startTakePic(RuntimeEnvironment.getApplication());

        assertNotNull(path);
        File file = new File(path);
        assertEquals(new File(root, "Pic"), file.getParentFile());
        assertTrue(file.getName().matches("pic_1_0_\\d{14}\\.jpeg"));
        BufferedImage image = ImageIO.read(file);
        assertNotNull("not a readable JPEG", image);
        assertEquals(1080, image.getWidth());
        assertEquals(720, image.getHeight());
    }
}
