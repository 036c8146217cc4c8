/*
 * Holds one position-deviation sample of a pile, keyed by the pile's uuid and a timestamp, with
 * the X and Y offsets. The offsets are doubles, while the other sample beans use floats for their
 * measurements.
 */
package com.tj.cn.baseframework.bean;

/**
 * 偏差数据上传（/pileport/upLoadDeviationData）
 */
public class ReqDeviationDataBean {
    private String timestamp;//时间
    private String uuid;//桩uuid
    private double offsetX;//X偏差
    private double offsetY;//Y偏差
    private int or;//序号

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public int getOr() {
        return or;
    }
}
