/*
 * Holds one polygon edge for scanline filling. The static helpers treat x crossings under 1 apart
 * as tied and order them by dx, while compareTo orders by exact xi alone.
 */
package com.tj.cn.commonutils.scan;

public class ET implements Comparable<ET> {

    public double xi; //扫描线与边的交点
    public double dx; //与下一条扫描线的交点间的x增值dx=-1/k
    public int ymax;  //该边所交的最高扫描线号

    public static boolean less(ET point1, ET point2) {
        // Example: xi values 3.2 and 3.8 differ by 0.6, so the edge with the smaller dx counts as
        // less.
        return Math.abs(point1.xi - point2.xi) < 1 ? point1.dx < point2.dx : point1.xi < point2.xi;
    }

    public static boolean greater(ET point1, ET point2) {
        return Math.abs(point1.xi - point2.xi) < 1 ? point1.dx > point2.dx : point1.xi > point2.xi;
    }

    public static boolean equal(ET point1, ET point2) {
        return Math.abs(point1.xi - point2.xi) < 1 && point1.dx == point2.dx && point1.ymax == point2.ymax;
    }

    public static boolean notEqual(ET point1, ET point2) {
        return Math.abs(point1.xi - point2.xi) >= 1 || point1.dx != point2.dx || point1.ymax != point2.ymax;
    }

    @Override
    public int compareTo(ET o) {
        if (xi - o.xi < 0) {
            return -1;
        } else if (xi - o.xi > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
