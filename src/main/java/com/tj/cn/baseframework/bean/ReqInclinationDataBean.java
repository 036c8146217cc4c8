/*
 * Holds one tilt sample of a pile, keyed by the pile's uuid and a timestamp, with the angles on
 * both axes and the verticality derived from them. The verticality field mirrors the one in the
 * depth bean, so the same reading can travel with either upload.
 */
package com.tj.cn.baseframework.bean;

/**
 * 倾角数据上传（/pileport/upLoadIncIinationData）
 */
public class ReqInclinationDataBean {
    private String timestamp;//时间
    private String uuid;//桩uuid
    private float degreeX;//X轴角度
    private float degreeY;//Y轴角度
    private float vertical;//垂直度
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

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public int getOr() {
        return or;
    }
}
