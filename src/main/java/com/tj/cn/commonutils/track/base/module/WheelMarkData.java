/*
 * Mutable holder of three points, each null until it is assigned.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 轮压点：中心点与左右两侧点
 */
public class WheelMarkData {
    public Point2D CPt;
    public Point2D LPt;
    public Point2D RPt;
}
