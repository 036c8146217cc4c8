/*
 * Plain holder for one calibration point, pairing a measured source position with its design
 * target and three rotation angles. It has no table annotations and no behaviour beyond getters
 * and setters, so nothing in it stores, checks or transforms the values.
 */
package com.tj.cn.baseframework.po;

/**
 * 校准点：源坐标（当前测得）、目标坐标（设计值）及三个旋转角
 */
public class CoordPointModel {
    /**
     * Fields start as null and 0.0 until set, and nothing requires the source and target
     * coordinates to be filled together.
     */
    private String Name;//点名
    private double SrcX;//源坐标X
    private double SrcY;//源坐标Y
    private double SrcZ;//源高程
    private double DstX;//目标坐标X
    private double DstY;//目标坐标Y
    private double DstZ;//目标高程
    private double Rx;//绕X轴旋转
    private double Ry;//绕Y轴旋转
    private double Rz;//绕Z轴旋转（航向）

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getSrcX() {
        return SrcX;
    }

    public void setSrcX(double srcX) {
        SrcX = srcX;
    }

    public double getSrcY() {
        return SrcY;
    }

    public void setSrcY(double srcY) {
        SrcY = srcY;
    }

    public double getSrcZ() {
        return SrcZ;
    }

    public void setSrcZ(double srcZ) {
        SrcZ = srcZ;
    }

    public double getDstX() {
        return DstX;
    }

    public void setDstX(double dstX) {
        DstX = dstX;
    }

    public double getDstY() {
        return DstY;
    }

    public void setDstY(double dstY) {
        DstY = dstY;
    }

    public double getDstZ() {
        return DstZ;
    }

    public void setDstZ(double dstZ) {
        DstZ = dstZ;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        Ry = ry;
    }

    public double getRz() {
        return Rz;
    }

    public void setRz(double rz) {
        Rz = rz;
    }
}
