/*
 * Plain mutable holder of three doubles, each starting at 0.0.
 */
package com.tj.cn.commonutils.track;

/**
 * 三维点（或改正量）x、y、z
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
