/*
 * Plain holder for one pair of common points: a source x/y and a target x/y. It has getters and
 * setters with no checks, and all four values stay 0.0 until set.
 */
package com.tj.cn.commonutils.coord;

/**
 * 一对公共点：源平面坐标与目标平面坐标，用于求四参数
 */
public class PlanePoint {
    private double srcX;
    private double srcY;
    private double dstX;
    private double dstY;

    public double getSrcX() {
        return srcX;
    }

    public void setSrcX(double srcX) {
        this.srcX = srcX;
    }

    public double getSrcY() {
        return srcY;
    }

    public void setSrcY(double srcY) {
        this.srcY = srcY;
    }

    public double getDstX() {
        return dstX;
    }

    public void setDstX(double dstX) {
        this.dstX = dstX;
    }

    public double getDstY() {
        return dstY;
    }

    public void setDstY(double dstY) {
        this.dstY = dstY;
    }
}
