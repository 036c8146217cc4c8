/*
 * Converts between world metres and map pixels; WorldtoMap delegates to the Map, while MapToWorld
 * computes the reverse from its left-top corner and pixel size.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 世界坐标（东 X，北 Y，米）与地图像素坐标之间的换算。像素原点是地图左上角，向下为正，
 * 每像素 map.getPixelSize() 米。
 */
public class Transform {

    /**
     * 世界坐标转地图像素坐标
     */
    public static PointF WorldtoMap(double east, double north, Map map) {
        float[] ret = map.getPixelPoint(new float[2], east, north);
        return new PointF(ret[0], ret[1]);
    }

    public static PointF WorldtoMap(Point2D p, Map map) {
        return WorldtoMap(p.getX(), p.getY(), map);
    }

    /**
     * 地图像素坐标转世界坐标
     */
    public static Point2D MapToWorld(PointF p, Map map) {
        Point2D leftTop = map.getLeftTop();
        double pixelSize = map.getPixelSize();
        // Y is subtracted because pixel rows grow downward while north grows upward: left-top
        // (1000, 2000), pixel size 0.5 and pixel (10, 20) give (1005, 1990).
        return new Point2D(leftTop.getX() + p.x * pixelSize, leftTop.getY() - p.y * pixelSize);
    }
}
