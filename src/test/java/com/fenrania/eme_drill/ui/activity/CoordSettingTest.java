package com.fenrania.eme_drill.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.content.ContentValues;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.Host;
import com.fenrania.eme_drill.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Settings → coordinate system from the gear on the login form. Each page saves to
 * GeoPath/coord.dam, the next start reads it back, and a GNSS position replayed by the board's File
 * transport comes out converted with the new settings.
 * <p>
 * The expected values come from Snyder, Map Projections: A Working Manual (USGS PP 1395), the
 * worked example of the ellipsoidal transverse Mercator: Clarke 1866, φ = 40°30'N, Δλ = 1.5°,
 * k0 = 0.9996 give x (east) = 127 106.5 m, y (north) = 4 484 124.4 m from the central meridian and
 * the equator; the other models are their published formulas applied to that point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CoordSettingTest {
    private static final double SNYDER_E = 127106.5;
    private static final double SNYDER_N = 4484124.4;
    private static final double K0 = 0.9996;
    private static final int CLARKE_1866 = 7;   // row of Ellipse.csv
    private View page;
    private File nmea;
    private final AtomicReference<BoardTrack> track = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        File[] old = new File(AppEnvironment.getGeoPath()).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        nmea = File.createTempFile("gnss", ".nmea");
    }

    private static SsmNode ssm() {
        return CanBus.Instance().getSsm();
    }

    /** What the user set earlier (GNSS board by file, coordinate settings), before the start. */
    private void before(double latDeg, double lonDeg, double alt, Consumer<ZHDDatumPar> datum) throws Exception {
        gga(latDeg, lonDeg, alt);
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        ConfigUtil.getInstance().setGnssSerial(nmea.getPath(), 100, 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        Convertor.init(RuntimeEnvironment.getApplication());
        datum.accept(Convertor.mDatumPar);
        Convertor.saveDam();
    }

    /** Clarke 1866, Gauss projection on 114°E with k0 0.9996: Snyder's example at 115.5°E. */
    private static void snyderGauss(ZHDDatumPar d) {
        d.setSouceEllips(CLARKE_1866);
        d.setProjModel(2);
        d.PPs.setKo(K0);
    }

    /** A GGA of the position written as the board's NMEA file. */
    private void gga(double latDeg, double lonDeg, double alt) throws Exception {
        String body = String.format(java.util.Locale.US, "GPGGA,023042.00,%02d%011.8f,N,%03d%011.8f,E,4,12,0.8,%.4f,M,0.0,M,1.0,0001",
                (int) latDeg, (latDeg - (int) latDeg) * 60, (int) lonDeg, (lonDeg - (int) lonDeg) * 60, alt);
        int cs = 0;
        for (char c : body.toCharArray()) {
            cs ^= c;
        }
        Files.write(nmea.toPath(), String.format("$%s*%02X\r\n", body, cs).getBytes(StandardCharsets.US_ASCII));
    }

    /** The app starts, the gear on the login form opens Settings, the coordinate row is tapped. */
    private static void openCoordSettings() {
        Host.launch();
        Host.until(() -> ssm() != null && Host.current.findViewById(R.id.tv_setting_dialog_login) != null, 10000);
        Host.click(R.id.tv_setting_dialog_login);
        Host.reach(SettingActivity.class, 3000);
        ListView list = Host.current.findViewById(R.id.lv_setting_listView);
        list.performItemClick(null, 2, 2);
        Host.turn(100);
    }

    /** Taps the coordinate sub-tab of that title and keeps its page. */
    private void tab(int title) {
        Fragment coord = ((SettingActivity) Host.current).getSupportFragmentManager().findFragmentById(R.id.frame_container);
        ArrayList<View> found = new ArrayList<>();
        String text = Host.current.getString(title);
        coord.getView().findViewById(R.id.customTabLayout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> text.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        Host.turn(100);
        ViewPager pager = coord.getView().findViewById(R.id.coordinate_item_vp);
        page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private EditText field(int id) {
        return page.findViewById(id);
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    /** Types over a fixed-template field (degrees:minutes:seconds) where the text differs. */
    private void overtype(int id, String text) {
        EditText et = field(id);
        for (int i = 0; i < text.length(); i++) {
            if (et.getText().charAt(i) != text.charAt(i)) {
                et.setSelection(i);
                et.getText().insert(i, text.substring(i, i + 1));
            }
        }
        assertEquals(text, et.getText().toString());
    }

    private NiceSpinner spinner(int id) {
        return page.findViewById(id);
    }

    private void pick(int id, int index) {
        spinner(id).setSelectedIndex(index);
        Host.turn(50);
    }

    private void save(int id, String toast) {
        Host.turn(2100);
        page.findViewById(id).performClick();
        Host.turn(50);
        assertEquals(toast, Host.lastToast());
    }

    /**
     * The next start: the coordinate settings are read again from coord.dam, the board replays
     * its file, and the first position converted after that is kept.
     */
    private BoardTrack restart() {
        Convertor.mDatumPar = null;
        ssm().unRegister("SSM_BOARD");
        Host.launch();
        assertTrue(Host.until(() -> Convertor.mDatumPar != null && ssm().get("SSM_BOARD") != null, 10000));
        track.set(null);
        ((BoardServer) ssm().get("SSM_BOARD")).bindSubject("coord", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack t) {
                track.set(t);
            }
        });
        assertTrue(Host.until(() -> track.get() != null, 5000));
        return track.get();
    }

    /** Little-endian doubles, as the grid readers take them. */
    private static void writeDoubles(File file, double[] values) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(values.length * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (double v : values) {
            b.putDouble(v);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    /** Source and target ellipsoids from Ellipse.csv; the source one is what GNSS is projected on. */
    @Test
    public void ellipsoidsFromTheAssetAreSavedAndUsed() throws Exception {
        before(40.5, 115.5, 20.0, d -> d.PPs.setKo(K0));
        openCoordSettings();
        tab(R.string.coord_ellipse_setting);
        NiceSpinner source = spinner(R.id.sp_source_ellipse_coord);
        assertEquals("WGS84", source.getText().toString());
        pick(R.id.sp_source_ellipse_coord, CLARKE_1866);
        assertEquals("克拉克1866", source.getText().toString());
        pick(R.id.sp_target_ellipse_coord, 1);
        save(R.id.btn_save_ellipse, "保存成功");

        BoardTrack t = restart();
        assertEquals(CLARKE_1866, Convertor.mDatumPar.getSouceEllips());
        assertEquals(1, Convertor.mDatumPar.getLocalEllips());
        assertEquals(SNYDER_N, t.getX1(), 0.06);
        assertEquals(500000 + SNYDER_E, t.getY1(), 0.06);
        assertEquals(20.0, t.getH1(), 1e-6);
    }
    /** Projection parameters: Gauss projection on a typed central meridian, scale and false offsets. */
    @Test
    public void projectionParametersAreSavedAndUsed() throws Exception {
        before(40.5, 118.5, 20.0, d -> d.setSouceEllips(CLARKE_1866));
        openCoordSettings();
        tab(R.string.coord_projection_setting);
        pick(R.id.sp_projection_projection_coord, 2);
        assertEquals(View.GONE, page.findViewById(R.id.ll_firstLat_projection_coord).getVisibility());
        overtype(R.id.et_centerlmeridian_projection_coord, "117:00:00.00000E");
        type(R.id.et_scale_projection_coord, "0.9996");
        type(R.id.et_xconstant_projection_coord, "1000");
        type(R.id.et_yconstant_projection_coord, "300000");
        save(R.id.btn_save_project, "保存成功");

        BoardTrack t = restart();
        assertEquals(2, Convertor.mDatumPar.getProjModel());
        assertEquals(117.0, Math.toDegrees(Convertor.mDatumPar.PPs.getLo()), 1e-9);
        assertEquals(1000 + SNYDER_N, t.getX1(), 0.06);
        assertEquals(300000 + SNYDER_E, t.getY1(), 0.06);
    }

    /** Geodetic to geocentric on an ellipsoid (a, 1/f); angles in degrees. */
    private static double[] toXyz(double a, double invF, double lat, double lon, double h) {
        double e2 = (2 - 1 / invF) / invF, b = Math.toRadians(lat), l = Math.toRadians(lon);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        return new double[]{(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
                (n * (1 - e2) + h) * Math.sin(b)};
    }

    /** Geocentric to geodetic (latitude by fixed-point iteration), degrees and metres. */
    private static double[] toBlh(double a, double invF, double[] xyz) {
        double e2 = (2 - 1 / invF) / invF, p = Math.hypot(xyz[0], xyz[1]), b = Math.atan2(xyz[2], p * (1 - e2)), n = a;
        for (int i = 0; i < 10; i++) {
            n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
            b = Math.atan2(xyz[2] + e2 * n * Math.sin(b), p);
        }
        return new double[]{Math.toDegrees(b), Math.toDegrees(Math.atan2(xyz[1], xyz[0])), p / Math.cos(b) - n};
    }

    /**
     * Datum transformation, Bursa seven parameters from WGS84 to Clarke 1866 (the NAD27
     * shift of NIMA TR8350.2 for the conterminous US, with a scale): the GNSS position that
     * becomes Snyder's point on Clarke 1866 comes out as his plane coordinates.
     */
    @Test
    public void bursaDatumTransformationIsSavedAndUsed() throws Exception {
        double dx = 8, dy = -160, dz = -176, ppm = 1.5;
        double[] local = toXyz(6378206.4, 294.978698214, 40.5, 115.5, 0);
        double[] wgs = new double[3];
        for (int i = 0; i < 3; i++) {
            wgs[i] = (local[i] - new double[]{dx, dy, dz}[i]) / (1 + ppm * 1e-6);
        }
        double[] blh = toBlh(6378137, 298.257223563, wgs);
        before(blh[0], blh[1], blh[2], d -> {
            d.setLocalEllips(CLARKE_1866);
            d.setProjModel(2);
            d.PPs.setKo(K0);
        });
        openCoordSettings();
        tab(R.string.coord_ellipseTrans_setting);
        pick(R.id.sp_transmodel_ellipsetrans_coord, 1);
        type(R.id.et_xtrans_ellipsetrans_coord, "8");
        type(R.id.et_ytrans_ellipsetrans_coord, "-160");
        type(R.id.et_ztrans_ellipsetrans_coord, "-176");
        type(R.id.et_scale_ellipsetrans_coord, "1.5");
        save(R.id.btn_save_ellipse_trans, "保存成功");

        BoardTrack t = restart();
        assertEquals(1, Convertor.mDatumPar.getConvertModel());
        assertEquals(-176, Convertor.mDatumPar.SPs.getDZ(), 0);
        assertEquals(SNYDER_N, t.getX1(), 0.06);
        assertEquals(500000 + SNYDER_E, t.getY1(), 0.06);
        assertEquals(0.0, t.getH1(), 0.001);
    }

    /**
     * Plane transformation: four parameters (x' = Dx + K(x cosT - y sinT), y' = Dy +
     * K(x sinT + y cosT)), then a correction grid of GeoPath listed on the page, its shifts
     * linear in the plane coordinates.
     */
    @Test
    public void fourParametersThenGridAreSavedAndUsed() throws Exception {
        before(40.5, 115.5, 20.0, CoordSettingTest::snyderGauss);
        double w0 = 626000, s0 = 4483000, step = 100;
        double[] grid = new double[6 + 21 * 21 * 2];
        System.arraycopy(new double[]{w0, w0 + 2000, s0, s0 + 2000, step, step}, 0, grid, 0, 6);
        for (int r = 0; r < 21; r++) {
            for (int c = 0; c < 21; c++) {
                grid[6 + (r * 21 + c) * 2] = 0.5 + 0.001 * c * step;       // east shift
                grid[6 + (r * 21 + c) * 2 + 1] = -0.3 + 0.002 * r * step;  // north shift
            }
        }
        writeDoubles(new File(AppEnvironment.getGeoPath(), "plane.grd"), grid);

        openCoordSettings();
        tab(R.string.coord_plane_setting);
        pick(R.id.sp_transmodel_planetrans_coord, 1);
        type(R.id.et_transX_planetrans_common_coord, "10.5");
        type(R.id.et_transY_planetrans_common_coord, "-20.25");
        type(R.id.et_rotate_planetrans_common_coord, " 000:00:10.00000");
        type(R.id.et_scale_planetrans_common_coord, "1.00002");
        save(R.id.btn_save_plane, "保存成功");
        BoardTrack t = restart();
        double rot = Math.toRadians(10 / 3600.0), k = 1.00002, n = SNYDER_N, e = 500000 + SNYDER_E;
        assertEquals(10.5 + k * (n * Math.cos(rot) - e * Math.sin(rot)), t.getX1(), 0.07);
        assertEquals(-20.25 + k * (n * Math.sin(rot) + e * Math.cos(rot)), t.getY1(), 0.07);

        // a negative rotation turns the other way
        openCoordSettings();
        tab(R.string.coord_plane_setting);
        type(R.id.et_rotate_planetrans_common_coord, "-000:00:10.00000");
        save(R.id.btn_save_plane, "保存成功");
        t = restart();
        assertEquals(10.5 + k * (n * Math.cos(-rot) - e * Math.sin(-rot)), t.getX1(), 0.07);

        openCoordSettings();
        tab(R.string.coord_plane_setting);
        pick(R.id.sp_transmodel_planetrans_coord, 3);
        Host.turn(2100);
        pick(R.id.sp_file_planetrans_grid_coord, 1);
        assertEquals("plane.grd", spinner(R.id.sp_file_planetrans_grid_coord).getText().toString());
        assertEquals("加载成功", Host.lastToast());
        assertEquals(s0, Double.parseDouble(field(R.id.et_northmin_planetrans_grid_coord).getText().toString()), 0);
        save(R.id.btn_save_plane, "保存成功");
        t = restart();
        assertEquals("plane.grd", Convertor.mDatumPar.getXYGridFile());
        assertEquals(n + (-0.3 + 0.002 * (n - s0)), t.getX1(), 0.06);
        assertEquals(e + (0.5 + 0.001 * (e - w0)), t.getY1(), 0.06);

        // a decimal step: (east - west) / 0.1 comes out just under 21, the rows still hold 22 nodes
        double w1 = Math.floor(e) - 1.05, s1 = Math.floor(n) - 1.05;
        double[] fine = new double[6 + 22 * 22 * 2];
        System.arraycopy(new double[]{w1, w1 + 2.1, s1, s1 + 2.1, 0.1, 0.1}, 0, fine, 0, 6);
        for (int r = 0; r < 22; r++) {
            for (int c = 0; c < 22; c++) {
                fine[6 + (r * 22 + c) * 2] = 0.5 + 0.5 * c * 0.1;
                fine[6 + (r * 22 + c) * 2 + 1] = -0.3 + 0.4 * r * 0.1;
            }
        }
        writeDoubles(new File(AppEnvironment.getGeoPath(), "plane.grd"), fine);
        t = restart();
        assertEquals(n + (-0.3 + 0.4 * (n - s1)), t.getX1(), 0.06);
        assertEquals(e + (0.5 + 0.5 * (e - w1)), t.getY1(), 0.06);
    }

    /**
     * Height model: a plane fit of the anomaly (A + B dx + C dy about X0, Y0), then a height
     * grid of GeoPath listed on the page (geoid heights linear in latitude and longitude).
     */
    @Test
    public void heightFitThenGridAreSavedAndUsed() throws Exception {
        before(40.5, 115.5, 20.0, CoordSettingTest::snyderGauss);
        double[] grid = new double[6 + 13 * 13 + 2];
        System.arraycopy(new double[]{114, 117, 39, 42, 0.25, 0.25}, 0, grid, 0, 6);
        for (int r = 0; r < 13; r++) {
            for (int c = 0; c < 13; c++) {
                grid[6 + r * 13 + c] = 10 + 2 * (r * 0.25 - 1) - (c * 0.25 - 1);  // 10 + 2(B-40) - (L-115)
            }
        }
        writeDoubles(new File(AppEnvironment.getGeoPath(), "geoid.grd"), grid);

        openCoordSettings();
        tab(R.string.coord_elevation_setting);
        pick(R.id.sp_transmodel_elevationtrans_coord, 1);
        pick(R.id.sp_param_elevationtrans_common_coord, 2);
        type(R.id.et_a_elevationtrans_common_coord, "2.5");
        type(R.id.et_b_elevationtrans_common_coord, "0.00001");
        type(R.id.et_c_elevationtrans_common_coord, "-0.00002");
        type(R.id.et_x0_elevationtrans_common_coord, "4484000");
        type(R.id.et_y0_elevationtrans_common_coord, "627000");
        save(R.id.btn_save_elevation, "保存成功");
        BoardTrack t = restart();
        double n = SNYDER_N, e = 500000 + SNYDER_E;
        assertEquals(20.0 - (2.5 + 0.00001 * (n - 4484000) - 0.00002 * (e - 627000)), t.getH1(), 0.001);
        assertEquals(n, t.getX1(), 0.06);

        openCoordSettings();
        tab(R.string.coord_elevation_setting);
        pick(R.id.sp_transmodel_elevationtrans_coord, 3);
        Host.turn(2100);
        pick(R.id.sp_grid_elevationtrans_grid_coord, 1);
        assertEquals("geoid.grd", spinner(R.id.sp_grid_elevationtrans_grid_coord).getText().toString());
        assertEquals("加载成功", Host.lastToast());
        save(R.id.btn_save_elevation, "保存成功");
        t = restart();
        assertEquals("geoid.grd", Convertor.mDatumPar.getHGridFile());
        assertEquals(20.0 - (10 + 2 * 0.5 - 0.5), t.getH1(), 1e-6);
        assertEquals(n, t.getX1(), 0.06);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        Host.turn(50);
    }

    private void pair(double sx, double sy, double dx, double dy) {
        type(R.id.et_srcx_paramcalculate_coord, Double.toString(sx));
        type(R.id.et_srcy_paramcalculate_coord, Double.toString(sy));
        type(R.id.et_dstx_paramcalculate_coord, Double.toString(dx));
        type(R.id.et_dsty_paramcalculate_coord, Double.toString(dy));
        tap(R.id.btn_add_paramcalculate_coord);
    }

    private double shown(String key) {
        for (String line : text(R.id.tv_param_paramcalculate_coord).split("\n")) {
            if (line.startsWith(key + ":")) {
                return Double.parseDouble(line.substring(key.length() + 1));
            }
        }
        throw new AssertionError(key + " not shown");
    }

    /**
     * Four parameters from point pairs, the first one the live GPS1 position: four corners of
     * a square, the targets a known similarity transform of the sources plus a shear pattern
     * (±e east-west) that least squares leaves out, so all pairs give back the transform exactly
     * and a fit on two of them does not. A fifth pair is added and deleted. Then BLH to xyh.
     */
    @Test
    public void fourParametersFromPairsAndBlhToXyh() throws Exception {
        before(40.5, 115.5, 20.0, CoordSettingTest::snyderGauss);
        openCoordSettings();
        tab(R.string.coord_paramCalculate_setting);
        assertTrue(Host.until(() -> !text(R.id.et_x_paramcalculate_coord).startsWith("0"), 5000));
        assertEquals(SNYDER_N, Double.parseDouble(text(R.id.et_x_paramcalculate_coord)), 0.06);
        assertEquals(500000 + SNYDER_E, Double.parseDouble(text(R.id.et_y_paramcalculate_coord)), 0.06);

        tap(R.id.btn_get_paramcalculate_coord);
        double x0 = Double.parseDouble(text(R.id.et_srcx_paramcalculate_coord));
        double y0 = Double.parseDouble(text(R.id.et_srcy_paramcalculate_coord));
        double dx = 12.3, dy = -45.6, t = Math.toRadians(5 / 3600.0), k = 1.00001, s = 1000, e = 0.05;
        double[][] corners = {{0, 0, e}, {-2 * s, 0, -e}, {-2 * s, -2 * s, e}, {0, -2 * s, -e}};
        for (double[] c : corners) {
            double sx = x0 + c[0], sy = y0 + c[1];
            pair(sx, sy, dx + k * (sx * Math.cos(t) - sy * Math.sin(t)) + c[2], dy + k * (sx * Math.sin(t) + sy * Math.cos(t)));
        }
        pair(1, 2, 3, 4);
        ListView list = page.findViewById(R.id.lv_list_paramcalculate_coord);
        assertEquals(5, list.getAdapter().getCount());
        list.getAdapter().getView(4, null, list).findViewById(R.id.ll_item_paramcalculate_coord).performClick();
        tap(R.id.btn_delete_paramcalculate_coord);
        assertEquals(4, list.getAdapter().getCount());

        tap(R.id.btn_four_paramcalculate_coord);
        assertEquals(dx, shown("DX"), 0.005);
        assertEquals(dy, shown("DY"), 0.005);
        assertEquals(k, shown("K"), 2e-9);
        assertEquals(Convertor.Radian2DMS(3, t, false, false), text(R.id.tv_param_paramcalculate_coord).split("\n")[2].substring(2));

        ((TextView) page.findViewById(R.id.et_src_x_paramcalculate_coord)).setText("40.5");
        ((TextView) page.findViewById(R.id.et_src_y_paramcalculate_coord)).setText("115.5");
        ((TextView) page.findViewById(R.id.et_src_h_paramcalculate_coord)).setText("20");
        tap(R.id.btn_src2dst_paramcalculate_coord);
        assertEquals(SNYDER_N, Double.parseDouble(text(R.id.et_dst_x_paramcalculate_coord)), 0.06);
        assertEquals(500000 + SNYDER_E, Double.parseDouble(text(R.id.et_dst_y_paramcalculate_coord)), 0.06);
        assertEquals("20.00", text(R.id.et_dst_h_paramcalculate_coord));
    }

    /** A pile zone and one pile of it in the database, as a download leaves them. */
    private static void seedPile(double x, double y, float h) {
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("41");
        zone.setPilingZoneName("桩区C");
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return zone.getContentValues();
            }
        });
        PilePointModel pile = new PilePointModel();
        pile.setUUID("p-41");
        pile.setPileName("C1-1");
        pile.setPilingZoneName("桩区C");
        pile.setSiteIntervalId("41");
        pile.setDesignX(x);
        pile.setDesignY(y);
        pile.setDesignH(h);
        pile.setRow(1);
        pile.setSequence(1);
        pile.setSiteId("4");
        pile.setAreaId("41");
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                java.util.Collections.singletonList(pile));
    }

    /**
     * Point correction from a known pile: the pile picked in the pile library minus the
     * rig's position gives the correction; once saved the board's next positions are the pile's.
     */
    @Test
    public void pointCorrectionFromAKnownPile() throws Exception {
        before(40.5, 115.5, 20.0, CoordSettingTest::snyderGauss);
        double px = 4484126.0, py = 627104.5;
        openCoordSettings();
        seedPile(px, py, 21.0f);
        SettingActivity settings = (SettingActivity) Host.current;
        tab(R.string.coord_correction_setting);
        Host.turn(1000);
        tap(R.id.btn_correct_correction_coord);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        PileLibraryActivity library = (PileLibraryActivity) Host.start(request.intent);
        ListView zones = library.findViewById(R.id.lv_pilingZone_pileLibrary);
        assertTrue(Host.until(() -> zones.getAdapter().getCount() > 0, 5000));
        zones.performItemClick(null, 0, 0);
        ListView piles = library.findViewById(R.id.lv_pile_pileArea_library);
        assertTrue(Host.until(() -> piles.getAdapter().getCount() > 0, 5000));
        piles.getAdapter().getView(0, null, piles).findViewById(R.id.ll_container_importAdapter).performClick();
        Host.turn(100);
        DialogFragment detail = (DialogFragment) library.getSupportFragmentManager().findFragmentByTag("PilePointModel");
        detail.getView().findViewById(R.id.btn_confirm_dialog_import_detailed).performClick();
        Host.turn(100);
        shadowOf(settings).receiveResult(request.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        Host.current = settings;
        Host.turn(200);
        assertEquals(px - SNYDER_N, Double.parseDouble(text(R.id.et_x_correction_coord)), 0.06);
        assertEquals(py - 500000 - SNYDER_E, Double.parseDouble(text(R.id.et_y_correction_coord)), 0.06);
        assertEquals(1.0, Double.parseDouble(text(R.id.et_h_correction_coord)), 1e-6);
        save(R.id.btn_save_point_correction_device, "保存成功");

        assertEquals(px - SNYDER_N, ConfigUtil.getInstance().getGnssCorrectionX(), 0.06);
        track.set(null);
        ((BoardServer) ssm().get("SSM_BOARD")).bindSubject("coord", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack t) {
                track.set(t);
            }
        });
        assertTrue(Host.until(() -> track.get() != null, 5000));
        assertEquals(px, track.get().getX1(), 0.001);
        assertEquals(py, track.get().getY1(), 0.001);
        assertEquals(21.0, track.get().getH1(), 0.001);
    }
}
