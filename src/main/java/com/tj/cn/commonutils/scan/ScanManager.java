/*
 * For each row from the lowest to the highest vertex, edges from the table join the active set,
 * are ordered and are taken in pairs to mark span points. Points from horizontal edges and
 * vertices are merged into the same sorted per-row map, and the row is handed to the callback in
 * ascending x before moving to the next row. A null array, a null callback or fewer than three
 * vertices returns without any callback.
 */
package com.tj.cn.commonutils.scan;

import android.graphics.Point;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多边形扫描线填充（有序边表 NET + 活性边表 AET）。
 * 扫描线为 y 取整数的水平线，对多边形内及边界上的每个整数点按 x 从小到大回调一次。
 * 每条非水平边按半开区间 [ylow, yhigh) 与扫描线相交，避免在中间顶点处重复计数；
 * 半开区间漏掉的边界点（水平边上的点和顶点）另外补上，并标为边界点。
 */
public class ScanManager {

    /**
     * Tolerance so an x that is an integer up to rounding, such as 1.9999999999, counts both as
     * reached and as lying on the edge.
     */
    private static final double EPS = 1e-9;

    /**
     * @param points   多边形顶点（按顺序，首尾自动相连），至少 3 个
     * @param callback 每个点的回调
     */
    public static void scanEdge(Point[] points, ScanCallback callback) {
        if (points == null || points.length < 3 || callback == null) {
            return;
        }
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;
        for (Point p : points) {
            ymin = Math.min(ymin, p.y);
            ymax = Math.max(ymax, p.y);
        }
        // Rows are counted inclusively: y from 2 to 5 gives 4 rows.
        int lines = ymax - ymin + 1;

        // 有序边表：每条非水平边放在它较低端点所在的扫描线上
        NET net = new NET(lines);
        int n = points.length;
        for (int i = 0; i < n; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % n];
            if (a.y == b.y) {
                continue;
            }
            Point low = a.y < b.y ? a : b;
            Point high = a.y < b.y ? b : a;
            ET et = new ET();
            et.xi = low.x;
            // This is the x change per row going up the edge; low (4,0) and high (0,4) give
            // (0-4)/(4-0) = -1. Horizontal edges were skipped above, so the divisor is never zero.
            et.dx = (double) (high.x - low.x) / (high.y - low.y);
            et.ymax = high.y;
            net.get(low.y - ymin).add(et);
        }

        AET active = new AET();
        for (int y = ymin; y <= ymax; y++) {
            // x -> 类型（1 内部，0 边界）
            TreeMap<Integer, Integer> row = new TreeMap<>();

            active.addAll(net.get(y - ymin));
            // 半开区间：到达上端点的边不再相交
            active.removeBelow(y + 1);
            active.sort();
            List<ET> edges = active.getEdges();
            // Sorted edges are taken in pairs. With xi 0 and 4, x runs 0..4: 0 and 4 are boundary
            // points and 1..3 are interior. An odd last edge is not paired.
            for (int k = 0; k + 1 < edges.size(); k += 2) {
                double xa = edges.get(k).xi;
                double xb = edges.get(k + 1).xi;
                int start = (int) Math.ceil(xa - EPS);
                int end = (int) Math.floor(xb + EPS);
                for (int x = start; x <= end; x++) {
                    boolean onEdge = Math.abs(x - xa) < EPS || Math.abs(x - xb) < EPS;
                    mark(row, x, onEdge ? 0 : 1);
                }
            }
            // 水平边与顶点都在边界上
            for (int i = 0; i < n; i++) {
                Point a = points[i];
                Point b = points[(i + 1) % n];
                if (a.y == y && b.y == y) {
                    for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) {
                        mark(row, x, 0);
                    }
                } else if (a.y == y) {
                    mark(row, a.x, 0);
                }
            }
            for (Map.Entry<Integer, Integer> e : row.entrySet()) {
                callback.process(e.getKey(), y, y - ymin, e.getValue());
            }
            active.step();
        }
    }

    // 同一点既在填充区间内又在边界上时按边界点处理
    private static void mark(TreeMap<Integer, Integer> row, int x, int type) {
        Integer old = row.get(x);
        if (old == null || type < old) {
            row.put(x, type);
        }
    }
}
