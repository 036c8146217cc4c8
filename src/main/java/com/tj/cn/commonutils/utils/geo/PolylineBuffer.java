/*
 * Builds the outline of a buffer around a polyline. The left edge comes from walking the points
 * forward. The right edge comes from walking a reversed copy, because the left of the reversed
 * line is the right of the original. The two edges are joined and closed by repeating the first
 * point. Each edge is built from perpendicular offsets at the end points. Each corner gets either
 * an arc sampled every π/6 or a single point, chosen by the sign of the cross product of the two
 * segments.
 */
package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.tools.MathTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 线缓冲区类
 *
 */
public class PolylineBuffer {
    /**
     * 获取polyline的缓冲区坐标，左半径为leftRadius，右半径为rightRadius
     * @param coords
     * @param leftRadius
     * @param rightRadius
     * @return
     */
    public static ArrayList<Point2D> GetBufferEdgeCoords(ArrayList<Point2D> coords, double leftRadius, double rightRadius) {
        ArrayList<Point2D> leftBufferCoords = PolylineBuffer.GetLeftBufferEdgeCoords(coords, leftRadius);

        // This reverses a copy of the caller's list, so the caller's order is kept. Walking
        // it backwards puts the other side on the left.
        ArrayList<Point2D> reversedCoords = new ArrayList<Point2D>(coords);
        Collections.reverse(reversedCoords); // 若直接传coords给GetLeftBufferEdgeCoords，coords就是反序的
        ArrayList<Point2D> rightBufferCoords = PolylineBuffer.GetLeftBufferEdgeCoords(reversedCoords, rightRadius);
        leftBufferCoords.addAll(rightBufferCoords);
        // The right edge starts at the original last point, so appending it after the left edge
        // traces one continuous ring.
        leftBufferCoords.add(leftBufferCoords.get(0)); // 保证缓冲区为一闭合区域

        return leftBufferCoords;
    }

    /**
     * 获取左侧缓冲区边界坐标
     * @param coords
     * @param radius
     * @return
     */
    private static ArrayList<Point2D> GetLeftBufferEdgeCoords(ArrayList<Point2D> coords, double radius) {
        ArrayList<Point2D> strCoords = new ArrayList<Point2D>();
        // An empty list yields an empty edge. A single point has no direction, so it uses the
        // point buffer around it instead.
        if (coords.size() < 1) {
            return strCoords;
        }

        if (coords.size() < 2) {
            return PointBuffer.GetBufferEdgeCoords(coords.get(0), radius);
        }

        // 第一段
        double alpha = MathTool.GetQuadrantAngle(coords.get(0), coords.get(1));
        // The offset (sin α, −cos α)·radius is perpendicular to the direction with angle α. It is
        // the same direction as the angle α + 3π/2 used for the corner arcs.
        double x1 = coords.get(0).getX() + Math.sin(alpha) * radius;
        double y1 = coords.get(0).getY() - Math.cos(alpha) * radius;
        strCoords.add(new Point2D(x1, y1));

        // 中间段
        for (int i = 1; i < coords.size() - 1; i++) {
            Point2D curpt = coords.get(i);
            double alpha1 = MathTool.GetQuadrantAngle(curpt, coords.get(i + 1));
            //前后两个向量的夹角
            double delta = MathTool.GetIncludedAngel(coords.get(i - 1), curpt, coords.get(i + 1));

            //向量积
            double vectorProduct = GetVectorProduct(coords.get(i - 1), curpt, coords.get(i + 1));
            // 向量积大于0，处于顺时针方向
            if (vectorProduct > 0) {
                // The arc ends at alpha1 + 3π/2, which is the offset direction of the next
                // segment, so it joins that segment's start. Its span is delta.
                double startRadian = alpha1 + 3 * Math.PI / 2 - delta;
                double endRadian = alpha1 + 3 * Math.PI / 2;
                // 顺时针方向建立PI/6的梯度建立方向向量
                strCoords.addAll(GetBufferCoordsByRadian(curpt, startRadian, endRadian, radius));
            }
            // 向量积小于0，处于逆时针方向
            else if (vectorProduct < 0) {
                // Only one point is added here. It lies at angle beta, which is alpha1 turned back
                // by half of π minus the included angle.
                double beta = alpha1 - (Math.PI - delta) / 2;
                double x = curpt.getX() + Math.cos(beta) * radius;
                double y = curpt.getY() + Math.sin(beta) * radius;
                strCoords.add(new Point2D(x, y));
            }
        }

        // 最后一段
        double alpha1 = MathTool.GetQuadrantAngle(coords.get(coords.size() - 2), coords.get(coords.size() - 1));
        double x11 = coords.get(coords.size() - 1).getX() + Math.sin(alpha1) * radius;
        double y11 = coords.get(coords.size() - 1).getY() - Math.cos(alpha1) * radius;
        strCoords.add(new Point2D(x11, y11));

        return strCoords;
    }

    /**
     * 建立等梯度方向的方向向量
     * @param center 建立梯度的中心点
     * @param startRadian 开始角度
     * @param endRadian 结束角度
     * @param radius 新建线段的半径
     * @return 顺时针方向梯度的方向向量
     */
    private static ArrayList<Point2D> GetBufferCoordsByRadian(Point2D center, double startRadian, double endRadian, double radius) {
        double gamma = Math.PI / 6;
        ArrayList<Point2D> strCoords = new ArrayList<Point2D>();
        // The 1E-15 tolerance keeps the end angle when rounding leaves phi just above it. Example:
        // a span of π/2 yields points at 0, π/6, π/3 and π/2 past the start.
        for (double phi = startRadian; phi <= endRadian + 1E-15; phi += gamma) {
            double x = center.getX() + Math.cos(phi) * radius;
            double y = center.getY() + Math.sin(phi) * radius;
            strCoords.add(new Point2D(x, y));
        }
        return strCoords;
    }

    /**
     * 向量积
     * @param preCoord
     * @param midCoord
     * @param nextCoord
     * @return
     */
    private static double GetVectorProduct(Point2D preCoord, Point2D midCoord, Point2D nextCoord) {
        // This is the z-component of (mid − pre) × (next − mid). Its sign tells which way the path
        // turns at mid.
        return (midCoord.getX() - preCoord.getX()) * (nextCoord.getY() - midCoord.getY())
                - (nextCoord.getX() - midCoord.getX()) * (midCoord.getY() - preCoord.getY());
    }
}
