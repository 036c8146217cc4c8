/*
 * Mutable settings holder whose only behavior is field access. It holds two floats, a course type,
 * an openAngle flag, an offset, and three parallel groups labeled D, X and G. Each group has an
 * on/off flag, int method and trans codes, and an X/Y/H float triple. Every setter stores its
 * argument unchanged, with no range or NaN check, so validation falls to callers. equals and
 * hashCode stay Object's identity versions, since neither is overridden.
 */
package com.tj.cn.commonutils.track.base.module;

public class GnssMountSetting {
    /**
     * l1 and l2 have no initializer, so both read 0 until set.
     */
    private float l1;
    private float l2;
    /**
     * Any int is accepted as courseType; it starts at 0.
     */
    private int courseType;

    /**
     * All three guide flags start false, so a fresh instance has every group switched off until
     * its setter is called.
     */
    private boolean openDGuide=false;
    private boolean openXGuide=false;
    private boolean openGGuide=false;
    /**
     * The method and trans codes have no initializer, so each starts at 0.
     */
    private int guideDTrans;
    private int guideXMethod;
    private int guideGMethod;
    private int guideXTrans;
    private int guideGTrans;
    private int guideDMethod;
    private boolean openAngle;

    /**
     * Only the D triple is zeroed explicitly; the X and G triples reach the same 0 through Java
     * field defaults, so all nine start at zero.
     */
    private float gnssDParamX=0;
    private float gnssDParamY=0;
    private float gnssDParamH=0;

    private float gnssXParamX;
    private float gnssXParamY;
    private float gnssXParamH;

    private float gnssGParamX;
    private float gnssGParamY;
    private float gnssGParamH;

    private float offset=0f;

    public float getL1() {
        return l1;
    }

    public void setL1(float l1) {
        this.l1 = l1;
    }

    public float getL2() {
        return l2;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public boolean isOpenDGuide() {
        return openDGuide;
    }

    /**
     * Turning a flag off leaves that group's codes and X/Y/H values in place, so they come back
     * unchanged when it is turned on again.
     */
    public void setOpenDGuide(boolean openDGuide) {
        this.openDGuide = openDGuide;
    }

    public boolean isOpenXGuide() {
        return openXGuide;
    }

    public void setOpenXGuide(boolean openXGuide) {
        this.openXGuide = openXGuide;
    }

    public boolean isOpenGGuide() {
        return openGGuide;
    }

    public void setOpenGGuide(boolean openGGuide) {
        this.openGGuide = openGGuide;
    }

    public int getGuideDTrans() {
        return guideDTrans;
    }

    public void setGuideDTrans(int guideDTrans) {
        this.guideDTrans = guideDTrans;
    }

    public int getGuideXMethod() {
        return guideXMethod;
    }

    public void setGuideXMethod(int guideXMethod) {
        this.guideXMethod = guideXMethod;
    }

    public int getGuideGMethod() {
        return guideGMethod;
    }

    public void setGuideGMethod(int guideGMethod) {
        this.guideGMethod = guideGMethod;
    }

    public int getGuideXTrans() {
        return guideXTrans;
    }

    public void setGuideXTrans(int guideXTrans) {
        this.guideXTrans = guideXTrans;
    }

    public int getGuideGTrans() {
        return guideGTrans;
    }

    public void setGuideGTrans(int guideGTrans) {
        this.guideGTrans = guideGTrans;
    }

    public int getGuideDMethod() {
        return guideDMethod;
    }

    public void setGuideDMethod(int guideDMethod) {
        this.guideDMethod = guideDMethod;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public float getGnssDParamX() {
        return gnssDParamX;
    }

    /**
     * Each param setter changes one coordinate of its triple; replacing a whole triple takes three
     * calls, and a read between them sees old and new values mixed.
     */
    public void setGnssDParamX(float gnssDParamX) {
        this.gnssDParamX = gnssDParamX;
    }

    public float getGnssDParamY() {
        return gnssDParamY;
    }

    public void setGnssDParamY(float gnssDParamY) {
        this.gnssDParamY = gnssDParamY;
    }

    public float getGnssDParamH() {
        return gnssDParamH;
    }

    public void setGnssDParamH(float gnssDParamH) {
        this.gnssDParamH = gnssDParamH;
    }

    public float getGnssXParamX() {
        return gnssXParamX;
    }

    public void setGnssXParamX(float gnssXParamX) {
        this.gnssXParamX = gnssXParamX;
    }

    public float getGnssXParamY() {
        return gnssXParamY;
    }

    public void setGnssXParamY(float gnssXParamY) {
        this.gnssXParamY = gnssXParamY;
    }

    public float getGnssXParamH() {
        return gnssXParamH;
    }

    public void setGnssXParamH(float gnssXParamH) {
        this.gnssXParamH = gnssXParamH;
    }

    public float getGnssGParamX() {
        return gnssGParamX;
    }

    public void setGnssGParamX(float gnssGParamX) {
        this.gnssGParamX = gnssGParamX;
    }

    public float getGnssGParamY() {
        return gnssGParamY;
    }

    public void setGnssGParamY(float gnssGParamY) {
        this.gnssGParamY = gnssGParamY;
    }

    public float getGnssGParamH() {
        return gnssGParamH;
    }

    public void setGnssGParamH(float gnssGParamH) {
        this.gnssGParamH = gnssGParamH;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
