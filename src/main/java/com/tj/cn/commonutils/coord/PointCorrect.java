/*
 * Plain holder for three correction offsets (x, y and height). Each defaults to 0.0, so an
 * instance that has not been set holds zero offsets.
 */
package com.tj.cn.commonutils.coord;

/**
 * 点校正改正量（米），加到转换后的平面坐标与高程上
 */
public class PointCorrect {
    private double dlatX;
    private double dltaY;
    private double dltaZ;

    public double getDlatX() {
        return dlatX;
    }

    public void setDlatX(double dlatX) {
        this.dlatX = dlatX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public void setDltaY(double dltaY) {
        this.dltaY = dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }

    public void setDltaZ(double dltaZ) {
        this.dltaZ = dltaZ;
    }
}
