package com.tj.cn.commonutils.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tj.cn.commonutils.track.base.module.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The "auto generate" grid of a new project: DropPointManager over the scan-line fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DropPointManagerTest {

    private static List<double[]> plum(Point2D[] boundary, float h, float v) {
        final List<double[]> out = new ArrayList<>();
        DropPointManager.dropProcessPlum(boundary, h, v, new DropPointManager.ITellDropPoint() {
            @Override
            public void notifyDrop(int i, int j, double x, double y) {
                out.add(new double[]{x, y});
            }
        });
        return out;
    }

    private static boolean has(List<double[]> pts, double x, double y) {
        for (double[] p : pts) {
            if (Math.abs(p[0] - x) < 1e-6 && Math.abs(p[1] - y) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void plumGridCoversSquareIncludingItsBorders() {
        // 10 m square at (100, 200), spacing 4 m: rows every 2 m along X, alternate rows shifted by 2 m.
        Point2D[] square = {new Point2D(100, 200), new Point2D(110, 200), new Point2D(110, 210), new Point2D(100, 210)};
        List<double[]> pts = plum(square, 4, 4);

        assertEquals(18, pts.size());
        assertTrue(has(pts, 100, 202));   // first row, shifted
        assertTrue(has(pts, 102, 200));   // second row on the lower border
        assertTrue(has(pts, 100, 210));   // upper border (last scan line)
        assertTrue(has(pts, 110, 208));   // far border
        assertFalse(has(pts, 100, 200));  // not on the shifted row
    }

    @Test
    public void plumGridTakesSpacingsBelowOneMetre() {
        Point2D[] square = {new Point2D(100, 200), new Point2D(110, 200), new Point2D(110, 210), new Point2D(100, 210)};
        // rows every 2 m, piles every 0.8 m along each row, alternate rows shifted by 0.4 m
        List<double[]> pts = plum(square, 4, 0.8f);
        assertTrue(has(pts, 100.4, 200));
        assertTrue(has(pts, 100.8, 202));
        assertFalse(has(pts, 101, 202));
    }

    @Test
    public void plumGridLeavesOutTheNotchOfAConcaveBoundary() {
        // L shape: the part x > 4 and y > 4 lies outside.
        Point2D[] l = {new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, 4),
                new Point2D(4, 4), new Point2D(4, 10), new Point2D(0, 10)};
        List<double[]> pts = plum(l, 2, 2);

        int expected = 0;
        for (int xi = 0; xi <= 100; xi += 10) {          // rows every 1 m
            boolean shifted = (xi / 10) % 2 == 0;
            for (int yi = shifted ? 10 : 0; yi <= 100; yi += 20) {
                double x = xi / 10.0, y = yi / 10.0;
                boolean inside = (y <= 4) || (x <= 4);
                if (inside) {
                    expected++;
                    assertTrue("missing " + x + "," + y, has(pts, x, y));
                }
            }
        }
        assertEquals(expected, pts.size());
        for (double[] p : pts) {
            assertFalse("in notch " + p[0] + "," + p[1], p[0] > 4 + 1e-9 && p[1] > 4 + 1e-9);
        }
    }
}
