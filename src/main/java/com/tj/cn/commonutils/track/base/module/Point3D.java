/*
 * Plain mutable holder; all three public fields start at 0.0.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 三维点：x、y 为平面坐标，z 为高程
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
