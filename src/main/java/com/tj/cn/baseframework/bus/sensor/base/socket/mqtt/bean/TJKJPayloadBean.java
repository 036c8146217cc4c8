package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean;

/**
 * Envelope of every IoT upload, serialised with Gson under these field names: the device identity,
 * a message id and timestamp, the thing-model method, and the payload as JSON text in params.
 */
public class TJKJPayloadBean {
    private String id;
    private long timestamp;
    private String version;
    private String method;
    private String sys;
    private String params;
    private String productkey;
    private String devicename;
    private String devicesecret;

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }
}
