/*
 * Holds one drilling-depth sample of a pile, keyed by the pile's uuid and a timestamp, with the
 * verticality and the depth reached. Values are set and read through plain accessors. The sequence
 * number has a getter but no setter in this class.
 */
package com.tj.cn.baseframework.bean;

/**
 * 钻进深度数据上传（/pileport/upLoadDepthData）
 */
public class ReqDepthDataBean {
    private String timestamp;//时间
    private String uuid;//桩uuid
    private float vertical;//垂直度
    private float depthValue;//钻进深度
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

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepthValue() {
        return depthValue;
    }

    public void setDepthValue(float depthValue) {
        this.depthValue = depthValue;
    }

    public int getOr() {
        return or;
    }
}
