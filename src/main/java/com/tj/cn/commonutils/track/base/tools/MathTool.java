/*
 * Angle helpers for plane vectors built from the x and y of Point2D values.
 */
package com.tj.cn.commonutils.track.base.tools;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 平面向量角度
 */
public class MathTool {

    /**
     * 向量 preCoord→nextCoord 与 x 轴正向的夹角（弧度，逆时针，0 到 2π）
     */
    public static double GetQuadrantAngle(Point2D preCoord, Point2D nextCoord) {
        // atan2 returns a value in (-π, π]. For the vector (0, -1) it gives -π/2, which is shifted
        // to 3π/2.
        double angle = Math.atan2(nextCoord.getY() - preCoord.getY(), nextCoord.getX() - preCoord.getX());
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    /**
     * 向量 preCoord→midCoord 与 midCoord→nextCoord 的夹角（弧度，0 到 π）
     */
    public static double GetIncludedAngel(Point2D preCoord, Point2D midCoord, Point2D nextCoord) {
        double ax = midCoord.getX() - preCoord.getX();
        double ay = midCoord.getY() - preCoord.getY();
        double bx = nextCoord.getX() - midCoord.getX();
        double by = nextCoord.getY() - midCoord.getY();
        double len = Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by);
        // If either vector has zero length, the result is 0 instead of a division by zero.
        if (len == 0) {
            return 0;
        }
        double cos = (ax * bx + ay * by) / len;
        // Rounding can push cos slightly past ±1, where acos would return NaN.
        cos = Math.max(-1.0, Math.min(1.0, cos));
        return Math.acos(cos);
    }
}
