package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDFourPar;

import android.app.Application;

import com.zhd.core.data.RefObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The coordinate settings saved to GeoPath/coord.dam and read back by Convertor.init, the BLH to
 * plane conversion the GNSS board uses, and the four-parameter computation of the settings page.
 */
@RunWith(RobolectricTestRunner.class)
// Coord is instrumented so that its System.loadLibrary("clib") is a no-op here; the Java stand-in
// clibs.ClibLibrary does the work of the native library.
@Config(application = Application.class, instrumentedPackages = {"ZHD.Coordlib.struct.Coord"})
public class ConvertorTest {

    @Test
    public void savedGaussZoneIsReadBackAndUsedByBLHtoxyh() {
        new File(Convertor.mDefaultFileName).delete();
        Convertor.init(RuntimeEnvironment.getApplication());
        assertNotNull(Convertor.getEllipse());

        Convertor.mDatumPar.setSouceEllips(2);      // WGS84
        Convertor.mDatumPar.setLocalEllips(2);
        Convertor.mDatumPar.PPs.setLo(117 * Math.PI / 180);
        Convertor.mDatumPar.PPs.setbAdd(true);
        Convertor.mDatumPar.setProjModel(ProjectionEnum.Gauss_3.getValue());
        Convertor.saveDam();

        Convertor.init(RuntimeEnvironment.getApplication());
        assertEquals(39, Convertor.mDatumPar.PPs.getAdd());
        assertTrue(Convertor.mDatumPar.PPs.getbAdd());

        // On the central meridian the northing is the meridian arc: 4 984 944.378 m at 45° on
        // WGS84; the easting is the 500 km offset behind zone 39.
        double[] xyh = Convertor.BLHtoxyh(45.0, 117.0, 30.0);
        assertEquals(4984944.378, xyh[0], 0.001);
        assertEquals(39500000.0, xyh[1], 0.001);
        assertEquals(30.0, xyh[2], 1e-9);
    }

    @Test
    public void fourParametersFromPointPairs() {
        double dx = 120.5, dy = -310.25, t = 0.0123, k = 1.0000345;
        double[][] src = {{3380000.0, 500000.0}, {3381200.0, 501500.0}, {3379100.0, 502300.0}};
        ZHDCalusFour[] list = new ZHDCalusFour[src.length];
        for (int i = 0; i < src.length; i++) {
            list[i] = new ZHDCalusFour();
            list[i].SX = src[i][0];
            list[i].SY = src[i][1];
            list[i].DX = dx + k * (src[i][0] * Math.cos(t) - src[i][1] * Math.sin(t));
            list[i].DY = dy + k * (src[i][0] * Math.sin(t) + src[i][1] * Math.cos(t));
        }
        RefObject<ZHDFourPar> par = new RefObject<>(new ZHDFourPar());
        assertTrue(Convertor.getFourPar(list, list.length, par));
        assertEquals(dx, par.argvalue.getDX(), 1e-4);
        assertEquals(dy, par.argvalue.getDY(), 1e-4);
        assertEquals(t, par.argvalue.getT(), 1e-10);
        assertEquals(k, par.argvalue.getK(), 1e-10);

        assertFalse(Convertor.getFourPar(list, 1, par));
    }
}
