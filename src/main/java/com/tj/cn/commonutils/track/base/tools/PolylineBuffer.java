/*
 * Builds the closed outline of a buffer around a polyline, with a separate width on each side.
 * Both sides come from one offset routine, run on the line and then on a reversed copy, so the
 * second run traces the opposite side back toward the start. At each interior vertex the sign of
 * the cross product picks the shape: an arc of points, a single bisector point, or nothing when
 * the segments are collinear.
 */
package com.tj.cn.commonutils.track.base.tools;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.Collections;

public class PolylineBuffer {
    /**
     * Reverses a copy of the caller's list, so the caller's order is kept. The right edge is built
     * as the offset edge of the reversed line. An empty list throws at get(0).
     */
    public static ArrayList<Point2D> GetBufferEdgeCoords(ArrayList<Point2D> coords, double leftRadius, double rightRadius) {
        ArrayList<Point2D> leftBufferCoords = GetLeftBufferEdgeCoords(coords, leftRadius);
        ArrayList<Point2D> reversedCoords = new ArrayList<>(coords);
        Collections.reverse(reversedCoords);
        ArrayList<Point2D> rightBufferCoords = GetLeftBufferEdgeCoords(reversedCoords, rightRadius);
        leftBufferCoords.addAll(rightBufferCoords);
        // Repeating the first point closes the ring.
        leftBufferCoords.add(leftBufferCoords.get(0));
        return leftBufferCoords;
    }

    private static ArrayList<Point2D> GetLeftBufferEdgeCoords(ArrayList<Point2D> coords, double radius) {
        ArrayList<Point2D> strCoords = new ArrayList<>();
        if (coords.size() < 1)
            return strCoords;
        // A single point falls back to a buffer around that point.
        if (coords.size() < 2)
            return PointBuffer.GetBufferEdgeCoords(coords.get(0), radius);
        double alpha = MathTool.GetQuadrantAngle(coords.get(0), coords.get(1));
        // Start cap: the first point shifted by radius along the normal (sin α, −cos α) of the
        // first segment.
        double startX = coords.get(0).getX() + Math.sin(alpha) * radius;
        double startY = coords.get(0).getY() - Math.cos(alpha) * radius;
        strCoords.add(new Point2D(startX, startY));
        for (int i = 1; i < coords.size() - 1; i++) {
            Point2D curpt = coords.get(i);
            alpha = MathTool.GetQuadrantAngle(curpt, coords.get(i + 1));
            double delta = MathTool.GetIncludedAngel(coords.get(i - 1), curpt, coords.get(i + 1));
            double product = GetVectorProduct(coords.get(i - 1), curpt, coords.get(i + 1));
            // Arc of delta radians ending at alpha + 3π/2, the outgoing segment's normal, so it
            // meets the next offset edge.
            if (product > 0) {
                double startRadian = alpha + (3 * Math.PI / 2) - delta;
                double endRadian = alpha + (3 * Math.PI / 2);
                strCoords.addAll(GetBufferCoordsByRadian(curpt, startRadian, endRadian, radius));
            }
            else if (product < 0) { //叉积小于0时只在角平分方向上取一个偏移点
                double beta = alpha - (Math.PI - delta) / 2.0;
                double x = curpt.getX() + Math.cos(beta) * radius;
                double y = curpt.getY() + Math.sin(beta) * radius;
                strCoords.add(new Point2D(x, y));
            }
        }
        // End cap mirrors the start, using the last segment's direction.
        alpha = MathTool.GetQuadrantAngle(coords.get(coords.size() - 2), coords.get(coords.size() - 1));
        double shiftX = coords.get(coords.size() - 1).getX() + Math.sin(alpha) * radius;
        double shiftY = coords.get(coords.size() - 1).getY() - Math.cos(alpha) * radius;
        strCoords.add(new Point2D(shiftX, shiftY));
        return strCoords;
    }

    private static ArrayList<Point2D> GetBufferCoordsByRadian(Point2D center, double startRadian, double endRadian, double radius) {
        //gamma是弧度之间的间隔
        double gamma = Math.PI / 6;
        ArrayList<Point2D> strCoords = new ArrayList<Point2D>();
        // The 1e-15 slack keeps the end angle despite rounding in the sum; a span of π/2 yields 4
        // points, a zero span 1.
        for (double phi = startRadian; phi <= endRadian + 1e-15; phi += gamma) {
            double x = center.getX() + Math.cos(phi) * radius;
            double y = center.getY() + Math.sin(phi) * radius;
            strCoords.add(new Point2D(x, y));
        }
        return strCoords;
    }

    // 向量(pre->mid)与(mid->next)的叉积
    private static double GetVectorProduct(Point2D preCoord, Point2D midCoord, Point2D nextCoord) {
        // E.g. (0,0), (1,0), (1,1): 1·1 − 0·0 = 1, positive; collinear points give 0.
        return (midCoord.getX() - preCoord.getX()) * (nextCoord.getY() - midCoord.getY()) - (nextCoord.getX() - midCoord.getX()) * (midCoord.getY() - preCoord.getY());
    }
}
