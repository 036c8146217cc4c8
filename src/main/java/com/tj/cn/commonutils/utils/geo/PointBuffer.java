/*
 * Forwards to GetBufferEdgeCoords of the PointBuffer in track.base.tools, passing center and
 * radius unchanged and returning its list as is.
 */
package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

/**
 * 点缓冲区：以点为圆心、radius 为半径的圆（见 track.base.tools.PointBuffer）
 */
public class PointBuffer {

    public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D center, double radius) {
        return com.tj.cn.commonutils.track.base.tools.PointBuffer.GetBufferEdgeCoords(center, radius);
    }
}
