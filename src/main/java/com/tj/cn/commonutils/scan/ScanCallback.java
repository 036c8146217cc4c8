package com.tj.cn.commonutils.scan;

/**
 * 扫描线填充时每个落在多边形内的整数点的回调
 */
public interface ScanCallback {
    /**
     * @param x      点的 x
     * @param y      点的 y（扫描线号）
     * @param deltaY 本扫描线到多边形最低扫描线的距离（y - ymin）
     * @param type   1 为多边形内部的点，0 为恰好落在多边形边界上的点
     */
    void process(int x, int y, int deltaY, int type);
}
