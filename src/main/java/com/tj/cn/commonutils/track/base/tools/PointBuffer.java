/*
 * Approximates a circle around a point with a closed twelve-sided polygon.
 */
package com.tj.cn.commonutils.track.base.tools;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

/**
 * 点缓冲区：以点为圆心、radius 为半径的圆，按 π/6 的步长取边界点并闭合
 */
public class PointBuffer {

    /**
     * The first point is (center x + radius, center y), and each following point is 30° further
     * along the circle.
     */
    public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D center, double radius) {
        ArrayList<Point2D> coords = new ArrayList<Point2D>();
        double gamma = Math.PI / 6;
        for (int i = 0; i < 12; i++) {
            double phi = i * gamma;
            coords.add(new Point2D(center.getX() + Math.cos(phi) * radius, center.getY() + Math.sin(phi) * radius));
        }
        // Closes the ring by repeating the same first object, which gives 13 entries.
        coords.add(coords.get(0));
        return coords;
    }
}
