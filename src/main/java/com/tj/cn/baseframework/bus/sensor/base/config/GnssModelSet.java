/*
 * Plain mutable bean with one module's mounting settings, read and written only through its getter
 * and setter pairs. There is no validation or unit conversion.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * Mounting of one GNSS module (D, X or G): the method and transform codes and its X, Y, H offsets
 * (H2 for the D module only).
 */
public class GnssModelSet {
    /**
     * Method and transform are integer codes stored as given; their allowed values are not checked
     * here.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    /**
     * Offsets are floats in whatever unit the caller uses, and every field starts at zero until
     * set.
     */
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;
    /**
     * Stays 0.0f for any module that never sets it.
     */
    private float gnssModelH2;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public float getGnssModelH2() {
        return gnssModelH2;
    }

    public void setGnssModelH2(float gnssModelH2) {
        this.gnssModelH2 = gnssModelH2;
    }
}
