/*
 * A scanline edge entry: the edge's current x crossing, its x step per scanline, and the y where
 * it stops.
 */
package com.tj.cn.commonutils.track.base.scan;

/**
 * 扫描线算法中的边表项
 */

public class ET implements Comparable<ET> {
    public double xi;
    public double dx; // dX / dY slope
    public int ymax;

    public static boolean less(ET a, ET b) {
        // Crossings less than 1 apart count as one point and are ordered by slope instead.
        if (Math.abs(a.xi - b.xi) < 1) {
            return a.dx < b.dx;
        } else {
            return a.xi < b.xi;
        }
    }

    public static boolean greater(ET a, ET b) {
        if (Math.abs(a.xi - b.xi) < 1) {
            return a.dx > b.dx;
        } else {
            return a.xi > b.xi;
        }
    }

    public static boolean equal(ET a, ET b) {
        return Math.abs(a.xi - b.xi) < 1 && a.dx == b.dx && a.ymax == b.ymax;
    }


    public static boolean notEqual(ET a, ET b) {
        return Math.abs(a.xi - b.xi) >= 1 || a.dx != b.dx || a.ymax != b.ymax;
    }


    @Override
    public int compareTo(ET o) {
        // Unlike less and greater, compares exact xi only.
        if (xi - o.xi < 0) return -1;
        else if (xi - o.xi > 0) return 1;
        else return 0;
    }
}
