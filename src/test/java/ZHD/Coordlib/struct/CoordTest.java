package ZHD.Coordlib.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZHD.Coordlib.Enum.ConvertEnum;
import ZHD.Coordlib.Enum.ProjectionEnum;

import com.zhd.core.data.RefObject;

import org.junit.Test;

/**
 * Projection and datum shift through Coord (which calls clib and the numeric core), checked
 * against values known independently of this code.
 */
public class CoordTest {

    private static double rad(double deg, double min) {
        return Math.signum(deg) * (Math.abs(deg) + min / 60.0) * Math.PI / 180.0;
    }

    /**
     * Snyder, Map Projections: A Working Manual, transverse Mercator ellipsoidal example:
     * Clarke 1866, 40°30'N 73°30'W, central meridian 75°W, k0 0.9996 gives x = 127 106.5 m
     * (east), y = 4 484 124.4 m (north).
     */
    @Test
    public void utmForwardAndInverseMatchSnyderExample() {
        ZHDProjPars par = new ZHDProjPars(true);
        par.setLo(rad(-75, 0));
        par.setEF(0);
        double a = 6378206.4, invF = 294.978698214;
        RefObject<Double> h = new RefObject<>(0.0), north = new RefObject<>(0.0), east = new RefObject<>(0.0);
        Coord.Btox(ProjectionEnum.UTM, a, invF, par, rad(40, 30), rad(-73, 30), h, north, east, true, true);
        assertEquals(4484124.4, north.argvalue, 0.05);
        assertEquals(127106.5, east.argvalue, 0.05);

        RefObject<Double> B = new RefObject<>(0.0), L = new RefObject<>(0.0), H = new RefObject<>(0.0);
        Coord.xtoB(ProjectionEnum.UTM, a, invF, par, north.argvalue, east.argvalue, 0, B, L, H, true, true);
        assertEquals(rad(40, 30), B.argvalue, 1e-10);
        assertEquals(rad(-73, 30), L.argvalue, 1e-10);
    }

    /**
     * Seven parameters solved from common points made with the Bursa model
     * X2 = D + (1+k)·X1 + [0 wz -wy; -wz 0 wx; wy -wx 0]·X1, then applied to another point.
     */
    @Test
    public void sevenParametersFromCommonPointsReproduceTheShift() {
        double sec = Math.PI / 648000.0;
        double[] d = {-15.8, 157.2, 94.5};
        double wx = 1.5 * sec, wy = -0.8 * sec, wz = 2.1 * sec, k = 3.2e-6;
        double[][] src = {
                {-2148744.0, 4426641.0, 4044656.0},
                {-2161030.0, 4411350.0, 4053200.0},
                {-2135500.0, 4440020.0, 4031800.0},
                {-2152300.0, 4432000.0, 4036500.0},
                {-2140000.0, 4418000.0, 4050000.0}};
        ZHDPT[] s = new ZHDPT[4];
        ZHDPT[] t = new ZHDPT[4];
        double[][] dst = new double[src.length][];
        for (int i = 0; i < src.length; i++) {
            double x = src[i][0], y = src[i][1], z = src[i][2];
            dst[i] = new double[]{
                    d[0] + (1 + k) * x + wz * y - wy * z,
                    d[1] + (1 + k) * y - wz * x + wx * z,
                    d[2] + (1 + k) * z + wy * x - wx * y};
            if (i < 4) {
                s[i] = new ZHDPT();
                s[i].X = x;
                s[i].Y = y;
                s[i].Z = z;
                t[i] = new ZHDPT();
                t[i].X = dst[i][0];
                t[i].Y = dst[i][1];
                t[i].Z = dst[i][2];
            }
        }
        RefObject<ZHDSevenPar> par = new RefObject<>(new ZHDSevenPar());
        assertTrue(Coord.GetSevenPar_Bursa(4, s, t, par));
        assertEquals(wz, par.argvalue.getWZ(), 1e-9);
        assertEquals(3.2, par.argvalue.getK(), 1e-3);

        RefObject<Double> X = new RefObject<>(src[4][0]), Y = new RefObject<>(src[4][1]), Z = new RefObject<>(src[4][2]);
        Coord.XtoX(ConvertEnum.Bursa, par.argvalue, X, Y, Z);
        assertEquals(dst[4][0], X.argvalue, 0.001);
        assertEquals(dst[4][1], Y.argvalue, 0.001);
        assertEquals(dst[4][2], Z.argvalue, 0.001);
    }
}
