/*
 * Holds one motor-current sample of a pile, keyed by the pile's uuid and a timestamp. The sequence
 * number is read through getOr, and the class has no setter for it.
 */
package com.tj.cn.baseframework.bean;

/**
 * 电流数据上传（/pileport/upLoadCurrentData）
 */
public class ReqElectricDataBean {
    private String timestamp;//时间
    private String uuid;//桩uuid
    private float currentvalue;//电流值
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

    public float getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(float currentvalue) {
        this.currentvalue = currentvalue;
    }

    public int getOr() {
        return or;
    }
}
